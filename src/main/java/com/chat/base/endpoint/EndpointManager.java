package com.chat.base.endpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of named functions between modules: one registers a handler under a key, another
 * invokes the key without knowing who answers.
 */
public class EndpointManager {
    private static final EndpointManager INSTANCE = new EndpointManager();
    private final ConcurrentHashMap<String, EndpointHandler> handlers = new ConcurrentHashMap<>();

    private EndpointManager() {
    }

    public static EndpointManager getInstance() {
        return INSTANCE;
    }

    /** Registers the handler for the key, replacing any earlier one. */
    public void setMethod(String key, EndpointHandler handler) {
        if (key == null || handler == null) return;
        handlers.put(key, handler);
    }

    /** The handler's answer, or null when no handler is registered for the key. */
    public Object invoke(String key, Object param) {
        EndpointHandler handler = key == null ? null : handlers.get(key);
        return handler == null ? null : handler.invoke(param);
    }

    /** The answers of the handlers registered for the key; null when there is none. */
    public List<Object> invokes(String key, Object param) {
        EndpointHandler handler = key == null ? null : handlers.get(key);
        if (handler == null) return null;
        List<Object> results = new ArrayList<>();
        results.add(handler.invoke(param));
        return results;
    }
}
