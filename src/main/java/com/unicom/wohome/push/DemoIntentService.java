/*
 * Receives push SDK callbacks in a GTIntentService. Each message is acknowledged through
 * sendFeedbackMessage, and its payload is decoded to text and rebroadcast inside this package with
 * action "com.unicom.wohome.PushNotice" under the extra "msg", which PushNoticeReceiver turns into
 * a notification. A new client id is stored in App.clientIdPush and announced with a "REPORT_TERM"
 * broadcast, except on devices matched by either of the two Utils checks. The remaining callbacks
 * only log.
 */
package com.unicom.wohome.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.beldelix.app.util.Utils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;

/**
 * 继承 GTIntentService 接收推送消息
 */
public class DemoIntentService extends GTIntentService {

    private NotificationManager manager;
    /**
     * Static, so the numbering carries on across service instances in the same process; it is a
     * separate counter from the one in PushNoticeReceiver.
     */
    private static int messageNotificationID = 1000;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    private static int cnt = 0;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("GTIntentService", "onReceiveMessageData -> msg = " + msg.getMessageId());
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            Intent intent = new Intent("com.unicom.wohome.PushNotice");
            // Limiting the broadcast to this app's package means only this app's receivers get the
            // payload.
            intent.setPackage(context.getPackageName());
            intent.putExtra("msg", "" + data);
            context.sendBroadcast(intent);
            String s = data + "-" + cnt;
            cnt++;
        }

        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        /**
         * 华为手机不在这里处理
         */
        if (Utils.isHuaWeiDevice()) {

        }/** 小米手机也不在这里处理 */
        else if (Utils.isXiaoMiDevice()) {

        } else {
            // The id is kept in a static App field first, so it is already set when receivers of
            // the "REPORT_TERM" broadcast run.
            App.clientIdPush = clientid;
            Log.e("GTIntentService", "onReceiveClientId -> clientIdPush = " + clientid);
            Intent mIntent = new Intent("REPORT_TERM");
            mIntent.putExtra("yaner","发送广播，相当于在这里传送数据");
            sendBroadcast(mIntent);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * Builds an auto-cancelling notification with default sound and vibration that opens
     * MainActivity when tapped. It posts under the current ID and then increments it, so
     * successive calls use 1000, 1001, and so on, and each stays in the shade instead of replacing
     * the last.
     */
    private void simpleNotify(String data) {
        manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        //builder构造者
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        //消息提示
        builder.setTicker("沃家总管");
        //内容标题
        builder.setContentTitle("沃家总管");
        //提示内容
        builder.setContentText(""+data);
        //自动取消
        builder.setAutoCancel(true);
        //小图标
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        //创建一个Intent
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 1 with flags 0 makes the system reuse one matching PendingIntent, so every
        // such notification opens the same MainActivity intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent, 0);
        //提示内容点击之后,通过Intent启动应用程序
        builder.setContentIntent(pIntent);
        /**
         * DEFAULT_ALL 默认效果，使用系统默认的铃声，震动等
         */
        builder.setDefaults(Notification.DEFAULT_ALL);

        //创建通知对象
        Notification notification = builder.build();
        //消息通知,通过一个id标示消息
        manager.notify(messageNotificationID, notification);

        //用于给不同的消息创建不同的通知id
        messageNotificationID++;
    }
}
