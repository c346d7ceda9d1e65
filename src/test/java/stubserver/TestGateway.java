package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Test code only: pays a sandbox gateway order as a payment provider's notice would, changing the
 * stand-in's state directly. The stand-in server itself never pays one (no route, no setting).
 */
public final class TestGateway {
    private TestGateway() {
    }

    /** The pending order becomes paid and its amount is credited to the owner's balance. */
    public static void pay(State s, String orderNo) {
        synchronized (s) {
            JSONObject o = WalletApi.data(s).recharges.get(orderNo);
            o.put("status", "paid");
            o.put("paid_at", State.now());
            WalletApi.move(s, o.getString("uid"), orderNo, "recharge", "credit", o.getLongValue("amount_cents"), "", false);
        }
    }
}
