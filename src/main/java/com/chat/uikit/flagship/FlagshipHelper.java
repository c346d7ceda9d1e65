/*
 * Wires read receipts, message likes and screenshot notices into the chat UI through named
 * EndpointManager methods, which register must install before chat screens call them. Read reports
 * and like toggles go through FlagshipModel, and the returned read and like counts are stored in
 * FlagshipReadCache. buildLikeMenu reads that cache to label the long-press item. The nested
 * ScreenshotWatcher is a singleton that two of the endpoints start and stop. It keeps only a weak
 * link to the current activity and sends a screenshot message into the open chat when a new
 * screenshot image appears in MediaStore.
 */
package com.chat.uikit.flagship;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChatItemPopupMenu;
import com.chat.base.endpoint.entity.ReadMsgDetailMenu;
import com.chat.base.endpoint.entity.ReadMsgMenu;
import com.chat.base.flagship.FlagshipReadCache;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.manager.WKSendMsgUtils;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.chat.uikit.flagship.entity.FlagshipLikeResult;
import com.chat.uikit.flagship.service.FlagshipModel;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 旗舰体验（已读回执 / 消息 Like / 截屏提示）的客户端功能。
 */
public class FlagshipHelper {

    private FlagshipHelper() {
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    /**
     * 旗舰体验使用的消息 ID：优先使用 WKMsg.messageID，
     * 为空时退回使用客户端消息编号（clientMsgNO）。
     */
    public static String messageIdOf(WKMsg msg) {
        // Returns "" rather than null when the message or both ids are missing, so callers test
        // with TextUtils.isEmpty. The clientMsgNO fallback still gives a key when messageID is
        // empty.
        if (msg == null) return "";
        if (!TextUtils.isEmpty(msg.messageID)) return msg.messageID;
        return str(msg.clientMsgNO);
    }

    /** 注册所有旗舰体验端点。 */
    public static void register() {
        // 批量上报已读，成功后刷新计数
        EndpointManager.getInstance().setMethod("read_msg", object -> {
            // An empty or missing id list stops before any network call. After a successful report
            // the same ids are fetched again so the cached counts include this read. A failed
            // report is dropped silently and the cache keeps its old values.
            if (object instanceof ReadMsgMenu) {
                ReadMsgMenu read = (ReadMsgMenu) object;
                List<String> ids = read.getMsgIds();
                if (ids == null || ids.isEmpty()) return null;
                FlagshipModel.getInstance().reportRead(read.getChannelID(), read.getChannelType(), ids,
                        new IRequestResultListener<CommonResponse>() {
                            @Override
                            public void onSuccess(CommonResponse result) {
                                refreshCounts(ids, null);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                            }
                        });
            }
            return null;
        });

        // 长按菜单"已读回执"可见性：仅自己发送的消息显示
        EndpointManager.getInstance().setMethod("show_receipt", object -> {
            // True only when the message has a sender uid equal to the logged-in uid. Messages
            // from others, or with no fromUID, hide the receipt item.
            if (object instanceof WKMsg) {
                WKMsg msg = (WKMsg) object;
                String loginUID = WKConfig.getInstance().getUid();
                return !TextUtils.isEmpty(msg.fromUID) && msg.fromUID.equals(loginUID);
            }
            return false;
        });

        // 点"已读回执"查看名单页
        EndpointManager.getInstance().setMethod("show_msg_read_detail", object -> {
            if (object instanceof ReadMsgDetailMenu) {
                ReadMsgDetailMenu menu = (ReadMsgDetailMenu) object;
                // Nothing starts without a live chat activity to launch from. Without channel info
                // the detail page gets only message_id. channel_type is cast to int, so it is
                // stored as an int extra.
                if (menu.iConversationContext != null && menu.iConversationContext.getChatActivity() != null) {
                    Activity activity = menu.iConversationContext.getChatActivity();
                    WKChannel channel = menu.iConversationContext.getChatChannelInfo();
                    Intent intent = new Intent(activity, ReadDetailActivity.class);
                    intent.putExtra("message_id", str(menu.messageID));
                    if (channel != null) {
                        intent.putExtra("channel_id", str(channel.channelID));
                        intent.putExtra("channel_type", (int) channel.channelType);
                    }
                    activity.startActivity(intent);
                }
            }
            return null;
        });

        // 截屏检测启停（无权限时不启用，不影响聊天）
        EndpointManager.getInstance().setMethod("start_screen_shot", object -> {
            // A non-Activity argument is ignored; start itself gives up quietly when the media
            // permission is missing.
            if (object instanceof Activity) {
                ScreenshotWatcher.getInstance().start((Activity) object);
            }
            return null;
        });
        EndpointManager.getInstance().setMethod("stop_screen_shot", object -> {
            ScreenshotWatcher.getInstance().stop();
            return null;
        });
    }

    /** 拉取消息上的已读/Like 计数进缓存，两次请求都结束后触发 onDone。 */
    public static void refreshCounts(List<String> messageIds, Runnable onDone) {
        // Empty input still runs onDone at once, so a caller waiting on it is never left waiting.
        if (messageIds == null || messageIds.isEmpty()) {
            if (onDone != null) onDone.run();
            return;
        }
        // Two requests are in flight, and each callback counts down once, whether it succeeds or
        // fails. Example: read counts succeed (2 to 1) and like counts fail (1 to 0); onDone runs
        // once and only the read counts are cached.
        AtomicInteger pending = new AtomicInteger(2);
        Runnable doneOne = () -> {
            if (pending.decrementAndGet() <= 0 && onDone != null) onDone.run();
        };
        FlagshipModel.getInstance().getReadCounts(messageIds, new IRequestResultListener<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> result) {
                FlagshipReadCache.getInstance().putReadCounts(toMap(result));
                doneOne.run();
            }

            @Override
            public void onFail(int code, String msg) {
                doneOne.run();
            }
        });
        FlagshipModel.getInstance().getLikeCounts(messageIds, new IRequestResultListener<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> result) {
                FlagshipReadCache.getInstance().putLikeCounts(toMap(result));
                doneOne.run();
            }

