/*
 * Shows a fixed placeholder screen whose title comes from the launching intent's EXTRA_TITLE
 * string and whose body text is always the same string resource.
 */
package com.chat.uikit.workplace;

import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActDiscoverPlaceholderLayoutBinding;

/**
 * 发现页功能占位页
 */
public class DiscoverPlaceholderActivity extends WKBaseActivity<ActDiscoverPlaceholderLayoutBinding> {

    public static final String EXTRA_TITLE = "discover_placeholder_title";

    @Override
    protected ActDiscoverPlaceholderLayoutBinding getViewBinding() {
        return ActDiscoverPlaceholderLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty extra both fall back to the default title resource, so callers may leave
        // the extra out.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.discover_placeholder_title);
        }
        titleTv.setText(title);
    }

    @Override
    protected void initView() {
        wkVBinding.placeholderTv.setText(R.string.discover_placeholder_desc);
    }
}
