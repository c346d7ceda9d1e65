/*
 * One chat screen, keyed by the channel id and type that initPresenter reads from the intent and
 * that initView and initListener rely on. initView loads up to 100 stored messages into
 * ChatAdapter, linking each to its neighbours, reports them read, and per channel type adds a name
 * refresh, the red packet function and the call bar. showMsg is the single path by which new,
 * refreshed and local rows reach the list: it replaces a row with the same client number or
 * appends one and relinks the old last row. onResume and onPause keep
 * WKUIKitApplication.chattingChannelID on this chat while it is on screen, and onDestroy removes
 * the IM listeners added under listenerKey.
 */
package com.chat.uikit.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.CreateVideoCallMenu;
import com.chat.base.endpoint.entity.RTCMenu;
import com.chat.base.endpoint.entity.ReadMsgMenu;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msg.IConversationContext;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.contacts.ChannelInfoSync;
import com.chat.uikit.databinding.ActChatLayoutNo02Binding;
import com.chat.uikit.flagship.FlagshipHelper;
import com.chat.uikit.rtc.RtcSignalManager;
import com.chat.uikit.user.service.UserModel;
import com.chat.uikit.wallet.RedPacketSendActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One chat: the channel's stored messages drawn through ChatAdapter, new and changed messages
 * added as they come, typed text sent; the call bar (voice or video with the person, a group call
 * with picked members) and, in a group, the red packet among the functions behind plusIv.
 * Extras "channelId" (String) and "channelType" (byte).
 */
public class ChatActivity extends WKBaseActivity<ActChatLayoutNo02Binding> implements IConversationContext {
    private String channelId;
    private byte channelType;
    private ChatAdapter adapter;
    private ChatPanelManager panelManager;
    private TextView titleTv;
    /**
     * Ties the IM listeners to this instance, so onDestroy removes only this screen's listeners.
     */
    private final String listenerKey = "chat_activity_" + System.identityHashCode(this);

    @Override
    protected ActChatLayoutNo02Binding getViewBinding() {
        return ActChatLayoutNo02Binding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra("channelId");
        // A missing type extra means a personal chat.
        channelType = getIntent().getByteExtra("channelType", WKChannelType.PERSONAL);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        this.titleTv = titleTv;
        // getChatChannelInfo never returns null, so nameOf is safe here.
        titleTv.setText(nameOf(getChatChannelInfo()));
    }

    /** The remark, else the name, else the id of a channel. */
    private static String nameOf(WKChannel channel) {
        // Remark "" and name "Ann" give "Ann"; both empty give the channel id.
        String name = !TextUtils.isEmpty(channel.channelRemark) ? channel.channelRemark : channel.channelName;
        return TextUtils.isEmpty(name) ? channel.channelID : name;
    }

