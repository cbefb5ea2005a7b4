/*
 * Static helpers for feeding records and push messages. Some call AVOS cloud functions, either in
 * the background with the outcome only printed, or blocking and returning the result string.
 * Others stamp a feeding record with the logged-in user and the current baby, then save or update
 * it through TWDataCenter; the calling activity is finished, and after an update a REFRESH_RECORD
 * change is posted. There are also helpers that post a local notification whose icon depends on
 * the record type, and that send a push to one registration id.
 */
package com.taltador.mipush.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.taltador.R;
import com.taltador.SoftInfoApplication;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.mipush.NotificationUtil;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.messagecenter.DataMessageCenter;

import java.util.HashMap;
import java.util.Map;

public class MMessageHelper {
    private static final String MY_ACTION = "com.android.notification.MY_ACTION";

    /**
     * Runs the same cloud function as saveFeedingInfoAndPushMsg, but in the background; the result
     * or error is only printed, never returned.
     */
    public static void saveFeedingInofAndPushMsg(Map<String, ?>  params) {
        AVCloud.callFunctionInBackground("saveFeedingInfoNotification", params, new FunctionCallback() {
            public void done(Object result, AVException e) {

                if (e == null) {
                    System.out.println(result);
                } else {
                    System.out.println(e);
                }
            }
        });
    }
    /**
     * Calls the cloud function synchronously and blocks until it returns, so it must not run on the
     * UI thread.
     */
    public static String saveFeedingInfoAndPushMsg(Map<String, ?>  params) throws AVException {
        return AVCloud.callFunction("saveFeedingInfoNotification",params);
    }
    /**
     * Blocks like saveFeedingInfoAndPushMsg but calls updateFeedingRecord; a cloud error is thrown
     * as AVException.
     */
    public static String updateFeedingInfoAndPushMsg(Map<String, ?>  params) throws AVException {
        return AVCloud.callFunction("updateFeedingRecord",params);
    }
    /**
     * Marks the record as not deleted (status 0) and writes it to both the local database and the
     * network. A null record is ignored and the activity stays open.
     */
    public static void saveRecordFeeding(RecordDBModel recordDBModel, final Activity activity) {
        if (recordDBModel != null) {
            recordDBModel.setDeleteStatus(0);
            // The two visit flags are OR-ed so that one call targets both stores, and callBack
            // receives a state to tell which write it reports.
            TWDataCenter.getInstance().addFeedingRecord(TWDataCenter.DATA_VISIT.LOCALDB | TWDataCenter.DATA_VISIT.NETWORK, recordDBModel, recordDBModel.getUserId(), new VisitDataCallback<RecordDBModel>() {
                @Override
                public void handleException(Exception e) {
                    System.out.println("失败");
                    // On failure the activity is still finished, so the user leaves the screen
                    // either way.
                    activity.finish();

                }

                @Override
                public void callBack(RecordDBModel recordDBModel, int state) {
                    System.out.println("成功");
                    // Only a state containing LOCALDB finishes the activity; a state without it
                    // leaves the screen open.
                    if (TWDataCenter.DATA_VISIT.ifContainState(TWDataCenter.DATA_VISIT.LOCALDB, state)) {
                        System.out.println("本地");
                        activity.finish();
                    }

                }

            });
        }
    }

    /**
     * Does nothing when TWDataCenter has no current baby.
     */
    public static void saveOrUpdateRecordFeedingForCurrentBaby(RecordDBModel recordDBModel, final Activity activity,boolean update_flag) {
        BabyDBModel babyDBModel = TWDataCenter.getInstance().getCurrentBaby();
        if (babyDBModel != null) {
            saveOrUpdateRecordFeeding(recordDBModel, babyDBModel, activity,  update_flag);
        }
    }

