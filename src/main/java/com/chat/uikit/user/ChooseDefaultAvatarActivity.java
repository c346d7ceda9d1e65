/*
 * Lets the user pick one of the server's default avatars from a four-column grid and apply it as
 * their own. initView sets the grid and starts loadAvatars. A non-empty result builds the adapter
 * and sends taps to selectAvatar, while a failed or empty result closes the screen with a toast.
 * selectAvatar asks the server to switch and, only on code 200, moves the selected flag, renews
 * the local avatar cache key through refreshLocalAvatar and finishes with RESULT_OK. The adapter
 * field exists only after a successful load, so selectAvatar depends on loadAvatars having
 * succeeded first.
 */
package com.chat.uikit.user;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKReader;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActChooseDefaultAvatarLayoutBinding;
import com.chat.uikit.user.adapter.DefaultAvatarAdapter;
import com.chat.uikit.user.entity.DefaultAvatar;
import com.chat.uikit.user.service.UserModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.List;
import java.util.UUID;

public class ChooseDefaultAvatarActivity extends WKBaseActivity<ActChooseDefaultAvatarLayoutBinding> {
    /**
     * Assigned only in the success path of loadAvatars; selectAvatar reads its data to move the
     * selected flag.
     */
    private DefaultAvatarAdapter adapter;

    @Override
    protected ActChooseDefaultAvatarLayoutBinding getViewBinding() {
        return ActChooseDefaultAvatarLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.choose_system_avatar);
    }

    @Override
    protected void initView() {
        wkVBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        loadAvatars();
    }

    private void loadAvatars() {
        loadingPopup.show();
        UserModel.getInstance().getDefaultAvatars(new IRequestResultListener<List<DefaultAvatar>>() {
            @Override
            public void onSuccess(List<DefaultAvatar> result) {
                loadingPopup.dismiss();
                // An empty list is handled like a failed request: there is nothing to choose from,
                // so the screen closes.
                if (WKReader.isNotEmpty(result)) {
                    adapter = new DefaultAvatarAdapter(result);
                    wkVBinding.recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                        DefaultAvatar item = adapter.getData().get(position);
                        // Tapping the avatar that is already selected does nothing, so no request
                        // is sent for an unchanged choice.
                        if (item == null || item.selected) {
                            return;
                        }
                        selectAvatar(item);
                    });
                } else {
                    showToast(R.string.avatar_list_failed);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                loadingPopup.dismiss();
                showToast(R.string.avatar_list_failed);
                finish();
            }
        });
    }

    private void selectAvatar(DefaultAvatar item) {
        loadingPopup.show();
        UserModel.getInstance().selectDefaultAvatar(item.id, (code, msg) -> {
            loadingPopup.dismiss();
            // Only status 200 counts as success; any other code leaves the list and the screen as
            // they are so the user can try again.
            if (code == 200) {
                for (DefaultAvatar avatar : adapter.getData()) {
                    // Items whose id equals the tapped item's id become selected and every other
                    // item is cleared, so the adapter shows a single check mark after the refresh
                    // below.
                    avatar.selected = avatar.id == item.id;
                }
                adapter.notifyDataSetChanged();
                refreshLocalAvatar();
                showToast(R.string.avatar_changed);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(R.string.avatar_change_failed);
            }
        });
    }

    /**
     * Makes the new avatar show up in place of any cached copy by giving the user's own personal
     * channel a fresh cache key and publishing an avatar URL that carries it.
     */
    private void refreshLocalAvatar() {
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(WKConfig.getInstance().getUid(), WKChannelType.PERSONAL);
        // If the SDK holds no usable record of the user's own channel, a minimal personal channel
        // keyed by the uid is saved first so the key update below has a record to change.
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            channel = new WKChannel();
            channel.channelType = WKChannelType.PERSONAL;
            channel.channelID = WKConfig.getInstance().getUid();
            WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
        }
        // A random UUID with its dashes removed gives a 32-character hex key that differs on each
        // change, so the URL built below differs from the previous one.
        channel.avatarCacheKey = UUID.randomUUID().toString().replace("-", "");
        WKIM.getInstance().getChannelManager().updateAvatarCacheKey(WKConfig.getInstance().getUid(), WKChannelType.PERSONAL, channel.avatarCacheKey);
        String avatarURL = WKApiConfig.getAvatarUrl(WKConfig.getInstance().getUid());
        avatarURL = avatarURL + "?key=" + channel.avatarCacheKey;
        // Hands the keyed URL to whatever is registered for updateRtcAvatarUrl; the return value
        // is not used.
        EndpointManager.getInstance().invoke("updateRtcAvatarUrl", avatarURL);
    }
}
