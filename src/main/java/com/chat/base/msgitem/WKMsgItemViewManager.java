package com.chat.base.msgitem;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of chat row providers by message content type. No provider is registered for the
 * pinned area, so a pinned row is drawn as a bubble.
 */
public class WKMsgItemViewManager {
    private final Map<Integer, WKChatBaseProvider> providers = new HashMap<>();

    private WKMsgItemViewManager() {
    }

    private static class Holder {
        private static final WKMsgItemViewManager INSTANCE = new WKMsgItemViewManager();
    }

    public static WKMsgItemViewManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void addChatItemViewProvider(int type, WKChatBaseProvider provider) {
        providers.put(type, provider);
    }

    public synchronized WKChatBaseProvider getItemProvider(int type) {
        return providers.get(type);
    }

    public synchronized WKChatBaseProvider getPinnedItemProvider(int type) {
        return null;
    }
}
