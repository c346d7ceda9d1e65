/*
 * Opens the user detail screen with a uid extra, the way a team row does, and checks the name and
 * short number it loads for u4.
 */
package com.chat.uikit.user;

import static org.junit.Assert.assertEquals;
import static testsupport.TestEnv.awaitStill;

import android.content.Intent;
import android.widget.TextView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.login("u1");
    }

    /** As a team row opens it: the detail of u4 shows Dave and his number. */
    @Test
    public void showsTheUserTheUidNames() {
        // The uid extra is the only input: the activity gets nothing else about the user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("uid", "u4");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.nameTv);
        TextView number = activity.findViewById(R.id.uidTv);

        // The name arrives asynchronously, so the test waits for the text to read "Dave" before it
        // checks the number.
        awaitStill("Dave's info", () -> "Dave".contentEquals(name.getText()));
        // The number is expected as the formatted user_detail_short_no string with "100004", not
        // as the raw value.
        assertEquals(activity.getString(R.string.user_detail_short_no, "100004"), number.getText().toString());
    }
}
