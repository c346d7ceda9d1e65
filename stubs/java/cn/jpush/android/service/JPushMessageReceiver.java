// Stand-in for JPush's message receiver: turns the notification-received, notification-opened
// and custom-message broadcasts (JPushInterface.ACTION_*) into the callbacks a subclass overrides.
// Manifest: the subclass with an intent-filter for those three actions.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only the three callbacks below exist in this stub, and onReceive calls nothing else; JPush's own
 * receiver also has callbacks such as onRegister with the registration ID and onConnected, which
 * are missing here.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, notification(intent));
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(intent));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                CustomMessage msg = new CustomMessage();
                msg.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                msg.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                msg.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                msg.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                onMessage(context, msg);
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage msg = new NotificationMessage();
        msg.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        msg.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        msg.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        msg.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return msg;
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }
}
