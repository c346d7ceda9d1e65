package com.chat.base.msgitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.R;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChatItemPopupMenu;
import com.chat.base.flagship.FlagshipReadCache;
import com.chat.base.glide.GlideUtils;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.utils.AndroidUtilities;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Draws the rows of one message content type in the chat list. A plain class (not BRVAH's item
 * provider, whose item type and layout are Kotlin properties): ChatAdapter hands it the rows.
 * <p>
 * With the default layout the row has the sender's avatar and name, the view from
 * getChatViewItem and the time/status line; a provider with its own getLayoutId draws the whole
 * row itself (system tips).
 */
public abstract class WKChatBaseProvider {
    /** Endpoint answering the long-press menu items (a List of ChatItemPopupMenu) for a WKMsg. */
    public static final String POPUP_MENU_ENDPOINT = "chat_item_popup_menu";

    protected Context context;
    private ChatAdapter adapter;

    public abstract int getItemViewType();

    public int getLayoutId() {
        return R.layout.chat_item_base_layout;
    }

    /** The message view put into the row (null for none). */
    public abstract View getChatViewItem(ViewGroup parentView, WKChatIteMsgFromType from);

    public abstract void setData(int adapterPosition, View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                                 WKChatIteMsgFromType from);

    public ChatAdapter getAdapter() {
        return adapter;
    }

    /** Called by ChatAdapter before the provider draws a row of it. */
    public void attach(ChatAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public void convert(BaseViewHolder helper, WKUIChatMsgItemEntity item) {
        View row = helper.itemView;
        int position = helper.getBindingAdapterPosition();
        if (getLayoutId() != R.layout.chat_item_base_layout) {
            setData(position, row, item, WKChatIteMsgFromType.SYSTEM);
            return;
        }
        WKMsg msg = item.wkMsg;
        WKChatIteMsgFromType from = ChatMessageRenderer.INSTANCE.fromType(msg);
        ChatMessageRenderer.RowGeometry geometry = geometry(from, item);
        LinearLayout rowLayout = row.findViewById(R.id.chatRowLayout);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rowLayout.getLayoutParams();
        lp.leftMargin = AndroidUtilities.dp(geometry.getLeftMarginDp());
        lp.rightMargin = AndroidUtilities.dp(geometry.getRightMarginDp());
        rowLayout.setLayoutParams(lp);
        rowLayout.setGravity(geometry.getGravity());

        // The avatar sits in the left margin, which only group-like chats leave for it.
        boolean showSender = from == WKChatIteMsgFromType.RECEIVED && msg.channelType != WKChannelType.PERSONAL;
        ImageView avatarIv = row.findViewById(R.id.chatAvatarIv);
        avatarIv.setVisibility(showSender ? View.VISIBLE : View.GONE);
        TextView nameTv = row.findViewById(R.id.chatNameTv);
        nameTv.setVisibility(showSender ? View.VISIBLE : View.GONE);
        if (showSender) {
            GlideUtils.getInstance().showAvatarImg(context, msg.fromUID, WKChannelType.PERSONAL, "", avatarIv);
            WKChannel sender = msg.getFrom();
            String name = sender == null ? null
                    : !TextUtils.isEmpty(sender.channelRemark) ? sender.channelRemark : sender.channelName;
            nameTv.setText(TextUtils.isEmpty(name) ? msg.fromUID : name);
        }

        // The message view is made once per row holder and direction; rebinding reuses it.
        FrameLayout viewLayout = row.findViewById(R.id.chatViewLayout);
        if (viewLayout.getTag() != from) {
            viewLayout.removeAllViews();
            View view = getChatViewItem(viewLayout, from);
            if (view != null) viewLayout.addView(view);
            viewLayout.setTag(from);
        }
        setData(position, row, item, from);
        resetCellBackground(row, item, from);
        resetCellListener(position, row, item, from);
        setMsgTimeAndStatus(item, row, from);
    }

    protected void resetCellBackground(View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                                       WKChatIteMsgFromType from) {
    }

    protected void resetCellListener(int position, View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                                     WKChatIteMsgFromType from) {
    }

    /** Time, and for own messages the send state or the read count. */
    protected void setMsgTimeAndStatus(WKUIChatMsgItemEntity uiChatMsgItemEntity, View parentView,
                                       WKChatIteMsgFromType from) {
        TextView timeTv = parentView.findViewById(R.id.chatTimeTv);
        WKMsg msg = uiChatMsgItemEntity.wkMsg;
        if (timeTv == null || msg == null) return;
        String text = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(msg.timestamp * 1000L));
        if (from == WKChatIteMsgFromType.SEND) {
            String id = msg.messageID;
            if (msg.status == 0) {
                text += " " + context.getString(R.string.chat_msg_sending);
            } else if (msg.status == 2) {
                text += " " + context.getString(R.string.chat_msg_send_failed);
            } else if (!TextUtils.isEmpty(id) && FlagshipReadCache.getInstance().hasReadCount(id)) {
                text += " " + context.getString(R.string.chat_msg_read_count,
                        FlagshipReadCache.getInstance().readCountOr(id, 0L));
            }
        }
        timeTv.setText(text);
    }

