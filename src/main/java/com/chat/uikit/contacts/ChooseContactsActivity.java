/*
 * Runs a friends picker opened through the choose_contacts endpoint or by an intent. register
 * stores the caller's callback on WKUIKitApplication before starting the activity. initPresenter
 * reads the two mode flags, and initView wires the friend list, the strip of picked avatars and
 * the letter side bar. loadFriends fills the list sorted by index letter. The selected list is
 * shared by both adapters and by finishWith, which either sets the activity result or hands
 * channels to the stored callback, and onDestroy clears that callback when nothing was delivered.
 */
package com.chat.uikit.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.ui.components.AvatarView;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.contacts.service.FriendModel;
import com.chat.uikit.databinding.ActChooseContactsLayoutBinding;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contacts picker: lists the friends, A-Z. With extra "singleChoose" a tap picks one; otherwise
 * taps tick several and the title's right text confirms. With extra "chooseBack" the pick returns
 * as the activity result (RESULT_OK, extra "uid"); otherwise it goes to the "choose_contacts"
 * caller through WKUIKitApplication.setChooseContactsBack as personal channels.
 */
public class ChooseContactsActivity extends WKBaseActivity<ActChooseContactsLayoutBinding> {
    private boolean singleChoose;
    private boolean chooseBack;
    /**
     * Set once channels reach the callback, so onDestroy knows not to drop it.
     */
    private boolean delivered;
    /**
     * Picks in tap order; both adapters read it and finishWith copies it.
     */
    private final List<UserInfoEntity> selected = new ArrayList<>();
    private FriendAdapter adapter;
    private SelectedAdapter selectedAdapter;

    /** Answers the endpoint "choose_contacts" (a ChooseContactsMenu): opens the picker for it. */
    public static void register() {
        EndpointManager.getInstance().setMethod("choose_contacts", object -> {
            if (!(object instanceof ChooseContactsMenu)) return null;
            ChooseContactsMenu menu = (ChooseContactsMenu) object;
            Context context = WKUIKitApplication.getInstance().getContext();
            if (context == null) return null;
            // Only one pending caller is kept: a second request before the first finishes replaces
            // its callback.
            WKUIKitApplication.getInstance().chooseContactsBack = menu.iChooseBack;
            Intent intent = new Intent(context, ChooseContactsActivity.class);
            // The endpoint never sets chooseBack, so pickers opened this way always answer through
            // the callback.
            intent.putExtra("singleChoose", !menu.multiChoose);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        });
    }

    @Override
    protected ActChooseContactsLayoutBinding getViewBinding() {
        return ActChooseContactsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        singleChoose = getIntent().getBooleanExtra("singleChoose", false);
        chooseBack = getIntent().getBooleanExtra("chooseBack", false);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.choose_contacts_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // No confirm text in single-choice mode, where a tap already finishes the picker.
        return singleChoose ? null : getString(R.string.choose_contacts_done);
    }

    @Override
    protected void rightLayoutClick() {
        // Hands over a copy; confirming with nothing ticked still finishes, delivering an empty
        // list or, with chooseBack, no result.
        finishWith(new ArrayList<>(selected));
    }