    public static void saveOrUpdateRecordFeeding(RecordDBModel recordDBModel, BabyDBModel babyDBModel, final Activity activity,  boolean update_flag) {
        if (recordDBModel != null && babyDBModel != null) {
            // Requires a logged-in user: the record gets that user's object id and the baby's
            // object id before either branch runs.
            recordDBModel.setUserId(TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
            recordDBModel.setBabyId(babyDBModel.getObjectId());
            // When update_flag is true, the existing record is updated. When it is false, a new
            // record is saved and the baby's role name is stored as its creator.
            if (update_flag) {
                updateRecordFeeding(recordDBModel, activity);
            } else {
                recordDBModel.setCreateRoleName(babyDBModel.getRoleName());
                saveRecordFeeding(recordDBModel, activity);
            }
        }
    }

    /**
     * Both outcomes finish the activity and post REFRESH_RECORD so that listeners reload records.
     */
    private static void updateRecordFeeding(RecordDBModel recordDBModel, final Activity activity) {
        TWDataCenter.getInstance().updateFeedingRecord(recordDBModel, recordDBModel.getUserId(), new VisitDataCallback<RecordDBModel>() {
            @Override
            public void handleException(Exception e) {
                System.out.println("失败");
                activity.finish();
                // The update writes the DB on the network executor: home reloads once it is written
                DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
            }

            @Override
            public void callBack(RecordDBModel recordDBModel, int state) {
                System.out.println("成功");
                activity.finish();
                DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
            }
        });
    }

    /**
     * Calls any named cloud function in the background; its result or error is only printed.
     */
    public static void avosFunction(String function, Map<String, ?>  params){
        AVCloud.callFunctionInBackground(function, params, new FunctionCallback() {
            public void done(Object result, AVException e) {

                if (e == null) {
                    System.out.println(result);
                } else {
                    System.out.println(e);
                }
            }
        });
    }

    public static void sendNotification(int peeding_type, String tickerText, String contentTitle, String contentText, Class activotyClass){
        Context context = SoftInfoApplication.getInstance().getApplicationContext();
        Intent notificationIntent = new Intent(context, activotyClass);
        notificationIntent.putExtra("nofification_type", "pushcontent_notification");
        notificationIntent.putExtra("Intro_Is_Muti_Talker", true);
        notificationIntent.putExtra("Main_FromUserName", "baby");
        notificationIntent.putExtra("MainUI_User_Last_Msg_Type", "lastMsgType");
        // Combined with CLEAR_TOP, SINGLE_TOP brings an already running instance of the target
        // activity to the front and hands it the intent, instead of stacking a new instance.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 35, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Notification notice = NotificationUtil.buildNotification(context, _getIconByPeedingType(peeding_type), Notification.DEFAULT_LIGHTS, true, tickerText, contentTitle, contentText, null, contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        notice.flags = notice.flags | Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Every call uses id 35, so a new notification replaces the one already shown instead of
        // adding another.
        notificationManager.notify(35, notice);
    }

    /**
     * Maps record types 1 to 9 to their drawables. For example, 5 gives pee_70, while 0 or 10 fall
     * back to the launcher icon.
     */
    public static int _getIconByPeedingType(int peeding_type){
        int iconNUM= R.drawable.ic_launcher;
        switch (peeding_type){
            case 1://喂奶粉
                iconNUM = R.drawable.milk_powder_70;
                break;
            case 2:
                iconNUM = R.drawable.bottled_breast_milk_70;
                break;
            case 3:
                iconNUM = R.drawable.breast_milk_70;
                break;
            case 4:
                iconNUM = R.drawable.sleep_70;
                break;
            case 5:
                iconNUM = R.drawable.pee_70;
                break;
            case 6:
                iconNUM = R.drawable.poo_70;
                break;
            case 7:
                iconNUM = R.drawable.food_70;
                break;
            case 8:
                iconNUM = R.drawable.height_weight_70;
                break;
            case 9:
                iconNUM = R.drawable.water_70;
                break;
            default:
                break;
        }
        return iconNUM;
    }
    /**
     * Sends a push with fixed title, description, content and payload strings to one registration
     * id through the sendMPush cloud function. All values, including badge and pass_through, are
     * sent as strings, and the outcome is only printed.
     */
    public static void sendMPush(String regid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("registration_id", regid);
        params.put("badge", "1");
        params.put("description", "测试成功了");
        params.put("content", "没错，成功了");
        params.put("title", "主题是啥");
        params.put("payload", "这个是什么");
        params.put("pass_through", "1");

        AVCloud.callFunctionInBackground("sendMPush", params, new FunctionCallback() {
            public void done(Object result, AVException e) {
                if (e == null) {
                    System.out.println(result);
                } else {
                    System.out.println(e);
                }
            }
        });
    }
    /**
     * Returns true for null or a zero-length string; a whitespace string such as " " counts as
     * non-empty.
     */
    public static boolean isEmpty(String str) {
        return (str == null
                || "".equals(str)
                || str.length() == 0);
    }
}
