/*
 * Base for fragments whose view is built by the subclass. onCreateView asks getViewBinding for a
 * binding and returns its root; once the fragment has that view, onViewCreated runs initView and
 * then initListener, so listeners can rely on views set up in initView.
 */
package com.chat.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * Fragment shell: the view is the subclass binding's root; initView then initListener run once the
 * view exists.
 */
public abstract class WKBaseFragment<VB extends ViewBinding> extends Fragment {

    protected VB wkVBinding;

    protected abstract VB getViewBinding();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        wkVBinding = getViewBinding();
        return wkVBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    protected void initView() {
    }

    protected void initListener() {
    }
}
