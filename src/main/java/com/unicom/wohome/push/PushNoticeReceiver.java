/*
 * Turns the in-app push broadcast into a system notification. The receiver checks the action,
 * parses the "msg" JSON into a PushNotice, and posts a notification with its title and text. The
 * finally block posts the notification on every path, using the defaults when parsing fails.
 */
package com.unicom.wohome.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.common.app.bean.PushNotice;
import com.google.gson.JsonParseException;
import com.beldelix.app.util.JsonUtil;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;

public class PushNoticeReceiver extends BroadcastReceiver {
    private final String ACTION_NAME = "com.unicom.wohome.PushNotice";
    /**
     * Static, so all receiver instances in the process share one sequence: it starts at 1000 and
     * grows by one per notification.
     */
    private static int messageNotificationID = 1000;
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (ACTION_NAME.equals(action)) {
            String json = intent.getStringExtra("msg");
            Log.d("TAG", json);
            // Empty defaults give the finally block values to post if parsing or a getter throws,
            // so malformed JSON still produces a notification with an empty title and text.
            String message = "";
            String type = "";
            String title = "";
            try {
                PushNotice resp = JsonUtil.objectFromJson(json, PushNotice.class);
                message = resp.getText();
                type = resp.getType();
                title = resp.getTitle();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each type branch, including the fallback, calls simpleNotify with the same
                // arguments, so the type does not change what is shown.
                if ("alarm".equals(type)) {
                    simpleNotify(context,title, message);
                } else if ("download".equals(type)) {
                    simpleNotify(context, title, message);
                } else if ("advertising".equals(type)) {
                    simpleNotify(context, title, message);
                } else {
                    simpleNotify(context, title, message);
                }
            }
        }
    }

    /**
     * The passed context supplies only the NotificationManager; the builder and the tap intent use
     * App.getApp().
     */
    private static void simpleNotify(Context context, String title, String data) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //builder构造者
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getApp());
        //消息提示
        builder.setTicker("沃家总管");
        //内容标题
        builder.setContentTitle(""+title);
        //提示内容
        builder.setContentText(""+data);
        //自动取消
        builder.setAutoCancel(true);
        //小图标
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //创建一个Intent
        Intent intent = new Intent(App.getApp(), MainActivity.class);
        // Request code 1 with flags 0 lets the system reuse one PendingIntent for every
        // notification posted here.
        PendingIntent pIntent = PendingIntent.getActivity(App.getApp(), 1, intent, 0);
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
