/*
 * Handles push SDK callbacks. For every incoming message, each IObject in ECNotificationManager's
 * map is notified. When the message extras carry a "type" key, title, content, type and extraId
 * are also packed into a Bundle and broadcast through TWMessageCenter. Command results update the
 * stored registration id, alias, topic or accept-time window, but only on result code 0. Once a
 * registration id is known, it is passed to TWUserCenter and, for a logged-in user, saved against
 * that user through FeedingRecordHelper.
 */
package com.taltador.mipush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltador.mipush.message.MMessageHelper;
import com.taltador.mipush.service.FeedingRecordHelper;
import com.taltador.mipush.service.impl.FeedingRecordHelperImpl;
import com.taltador.usercenter.TWUserCenter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MMessageReceiver extends PushMessageReceiver {
    /**
     * Holds the id from the last successful register command; once this is non-empty, each command
     * result leads to saveMPushInfo.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;

    //推送消息处理事件给页面
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Topic takes priority: the alias is recorded only when the message carries no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Map<String, IObject> iObjects = ECNotificationManager.getiObjects();
        Iterator<String> keys = iObjects.keySet().iterator();
        // Every registered IObject is notified for every message, whether or not the message
        // passes the type check below.
        while (keys.hasNext()) {
            String key = keys.next();
            System.out.println(key);
            IObject observer = iObjects.get(key);
            observer.do_notify();
        }

        // 带类型的消息转发给所有注册的页面
        if (message.getExtra().containsKey("type")) {
            String type = (String) message.getExtra().get("type");
            String extraId = (String) message.getExtra().get("extraId");
            Bundle bundle = new Bundle();
            bundle.putString("title", message.getTitle());
            bundle.putString("content", mMessage);
            bundle.putString("type", type);
            bundle.putString("extraId", extraId);

            // This only queues the bundle; pages receive it when TWMessageCenter's handler
            // processes the queued message.
            TWMessageCenter.getInstance().notifyAllRegisters(bundle);//全局 通知消息。
        }
    }

    //获取命令相关结果，不用处理 只获取MPushId 保存到后台： mRegId
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null instead of throwing. For example, a register
        // result with arguments [id] gives cmdArg1 = id and cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Only result code 0 updates a field; any other code leaves the earlier value in
            // place.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

        // This check runs after every command, not only register, as long as this receiver
        // instance has stored a registration id.
        if (!MMessageHelper.isEmpty(mRegId)) {
            saveMPushInfo(context, message);
        }
    }

    /**
     * Sets the push id on the user center. If a user is logged in, it also persists the id against
     * that user's object id.
     */
    public void saveMPushInfo(Context context, MiPushCommandMessage message) {
        if (!MMessageHelper.isEmpty(mRegId)) {
            if (TWUserCenter.getInstance() != null) {
                TWUserCenter.getInstance().setPushId(mRegId);
                if(TWUserCenter.getInstance().getCurrLoginUser()!=null){
                    FeedingRecordHelper helper = new FeedingRecordHelperImpl();
                    helper.saveOrUpdateMPushId(TWUserCenter.getInstance().getCurrLoginUser().getObjectId(), mRegId);
                }
            }
        }
    }

}
