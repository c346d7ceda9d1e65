package com.chat.base.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.R;

/**
 * Screen shell: inflates the subclass binding, puts the title bar (back, title, right text / icon /
 * button / loading) above it and runs the hooks in the order the screens rely on:
 * getViewBinding, setContentView, initPresenter, title bar, initView, initListener.
 * <p>
 * A binding that carries its own title (a view with id titleTv, e.g. the full-screen live room)
 * is shown as it is, without the title bar.
 */
public abstract class WKBaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    protected VB wkVBinding;
    /** Modal "loading" indicator: show() while a request runs, dismiss() when it ends. */
    protected Dialog loadingPopup;

    private TextView titleRightTv;
    private ImageView titleRightIv;
    private View titleRightLoadingIv;
    private View titleRightLayout;

    protected abstract VB getViewBinding();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingPopup = createLoadingPopup();
        wkVBinding = getViewBinding();
        View root = wkVBinding.getRoot();
        View titleBar = null;
        if (root.findViewById(R.id.titleTv) == null) {
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            titleBar = getLayoutInflater().inflate(R.layout.wk_title_bar_layout, content, false);
            content.addView(titleBar);
            content.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(content);
        } else {
            setContentView(root);
        }
        initPresenter();
        if (titleBar != null) {
            initTitleBar(titleBar);
        }
        initView();
        initListener();
    }

    private void initTitleBar(View titleBar) {
        titleBar.findViewById(R.id.backIv).setOnClickListener(v -> onBackPressed());
        setTitle((TextView) titleBar.findViewById(R.id.titleCenterTv));

        titleRightLayout = titleBar.findViewById(R.id.titleRightLayout);
        titleRightTv = titleBar.findViewById(R.id.titleRightTv);
        titleRightIv = titleBar.findViewById(R.id.titleRightIv);
        titleRightLoadingIv = titleBar.findViewById(R.id.titleRightLoadingIv);
        String rightText = getRightTvText(titleRightTv);
        if (!TextUtils.isEmpty(rightText)) {
            titleRightTv.setText(rightText);
            titleRightTv.setVisibility(View.VISIBLE);
        }
        int rightIv = getRightIvResourceId(titleRightIv);
        if (rightIv != 0) {
            titleRightIv.setImageResource(rightIv);
            titleRightIv.setVisibility(View.VISIBLE);
        }
        if (titleRightTv.getVisibility() == View.VISIBLE || titleRightIv.getVisibility() == View.VISIBLE) {
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightLayout.setOnClickListener(v -> rightLayoutClick());
        }

        Button titleRightBtn = titleBar.findViewById(R.id.titleRightBtn);
        String btnText = getRightBtnText(titleRightBtn);
        if (!TextUtils.isEmpty(btnText)) {
            titleRightBtn.setText(btnText);
            titleRightBtn.setVisibility(View.VISIBLE);
            titleRightBtn.setOnClickListener(v -> rightButtonClick());
        }
    }

    private Dialog createLoadingPopup() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wk_loading_popup_layout);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    protected void initPresenter() {
    }

    /** Receives the centre TextView of the title bar. */
    protected void setTitle(TextView titleTv) {
    }

    /** Text of the right text button; null or empty hides it. */
    protected String getRightTvText(TextView textView) {
        return null;
    }

    /** Drawable/mipmap id of the right icon; 0 shows none. */
    protected int getRightIvResourceId(ImageView imageView) {
        return 0;
    }

    /** Click on the right text / icon area. */
    protected void rightLayoutClick() {
    }

    /** Text of the right Button; null or empty hides it. */
    protected String getRightBtnText(Button titleRightBtn) {
        return null;
    }

    protected void rightButtonClick() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    /** Shows the spinner in place of the right text (and blocks the right click meanwhile). */
    protected void showTitleRightLoading() {
        if (titleRightLayout == null) return;
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setEnabled(false);
        titleRightTv.setVisibility(View.GONE);
        titleRightLoadingIv.setVisibility(View.VISIBLE);
    }

    protected void hideTitleRightLoading() {
        if (titleRightLayout == null) return;
        titleRightLoadingIv.setVisibility(View.GONE);
        titleRightLayout.setEnabled(true);
        if (!TextUtils.isEmpty(titleRightTv.getText())) {
            titleRightTv.setVisibility(View.VISIBLE);
        } else if (titleRightIv.getVisibility() != View.VISIBLE) {
            titleRightLayout.setVisibility(View.GONE);
        }
    }

    /** Vertical list with the given adapter. */
    protected void initAdapter(RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    protected void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    @Override
    protected void onDestroy() {
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
        super.onDestroy();
    }
}
