package com.chat.uikit.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ReadMsgMenu;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msg.IConversationContext;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.databinding.ActChatLayoutNo02Binding;
import com.chat.uikit.flagship.FlagshipHelper;
import com.chat.uikit.user.service.UserModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: the channel's stored messages drawn through ChatAdapter, new and changed messages
 * added as they come, typed text sent. Extras "channelId" (String) and "channelType" (byte).
 */
public class ChatActivity extends WKBaseActivity<ActChatLayoutNo02Binding> implements IConversationContext {
    private String channelId;
    private byte channelType;
    private ChatAdapter adapter;
    private ChatPanelManager panelManager;
    private TextView titleTv;
    private final String listenerKey = "chat_activity_" + System.identityHashCode(this);

    @Override
    protected ActChatLayoutNo02Binding getViewBinding() {
        return ActChatLayoutNo02Binding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra("channelId");
        channelType = getIntent().getByteExtra("channelType", WKChannelType.PERSONAL);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        this.titleTv = titleTv;
        WKChannel channel = getChatChannelInfo();
        String name = !TextUtils.isEmpty(channel.channelRemark) ? channel.channelRemark : channel.channelName;
        titleTv.setText(TextUtils.isEmpty(name) ? channelId : name);
    }

    @Override
    protected void initView() {
        adapter = new ChatAdapter(this);
        wkVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.recyclerView.setAdapter(adapter);
        List<WKMsg> msgs = WKIM.getInstance().getMsgManager().getMessages(channelId, channelType, 0, 100);
        List<WKUIChatMsgItemEntity> list = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            WKUIChatMsgItemEntity item = new WKUIChatMsgItemEntity(msgs.get(i));
            item.previousMsg = i > 0 ? msgs.get(i - 1) : null;
            item.nextMsg = i + 1 < msgs.size() ? msgs.get(i + 1) : null;
            list.add(item);
        }
        adapter.setList(list);
        wkVBinding.recyclerView.scrollToPosition(list.size() - 1);
        panelManager = new ChatPanelManager(wkVBinding.panelEmotion, this);
        reportRead(msgs);
        if (channelType == WKChannelType.PERSONAL) {
            UserModel.getInstance().getUserInfo(channelId, "", (code, msg, userInfo) -> {
                if (userInfo == null || isFinishing()) return;
                WKChannel channel = getChatChannelInfo();
                if (!TextUtils.isEmpty(userInfo.name) && !userInfo.name.equals(channel.channelName)) {
                    channel.channelName = userInfo.name;
                    WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
                    if (titleTv != null) setTitle(titleTv);
                }
                if (userInfo.follow != 1) showNoRelationRow();
            });
        }
    }

    /** The row offering a friend request, last in a chat with someone who is not a friend. */
    private void showNoRelationRow() {
        WKMsg row = new WKMsg();
        row.type = -9;
        row.channelID = channelId;
        row.channelType = channelType;
        row.clientMsgNO = "no_relation_" + channelId;
        showMsg(row);
    }

    @Override
    protected void initListener() {
        wkVBinding.sendTv.setOnClickListener(v -> {
            String text = wkVBinding.editText.getText() == null ? "" : wkVBinding.editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            WKIM.getInstance().getMsgManager().send(new WKTextContent(text), getChatChannelInfo());
            wkVBinding.editText.setText("");
        });
        wkVBinding.emotionIv.setOnClickListener(v -> panelManager.toggle());
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, msgs -> {
            List<WKMsg> mine = new ArrayList<>();
            for (WKMsg msg : msgs) {
                if (showMsg(msg)) mine.add(msg);
            }
            reportRead(mine);
        });
        WKIM.getInstance().getMsgManager().addOnRefreshMsgListener(listenerKey, this::showMsg);
    }

    /** Adds the message of this chat at the end, or redraws its row when it is shown already. */
    private boolean showMsg(WKMsg msg) {
        if (msg == null || !TextUtils.equals(msg.channelID, channelId) || msg.channelType != channelType) return false;
        List<WKUIChatMsgItemEntity> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).wkMsg.clientMsgNO, msg.clientMsgNO)) {
                data.get(i).wkMsg = msg;
                adapter.notifyItemChanged(i);
                return true;
            }
        }
        WKUIChatMsgItemEntity item = new WKUIChatMsgItemEntity(msg);
        if (!data.isEmpty()) {
            WKUIChatMsgItemEntity last = data.get(data.size() - 1);
            last.nextMsg = msg;
            item.previousMsg = last.wkMsg;
            adapter.notifyItemChanged(data.size() - 1);
        }
        adapter.addData(item);
        wkVBinding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        return true;
    }

    /** Reports others' messages as read and fetches the read counts of mine. */
    private void reportRead(List<WKMsg> msgs) {
        List<String> read = new ArrayList<>();
        List<String> mine = new ArrayList<>();
        for (WKMsg msg : msgs) {
            if (TextUtils.isEmpty(msg.messageID)) continue;
            (TextUtils.equals(msg.fromUID, WKConfig.getInstance().getUid()) ? mine : read).add(msg.messageID);
        }
        if (!read.isEmpty()) {
            EndpointManager.getInstance().invoke("read_msg", new ReadMsgMenu(channelId, channelType, read));
        }
        if (!mine.isEmpty()) {
            FlagshipHelper.refreshCounts(mine, () -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WKUIKitApplication.getInstance().chattingChannelID = channelId;
        EndpointManager.getInstance().invoke("start_screen_shot", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.equals(WKUIKitApplication.getInstance().chattingChannelID, channelId)) {
            WKUIKitApplication.getInstance().chattingChannelID = null;
        }
        EndpointManager.getInstance().invoke("stop_screen_shot", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        return channel != null ? channel : new WKChannel(channelId, channelType);
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(wkVBinding.editText.getWindowToken(), 0);
    }
}
