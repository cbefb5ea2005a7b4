/*
 * The callback through which TWMessageCenter hands each forwarded push-message bundle to a
 * registered page.
 */
package com.taltador.mipush;

import android.os.Bundle;

/**
 * 页面实现这个接口时要 1.注册 ：TWMessageCenter.getInstance().registerObserver(this)
 * 2.当页面不需要收到消息时反注册：TWMessageCenter.getInstance().unRegisterObserver(this)
 */
public interface IMessageReceiver {

	public void notifyMe(Bundle msg);

}
