/*
 * Binds each customer-service session row to the counterpart chosen by pendingMode: agent fields
 * in "my sessions" mode and visitor fields in pending mode. A close button appears only on open
 * sessions. The mode is set from outside and read during each bind, so a change affects only rows
 * bound afterwards. Close taps go to the registered listener with the row's position at tap time.
 */
package com.chat.uikit.customerservice.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.uikit.R;
import com.chat.uikit.customerservice.entity.CSSession;

// CSSessionAdapter 客服中心会话列表适配器：
//   - pendingMode=false（默认，「我的会话」）：头像 = agent_uid，显示名称 = agent_name，角色标识 = 客服。
//   - pendingMode=true（「待回复」仅客服可用）：头像 = visitor_uid，昵称 = visitor_name，角色标识 = 访客。
//   - 仅 status="open" 的会话显示「关闭」按钮；点击调用 listener 进入关闭流程。
public class CSSessionAdapter extends BaseQuickAdapter<CSSession, BaseViewHolder> {

    /**
     * Receives the row's session and its current adapter position when the close button is tapped.
     */
    public interface OnCSSessionActionListener {
        void onCloseClick(CSSession session, int position);
    }

    /**
     * May be null. Close taps then do nothing.
     */
    private OnCSSessionActionListener listener;
    private boolean pendingMode;

    public CSSessionAdapter() {
        super(R.layout.item_cs_session_layout);
    }

    public void setOnCSSessionActionListener(OnCSSessionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebind rows that are already shown. The caller has to supply or refresh the list
     * afterwards.
     */
    public void setPendingMode(boolean pendingMode) {
        this.pendingMode = pendingMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, CSSession item) {
        // 按模式选择对端：
        //   - pendingMode=true（待回复模式）→ bindUid = visitor_uid，昵称 = visitor_name，tag=访客
        //   - pendingMode=false（默认模式）→ bindUid = agent_uid，昵称 = agent_name，tag=客服
        String bindUid = pendingMode ? item.visitor_uid : item.agent_uid;
        String showName = pendingMode ? item.visitor_name : item.agent_name;
        // The role tag is looked up through the row's context on every bind, so it follows the
        // current mode.
        String showTag = holder.itemView.getContext().getString(
                pendingMode ? R.string.cs_visitor : R.string.cs_agent);

        ImageView avatarIv = holder.getView(R.id.avatarIv);
        // 加载对端头像（圆形裁剪）。
        MyGlideUrlWithId iconUrl = new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(bindUid), "");
        Glide.with(avatarIv.getContext())
                .load(iconUrl)
                .circleCrop()
                .into(avatarIv);

        // 标题：角色前缀 + 对方昵称，昵称为空时回退为 uid。
        String displayName = TextUtils.isEmpty(showName) ? emptyIfNull(bindUid) : showName;
        // For example, in pending mode with an empty visitor_name and visitor_uid "u1", the title
        // is the visitor tag, a full-width colon, then "u1".
        holder.setText(R.id.nameTv, showTag + "：" + displayName);

        // 副标题：状态（开启/已关闭）。
        String statusLabel = "open".equals(item.status)
                ? holder.itemView.getContext().getString(R.string.cs_open)
                : holder.itemView.getContext().getString(R.string.cs_closed);
        // Any status other than exactly "open", null included, is labelled closed.
        holder.setText(R.id.contentTv, statusLabel);

        // 时间：直接展示服务端返回的 created_at。
        holder.setText(R.id.timeTv, emptyIfNull(item.created_at));

        // 关闭按钮：双场景（访客/客服）都允许关闭 open 状态的会话。
        TextView closeBtn = holder.getView(R.id.closeBtn);
        // The click listener is set again on every open bind because recycled views keep the
        // previous one. In the closed branch the old listener remains, but the button is hidden.
        if ("open".equals(item.status)) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(v -> {
                // The position is read at tap time so it reflects moves since binding.
                // RecyclerView can return -1 if the row is being removed.
                if (listener != null) listener.onCloseClick(item, holder.getAdapterPosition());
            });
        } else {
            closeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a null uid or time from turning into the text "null", for example in the title built
     * by string concatenation.
     */
    private static String emptyIfNull(String v) {
        return v == null ? "" : v;
    }
}