    @Override
    protected void initView() {
        adapter = new ChatAdapter(this);
        wkVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.recyclerView.setAdapter(adapter);
        List<WKMsg> msgs = WKIM.getInstance().getMsgManager().getMessages(channelId, channelType, 0, 100);
        List<WKUIChatMsgItemEntity> list = new ArrayList<>();
        // Each row gets its previous and next message, so a row can compare itself with its
        // neighbours.
        for (int i = 0; i < msgs.size(); i++) {
            WKUIChatMsgItemEntity item = new WKUIChatMsgItemEntity(msgs.get(i));
            item.previousMsg = i > 0 ? msgs.get(i - 1) : null;
            item.nextMsg = i + 1 < msgs.size() ? msgs.get(i + 1) : null;
            list.add(item);
        }
        adapter.setList(list);
        wkVBinding.recyclerView.scrollToPosition(list.size() - 1);
        panelManager = new ChatPanelManager(wkVBinding.panelEmotion, this);
        // The loaded messages go through the same read reporting as new ones.
        reportRead(msgs);
        if (channelType == WKChannelType.PERSONAL) {
            UserModel.getInstance().getUserInfo(channelId, "", (code, msg, userInfo) -> {
                // The answer comes later; a closing screen ignores it.
                if (userInfo == null || isFinishing()) return;
                WKChannel channel = getChatChannelInfo();
                // The channel is saved and the title redrawn only when the fetched name is
                // non-empty and differs.
                if (!TextUtils.isEmpty(userInfo.name) && !userInfo.name.equals(channel.channelName)) {
                    channel.channelName = userInfo.name;
                    WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
                    if (titleTv != null) setTitle(titleTv);
                }
                // Any follow value other than 1 adds the friend-request row.
                if (userInfo.follow != 1) showNoRelationRow();
            });
        }
        if (channelType == WKChannelType.GROUP) {
            // Names of the group are loaded, then refreshNames redraws title and rows.
            ChannelInfoSync.loadGroup(channelId, this::refreshNames);
            initGroupFunctions();
        }
        // Boolean.TRUE.equals treats a null or non-boolean answer as false; the bar shows only for
        // personal and group chats.
        if (Boolean.TRUE.equals(EndpointManager.getInstance().invoke("is_register_rtc", null))
                && (channelType == WKChannelType.PERSONAL || channelType == WKChannelType.GROUP)) {
            wkVBinding.callLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Redraws the title and the rows once names came into the channel table. */
    private void refreshNames() {
        // Callbacks can arrive after the screen began closing.
        if (isFinishing()) return;
        if (titleTv != null) setTitle(titleTv);
        adapter.notifyDataSetChanged();
    }

    /** The group's functions behind plusIv, in toolbarRecyclerView: the red packet. */
    private void initGroupFunctions() {
        wkVBinding.plusIv.setVisibility(View.VISIBLE);
        // plusIv toggles the function row between shown and gone.
        wkVBinding.plusIv.setOnClickListener(v -> wkVBinding.toolbarRecyclerView.setVisibility(
                wkVBinding.toolbarRecyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        BaseQuickAdapter<String, BaseViewHolder> functions = new BaseQuickAdapter<String, BaseViewHolder>(
                android.R.layout.simple_list_item_1, new ArrayList<>(Collections.singletonList(getString(R.string.wallet_redpacket)))) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        functions.setOnItemClickListener((a, view, position) -> {
            wkVBinding.toolbarRecyclerView.setVisibility(View.GONE);
            // The send screen gets the group number and the chat's display name.
            startActivity(new Intent(this, RedPacketSendActivity.class).putExtra("scope", "group")
                    .putExtra("group_no", channelId).putExtra("to_name", nameOf(getChatChannelInfo())));
        });
        wkVBinding.toolbarRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wkVBinding.toolbarRecyclerView.setAdapter(functions);
    }

    /** Voice or video, then the call module rings the person of this chat. */
    private void chooseCallType() {
        String[] types = {getString(R.string.chat_call_voice), getString(R.string.chat_call_video)};
        // Item 0 is voice, any other item video.
        new AlertDialog.Builder(this).setItems(types, (d, which) -> EndpointManager.getInstance().invoke("wk_p2p_call",
                new RTCMenu(this, which == 0 ? RtcSignalManager.CALL_TYPE_VOICE : RtcSignalManager.CALL_TYPE_VIDEO))).show();
    }

    /** The group's other members, at most rtc_max_number of them picked; the call module calls the picked ones. */
    private void chooseCallMembers() {
        Object max = EndpointManager.getInstance().invoke("rtc_max_number", null);
        // A missing or non-Integer answer means no limit.
        int maxCount = max instanceof Integer ? (Integer) max : Integer.MAX_VALUE;
        List<WKChannel> members = new ArrayList<>();
        for (WKChannelMember m : WKIM.getInstance().getChannelMembersManager().getMembers(channelId, channelType)) {
            // The user is not offered as a callee.
            if (TextUtils.equals(m.memberUID, WKConfig.getInstance().getUid())) continue;
            WKChannel person = WKIM.getInstance().getChannelManager().getChannel(m.memberUID, WKChannelType.PERSONAL);
            // Members with no stored channel get a bare one, so nameOf shows their uid.
            members.add(person != null ? person : new WKChannel(m.memberUID, WKChannelType.PERSONAL));
        }
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) names[i] = nameOf(members.get(i));
        // The dialog writes each tick into this array before calling the listener, and the OK
        // button reads it afterwards.
        boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(this).setTitle(R.string.chat_call_members)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> {
                    int count = 0;
                    for (boolean c : checked) count += c ? 1 : 0;
                    // With maxCount 2, a third tick makes count 3, so it is undone in both the
                    // array and the list, and a toast shows.
                    if (isChecked && count > maxCount) {
                        checked[which] = false;
                        ((AlertDialog) d).getListView().setItemChecked(which, false);
                        showToast(getString(R.string.chat_call_members_max, maxCount));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    List<WKChannel> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        // Picked members keep the list order.
                        if (checked[i]) picked.add(members.get(i));
                    }
                    EndpointManager.getInstance().invoke("create_video_call", new CreateVideoCallMenu(channelId, picked));
                })
                .show();
    }

    /** The row offering a friend request, last in a chat with someone who is not a friend. */
    private void showNoRelationRow() {
        WKMsg row = new WKMsg();
        // Marks a local row that is only shown, never sent.
        row.type = -9;
        row.channelID = channelId;
        row.channelType = channelType;
        // The number is fixed per channel, so showing the row again replaces it through showMsg
        // instead of adding a second one.
        row.clientMsgNO = "no_relation_" + channelId;
        showMsg(row);
    }

    @Override
    protected void initListener() {
        wkVBinding.sendTv.setOnClickListener(v -> {
            // Whitespace is trimmed; blank input sends nothing and the field keeps it.
            String text = wkVBinding.editText.getText() == null ? "" : wkVBinding.editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            WKIM.getInstance().getMsgManager().send(new WKTextContent(text), getChatChannelInfo());
            wkVBinding.editText.setText("");
        });
        wkVBinding.emotionIv.setOnClickListener(v -> panelManager.toggle());
        wkVBinding.callLayout.setOnClickListener(v -> {
            if (channelType == WKChannelType.PERSONAL) chooseCallType();
            else chooseCallMembers();
        });
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, msgs -> {
            List<WKMsg> mine = new ArrayList<>();
            for (WKMsg msg : msgs) {
                // showMsg filters out other chats, so only this chat's messages are read-reported
                // and checked for unknown senders.
                if (!showMsg(msg)) continue;
                mine.add(msg);
                ChannelInfoSync.loadUnknown(msg, this::refreshNames);
            }
            reportRead(mine);
        });
        // Refreshed messages take the same path; a changed message redraws its row, an unseen one
        // is appended.
        WKIM.getInstance().getMsgManager().addOnRefreshMsgListener(listenerKey, this::showMsg);
    }

    /** Adds the message of this chat at the end, or redraws its row when it is shown already. */
    private boolean showMsg(WKMsg msg) {
        // Messages of another chat, or null, are left alone and reported as not shown.
        if (msg == null || !TextUtils.equals(msg.channelID, channelId) || msg.channelType != channelType) return false;
        List<WKUIChatMsgItemEntity> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Rows are matched by client number, so a sent message and its later update share one
            // row.
            if (TextUtils.equals(data.get(i).wkMsg.clientMsgNO, msg.clientMsgNO)) {
                data.get(i).wkMsg = msg;
                adapter.notifyItemChanged(i);
                return true;
            }
        }
        WKUIChatMsgItemEntity item = new WKUIChatMsgItemEntity(msg);
        if (!data.isEmpty()) {
            WKUIChatMsgItemEntity last = data.get(data.size() - 1);
            // The old last row gains a next message and is redrawn, since its look may depend on
            // it.
            last.nextMsg = msg;
            item.previousMsg = last.wkMsg;
            adapter.notifyItemChanged(data.size() - 1);
        }
        adapter.addData(item);
        // Always scrolls to the newest row, including when a row is appended from a refresh.
        wkVBinding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        return true;
    }

