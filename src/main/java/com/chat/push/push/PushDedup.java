/*
 * Remembers recently seen push message ids so that a repeated push for the same id is reported as
 * a duplicate and shows only one notification. The list is kept in one shared-preferences string
 * as "id:millis" pairs joined by commas, newest first. isDuplicate reads the whole list, checks
 * it, puts the new id in front, prunes it by age and size, and writes it back. remove deletes an
 * id so that id can be handled again. Both public methods are synchronized on the class, so these
 * read-modify-write steps do not interleave within one process.
 */
package com.chat.push.push;

import android.text.TextUtils;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送去重（按 message_id）
 * <p>
 * 客户端按 message_id 最近窗口去重，确保同一消息只弹一条。最近记录持久化，
 * 进程重启仍不会对刚处理过的消息再弹一次。
 */
public final class PushDedup {

    private static final String KEY_RECENT = "push_dedup_recent";
    /**
     * Size cap applied after age pruning; the oldest entries, at the end of the list, are dropped
     * first.
     */
    private static final int MAX_KEEP = 200;
    private static final long EXPIRE_MS = 24L * 60 * 60 * 1000; // 24 小时窗口

    private PushDedup() {}

    /**
     * 判定该 message_id 是否已处理过；同时登记本次（未处理过则记录）。
     * 空 id 视为不重复（放行）。线程安全。
     */
    public static synchronized boolean isDuplicate(String messageId) {
        // An empty or null id is neither checked nor stored, so such pushes are never treated as
        // duplicates.
        if (TextUtils.isEmpty(messageId)) return false;
        List<String[]> entries = readEntries();
        long now = System.currentTimeMillis();
        for (String[] e : entries) {
            if (messageId.equals(e[0])) return true;
        }
        // Inserting at index 0 keeps the newest first, which lets prune trim from the tail.
        entries.add(0, new String[]{messageId, String.valueOf(now)});
        // Example: with 200 stored entries the new one makes 201, and prune removes the last
        // (oldest) one.
        prune(entries, now);
        writeEntries(entries);
        return false;
    }

    /** 撤回时清掉对应 message_id，便于后续同 id 通知正常处理 */
    public static synchronized void remove(String messageId) {
        if (TextUtils.isEmpty(messageId)) return;
        List<String[]> entries = readEntries();
        entries.removeIf(e -> messageId.equals(e[0]));
        writeEntries(entries);
    }

    private static void prune(List<String[]> entries, long now) {
        entries.removeIf(e -> {
            try {
                // Example: an entry stored 25 hours ago gives a difference larger than 24 hours,
                // so it is removed; a timestamp that cannot be parsed is also removed.
                return now - Long.parseLong(e[1]) > EXPIRE_MS;
            } catch (Exception ex) {
                return true;
            }
        });
        while (entries.size() > MAX_KEEP) {
            entries.remove(entries.size() - 1);
        }
    }

    private static List<String[]> readEntries() {
        List<String[]> out = new ArrayList<>();
        try {
            String raw = WKSharedPreferencesUtil.getInstance().getSP(KEY_RECENT);
            if (TextUtils.isEmpty(raw)) return out;
            for (String s : raw.split(",")) {
                // Limit 2 splits only at the first colon; items without a colon or with an empty
                // id are skipped.
                String[] e = s.split(":", 2);
                if (e.length == 2 && !TextUtils.isEmpty(e[0])) out.add(e);
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static void writeEntries(List<String[]> entries) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String[] e : entries) {
                if (sb.length() > 0) sb.append(',');
                sb.append(e[0]).append(':').append(e[1]);
            }
            // The whole list is rewritten each time; a failed write is ignored, so the id may
            // simply not be remembered.
            WKSharedPreferencesUtil.getInstance().putSP(KEY_RECENT, sb.toString());
        } catch (Exception ignored) {
        }
    }
}