    /** Shape of the bubble within a run of messages from one sender. */
    protected WKMsgBgType getMsgBgType(WKMsg previousMsg, WKMsg currentMsg, WKMsg nextMsg) {
        boolean joinPrevious = sameSender(previousMsg, currentMsg);
        boolean joinNext = sameSender(currentMsg, nextMsg);
        if (joinPrevious && joinNext) return WKMsgBgType.CENTER;
        if (joinPrevious) return WKMsgBgType.BOTTOM;
        if (joinNext) return WKMsgBgType.TOP;
        return WKMsgBgType.SINGLE;
    }

    private static boolean sameSender(WKMsg a, WKMsg b) {
        return a != null && b != null && !TextUtils.isEmpty(a.fromUID) && a.fromUID.equals(b.fromUID);
    }

    /** Width in px a message view may take in its row. */
    protected int getViewWidth(WKChatIteMsgFromType from, WKUIChatMsgItemEntity uiChatMsgItemEntity) {
        ChatMessageRenderer.RowGeometry geometry = geometry(from, uiChatMsgItemEntity);
        int width = context.getResources().getDisplayMetrics().widthPixels
                - AndroidUtilities.dp(geometry.getLeftMarginDp() + geometry.getRightMarginDp() + 16);
        int maxDp = ChatMessageRenderer.INSTANCE.cardMaxWidthDp(uiChatMsgItemEntity.wkMsg.type);
        return maxDp > 0 ? Math.min(width, AndroidUtilities.dp(maxDp)) : width;
    }

    private static ChatMessageRenderer.RowGeometry geometry(WKChatIteMsgFromType from, WKUIChatMsgItemEntity item) {
        boolean bubble = ChatMessageRenderer.INSTANCE.isBubble(item.wkMsg.type, false);
        return ChatMessageRenderer.INSTANCE.rowGeometry(from, item.wkMsg.channelType, bubble);
    }

    /** Long-press shows the menu items the endpoint answers for the message. */
    protected void addLongClick(View view, WKUIChatMsgItemEntity uiChatMsgItemEntity) {
        ChatAdapter rowAdapter = adapter;
        view.setOnLongClickListener(v -> {
            Object answer = EndpointManager.getInstance().invoke(POPUP_MENU_ENDPOINT, uiChatMsgItemEntity.wkMsg);
            List<ChatItemPopupMenu> items = new ArrayList<>();
            if (answer instanceof List) {
                for (Object o : (List<?>) answer) {
                    if (o instanceof ChatItemPopupMenu) items.add((ChatItemPopupMenu) o);
                }
            }
            if (items.isEmpty()) return false;
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            for (int i = 0; i < items.size(); i++) {
                popupMenu.getMenu().add(0, i, i, items.get(i).text);
            }
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                items.get(menuItem.getItemId()).iPopupItemClick.onClick(uiChatMsgItemEntity.wkMsg,
                        rowAdapter == null ? null : rowAdapter.getConversationContext());
                return true;
            });
            popupMenu.show();
            return true;
        });
    }
}
