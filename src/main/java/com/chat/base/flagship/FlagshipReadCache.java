/*
 * Keeps per-message read counts, like totals and the ids of liked messages in memory behind one
 * shared instance, so the values last only as long as the process. Lookups take a fallback, which
 * they return when the id is null or has no entry. The has- methods tell a stored value apart from
 * that fallback. Writers overwrite any earlier value for the same id and drop null ids without
 * error.
 */
package com.chat.base.flagship;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 阅读数 / 点赞的进程内缓存
 *
 * 作用域：进程内(冷启动清空)。
 * 线程安全：全部用 ConcurrentHashMap,多线程直写简单。
 *
 * 注意:进程被杀时缓存也跟着没。
 */
public class FlagshipReadCache {
    /**
     * Built when the class loads, and the constructor is private, so every caller shares these
     * three collections.
     */
    private static final FlagshipReadCache INSTANCE = new FlagshipReadCache();

    /** messageId -> 阅读数 */
    private final Map<String, Long> readCounts = new ConcurrentHashMap<>();
    /** messageId -> 点赞总数 */
    private final Map<String, Long> likeCounts = new ConcurrentHashMap<>();
    /** 当前用户点过赞的 messageId */
    private final Set<String> likedIds = ConcurrentHashMap.newKeySet();

    private FlagshipReadCache() {
    }

    public static FlagshipReadCache getInstance() {
        return INSTANCE;
    }

    // ========== 阅读数 ==========

    public long readCountOr(String messageId, long fallback) {
        if (messageId == null) return fallback;
        Long v = readCounts.get(messageId);
        // For example, readCountOr(id, 0) returns 0 both for an unknown id and for a stored count
        // of 0; hasReadCount separates the two cases.
        return v == null ? fallback : v;
    }

    public boolean hasReadCount(String messageId) {
        return messageId != null && readCounts.containsKey(messageId);
    }

    public void putReadCounts(Map<String, Long> counts) {
        if (counts == null) return;
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            // ConcurrentHashMap rejects null keys and values, so such entries are skipped instead
            // of aborting the batch; entries written before them stay in place.
            if (e.getKey() == null || e.getValue() == null) continue;
            readCounts.put(e.getKey(), e.getValue());
        }
    }

    public void putReadCount(String messageId, long count) {
        if (messageId == null) return;
        readCounts.put(messageId, count);
    }

    // ========== 点赞 ==========

    public boolean hasLikeCount(String messageId) {
        return messageId != null && likeCounts.containsKey(messageId);
    }

    public long likeCountOr(String messageId, long fallback) {
        if (messageId == null) return fallback;
        Long v = likeCounts.get(messageId);
        return v == null ? fallback : v;
    }

    public void putLikeCounts(Map<String, Long> counts) {
        if (counts == null) return;
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            likeCounts.put(e.getKey(), e.getValue());
        }
    }

    public void putLikeCount(String messageId, long count) {
        if (messageId == null) return;
        likeCounts.put(messageId, count);
    }

    public boolean isLiked(String messageId) {
        return messageId != null && likedIds.contains(messageId);
    }

    public void setLiked(String messageId, boolean liked) {
        if (messageId == null) return;
        if (liked) {
            likedIds.add(messageId);
        } else {
            likedIds.remove(messageId);
        }
    }
}
