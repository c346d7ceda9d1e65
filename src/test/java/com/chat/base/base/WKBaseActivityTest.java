package com.chat.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.R;
import com.chat.uikit.label.LabelListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestEnv;

/**
 * The screen shell through a first-commit screen: the label list in pick mode takes its title from
 * the mode that initPresenter reads (so initPresenter runs before the title bar), answers null for
 * the right text, and fills its list in initView.
 */
@RunWith(RobolectricTestRunner.class)
public class WKBaseActivityTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.login("u1");
    }

    @Test
    public void pickModeScreenGetsItsTitleBarInHookOrderAndHidesANullRightText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelListActivity.class)
                .putExtra(LabelListActivity.EXTRA_PICK_MODE, true);
        LabelListActivity a = Robolectric.buildActivity(LabelListActivity.class, intent).setup().get();

        assertEquals(a.getString(com.chat.uikit.R.string.label_forward_by_label),
                ((TextView) a.findViewById(R.id.titleCenterTv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.titleRightTv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.titleRightLayout).getVisibility());
        assertNotNull(((RecyclerView) a.findViewById(com.chat.uikit.R.id.recyclerView)).getAdapter());

        a.findViewById(R.id.backIv).performClick();
        assertTrue(a.isFinishing());
    }
}
