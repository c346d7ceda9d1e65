/*
 * Plays short wallet sound effects through one lazily created SoundPool held in static fields, so
 * the pool and the sample ids are shared by every caller in the process. Each play method first
 * asks audible(). It then either starts loading its sample and stores the returned id, or plays
 * the id it already has. The load-complete listener installed in pool() plays whichever sample
 * just finished loading, so the first call for a sound is heard once its load ends. Every failure
 * is swallowed, so callers never see an exception.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.chat.uikit.R;

/**
 * Centralized wallet sound FX.
 *
 * <p>Every playback is gated on device state: audio is skipped unless
 * {@code AudioManager.getRingerMode() == RINGER_MODE_NORMAL}. In silent or
 * vibrate mode nothing plays.</p>
 *
 * <p>A sample is loaded on its first use and played once loading completes;
 * later calls play the already loaded sample.</p>
 */
public final class WalletSound {

    /**
     * Created once by pool() with a limit of one stream, so at most one effect sounds at a time.
     */
    private static SoundPool pool;
    /**
     * Sample ids from SoundPool.load; zero means no successful load has been recorded yet.
     */
    private static int chimeId;
    private static int successId;
    private static int openId;
    private static int errorId;
    private static int tickId;
    private static int clickId;

    /**
     * Used only by playClaim: if load returns 0, chimeId stays 0 and this flag keeps later calls
     * from loading again, so those calls play nothing.
     */
    private static boolean loadStarted;

    public static boolean isSoundEnabled(Context context) {
        return true;
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
    }

    private WalletSound() {}

    /**
     * True only when isSoundEnabled passes and the ringer is in normal mode; a missing
     * AudioManager or any exception reads as silent.
     */
    private static boolean audible(Context c) {
        try {
            if (!isSoundEnabled(c)) return false;
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception e) {
            return false;
        }
    }

    private static SoundPool pool() {
        if (pool == null) {
            // One max stream, music stream type, source quality 0.
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            pool.setOnLoadCompleteListener((sp, sampleId, status) -> {
                // Status 0 means the load succeeded. The sample plays at 0.5 volume whichever
                // method asked for it, so a first claim chime is quieter than the 0.6 used on
                // later calls.
                if (status == 0) {
                    try {
                        // Left and right volume 0.5, priority 1, loop 0 (play once), rate 1.
                        sp.play(sampleId, 0.5f, 0.5f, 1, 0, 1f);
                    } catch (Exception ignored) {}
                }
            });
        }
        return pool;
    }

    public static void playClaim(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            // First call loads and the listener plays; later calls with a stored id play it
            // directly.
            if (chimeId == 0 && !loadStarted) {
                loadStarted = true;
                chimeId = sp.load(c, R.raw.wallet_claim_chime, 1);
            } else if (chimeId != 0) {
                sp.play(chimeId, 0.6f, 0.6f, 1, 0, 1f);
            }
            // Logged on every audible call, including the one that only starts the load.
            Log.d("WalletSound", "claim chime played");
        } catch (Exception ignored) {}
    }

    public static void playSuccess(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            // Unlike playClaim, a failed load (id 0) makes the next call try loading again.
            if (successId == 0) successId = sp.load(c, R.raw.wallet_success, 1);
            else sp.play(successId, 0.6f, 0.6f, 1, 0, 1f);
        } catch (Exception ignored) {}
    }

    public static void playOpen(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            if (openId == 0) openId = sp.load(c, R.raw.wallet_open, 1);
            else sp.play(openId, 0.5f, 0.5f, 1, 0, 1f);
        } catch (Exception ignored) {}
    }

    public static void playError(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            if (errorId == 0) errorId = sp.load(c, R.raw.wallet_error, 1);
            else sp.play(errorId, 0.5f, 0.5f, 1, 0, 1f);
        } catch (Exception ignored) {}
    }

    public static void playTick(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            if (tickId == 0) tickId = sp.load(c, R.raw.wallet_tick, 1);
            else sp.play(tickId, 0.5f, 0.5f, 1, 0, 1f);
        } catch (Exception ignored) {}
    }

    public static void playClick(Context c) {
        try {
            if (!audible(c)) return;
            SoundPool sp = pool();
            // At 0.4, click is the quietest effect after its first play.
            if (clickId == 0) clickId = sp.load(c, R.raw.wallet_click, 1);
            else sp.play(clickId, 0.4f, 0.4f, 1, 0, 1f);
            Log.d("WalletSound", "click played");
        } catch (Exception ignored) {}
    }
}
