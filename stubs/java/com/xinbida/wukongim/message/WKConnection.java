// Stand-in for the IM SDK's socket connection: a plain TCP link to the IM server carrying one
// UTF-8 JSON object per line (auth, send/sendack, recv, cmd, ping/pong), read on a background
// thread; lastMsgTime holds the seconds of the last line the server sent.
package com.xinbida.wukongim.message;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WKConnection {
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int AUTH_TIMEOUT_MS = 15_000;
    private static final long PING_INTERVAL_SEC = 30;

    private static final WKConnection INSTANCE = new WKConnection();

    public static WKConnection getInstance() {
        return INSTANCE;
    }

    /** True while reconnection() replaces the link. */
    public volatile boolean isReConnecting = false;
    /** Seconds of the last line received from the server (pongs included); 0 before any. */
    private volatile long lastMsgTime = 0;

    private volatile String host;
    private volatile int port;
    private volatile Link link;

    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> daemon(r, "wk-im-write"));
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "wk-im-ping"));

    private static final class Link {
        volatile Socket socket;
        volatile Writer out;
        volatile boolean authed;
        volatile boolean closedByUs;
        volatile ScheduledFuture<?> ping;
        final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

        synchronized void write(JSONObject o) throws IOException {
            Writer w = out;
            if (w == null) throw new IOException("not connected");
            w.write(o.toString());
            w.write('\n');
            w.flush();
        }

        void close() {
            try {
                Socket s = socket;
                if (s != null) s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private WKConnection() {
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public void setServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** True when no link is open or being opened. */
    public boolean connectionIsNull() {
        return link == null;
    }

    /** Opens a link for WKIM's user unless one is open or being opened. */
    public synchronized void connection() {
        if (link != null) return;
        String uid = WKIM.getInstance().getUid();
        String token = WKIM.getInstance().getToken();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            isReConnecting = false;
            status(WKConnectStatus.FAIL, "no server address or user");
            return;
        }
        Link l = new Link();
        link = l;
        status(WKConnectStatus.CONNECTING, "");
        String h = host;
        int p = port;
        daemon(() -> run(l, h, p, uid, token), "wk-im-read").start();
    }

    /** Drops the current link and opens a new one. */
    public void reconnection() {
        isReConnecting = true;
        synchronized (this) {
            Link l = link;
            link = null;
            if (l != null) {
                l.closedByUs = true;
                l.close();
            }
        }
        connection();
    }

    /** Closes the link; listeners hear DISCONNECTED when one was open. */
    public void disconnect() {
        Link l;
        synchronized (this) {
            l = link;
            link = null;
        }
        isReConnecting = false;
        if (l != null) {
            l.closedByUs = true;
            l.close();
            status(WKConnectStatus.DISCONNECTED, "closed");
        }
    }

    /** Queues a message for the server; false when no authenticated link is open. */
    public boolean send(String clientMsgNO, String channelID, byte channelType, JSONObject payload) {
        Link l = link;
        if (l == null || !l.authed) return false;
        JSONObject o = new JSONObject();
        try {
            o.put("type", "send");
            o.put("client_msg_no", clientMsgNO);
            o.put("channel_id", channelID);
            o.put("channel_type", channelType);
            o.put("payload", payload);
        } catch (Exception e) {
            return false;
        }
        l.pending.add(clientMsgNO);
        writer.execute(() -> {
            try {
                l.write(o);
            } catch (IOException e) {
                // The reader thread then ends and fails the pending sends.
                l.close();
            }
        });
        return true;
    }

    private void run(Link l, String host, int port, String uid, String token) {
        String reason = "closed";
        try {
            Socket s = new Socket();
            l.socket = s;
            if (l.closedByUs) return;
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            l.out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            l.write(new JSONObject().put("type", "auth").put("uid", uid).put("token", token));
            s.setSoTimeout(AUTH_TIMEOUT_MS);
            String first = in.readLine();
            JSONObject answer = first == null ? null : new JSONObject(first);
            if (answer == null || !"auth_ok".equals(answer.optString("type"))) {
                reason = "auth_fail";
                return;
            }
            s.setSoTimeout(0);
            lastMsgTime = System.currentTimeMillis() / 1000;
            l.authed = true;
            if (link != l) return;
            isReConnecting = false;
            status(WKConnectStatus.SUCCESS, "");
            JSONObject ping = new JSONObject().put("type", "ping");
            l.ping = pinger.scheduleWithFixedDelay(() -> {
                try {
                    l.write(ping);
                } catch (IOException e) {
                    l.close();
                }
            }, PING_INTERVAL_SEC, PING_INTERVAL_SEC, TimeUnit.SECONDS);
            String line;
            while ((line = in.readLine()) != null) {
                lastMsgTime = System.currentTimeMillis() / 1000;
                handle(line);
            }
        } catch (Exception e) {
            reason = String.valueOf(e.getMessage());
        } finally {
            lost(l, reason);
        }
    }

    private void handle(String line) {
        JSONObject o;
        try {
            o = new JSONObject(line);
        } catch (Exception e) {
            return;
        }
        Link l = link;
        switch (o.optString("type")) {
            case "sendack":
                String no = o.optString("client_msg_no");
                if (l != null) l.pending.remove(no);
                WKIM.getInstance().getMsgManager().onSendAck(no, o.optString("message_id"),
                        o.optInt("message_seq"), o.optLong("timestamp"), o.optInt("reason", 1));
                break;
            case "recv":
                JSONObject payload = o.optJSONObject("payload");
                // A command delivered as a message (content type 99) goes to the command listeners.
                if (payload != null && payload.optInt("type") == 99 && payload.has("cmd")) {
                    WKIM.getInstance().getCMDManager().onCmd(payload.optString("cmd"), payload.optJSONObject("param"));
                } else {
                    WKIM.getInstance().getMsgManager().onReceived(o);
                }
                break;
            case "cmd":
                WKIM.getInstance().getCMDManager().onCmd(o.optString("cmd"), o.optJSONObject("param"));
                break;
            default:
                // "pong": lastMsgTime is already updated.
                break;
        }
    }

    private void lost(Link l, String reason) {
        boolean current;
        synchronized (this) {
            current = link == l;
            if (current) link = null;
        }
        ScheduledFuture<?> ping = l.ping;
        if (ping != null) ping.cancel(false);
        l.close();
        for (String no : new ArrayList<>(l.pending)) {
            WKIM.getInstance().getMsgManager().onSendFailed(no);
        }
        if (!current || l.closedByUs) return;
        isReConnecting = false;
        if ("auth_fail".equals(reason)) {
            status(WKConnectStatus.KICKED, reason);
        } else {
            status(l.authed ? WKConnectStatus.DISCONNECTED : WKConnectStatus.FAIL, reason);
        }
    }

    private static void status(int status, String reason) {
        WKIM.getInstance().getConnectionManager().setConnectionStatus(status, reason);
    }
}
