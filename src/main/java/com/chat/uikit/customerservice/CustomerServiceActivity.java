/*
 * Screen that reads the caller's agent status from the server on every resume and then loads one
 * of two session lists: sessions the user started as a visitor, or sessions pending for an agent.
 * Two fields are shared by all the callbacks: isAgent, taken from the last successful getMe, and
 * pendingMode, which picks the list. pendingMode must be mirrored into the adapter before each
 * reload so that rows and clicks resolve to the same peer. Registering, unregistering and closing
 * a session all end by reloading, so the UI follows the server's state rather than changing flags
 * locally.
 */
package com.chat.uikit.customerservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.customerservice.adapter.CSSessionAdapter;
import com.chat.uikit.customerservice.entity.CSMe;
import com.chat.uikit.customerservice.entity.CSSession;
import com.chat.uikit.customerservice.service.CustomerServiceModel;
import com.chat.uikit.databinding.ActCustomerServiceLayoutBinding;

import java.util.List;

// 「客服中心」：
//   * 「注册为客服 / 取消注册」 → 调接口切换客服身份，成功后刷新身份与列表；
//   * 「咨询」 → 创建会话，返回绑定的客服后进入与其聊天；
//   * 会话列表：
//       - 「我的会话」（我作为访客发起）；
//       - 「待回复」(pending)，仅客服可用；
//   * 列表点击 → 进入与对端的聊天界面（我的会话为客服，待回复为访客）。
public class CustomerServiceActivity extends WKBaseActivity<ActCustomerServiceLayoutBinding> {

    private CSSessionAdapter adapter;
    /**
     * Stays false until the first getMe succeeds. Until then the pending tab is refused and the
     * agent button registers.
     */
    private boolean isAgent = false;
    // false = 我的会话；true = 待回复（仅客服可用）
    private boolean pendingMode = false;

    @Override
    protected ActCustomerServiceLayoutBinding getViewBinding() {
        return ActCustomerServiceLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.cs_title);
    }

    @Override
    protected void initView() {
        adapter = new CSSessionAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // The adapter only reports the close tap. The request and the reload happen in
        // closeSession.
        adapter.setOnCSSessionActionListener((session, position) -> closeSession(session));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            CSSession session = (CSSession) quickAdapter.getItem(position);
            if (session == null) return;
            // 视角互换：列表/点击 → 进入与对端聊天页。
            String peerUid = pendingMode ? session.visitor_uid : session.agent_uid;
            openChat(peerUid);
        });

        wkVBinding.consultBtn.setOnClickListener(v -> createSession());
        wkVBinding.agentBtn.setOnClickListener(v -> toggleAgent());
        wkVBinding.mineBtn.setOnClickListener(v -> {
            pendingMode = false;
            // The adapter holds its own copy of the mode. Both must change together, and the rows
            // pick up the new mode when showList calls setList.
            adapter.setPendingMode(false);
            loadSessions();
        });
        wkVBinding.pendingBtn.setOnClickListener(v -> {
            // This checks the cached flag, so a real agent is also refused if it is pressed before
            // getMe has answered.
            if (!isAgent) {
                showToast(getString(R.string.cs_agent_only));
                return;
            }
            pendingMode = true;
            adapter.setPendingMode(true);
            loadSessions();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first launch and again whenever the user returns, for example from a chat.
        // Identity and list are re-read each time the screen becomes visible.
        refreshMeAndList();
    }

    private void refreshMeAndList() {
        CustomerServiceModel.getInstance().getMe(new IRequestResultListener<CSMe>() {
            @Override
            public void onSuccess(CSMe me) {
                isAgent = me != null && me.is_agent;
                wkVBinding.agentBtn.setText(isAgent ? R.string.cs_unregister_agent : R.string.cs_register_agent);
                // If the user lost agent status while on the pending tab, the screen falls back to
                // "my sessions" before reloading.
                if (!isAgent && pendingMode) {
                    pendingMode = false;
                    adapter.setPendingMode(false);
                }
                loadSessions();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                // 拉取自己身份失败时也兜底加载一次会话列表。
                loadSessions();
            }
        });
    }

    private void loadSessions() {
        if (pendingMode) {
            CustomerServiceModel.getInstance().pendingSessions(new IRequestResultListener<List<CSSession>>() {
                @Override
                public void onSuccess(List<CSSession> result) {
                    showList(result);
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            CustomerServiceModel.getInstance().mySessions(new IRequestResultListener<List<CSSession>>() {
                @Override
                public void onSuccess(List<CSSession> result) {
                    showList(result);
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * A null or empty result shows the no-sessions text instead of an empty list.
     */
    private void showList(List<CSSession> result) {
        adapter.setList(result);
        if (result == null || result.isEmpty()) {
            wkVBinding.nodataTv.setVisibility(View.VISIBLE);
            wkVBinding.nodataTv.setText(R.string.cs_no_sessions);
        } else {
            wkVBinding.nodataTv.setVisibility(View.GONE);
        }
    }

    private void createSession() {
        CustomerServiceModel.getInstance().createSession(new IRequestResultListener<CSSession>() {
            @Override
            public void onSuccess(CSSession result) {
                // A session returned without an agent_uid counts as a failed consultation, because
                // there is no one to open a chat with.
                if (result != null && !TextUtils.isEmpty(result.agent_uid)) {
                    // 列表切回「我的会话」并进入与客服的聊天。
                    pendingMode = false;
                    adapter.setPendingMode(false);
                    // The list is not reloaded here. onResume reloads it in the "my sessions" mode
                    // when the user comes back from the chat.
                    openChat(result.agent_uid);
                } else {
                    showToast(getString(R.string.cs_consult_fail));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void toggleAgent() {
        // The direction comes from the cached isAgent. On success, refreshMeAndList re-reads the
        // real status, which updates the label and may leave the pending tab.
        if (isAgent) {
            CustomerServiceModel.getInstance().unregisterAgent(new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    refreshMeAndList();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            CustomerServiceModel.getInstance().registerAgent(new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    refreshMeAndList();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    private void closeSession(CSSession session) {
        // Rows without a session id are ignored without a message.
        if (session == null || TextUtils.isEmpty(session.session_id)) return;
        CustomerServiceModel.getInstance().closeSession(session.session_id,
                new IRequestResultListener<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        showToast(getString(R.string.cs_close_success));
                        // Reloads the current tab so the closed row shows the state returned by
                        // the server.
                        loadSessions();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    private void openChat(String peerUid) {
        // An empty peer uid reuses the consult-failure toast instead of opening a chat with no
        // channel.
        if (TextUtils.isEmpty(peerUid)) {
            showToast(getString(R.string.cs_consult_fail));
            return;
        }
        Intent intent = new Intent(CustomerServiceActivity.this, ChatActivity.class);
        intent.putExtra("channelId", peerUid);
        // The channel type is put as a byte, so it is stored as a byte extra rather than an int.
        intent.putExtra("channelType", (byte) 3);
        startActivity(intent);
    }
}
