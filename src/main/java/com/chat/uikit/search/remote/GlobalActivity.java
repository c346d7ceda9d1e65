/*
 * Searches for one user by keyword and shows the answer as a single row whose friend request
 * button sends a request. The IME search key and the search button both call search. search trims
 * the keyword, asks SearchModel, and replaces the adapter's list with the one entity it gets back.
 * A tap on a found row opens UserDetailActivity with its uid. The apply button calls FriendModel
 * with the row's uid and vercode, then marks that row as sent and redraws it.
 */
package com.chat.uikit.search.remote;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;
import com.chat.uikit.contacts.service.FriendModel;
import com.chat.uikit.search.SearchUserAdapter;
import com.chat.uikit.search.SearchUserEntity;
import com.chat.uikit.search.service.SearchModel;
import com.chat.uikit.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Global search: finds a user by name, number, phone or uid and shows the result row
 * (SearchUserAdapter) with the friend request button; a found user opens the user detail.
 */
public class GlobalActivity extends WKBaseActivity<ViewBinding> {
    private EditText searchEt;
    private SearchUserAdapter adapter;

    @Override
    protected ViewBinding getViewBinding() {
        // Inflated with no parent, so the root's own layout params from XML are not applied
        // against a container.
        View root = LayoutInflater.from(this).inflate(R.layout.act_global_search_layout, null);
        // ViewBinding has the single method getRoot, so a lambda returning the inflated root
        // serves as the binding without a generated class.
        return () -> root;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.global_search);
    }

    @Override
    protected void initView() {
        View root = wkVBinding.getRoot();
        searchEt = root.findViewById(R.id.searchEt);
        adapter = new SearchUserAdapter(new ArrayList<>());
        initAdapter((RecyclerView) root.findViewById(R.id.recyclerView), adapter);
        root.findViewById(R.id.searchBtn).setOnClickListener(v -> search());
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions, such as done or next, return false so the keyboard handles
            // them as usual.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search();
            return true;
        });
        adapter.setOnItemClickListener((a, view, position) -> {
            SearchUserEntity item = adapter.getItem(position);
            // Item type 0 means exist is 1 and data is non-null, so item.data.uid below cannot be
            // reached on the not-found row.
            if (item.getItemType() != 0) return;
            startActivity(new Intent(this, UserDetailActivity.class).putExtra("uid", item.data.uid));
        });
        // Only child views registered here fire the child-click listener set on the next line.
        adapter.addChildClickViewIds(R.id.applyBtn);
        adapter.setOnItemChildClickListener((a, view, position) -> apply(adapter.getItem(position), position));
    }

    private void search() {
        String keyword = searchEt.getText().toString().trim();
        // A keyword of spaces trims to empty and sends no request.
        if (TextUtils.isEmpty(keyword)) return;
        SearchModel.getInstance().searchUser(keyword, (code, msg, entity) -> {
            // The answer may arrive after the screen has closed; touching the adapter then is
            // skipped.
            if (isFinishing()) return;
            if (code != 200 || entity == null) {
                showToast(msg);
                return;
            }
            // Set on each result so the row shows the friend request button.
            entity.showApply = true;
            // The list becomes exactly this one entity, dropping any earlier result; on an error
            // the old row stays.
            adapter.setList(Collections.singletonList(entity));
        });
    }

    private void apply(SearchUserEntity item, int position) {
        // The vercode the search returned goes with the request; the third argument is an empty
        // message.
        FriendModel.getInstance().applyAddFriend(item.data.uid, item.data.vercode, "", (code, msg) -> {
            if (code != 200) {
                showToast(msg);
                return;
            }
            item.status = 1;
            // Only the changed row is redrawn, so its button can show the sent state from status
            // 1.
            adapter.notifyItemChanged(position);
            showToast(R.string.applyed);
        });
    }
}
