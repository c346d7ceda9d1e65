/*
 * Posts push notifications and keeps them grouped. Each conversation id maps to a stable
 * notification id, so a newer push replaces the older one for the same conversation. It also
 * stores, in shared preferences, the conversations that have a notification and their recent
 * titles. From these it builds an InboxStyle group summary, shown only while two or more
 * conversations are pending. cancelForChannel removes one conversation's notification and
 * refreshes the summary. The class also builds the tap Intent, which opens a chat through extras
 * or falls back to the launch activity.
 */
package com.chat.push.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.utils.NotificationCompatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 推送通知展示工具
 * <p>
 * 在系统通知栏展示推送通知、按会话取消通知、维护分组摘要，以及构建点击跳转 Intent 的静态工具。
 */
public class PushNotificationHelper {

    /**
     * 新消息通知组 key（同组多条自动堆叠折叠）
     */
    public static final String GROUP_KEY = "fenrovio_msg";

    /**
     * 点击通知打开 app 时，intent 中携带的会话信息 extra key。
     */
    public static final String EXTRA_CHANNEL_ID = "push_channel_id";
    /**
     * The type extra is written with putExtra(String, byte), so a reader must use getByteExtra.
     */
    public static final String EXTRA_CHANNEL_TYPE = "push_channel_type";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";

    private static final String TAG = "PushNotificationHelper";

    // 分组摘要（"N 个会话有新消息"）的 SharedPreferences 持久化键
    private static final String KEY_GROUP_SESSIONS = "push_group_sessions";
    private static final String KEY_GROUP_LINES = "push_group_lines";
    /**
     * Number of recent titles listed in the summary; older ones are dropped from the end.
     */
    private static final int MAX_GROUP_LINES = 5;

    private PushNotificationHelper() {
    }

    /**
     * 展示推送通知（不带会话定位信息）。
     *
     * @param context 上下文
     * @param title   标题（缺省取应用名）
     * @param body    正文（缺省给占位文案）
     */
    public static void showNotification(Context context, String title, String body) {
        // Without a channel id the notification gets a time-based id, opens the launch activity,
        // and is not counted in the summary.
        showNotification(context, title, body, null, null, (byte) 0);
    }

    /**
     * 展示推送通知（带会话定位信息），channelId 非空才设 deep link；否则点击打开启动页
     *
     * @param messageId   消息 id（可空）
     * @param channelId   会话 id（deep link 定位依据，缺省则不带 deep link）
     * @param channelType 会话类型
     */
    public static void showNotification(Context context, String title, String body,
                                        String messageId, String channelId, byte channelType) {
        if (context == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            if (TextUtils.isEmpty(title)) {
                title = getApplicationName(appContext);
            }
            if (TextUtils.isEmpty(body)) {
                body = "您有一条新消息";
            }

            // May be null when the package has no launch activity; the result is passed to the
            // builder as it is.
            Intent intent = buildChatIntent(appContext, channelId, channelType, messageId);

            // The summary in refreshGroupSummary posts on the same channel id string, so the two
            // must stay equal.
            NotificationCompatUtil.Channel channel = new NotificationCompatUtil.Channel(
                    "wk_new_msg_notification_v2",
                    "新消息通知",
                    NotificationManager.IMPORTANCE_HIGH,
                    null,
                    0,
                    null,
                    null
            );
            NotificationCompat.Builder builder = NotificationCompatUtil.Companion.createNotificationBuilder(
                    appContext,
                    channel,
                    title,
                    body,
                    intent
            );

            // BigTextStyle：多行消息展开后也能看全
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

            // 分组折叠：同一会话同通知 id 自动覆盖；不同会话归同组 + 摘要
            builder.setGroup(GROUP_KEY);

            // 应用图标有效时用作小图标
            int icon = appContext.getApplicationInfo().icon;
            // An icon value of 0 means no resource, so the small icon is then left to the builder.
            if (icon != 0) {
                builder.setSmallIcon(icon);
            }

            // Same channel id gives the same notification id, so this post replaces that
            // conversation's earlier notification.
            int notificationId = sessionNotificationId(channelId);
            NotificationCompatUtil.Companion.notify(appContext, notificationId, builder.build());

            // 分组摘要：累计不同会话，≥2 个会话时弹一条 InboxStyle 摘要
            updateGroupSummary(appContext, channelId, title);
        } catch (Exception e) {
            Log.w(TAG, "展示推送通知失败", e);
        }
    }

