package com.chat.uikit.rtc;

import com.xinbida.wukongim.WKIM;

/**
 * Hands the call commands the IM link delivers to the call managers: tsdd_rtc_group_* to
 * GroupCallManager, the other tsdd_rtc_* to RtcSignalManager. Registered once at the start.
 */
public class RtcCmdListener {

    private RtcCmdListener() {
    }

    public static void register() {
        WKIM.getInstance().getCMDManager().addCmdListener("rtc", cmd -> {
            if (cmd.cmdKey == null) return;
            if (cmd.cmdKey.startsWith("tsdd_rtc_group_")) {
                GroupCallManager.getInstance().handleGroupCmd(cmd.cmdKey, cmd.paramJsonObject);
            } else if (cmd.cmdKey.startsWith("tsdd_rtc_")) {
                RtcSignalManager.getInstance().handleCmd(cmd.cmdKey, cmd.paramJsonObject);
            }
        });
    }
}
