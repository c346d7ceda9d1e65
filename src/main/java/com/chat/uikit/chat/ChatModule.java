/*
 * Wires the chat feature into the IM SDK and the app's shared registries in one static call.
 * register hands eight message content classes to the SDK's message manager. It then files ten row
 * providers with the message item view manager and calls VideoHelper.register. Last it installs
 * two endpoint handlers: one opens ChatActivity for a ChatViewMenu, the other builds the
 * long-press menu items for a WKMsg. No state is kept here; the registries hold it all afterwards.
 */
package com.chat.uikit.chat;

import android.content.Context;
import android.content.Intent;

import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChatItemPopupMenu;
import com.chat.base.endpoint.entity.ChatViewMenu;
import com.chat.base.endpoint.entity.ReadMsgDetailMenu;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKMsgItemViewManager;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.chat.msgmodel.WKLocationContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketContent;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent;
import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.chat.uikit.chat.provider.WKCallRecordProvider;
import com.chat.uikit.chat.provider.WKFileProvider;
import com.chat.uikit.chat.provider.WKLocationProvider;
import com.chat.uikit.chat.provider.WKNoRelationProvider;
import com.chat.uikit.chat.provider.WKRedPacketClaimTipProvider;
import com.chat.uikit.chat.provider.WKRedPacketProvider;
import com.chat.uikit.chat.provider.WKScreenshotProvider;
import com.chat.uikit.chat.provider.WKTransferConfirmTipProvider;
import com.chat.uikit.chat.provider.WKTransferProvider;
import com.chat.uikit.chat.provider.WKVideoProvider;
import com.chat.uikit.chat.video.VideoHelper;
import com.chat.uikit.favorite.FavoriteHelper;
import com.chat.uikit.flagship.FlagshipHelper;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat module's start: the message contents with the IM SDK, the row providers and the chat
 * endpoints (video, open a chat, the message long-press menu).
 */
public class ChatModule {
    private ChatModule() {
    }

    public static void register() {
        WKIM.getInstance().getMsgManager().registerContentMsg(WKCallRecordContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKFileContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKLocationContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKScreenshotContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKTransferContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKRedPacketContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKRedPacketClaimTipContent.class);
        WKIM.getInstance().getMsgManager().registerContentMsg(WKTransferConfirmTipContent.class);

        // Ten providers against the eight content classes registered above: WKNoRelationProvider
        // and WKVideoProvider have no content class registered in this method.
        WKChatBaseProvider[] providers = {new WKCallRecordProvider(), new WKFileProvider(), new WKLocationProvider(),
                new WKNoRelationProvider(), new WKRedPacketClaimTipProvider(), new WKRedPacketProvider(),
                new WKScreenshotProvider(), new WKTransferConfirmTipProvider(), new WKTransferProvider(),
                new WKVideoProvider()};
        // Each provider is filed under the view type it reports itself.
        for (WKChatBaseProvider provider : providers) {
            WKMsgItemViewManager.getInstance().addChatItemViewProvider(provider.getItemViewType(), provider);
        }

        VideoHelper.register();
        // Handler for opening a chat: anything but a ChatViewMenu is ignored, and it returns null
        // whether or not it started the screen.
        EndpointManager.getInstance().setMethod("chat_show_chat_view", object -> {
            if (object instanceof ChatViewMenu) {
                ChatViewMenu menu = (ChatViewMenu) object;
                Intent intent = new Intent(menu.activity, ChatActivity.class);
                intent.putExtra("channelId", menu.channelID);
                intent.putExtra("channelType", menu.channelType);
                // FLAG_ACTIVITY_NEW_TASK is added only when the caller asks through isNewTask; the
                // start itself still goes through menu.activity.
                if (menu.isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                menu.activity.startActivity(intent);
            }
            return null;
        });
        // Long-press menu builder; it returns a list in every case, empty when the argument is not
        // a WKMsg, so callers need no null check.
        EndpointManager.getInstance().setMethod(WKChatBaseProvider.POPUP_MENU_ENDPOINT, object -> {
            List<ChatItemPopupMenu> items = new ArrayList<>();
            if (!(object instanceof WKMsg)) return items;
            WKMsg msg = (WKMsg) object;
            Context ctx = WKUIKitApplication.getInstance().getContext();
            // Items come in this order: like (only when FlagshipHelper offers one for this
            // message), then favorite, which is always present, then read detail.
            ChatItemPopupMenu like = FlagshipHelper.buildLikeMenu(msg);
            if (like != null) items.add(like);
            items.add(new ChatItemPopupMenu(0, ctx.getString(R.string.favorite),
                    (mMsg, iConversationContext) -> FavoriteHelper.addFromMsg(mMsg, "")));
            // Boolean.TRUE.equals keeps a null or non-Boolean answer from the show_receipt
            // endpoint from throwing; only a real true adds the read-detail item.
            if (Boolean.TRUE.equals(EndpointManager.getInstance().invoke("show_receipt", msg))) {
                // The read-detail tap forwards the message id and the conversation context to the
                // show_msg_read_detail endpoint, wrapped in a ReadMsgDetailMenu.
                items.add(new ChatItemPopupMenu(0, ctx.getString(R.string.flagship_read_detail),
                        (mMsg, iConversationContext) -> EndpointManager.getInstance().invoke("show_msg_read_detail",
                                new ReadMsgDetailMenu(FlagshipHelper.messageIdOf(mMsg), iConversationContext))));
            }
            return items;
        });
    }
}
