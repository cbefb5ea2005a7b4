package com.taltador.mipush;

/**
 * 系统通知对象
 */
public interface IObject {
    /**
     * 方法体内实现抽象方法的具体行为
     */
     void do_notify();
  
}
