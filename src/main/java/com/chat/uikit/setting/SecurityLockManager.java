/*
 * Hashes a salted PIN, stores it per user, and checks typed PINs against it. Because key() reads
 * the current uid on every call, a different logged-in user sees a different stored value.
 */
package com.chat.uikit.setting;

import com.chat.base.config.WKConfig;
import com.chat.base.config.WKSharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app-lock PIN of the logged-in user: 4 to 6 digits, kept only as a SHA-256 hash (of uid and
 * PIN) in WKSharedPreferencesUtil under "&lt;uid&gt;_app_lock_pin"; the lock is on while one is stored.
 */
public final class SecurityLockManager {
    private SecurityLockManager() {
    }

    private static String key() {
        return WKConfig.getInstance().getUid() + "_app_lock_pin";
    }

    public static boolean isEnabled() {
        return !WKSharedPreferencesUtil.getInstance().getSP(key()).isEmpty();
    }

    public static boolean isValidPinFormat(String pin) {
        // The whole string must match, so "1234" and "123456" pass while "123", "1234567", "12a4"
        // and null fail.
        return pin != null && pin.matches("[0-9]{4,6}");
    }

    public static void setPin(String pin) {
        // Overwrites any earlier hash, so a new PIN replaces the old one.
        WKSharedPreferencesUtil.getInstance().putSP(key(), hash(pin));
    }

    public static boolean verifyPin(String pin) {
        // False while no PIN is stored, before any hashing. MessageDigest.isEqual compares all the
        // bytes, so its time does not depend on where they first differ.
        return isEnabled() && pin != null && MessageDigest.isEqual(hash(pin).getBytes(StandardCharsets.US_ASCII),
                WKSharedPreferencesUtil.getInstance().getSP(key()).getBytes(StandardCharsets.US_ASCII));
    }

    public static void clearPin() {
        // An empty value makes isEnabled false, which turns the lock off.
        WKSharedPreferencesUtil.getInstance().putSP(key(), "");
    }

    private static String hash(String pin) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((WKConfig.getInstance().getUid() + ":" + pin).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits (byte 10 gives "0a",
            // byte -1 gives "ff"), which makes 64 characters.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
