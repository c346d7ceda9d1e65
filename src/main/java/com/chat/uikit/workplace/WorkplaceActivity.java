/*
 * Hosts WorkplaceFragment as the whole screen, added straight into the window's content view.
 */
package com.chat.uikit.workplace;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.chat.uikit.workplace.fragment.WorkplaceFragment;

/**
 * 工作台页：全屏显示 WorkplaceFragment。
 */
public class WorkplaceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the earlier fragment itself, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkplaceFragment()).commitNow();
        }
    }
}
