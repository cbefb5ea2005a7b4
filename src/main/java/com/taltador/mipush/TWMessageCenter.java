/*
 * A singleton that fans push-message bundles out to registered IMessageReceiver pages.
 * notifyAllRegisters wraps a bundle in a Message and queues it on UIHandler. handleMessage then
 * calls notifyMe on each observer in the static list, in registration order. Pages add themselves
 * with registerObserver and leave with unRegisterObserver.
 */
package com.taltador.mipush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * TWMessageCenter
 * 消息中心 全局的消息通知用例对象
 * 在 MMessageReceiver 调用notifyAllRegisters(bundle)
 * 推送消息处理事件给页面
 * <p/>
 * 页面实现这个接口时要
 * 1.注册 ：TWMessageCenter.getInstance().registerObserver(this)
 * 2.当页面不需要收到消息时反注册：TWMessageCenter.getInstance().unRegisterObserver(this)
 */

public class TWMessageCenter {

    public static final String ACTIVITY = "activity";
    public static final String ALL = "all";
    public static final String FEED = "feed";
    public static final String INVITE = "invite";
    public static final String SYSTEM = "system";

    /**
     * Double-checked locking: volatile ensures that a thread reading a non-null value sees a fully
     * constructed instance.
     */
    static volatile TWMessageCenter mMessageCenter = null;
    static Object lockObject = new Object();
    /**
     * A static list shared by every caller; the order of registration is the order of delivery.
     */
    static List<IMessageReceiver> mObservers = new ArrayList<IMessageReceiver>();

    private TWMessageCenter() {

    }

    public static TWMessageCenter getInstance() {
        if (mMessageCenter == null) {
            synchronized (lockObject) {
                if (mMessageCenter == null) {
                    mMessageCenter = new TWMessageCenter();
                }
            }
        }
        return mMessageCenter;
    }

    public void registerObserver(IMessageReceiver ob) {
        mObservers.add(ob);
    }

    public void unRegisterObserver(IMessageReceiver ob) {
        mObservers.remove(ob);
    }

    public void notifyAllRegisters(Bundle data) {
        //遍历所有 注册者的方法。

        Message message = new Message();
        message.setData(data);
        // sendMessage queues the message rather than calling observers, so they receive the bundle
        // only when the handler's thread reaches it.
        mUIHandler.sendMessage(message);
    }

    /**
     * A Handler created without a Looper argument binds to the Looper of the thread that creates
     * the singleton, so the first getInstance call decides which thread runs notifyMe.
     */
    private UIHandler mUIHandler = new UIHandler();

    private static class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            for (IMessageReceiver ob : mObservers) {
                ob.notifyMe(data);
            }

        }

    }
}