    /** Reports others' messages as read and fetches the read counts of mine. */
    private void reportRead(List<WKMsg> msgs) {
        List<String> read = new ArrayList<>();
        List<String> mine = new ArrayList<>();
        for (WKMsg msg : msgs) {
            // Messages without a server id cannot be reported yet.
            if (TextUtils.isEmpty(msg.messageID)) continue;
            (TextUtils.equals(msg.fromUID, WKConfig.getInstance().getUid()) ? mine : read).add(msg.messageID);
        }
        if (!read.isEmpty()) {
            EndpointManager.getInstance().invoke("read_msg", new ReadMsgMenu(channelId, channelType, read));
        }
        if (!mine.isEmpty()) {
            // After the read counts of the user's messages arrive, the whole list is redrawn.
            FlagshipHelper.refreshCounts(mine, () -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so returning to this chat claims it again for the push endpoint.
        WKUIKitApplication.getInstance().chattingChannelID = channelId;
        EndpointManager.getInstance().invoke("start_screen_shot", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if still this chat's id, so a chat resumed in between keeps its value.
        if (TextUtils.equals(WKUIKitApplication.getInstance().chattingChannelID, channelId)) {
            WKUIKitApplication.getInstance().chattingChannelID = null;
        }
        EndpointManager.getInstance().invoke("stop_screen_shot", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removal the IM manager would keep calling into a destroyed screen.
        WKIM.getInstance().getMsgManager().removeNewMsgListener(listenerKey);
        WKIM.getInstance().getMsgManager().removeRefreshMsgListener(listenerKey);
    }

    @Override
    public Activity getChatActivity() {
        return this;
    }

    @Override
    public WKChannel getChatChannelInfo() {
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        // A fallback holds only id and type, so nameOf shows the id.
        return channel != null ? channel : new WKChannel(channelId, channelType);
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the input field, which must be attached.
        if (imm != null) imm.hideSoftInputFromWindow(wkVBinding.editText.getWindowToken(), 0);
    }
}
