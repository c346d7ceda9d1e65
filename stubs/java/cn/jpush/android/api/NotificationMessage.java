// Stand-in for JPush's notification message handed to JPushMessageReceiver's notification
// callbacks.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** JSON text of the extra fields. */
    public String notificationExtras;
}
