/*
 * Fills the whole screen with the keep-alive view that KeepAliveGuide builds, instead of using a
 * layout file.
 */
package com.chat.uikit.setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.push.KeepAliveGuide;

/**
 * 新消息通知设置：后台保活一节（电池白名单、自启动），保活引导通知点击后到这里。
 */
public class MsgNoticesSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KeepAliveGuide.buildKeepAliveView(this));
    }
}