    @Override
    protected void initView() {
        adapter = new FriendAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            UserInfoEntity friend = adapter.getItem(position);
            if (singleChoose) {
                finishWith(Collections.singletonList(friend));
                return;
            }
            // remove returns false when the friend was not ticked, so one line toggles the tick;
            // it relies on UserInfoEntity equality.
            if (!selected.remove(friend)) selected.add(friend);
            // Rebinds just that row, so convert redraws its checkbox from selected.
            adapter.notifyItemChanged(position);
            refreshSelected();
        });
        selectedAdapter = new SelectedAdapter();
        wkVBinding.selectUserRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wkVBinding.selectUserRecyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener((a, view, position) -> {
            UserInfoEntity friend = selectedAdapter.getItem(position);
            selected.remove(friend);
            // Unticking from the strip finds the friend's row in the main list by item lookup and
            // rebinds it to clear its checkbox.
            adapter.notifyItemChanged(adapter.getItemPosition(friend));
            refreshSelected();
        });
        refreshSelected();
        wkVBinding.quickSideBarView.setOnQuickSideBarTouchListener(new QuickSideBarView.OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                wkVBinding.quickSideBarTipsView.setText(letter, y);
                // The list is sorted by letter, so the first match starts that letter's section; a
                // letter with no friends scrolls nowhere.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (letter.equals(letterOf(adapter.getData().get(i)))) {
                        ((LinearLayoutManager) wkVBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }

            @Override
            public void onLetterTouching(boolean touching) {
                wkVBinding.quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
            }
        });
        loadFriends();
    }

    private void loadFriends() {
        FriendModel.getInstance().getFriends(new IRequestResultListener<List<UserInfoEntity>>() {
            @Override
            public void onSuccess(List<UserInfoEntity> result) {
                // A copy is sorted so the list passed in is left as given; null becomes an empty
                // list.
                List<UserInfoEntity> list = result == null ? new ArrayList<>() : new ArrayList<>(result);
                // Sorts by index letter with # last, then by display name ignoring case. For bob,
                // Alice, 张三 and an unnamed friend with uid 7, the letters are B, A, # and #,
                // giving Alice, bob, 7, 张三, since '7' sorts before '张'.
                list.sort((a, b) -> {
                    String la = letterOf(a), lb = letterOf(b);
                    // "#" (no letter) goes after Z.
                    if (!la.equals(lb)) return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                    return nameOf(a).compareToIgnoreCase(nameOf(b));
                });
                adapter.setList(list);
                if (list.isEmpty()) showToast(R.string.choose_contacts_empty);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void refreshSelected() {
        // The strip gets its own copy, so later changes to selected do not reach its adapter until
        // the next refresh.
        selectedAdapter.setList(new ArrayList<>(selected));
        wkVBinding.selectUserRecyclerView.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void finishWith(List<UserInfoEntity> picked) {
        // With chooseBack only the first pick's uid is returned; an empty pick sets no result, so
        // the caller sees the default RESULT_CANCELED.
        if (chooseBack) {
            if (!picked.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("uid", picked.get(0).uid));
            }
        } else {
            List<WKChannel> channels = new ArrayList<>();
            for (UserInfoEntity friend : picked) {
                WKChannel channel = new WKChannel(friend.uid, WKChannelType.PERSONAL);
                // Channel names come from friend.name as is, without the uid fallback that nameOf
                // uses for display.
                channel.channelName = friend.name;
                channels.add(channel);
            }
            delivered = true;
            WKUIKitApplication.getInstance().setChooseContactsBack(channels);
        }
        finish();
    }

    /**
     * isFinishing separates a real exit from a restart on configuration change, where the callback
     * must stay.
     */
    @Override
    protected void onDestroy() {
        // A picker left without a pick drops the waiting caller, so no later pick reaches it.
        if (isFinishing() && !chooseBack && !delivered) {
            WKUIKitApplication.getInstance().chooseContactsBack = null;
        }
        super.onDestroy();
    }

    private static String nameOf(UserInfoEntity friend) {
        // Display name: name, else uid, else an empty string, so sorting and letterOf never see
        // null.
        return TextUtils.isEmpty(friend.name) ? (friend.uid == null ? "" : friend.uid) : friend.name;
    }

    /** Index letter of a friend: the name's first letter A-Z, else "#". */
    private static String letterOf(UserInfoEntity friend) {
        String name = nameOf(friend);
        // An empty name gives #; otherwise the first char is upper-cased and kept only if it lies
        // in A to Z, so é becomes É and then #, as digits do.
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * Non-static, since convert reads the activity's singleChoose and selected.
     */
    private class FriendAdapter extends BaseQuickAdapter<UserInfoEntity, BaseViewHolder> {
        FriendAdapter() {
            super(R.layout.item_choose_contacts_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserInfoEntity item) {
            AvatarView avatarView = holder.getView(R.id.avatarView);
            avatarView.showAvatar(item.uid, WKChannelType.PERSONAL);
            holder.setText(R.id.nameTv, nameOf(item));
            // The checkbox is hidden in single-choice mode; otherwise it is checked when the
            // friend is in selected.
            holder.setGone(R.id.checkBox, singleChoose);
            ((CheckBox) holder.getView(R.id.checkBox)).setChecked(selected.contains(item));
        }
    }

    /**
     * Static, as the strip row shows only an avatar and needs no activity state.
     */
    private static class SelectedAdapter extends BaseQuickAdapter<UserInfoEntity, BaseViewHolder> {
        SelectedAdapter() {
            super(R.layout.item_choose_contacts_selected_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, UserInfoEntity item) {
            AvatarView avatarView = holder.getView(R.id.avatarView);
            avatarView.showAvatar(item.uid, WKChannelType.PERSONAL);
        }
    }
}
