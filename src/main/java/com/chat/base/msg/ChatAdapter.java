/*
 * Binds chat rows by asking WKMsgItemViewManager for a provider per message content type, falling
 * back to a built-in text bubble. A row's view type is its content type when a provider exists,
 * else a sentinel. This lets onCreateDefViewHolder and convert resolve the same provider from the
 * view type. Providers are attached to this adapter and context before they inflate or bind.
 */
package com.chat.base.msg;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.msgitem.WKMsgItemViewManager;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.base.utils.AndroidUtilities;
import com.chat.base.views.BubbleLayout;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;

/**
 * The chat list: each row is drawn by the provider registered for its message's content type;
 * a type without one is drawn as a text bubble of the content's display text.
 */
public class ChatAdapter extends BaseQuickAdapter<WKUIChatMsgItemEntity, BaseViewHolder> {
    /** View type of rows whose content type has no provider. */
    private static final int BUBBLE_TYPE = Integer.MIN_VALUE;

    private final IConversationContext conversationContext;
    private final WKChatBaseProvider bubbleProvider = new BubbleProvider();

    public ChatAdapter(IConversationContext conversationContext) {
        // Layout id 0 is passed because rows are inflated in onCreateDefViewHolder from each
        // provider's own layout.
        super(0, new ArrayList<>());
        this.conversationContext = conversationContext;
    }

    public IConversationContext getConversationContext() {
        return conversationContext;
    }

    @Override
    protected int getDefItemViewType(int position) {
        int type = getData().get(position).wkMsg.type;
        // A registered content type is its own view type, so a registered type 3 stays 3; an
        // unregistered type becomes Integer.MIN_VALUE.
        return WKMsgItemViewManager.getInstance().getItemProvider(type) == null ? BUBBLE_TYPE : type;
    }

    private WKChatBaseProvider provider(int viewType) {
        WKChatBaseProvider provider = WKMsgItemViewManager.getInstance().getItemProvider(viewType);
        return provider == null ? bubbleProvider : provider;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        WKChatBaseProvider provider = provider(viewType);
        provider.attach(this, parent.getContext());
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false));
    }

    @Override
    protected void convert(BaseViewHolder holder, WKUIChatMsgItemEntity item) {
        WKChatBaseProvider provider = provider(holder.getItemViewType());
        // The provider is re-attached on every bind because one provider instance serves every
        // adapter that uses its type. Its context and adapter are whatever was attached last.
        provider.attach(this, holder.itemView.getContext());
        provider.convert(holder, item);
    }

    /** Text bubble for content types without a provider. */
    private static class BubbleProvider extends WKChatBaseProvider {
        @Override
        public int getItemViewType() {
            return BUBBLE_TYPE;
        }

        @Override
        public View getChatViewItem(ViewGroup parentView, WKChatIteMsgFromType from) {
            BubbleLayout bubbleLayout = new BubbleLayout(context);
            int padding = AndroidUtilities.dp(10);
            bubbleLayout.setPadding(padding, padding, padding, padding);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bubbleLayout.addView(textView);
            return bubbleLayout;
        }

        @Override
        public void setData(int adapterPosition, View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                            WKChatIteMsgFromType from) {
            WKMsg msg = uiChatMsgItemEntity.wkMsg;
            BubbleLayout bubbleLayout = bubble(parentView);
            TextView textView = (TextView) bubbleLayout.getChildAt(0);
            // A message without a content model shows empty text instead of failing.
            textView.setText(msg.baseContentMsgModel == null ? "" : msg.baseContentMsgModel.getDisplayContent());
            // Text width is capped at the row's allowed view width minus the 10dp padding on each
            // side, that is 20dp.
            textView.setMaxWidth(getViewWidth(from, uiChatMsgItemEntity) - AndroidUtilities.dp(20));
        }

        @Override
        protected void resetCellBackground(View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                                           WKChatIteMsgFromType from) {
            // The bubble shape depends on whether the previous and next rows share this sender.
            // For example, the same sender above but not below gives BOTTOM.
            bubble(parentView).setAll(getMsgBgType(uiChatMsgItemEntity.previousMsg, uiChatMsgItemEntity.wkMsg,
                    uiChatMsgItemEntity.nextMsg), from, uiChatMsgItemEntity.wkMsg.type);
        }

        @Override
        protected void resetCellListener(int position, View parentView, WKUIChatMsgItemEntity uiChatMsgItemEntity,
                                         WKChatIteMsgFromType from) {
            // The long-press menu is bound to the bubble, not the whole row.
            addLongClick(bubble(parentView), uiChatMsgItemEntity);
        }

        /**
         * Relies on WKChatBaseProvider.convert placing the view from getChatViewItem as the only
         * child of chatViewLayout.
         */
        private static BubbleLayout bubble(View row) {
            return (BubbleLayout) ((ViewGroup) row.findViewById(com.chat.base.R.id.chatViewLayout)).getChildAt(0);
        }
    }
}
