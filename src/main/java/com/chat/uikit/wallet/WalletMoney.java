/*
 * Holds static helpers for wallet text. parseYuanToCents and formatCents convert between yuan
 * strings and whole cents using string and integer arithmetic only. formatUnix and shortTime
 * produce time text. The remaining methods map server codes for business type, direction, status,
 * channel and sign to display labels. For unknown codes, bizTypeName uses a generic label,
 * statusName and channelTypeName return the input unchanged, and the direction helpers return an
 * empty string.
 */
package com.chat.uikit.wallet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wallet 模块金额/时间格式化工具。
 * <p>元/分转换走字符串解析，避免浮点误差。</p>
 */
public class WalletMoney {

    /**
     * "12.34" → 1234。仅支持大于 0 的金额，最多 2 位小数。
     * 任何异常返回 -1（调用方按校验失败处理）。
     */
    public static long parseYuanToCents(String yuan) {
        if (yuan == null) return -1;
        String s = yuan.trim();
        if (s.isEmpty()) return -1;
        // Only plain digits with an optional dot and one or two digits pass; "-1", ".5", "1." and
        // "1.234" all return -1.
        if (!s.matches("\\d+(\\.\\d{1,2})?")) return -1;
        try {
            int dot = s.indexOf('.');
            String intPart = dot < 0 ? s : s.substring(0, dot);
            String fracPart = dot < 0 ? "0" : s.substring(dot + 1);
            // One fractional digit is padded, e.g. "12.3" becomes 1200 + 30 = 1230, and "12" with
            // no dot becomes 1200.
            if (fracPart.length() == 1) fracPart = fracPart + "0";
            // An integer part too long for a long throws NumberFormatException and is caught
            // below, returning -1.
            long whole = Long.parseLong(intPart);
            long cent = Long.parseLong(fracPart);
            long total = whole * 100 + cent;
            // Values that pass the pattern but equal zero, such as "0.00", are rejected as well.
            if (total <= 0) return -1;
            return total;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 1234 → "12.34" */
    public static String formatCents(long cents) {
        // The sign is handled apart from the digits, e.g. -1205 gives "12.05" and then "-12.05",
        // and 5 gives "0.05".
        boolean negative = cents < 0;
        long abs = Math.abs(cents);
        long yuan = abs / 100;
        long cent = abs % 100;
        String s = yuan + "." + String.format(Locale.US, "%02d", cent);
        return negative ? "-" + s : s;
    }

    /** Unix 秒 → "yyyy-MM-dd HH:mm"；非正数返回空串 */
    public static String formatUnix(long unixSeconds) {
        // Zero and negative inputs give an empty string; positive seconds are turned into
        // milliseconds and formatted in the default locale and time zone.
        if (unixSeconds <= 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date(unixSeconds * 1000L));
    }

    /** created_at 字段截取前 19 位（"yyyy-MM-dd HH:mm:ss"），不足 19 位原样返回 */
    public static String shortTime(String createdAt) {
        if (createdAt == null) return "";
        // Strings of 19 characters or more are cut to the first 19; shorter ones come back
        // unchanged, and null gives an empty string.
        if (createdAt.length() >= 19) return createdAt.substring(0, 19);
        return createdAt;
    }

    /** 流水类型 → 中文短标签 */
    public static String bizTypeName(String biz) {
        if (biz == null) return "";
        switch (biz) {
            case "recharge":        return "充值";
            case "manual_recharge": return "人工充值";
            case "transfer":        return "转账";
            case "transfer_in":     return "收到转账";
            case "transfer_refund": return "转账退回";
            case "redpacket":       return "红包";
            case "redpacket_send":  return "发红包";
            case "redpacket_claim": return "领取红包";
            case "redpacket_refund":return "红包退款";
            case "live_watch_reward": return "直播观看奖励";
            case "checkin_reward":    return "签到奖励";
            case "withdraw":        return "提现";
            case "balance_adjust":  return "余额调整";
            case "freeze":          return "冻结";
            case "unfreeze":        return "解冻";
            case "frozen_debit":    return "冻结扣款";
            // Unknown types get a generic label here instead of the raw code.
            default:                return "其他流水";
        }
    }

    /** 流水方向 → 中文 */
    public static String directionName(String dir) {
        if (dir == null) return "";
        switch (dir) {
            case "credit":         return "收入";
            case "debit":          return "支出";
            case "freeze":         return "冻结";
            case "unfreeze":       return "解冻";
            case "frozen_debit":   return "冻结扣款";
            default:               return "";
        }
    }

    /** 各类单据状态 → 中文 */
    public static String statusName(String status) {
        if (status == null) return "";
        switch (status) {
            case "pending":       return "待支付";
            case "paid":          return "已支付";
            case "closed":        return "已关闭";
            case "abnormal":      return "异常";
            case "pending_review":return "待审核";
            case "approved":      return "审核通过";
            case "payout_processing":return "出款处理中";
            case "success":       return "成功";
            case "failed":        return "提现失败";
            case "refunded":      return "已退款";
            case "cancelled":     return "已撤销";
            case "risk_frozen":   return "风控冻结";
            case "pending_voucher":return "待传凭证";
            case "credited":      return "已入账";
            case "rejected":      return "已拒绝";
            case "active":        return "进行中";
            case "finished":      return "已领完";
            case "expired":       return "已过期";
            // Unknown statuses return the raw status string.
            default:              return status;
        }
    }

    /** 转账状态 → 说明文字，按发起方/接收方区分 */
    public static String transferStatusName(String status, boolean isSender) {
        if (status == null) return "";
        switch (status) {
            // Only "pending" and "success" differ between sender and receiver; "refunded" and
            // "expired" read the same for both, and other codes fall back to statusName.
            case "pending":  return isSender ? "你发起了一笔转账" : "点击确认收钱";
            case "success":  return isSender ? "已被接收" : "已收款";
            case "refunded": return "已退还";
            case "expired":  return "已过期退回";
            default:         return statusName(status);
        }
    }

    /** 出金 channel_type → 中文 */
    public static String channelTypeName(String t) {
        if (t == null) return "";
        switch (t) {
            case "alipay":  return "支付宝";
            case "wechat":  return "微信";
            case "bank":    return "银行卡";
            case "sandbox": return "沙箱测试";
            // Unknown channel types return the raw code.
            default:        return t;
        }
    }

    /** 流水方向 → 金额前缀符号；未知类型不带符号 */
    public static String directionSign(String dir) {
        if (dir == null) return "";
        switch (dir) {
            case "credit":
                return "+";
            case "debit":
            // A frozen debit is shown as an outflow, while freeze and unfreeze get no sign.
            case "frozen_debit":
                return "-";
            default:
                return "";
        }
    }
}
