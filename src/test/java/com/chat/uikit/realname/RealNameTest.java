/*
 * Runs u4's real-name verification against the stub server. It goes through the status screen, the
 * submit form with two ID photos picked through the picture selector, approval by an admin call,
 * and the wallet gate that follows. The picker is answered by calling its result listener straight
 * from the selector config, and photos are temporary files of a chosen size. Further tests cover
 * an upload answer that arrives after the form is destroyed, an oversized photo, and an ID number
 * with a wrong check digit.
 */
package com.chat.uikit.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;
import static testsupport.TestEnv.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.ud.WKProgressManager;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletGate;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;
import stubserver.WalletApi;
import testsupport.TestEnv;

/** Dave (u4), not yet verified, verifies his real name from the wallet's real-name row. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * An 18-digit ID number that the form accepts. The last test changes only its final digit,
     * from 2 to 3.
     */
    private static final String VALID_ID = "110105199001011232";

    /**
     * Each test gets its own folder for photo files, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The instance returned by startModules, used to read the server's state.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() {
        server = TestEnv.startModules("u4");
        // Granted up front, so no permission request stands between a photo tap and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The picker ignores a tap within 600 ms of its last one (a static time); the clock starts
        // again for each test.
        try {
            // The field is reached by reflection. Any failure becomes an AssertionError, so a test
            // never runs with the old click time.
            java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Files over 4096 bytes get their length set through RandomAccessFile without building a byte
     * array, for example the 10 MiB + 1 photo. Smaller files are written as zero bytes.
     */
    private File photo(String name, long size) throws IOException {
        File f = tmp.newFile(name);
        if (size > 4096) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.setLength(size);
            }
        } else {
            Files.write(f.toPath(), new byte[(int) size]);
        }
        return f;
    }

    /** Taps a photo box and answers the picker with file, as the picker hands back a chosen image. */
    private static void pick(Activity form, int boxId, File file) {
        // The looper clock moves on a second first, past the picker's tap guard, so back-to-back
        // picks are not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(boxId).performClick();
        // The tap is taken as having opened the picker once the selector config holds a result
        // listener.
        awaitStill("the picker", () -> {
            SelectorConfig c = SelectorProviders.getInstance().getSelectorConfig();
            return c != null && c.onResultCallListener != null;
        });
        SelectorConfig c = SelectorProviders.getInstance().getSelectorConfig();
        LocalMedia m = new LocalMedia();
        m.setPath(file.getPath());
        m.setRealPath(file.getPath());
        // Hands back a one-item list with the file as both path and real path, as a chosen image.
        c.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(m)));
        // The listener is cleared, so the wait in the next pick sees only a listener set by that
        // pick's tap.
        c.onResultCallListener = null;
    }

    private RealNameSubmitActivity openForm(Activity center) {
        // The status screen's action button starts the form; the form is built from that started
        // intent.
        center.findViewById(R.id.actionBtn).performClick();
        Intent started = shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(RealNameSubmitActivity.class, started).setup().get();
    }

    private void uploadBoth(RealNameSubmitActivity form) throws IOException {
        // Front and back upload in turn, each waiting for its hint to read as uploaded. The back
        // file's upper-case .PNG extension still uploads.
        pick(form, R.id.frontIv, photo("front.jpg", 2048));
        awaitStill("the front upload", () -> form.getString(R.string.realname_photo_uploaded).equals(text(form, R.id.frontHintTv)));
        pick(form, R.id.backPhotoIv, photo("back.PNG", 3000));
        awaitStill("the back upload", () -> form.getString(R.string.realname_photo_uploaded).equals(text(form, R.id.backHintTv)));
    }

    @Test
    public void submittedFormIsPendingThenApprovedAndPassesTheWalletGate() throws IOException {
        ActivityController<RealNameActivity> center = Robolectric.buildActivity(RealNameActivity.class).setup();
        RealNameActivity rn = center.get();
        // A user not yet verified starts as unverified.
        awaitStill("the status", () -> rn.getString(R.string.realname_status_unverified).equals(text(rn, R.id.statusTv)));

        RealNameSubmitActivity form = openForm(rn);
        ((EditText) form.findViewById(R.id.realNameEt)).setText("张三丰");
        ((EditText) form.findViewById(R.id.idcardEt)).setText(VALID_ID);
        uploadBoth(form);
        form.findViewById(R.id.submitBtn).performClick();
        awaitStill("the submit", form::isFinishing);
        assertEquals(form.getString(R.string.realname_submitted), ShadowToast.getTextOfLatestToast());
        // The record is read straight from the server state, not through the app.
        JSONObject record = WalletApi.realName(server.getState(), "u4");
        assertEquals("pending", record.getString("status"));
        // The stored front photo path exists in the server's file store.
        assertTrue(server.getState().files.containsKey(record.getString("front_photo")));

        // The status screen is paused and resumed so that it fetches the status again.
        center.pause().resume();
        awaitStill("pending", () -> rn.getString(R.string.realname_status_pending).equals(text(rn, R.id.statusTv)));

        // Approval goes through the admin review endpoint.
        TestEnv.api("u4", "POST", "admin/realname/u4/review", TestEnv.json("approve", true));
        center.pause().resume();
        awaitStill("approved", () -> rn.getString(R.string.realname_status_approved).equals(text(rn, R.id.statusTv)));
        // The name keeps its first character and masks the rest: "张三丰" becomes "张**". The ID keeps
        // four digits at each end with ten stars between, 4 + 10 + 4 = 18.
        assertEquals(rn.getString(R.string.realname_name_mask_label) + " 张**", text(rn, R.id.nameMaskTv));
        assertEquals(rn.getString(R.string.realname_idcard_mask_label) + " 1101**********1232", text(rn, R.id.idcardMaskTv));

        // An array, so the lambda can set the flag.
        boolean[] passed = {false};
        WalletGate.requireRealName(rn, () -> passed[0] = true);
        // The flag is set only if the gate runs its callback for this approved user.
        awaitStill("the wallet gate", () -> passed[0]);
    }

    @Test
    public void aPhotoUploadThatLandsAfterTheFormIsLeftIsIgnored() throws Exception {
        RealNameActivity rn = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        awaitStill("the status", () -> rn.findViewById(R.id.actionBtn).isShown());
        rn.findViewById(R.id.actionBtn).performClick();
        ActivityController<RealNameSubmitActivity> form = Robolectric.buildActivity(RealNameSubmitActivity.class,
                shadowOf(rn).getNextStartedActivity()).setup();
        // WKProgressManager's private listeners map is read by reflection to count the registered
        // progress listeners.
        java.lang.reflect.Field f = WKProgressManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        java.util.Map<?, ?> listening = (java.util.Map<?, ?>) f.get(WKProgressManager.Companion.getInstance());
        int before = listening.size();
        // While the server state is locked the upload's answer is held back, so the form is
        // destroyed before the answer arrives.
        synchronized (server.getState()) {
            pick(form.get(), R.id.frontIv, photo("front.jpg", 2048));
            form.pause().stop().destroy();
        }
        // The upload's answer unregisters its progress listener first.
        awaitStill("the upload's answer", () -> listening.size() == before);
    }

    @Test
    public void oversizedPhotoAndWrongCheckDigitAreRefused() throws IOException {
        RealNameActivity rn = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        awaitStill("the status", () -> rn.findViewById(R.id.actionBtn).isShown());
        RealNameSubmitActivity form = openForm(rn);

        // A photo just over 10 MiB is refused before any upload.
        pick(form, R.id.frontIv, photo("big.jpg", 10L * 1024 * 1024 + 1));
        assertEquals(form.getString(R.string.realname_photo_too_large), ShadowToast.getTextOfLatestToast());
        // The hint keeps its default text, showing that the box took no photo.
        assertEquals(form.getString(R.string.ly_realname_submit_fronthinttv), text(form, R.id.frontHintTv));

        ((EditText) form.findViewById(R.id.realNameEt)).setText("张三丰");
        ((EditText) form.findViewById(R.id.idcardEt)).setText("110105199001011233");
        uploadBoth(form);
        form.findViewById(R.id.submitBtn).performClick();
        // The form refuses it at submit, and the server record stays unverified.
        assertEquals(form.getString(R.string.realname_idcard_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("unverified", WalletApi.realName(server.getState(), "u4").getString("status"));
    }
}