    /** 取消某会话（channelId）对应的单条通知，撤回时调用；同步更新分组摘要 */
    public static void cancelForChannel(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            NotificationCompatUtil.Companion.cancel(appContext, sessionNotificationId(channelId));
            // The session is removed before the refresh, so the count drops first; for example, 2
            // conversations become 1 and the summary is cancelled.
            removeGroupSession(appContext, channelId);
            refreshGroupSummary(appContext);
        } catch (Exception e) {
            Log.w(TAG, "取消会话通知失败", e);
        }
    }

    /** 会话 → 通知 id（同会话同 id 覆盖；channelId 为空时退化为独立通知） */
    public static int sessionNotificationId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            // Example: a time of 5,000,000,000 ms gives 5,000,000,000 mod 2,147,483,647 =
            // 705,032,706; ids change with the time, so such notifications do not replace one
            // another.
            return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }
        // The mask clears the sign bit so the id is never negative, and 0 becomes 1.
        int id = ("fenrovio_msg_" + channelId).hashCode() & 0x7FFFFFFF;
        return id == 0 ? 1 : id;
    }

    /** 分组摘要通知 id（固定，便于原地更新摘要文本） */
    public static int groupSummaryNotificationId() {
        // Fixed id, so each refresh replaces the summary in place; a hash of 0 becomes 2.
        int id = "fenrovio_msg_group_summary".hashCode() & 0x7FFFFFFF;
        return id == 0 ? 2 : id;
    }

    /**
     * 构建深链到聊天页的 Intent；有会话则带 EXTRA 走 deep link，无则回落启动页。
     */
    public static Intent buildChatIntent(Context context, String channelId, byte channelType,
                                         String messageId) {
        if (TextUtils.isEmpty(channelId)) {
            return getLaunchIntent(context);
        }
        try {
            Intent intent = new Intent();
            // Targets an activity class by name in this app's package, and the extras below carry
            // the conversation to open.
            intent.setClassName(context.getPackageName(), "com.fenrovio.app.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(EXTRA_CHANNEL_TYPE, channelType);
            if (!TextUtils.isEmpty(messageId)) {
                // The message id extra is added only when present, so a reader must handle its
                // absence.
                intent.putExtra(EXTRA_MESSAGE_ID, messageId);
            }
            return intent;
        } catch (Exception e) {
            Log.w(TAG, "构建聊天 deep link 失败，回落启动页", e);
            return getLaunchIntent(context);
        }
    }

    /** 取首个非空字符串（标题/推送内容多字段兜底用） */
    public static String firstNonEmpty(String... values) {
        // Returns the first non-null, non-empty argument, or null when all are empty or none are
        // given.
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    /** 获取应用名称 */
    public static String getApplicationName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            // Fixed label used when the package manager lookup fails.
            return "同频";
        }
    }

    /** 获取应用启动 Intent */
    public static Intent getLaunchIntent(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // Returns null when the package has no launch activity or the lookup throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        } catch (Exception e) {
            Log.w(TAG, "取启动 Intent 失败", e);
        }
        return null;
    }

    /** 把该条推送折叠进分组摘要（持久化会话集合 + 末行），并刷新摘要 */
    private static void updateGroupSummary(Context appContext, String channelId, String title) {
        // Notifications without a conversation are not tracked, so they never affect the summary.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        List<String> sessions = readStringList(KEY_GROUP_SESSIONS);
        // Conversations whose notification is no longer shown are dropped before the empty check
        // below.
        retainActiveSessions(appContext, sessions);
        // When no tracked conversation is left, the old title lines are cleared so the summary
        // starts from this push only.
        boolean noPrevious = sessions.isEmpty();
        if (!sessions.contains(channelId)) {
            // 最新会话置前
            sessions.add(0, channelId);
        }
        writeStringList(KEY_GROUP_SESSIONS, sessions);

        List<String> lines = readStringList(KEY_GROUP_LINES);
        if (noPrevious) {
            lines.clear();
        }
        // Lines are keyed by title, not conversation. Example: [A,B,C,D,E] plus title F gives
        // [F,A,B,C,D,E], trimmed to [F,A,B,C,D]; a title already present just moves to the front.
        lines.remove(title);
        lines.add(0, title);
        while (lines.size() > MAX_GROUP_LINES) {
            lines.remove(lines.size() - 1);
        }
        writeStringList(KEY_GROUP_LINES, lines);

        refreshGroupSummary(appContext);
    }

    /** 剔除通知栏中已不存在（已读/已划掉）的会话 */
    private static void retainActiveSessions(Context appContext, List<String> sessions) {
        // getActiveNotifications needs API 23; on older systems the stored list is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return;
            }
            Set<Integer> active = new HashSet<>();
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                active.add(sbn.getId());
            }
            Iterator<String> it = sessions.iterator();
            while (it.hasNext()) {
                // A conversation stays only while a notification with its derived id is still
                // shown.
                if (!active.contains(sessionNotificationId(it.next()))) {
                    it.remove();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** 从持久化会话集合移除（会话通知被取消时） */
    private static void removeGroupSession(Context appContext, String channelId) {
        List<String> sessions = readStringList(KEY_GROUP_SESSIONS);
        sessions.remove(channelId);
        writeStringList(KEY_GROUP_SESSIONS, sessions);
    }

    /** 按当前会话数刷新/移除分组摘要（会话 ≥2 显示，<2 取消） */
    private static void refreshGroupSummary(Context appContext) {
        try {
            List<String> sessions = readStringList(KEY_GROUP_SESSIONS);
            int summaryId = groupSummaryNotificationId();
            // With fewer than 2 conversations the summary is cancelled and only the single
            // notifications remain.
            if (sessions.size() < 2) {
                NotificationCompatUtil.Companion.cancel(appContext, summaryId);
                return;
            }
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            for (String line : readStringList(KEY_GROUP_LINES)) {
                inbox.addLine(line);
            }
            // The count is the number of tracked conversations, not the number of lines, which is
            // capped at 5.
            inbox.setSummaryText(sessions.size() + " 个会话有新消息");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    appContext, "wk_new_msg_notification_v2")
                    .setSmallIcon(appContext.getApplicationInfo().icon != 0
                            ? appContext.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle(getApplicationName(appContext))
                    .setContentText(sessions.size() + " 个会话有新消息")
                    .setStyle(inbox)
                    .setGroup(GROUP_KEY)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setContentIntent(null)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

            // 摘要点击打开 app（首页）
            Intent launch = getLaunchIntent(appContext);
            if (launch != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the
                // summary; FLAG_IMMUTABLE is required by newer Android when targeting API 31 or
                // higher.
                PendingIntent pi = PendingIntent.getActivity(
                        appContext, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pi);
            }
            NotificationCompatUtil.Companion.notify(appContext, summaryId, builder.build());
        } catch (Exception e) {
            Log.w(TAG, "刷新分组摘要失败", e);
        }
    }

    /**
     * Newline-separated list; empty segments are skipped and any read failure gives an empty list.
     */
    private static List<String> readStringList(String key) {
        List<String> out = new ArrayList<>();
        try {
            String raw = WKSharedPreferencesUtil.getInstance().getSP(key);
            if (TextUtils.isEmpty(raw)) {
                return out;
            }
            for (String s : raw.split("\n")) {
                if (!TextUtils.isEmpty(s)) {
                    out.add(s);
                }
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static void writeStringList(String key, List<String> values) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String s : values) {
                // 换行作分隔符，value 内换行一并清掉
                String clean = s.replace('\n', ' ').replace('\r', ' ');
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(clean);
            }
            WKSharedPreferencesUtil.getInstance().putSP(key, sb.toString());
        } catch (Exception ignored) {
        }
    }
}
