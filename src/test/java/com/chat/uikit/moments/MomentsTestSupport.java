package com.chat.uikit.moments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

/** What the moments tests share: the more-popup, a published moment. */
final class MomentsTestSupport {
    private MomentsTestSupport() {
    }

    /** Clicks the item of the open more-popup whose text is label. */
    static void clickPopupItem(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), label);
        if (item == null) fail("no popup item " + label);
        // Like and comment are rows (icon + label) that take the click.
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A text moment published by uid; its id. */
    static String publish(String uid, String content) {
        JSONObject b = new JSONObject();
        b.put("content", content);
        b.put("visibility", 1);
        return ((JSONObject) api(uid, "POST", "moments", b)).getString("moment_id");
    }

    static JSONObject moment(String uid, String id) {
        return (JSONObject) api(uid, "GET", "moments/" + id, null);
    }
}
