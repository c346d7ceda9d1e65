/*
 * Shows a row telling the user there is no friend relation with the chat's peer, with an inline
 * link to send a friend request. The whole row is filled in convert from the layout given by
 * getLayoutId, so getChatViewItem and setData contribute nothing. Tapping the link runs a chain of
 * asynchronous calls: fetch the peer's user info for its short number, search that number to get a
 * verification code, ask the user for a remark, then submit the friend application. A missing
 * short number or code ends the chain with a toast.
 */
package com.chat.uikit.chat.provider

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.msg.ChatAdapter
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.ui.Theme
import com.chat.base.utils.WKDialogUtils
import com.chat.base.utils.WKToastUtils
import com.chat.base.views.WordToSpan
import com.chat.uikit.R
import com.chat.uikit.contacts.service.FriendModel
import com.chat.uikit.search.service.SearchModel
import com.chat.uikit.user.service.UserModel
import com.xinbida.wukongim.WKIM
import java.util.Objects

/**
 * 非好友关系 provider
 */
class WKNoRelationProvider : WKChatBaseProvider() {
    override fun getLayoutId(): Int {
        return R.layout.chat_item_no_relation_layout
    }

    override fun getItemViewType(): Int {
        return -9
    }

    override fun getChatViewItem(
        parentView: ViewGroup,
        chatIteMsgFromType: WKChatIteMsgFromType
    ): View? {
        return null
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        chatIteMsgFromType: WKChatIteMsgFromType
    ) {
    }

    override fun convert(helper: BaseViewHolder, item: WKUIChatMsgItemEntity) {
        super.convert(helper, item)
        // Name stays an empty string when getChannel returns null, giving the request sentence
        // with a blank name; a non-empty remark wins over the channel name.
        var name: String? = ""
        val mChannel = WKIM.getInstance().channelManager.getChannel(
            item.wkMsg.channelID,
            item.wkMsg.channelType
        )
        if (mChannel != null) {
            name = if (TextUtils.isEmpty(mChannel.channelRemark)) {
                mChannel.channelName
            } else {
                mChannel.channelRemark
            }
        }
        val content = String.format(context.getString(R.string.no_relation_request), name)
        helper.setText(R.id.contentTv, content)
        // The adapter is read once at bind time; the click handler later needs it non-null and a
        // ChatAdapter, otherwise requireNonNull or the cast throws.
        val rowAdapter = adapter
        val wordToSpan = WordToSpan()
        // Only the part of the sentence matching the send_request text is colored with the accent
        // color, underlined and made clickable.
        wordToSpan.setColorCUSTOM(Theme.colorAccent).setUnderlineURL(true)
            .setRegexCUSTOM(context.getString(R.string.send_request)).setLink(content)
            .into(helper.getView(R.id.contentTv))
            .setClickListener { _, _ ->
                (Objects.requireNonNull(
                    rowAdapter
                ) as ChatAdapter).conversationContext.hideSoftKeyboard()
                // The channel ID is used as the peer's user ID for every later call.
                val targetUid = item.wkMsg.channelID
                // The lookup's result code is ignored; only whether short_no is present decides
                // whether to go on.
                UserModel.getInstance().getUserInfo(targetUid, "") { code, _, userInfoEntity ->
                    val shortNo = userInfoEntity?.short_no
                    if (shortNo.isNullOrEmpty()) {
                        WKToastUtils.getInstance().showToastNormal(
                            context.getString(R.string.apply_vercode_unavailable)
                        )
                        return@getUserInfo
                    }
                    SearchModel.getInstance().searchUser(shortNo) { searchCode, _, searchEntity ->
                        val requestVercode = searchEntity?.data?.vercode
                        // A non-200 search code and an empty vercode both stop here, since the
                        // application below needs the code returned by this search.
                        if (searchCode != 200 || requestVercode.isNullOrEmpty()) {
                            WKToastUtils.getInstance().showToastNormal(
                                context.getString(R.string.apply_vercode_unavailable)
                            )
                            return@searchUser
                        }
                        // Whatever remark is entered, including an empty one, is passed unchanged
                        // to applyAddFriend with the uid and vercode.
                        WKDialogUtils.getInstance().showInputDialog(
                            context,
                            context.getString(R.string.apply),
                            context.getString(R.string.input_remark),
                            "",
                            context.getString(R.string.input_remark),
                            20
                        ) { remark ->
                            FriendModel.getInstance().applyAddFriend(
                                targetUid,
                                requestVercode,
                                remark
                            ) { applyCode, msg ->
                                if (applyCode == 200) {
                                    WKToastUtils.getInstance()
                                        .showToastNormal(context.getString(R.string.applyed))
                                } else {
                                    // On failure the message from the apply call is shown as is.
                                    WKToastUtils.getInstance().showToastNormal(msg)
                                }
                            }
                        }
                    }
                }
            }
    }
}