            @Override
            public void onFail(int code, String msg) {
                doneOne.run();
            }
        });
    }

    /**
     * Entries that are null or have no message_id are skipped; when an id repeats, the later count
     * replaces the earlier one.
     */
    private static Map<String, Long> toMap(List<FlagshipCount> counts) {
        Map<String, Long> map = new HashMap<>();
        if (counts != null) {
            for (FlagshipCount c : counts) {
                if (c != null && c.message_id != null) {
                    map.put(c.message_id, c.count);
                }
            }
        }
        return map;
    }

    /**
     * 长按菜单"Like/取消Like（数量）"项构造。
     */
    public static ChatItemPopupMenu buildLikeMenu(WKMsg msg) {
        // With no usable id there is no menu item, and null is returned.
        String messageId = messageIdOf(msg);
        if (TextUtils.isEmpty(messageId)) return null;
        Context ctx = WKUIKitApplication.getInstance().getContext();
        FlagshipReadCache cache = FlagshipReadCache.getInstance();
        boolean liked = cache.isLiked(messageId);
        String text;
        // The number is shown only after a like count has been cached for this message, so before
        // the first refresh the label has no count. Messages already liked get the un-like
        // wording.
        if (cache.hasLikeCount(messageId)) {
            long count = cache.likeCountOr(messageId, 0L);
            text = ctx.getString(liked ? R.string.flagship_unlike_with_count : R.string.flagship_like_with_count, count);
        } else {
            text = ctx.getString(liked ? R.string.flagship_unlike : R.string.flagship_like);
        }
        // The click handler works out the id again from the message it receives at click time,
        // instead of reusing messageId.
        return new ChatItemPopupMenu(R.mipmap.msg_fave, text, (mMsg, iConversationContext) -> {
            String id = messageIdOf(mMsg);
            if (TextUtils.isEmpty(id)) return;
            FlagshipModel.getInstance().toggleLike(id, str(mMsg.channelID), mMsg.channelType,
                    new IRequestResultListener<FlagshipLikeResult>() {
                        @Override
                        public void onSuccess(FlagshipLikeResult result) {
                            // The server's liked flag and count replace the cached ones, so the
                            // next menu built for this message shows the new state.
                            cache.setLiked(id, result.isLiked());
                            cache.putLikeCount(id, result.count);
                            Context c = WKUIKitApplication.getInstance().getContext();
                            WKToastUtils.getInstance().showToastNormal(c.getString(
                                    result.isLiked() ? R.string.flagship_liked_with_count : R.string.flagship_unliked_with_count,
                                    result.count));
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Context c = WKUIKitApplication.getInstance().getContext();
                            // Shows the server's message when there is one, and a generic
                            // like-failure text otherwise.
                            WKToastUtils.getInstance().showToastFail(TextUtils.isEmpty(msg) ? c.getString(R.string.flagship_like_failed) : msg);
                        }
                    });
        });
    }

    /**
     * 截屏检测：注册 MediaStore 图片内容观察者，变化时查询最新一条图片，
     * 文件名/路径含 "screenshot" 或 "截屏" 且为检测开始后新增，即判定为截屏，
     * 在当前聊天中发送截屏提示消息。READ_MEDIA_IMAGES（API33+）/
     * READ_EXTERNAL_STORAGE 权限未授予时直接放弃，不影响聊天。
     */
    static class ScreenshotWatcher {
        /**
         * A single eagerly created instance shared by the start and stop endpoints; its
         * synchronized start and stop guard the observer and activity fields.
         */
        private static final ScreenshotWatcher INSTANCE = new ScreenshotWatcher();

        static ScreenshotWatcher getInstance() {
            return INSTANCE;
        }

        /**
         * Held weakly so a watcher left running does not keep a finished activity in memory.
         */
        private WeakReference<Activity> activityRef;
        private ContentObserver observer;
        /**
         * Wall-clock time, in milliseconds, when the current watch began; images added before it
         * are ignored.
         */
        private long startMillis;
        /**
         * Id of the last image already reported, so repeated change events for one image send only
         * one notice; -1 means none yet.
         */
        private long lastImageId = -1;

        synchronized void start(Activity activity) {
            // Stopping first keeps at most one observer registered, even when start is called
            // twice.
            stop();
            if (activity == null || activity.isFinishing()) return;
            Context ctx = WKUIKitApplication.getInstance().getContext();
            if (ctx == null) return;
            String perm = Build.VERSION.SDK_INT >= 33
                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            // Checks READ_MEDIA_IMAGES on API 33 and later and READ_EXTERNAL_STORAGE below that;
            // without the permission the watcher stays off and chat is unaffected.
            if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            activityRef = new WeakReference<>(activity);
            startMillis = System.currentTimeMillis();
            lastImageId = -1;
            // Change callbacks are posted on the main looper, so checkLatest and the send both run
            // on the UI thread.
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    checkLatest();
                }
            };
            try {
                // Registered on the application context with descendants included, so a change
                // under any image URI triggers a check. If registration throws, observer stays
                // null and no checks happen.
                ctx.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            } catch (Exception e) {
                observer = null;
            }
        }

        synchronized void stop() {
            // Does nothing to the resolver when no observer is registered. Clearing activityRef
            // also makes any late callback return early.
            if (observer != null) {
                try {
                    Context ctx = WKUIKitApplication.getInstance().getContext();
                    if (ctx != null) {
                        ctx.getContentResolver().unregisterContentObserver(observer);
                    }
                } catch (Exception ignored) {
                }
                observer = null;
            }
            activityRef = null;
        }

        private void checkLatest() {
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            Context ctx = WKUIKitApplication.getInstance().getContext();
            if (ctx == null) return;
            ContentResolver resolver = ctx.getContentResolver();
            // RELATIVE_PATH exists only from API 29, so older devices match on the display name
            // alone. The column indexes read below depend on this order.
            String[] projection = Build.VERSION.SDK_INT >= 29
                    ? new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.RELATIVE_PATH}
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED};
            // Newest image first by DATE_ADDED; only the first row is examined.
            try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor == null || !cursor.moveToFirst()) return;
                long id = cursor.getLong(0);
                String name = cursor.isNull(1) ? "" : cursor.getString(1);
                long addedAt = cursor.isNull(2) ? 0 : cursor.getLong(2);
                String relPath = "";
                if (projection.length > 3 && !cursor.isNull(3)) {
                    relPath = cursor.getString(3);
                }
                // Compares seconds with milliseconds. With a start of 5500 ms, an image added at
                // second 5 gives 5000 < 5500 and is ignored, while one added at second 6 gives
                // 6000 and passes.
                if (id == lastImageId) return;
                // DATE_ADDED 以秒为单位
                if (addedAt * 1000 < startMillis) return;
                // Name and path are joined and lower-cased, so "Screenshot_1.png" or a path under
                // "Screenshots/" both match. lastImageId changes only on a match.
                String hay = (name + " " + relPath).toLowerCase();
                if (hay.contains("screenshot") || hay.contains("截屏")) {
                    lastImageId = id;
                    sendScreenshot(activity);
                }
            } catch (Exception ignored) {
            }
        }

        private void sendScreenshot(Activity activity) {
            // A notice is sent only while the watched activity is a ChatActivity. Failures to read
            // its channel or to send are swallowed, so the chat keeps working.
            if (!(activity instanceof ChatActivity)) return;
            ChatActivity chatActivity = (ChatActivity) activity;
            WKChannel channel;
            try {
                channel = chatActivity.getChatChannelInfo();
            } catch (Exception e) {
                return;
            }
            if (channel == null) return;
            try {
                WKMsg wkMsg = new WKMsg();
                wkMsg.channelID = channel.channelID;
                wkMsg.channelType = channel.channelType;
                wkMsg.baseContentMsgModel = new WKScreenshotContent();
                // The message type is copied from the content model so the two always agree.
                wkMsg.type = wkMsg.baseContentMsgModel.type;
                wkMsg.setChannelInfo(channel);
                WKSendMsgUtils.getInstance().sendMessage(wkMsg);
            } catch (Exception ignored) {
            }
        }
    }
}
