/*
 * Emptiness checks for lists that tolerate null: a null list counts as empty.
 */
package com.chat.base.utils;

import java.util.List;

public class WKReader {
    private WKReader() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
