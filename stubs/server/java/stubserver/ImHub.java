package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in backend: the IM server the SDK stand-in connects to. Plain TCP, one UTF-8 JSON object
 * per line, each with a "type":
 * auth {uid, token} (the first line) -> auth_ok, or auth_fail and the link closes;
 * send {client_msg_no, channel_id, channel_type, payload} -> the message is stored with a
 * per-channel message_seq, the sender gets sendack {client_msg_no, message_id, message_seq,
 * timestamp, reason: 1 stored / 0 refused} and the members get recv (the stored message) on their
 * links (person channel type 1: the peer, who sees channel_id = sender; type 2: the members set
 * with {@link State#setChannelMembers}; customer-service type 3: a peer channel like type 1, the peer
 * reached only when the sender is among the members set for the peer's uid, i.e. while a session pairs
 * them; always the sender's other links); ping -> pong; the server pushes cmd {cmd, param}.
 * A user with no live link gets the messages queued and delivered after the next auth.
 * Server-made messages and commands: the static {@link #sendMessage} (to one member alone:
 * {@link #sendMessageTo}) and {@link #sendCmd} (one server per class loader).
 */
public final class ImHub {
    private static volatile ImHub current;
    private final State state;
    private final ServerSocket server;
    /** Live links by uid; guarded by the State lock. */
    private final Map<String, List<Link>> links = new HashMap<>();

    ImHub(State state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "im-accept");
        t.setDaemon(true);
        t.start();
        current = this;
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // Closing anyway.
        }
        closeAll();
        if (current == this) current = null;
    }

    /** Drops every live link (the clients see the connection lost). */
    void closeAll() {
        List<Link> all = new ArrayList<>();
        synchronized (state) {
            links.values().forEach(all::addAll);
            links.clear();
        }
        all.forEach(Link::close);
    }

    /**
     * Stores a message from fromUid (a seed user or a system sender) in the channel and pushes it
     * to every member's live links, fromUid's included. Returns the stored message (its recv frame,
     * with message_id, message_seq, client_msg_no, timestamp).
     */
    public static JSONObject sendMessage(String fromUid, String channelId, int channelType, JSONObject payload) {
        ImHub hub = hub();
        synchronized (hub.state) {
            JSONObject msg = hub.store(fromUid, channelId, channelType, UUID.randomUUID().toString().replace("-", ""), payload);
            hub.route(msg, null, null);
            return msg;
        }
    }

    /** As {@link #sendMessage}, but only toUid's links get it (a tip that one member of the channel sees). */
    public static JSONObject sendMessageTo(String toUid, String fromUid, String channelId, int channelType, JSONObject payload) {
        ImHub hub = hub();
        synchronized (hub.state) {
            JSONObject msg = hub.store(fromUid, channelId, channelType, UUID.randomUUID().toString().replace("-", ""), payload);
            hub.route(msg, null, toUid);
            return msg;
        }
    }

    /** Pushes {"type":"cmd","cmd":cmd,"param":param} to every live link of toUid (not queued). */
    public static void sendCmd(String toUid, String cmd, JSONObject param) {
        ImHub hub = hub();
        JSONObject frame = new JSONObject();
        frame.put("type", "cmd");
        frame.put("cmd", cmd);
        frame.put("param", param == null ? new JSONObject() : param);
        synchronized (hub.state) {
            hub.links.getOrDefault(toUid, new ArrayList<>()).forEach(l -> l.write(frame));
        }
    }

    private static ImHub hub() {
        ImHub hub = current;
        if (hub == null) throw new IllegalStateException("the stub server is not running");
        return hub;
    }

    private JSONObject store(String fromUid, String channelId, int channelType, String clientMsgNo, JSONObject payload) {
        String key;
        if (channelType == 1 || channelType == 3) {
            key = channelType + ":" + (fromUid.compareTo(channelId) < 0 ? fromUid + "@" + channelId : channelId + "@" + fromUid);
        } else {
            key = channelType + ":" + channelId;
        }
        List<JSONObject> list = state.messages.computeIfAbsent(key, k -> new ArrayList<>());
        JSONObject msg = new JSONObject(true);
        msg.put("type", "recv");
        msg.put("message_id", String.valueOf(100000 + state.nextId("im_message")));
        msg.put("message_seq", list.size() + 1);
        msg.put("client_msg_no", clientMsgNo);
        msg.put("from_uid", fromUid);
        msg.put("channel_id", channelId);
        msg.put("channel_type", channelType);
        msg.put("timestamp", State.now());
        msg.put("payload", payload);
        list.add(msg);
        return msg;
    }

    /**
     * Sends msg to each member's links except {@code except} (only to uid {@code only} when not null);
     * members without a live link get it queued.
     */
    private void route(JSONObject msg, Link except, String only) {
        String from = msg.getString("from_uid");
        String channelId = msg.getString("channel_id");
        int type = msg.getIntValue("channel_type");
        Set<String> targets = new LinkedHashSet<>();
        targets.add(from);
        if (type == 1) {
            targets.add(channelId);
        } else if (type == 3) {
            if (state.channelMembers(channelId, 3).contains(from)) targets.add(channelId);
        } else {
            targets.addAll(state.channelMembers(channelId, type));
        }
        if (only != null) targets.retainAll(java.util.Collections.singleton(only));
        for (String uid : targets) {
            JSONObject frame = msg.clone();
            if ((type == 1 || type == 3) && !uid.equals(from)) frame.put("channel_id", from);
            List<Link> ls = links.get(uid);
            if (ls == null || ls.isEmpty()) {
                if (state.user(uid) != null) state.offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
                continue;
            }
            for (Link l : ls) {
                if (l != except) l.write(frame);
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(new Link(s), "im-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // Closed by stop(), or one failed accept: the loop condition decides.
            }
        }
    }

    private static JSONObject frame(String type) {
        JSONObject o = new JSONObject();
        o.put("type", type);
        return o;
    }

    /** One client connection. */
    private final class Link implements Runnable {
        private final Socket socket;
        private Writer out;
        private String uid;

        Link(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                socket.setTcpNoDelay(true);
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                if (!auth(parse(in.readLine()))) {
                    write(frame("auth_fail"));
                    return;
                }
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject f = parse(line);
                    if (f == null) continue;
                    String type = f.getString("type");
                    if ("ping".equals(type)) {
                        write(frame("pong"));
                    } else if ("send".equals(type)) {
                        onSend(f);
                    }
                }
            } catch (IOException e) {
                // The link dropped.
            } finally {
                synchronized (state) {
                    List<Link> ls = uid == null ? null : links.get(uid);
                    if (ls != null) ls.remove(this);
                }
                close();
            }
        }

        private boolean auth(JSONObject f) {
            if (f == null || !"auth".equals(f.getString("type"))) return false;
            synchronized (state) {
                String token = f.getString("token");
                JSONObject u = token == null ? null : state.userByToken(token);
                if (u == null || !u.getString("uid").equals(f.getString("uid"))) return false;
                uid = u.getString("uid");
                links.computeIfAbsent(uid, k -> new ArrayList<>()).add(this);
                write(frame("auth_ok"));
                List<JSONObject> queued = state.offline.remove(uid);
                if (queued != null) queued.forEach(this::write);
                return true;
            }
        }

        private void onSend(JSONObject f) {
            synchronized (state) {
                String channelId = f.getString("channel_id");
                JSONObject payload = f.getJSONObject("payload");
                String clientMsgNo = f.getString("client_msg_no");
                JSONObject ack = frame("sendack");
                ack.put("client_msg_no", clientMsgNo);
                int channelType = f.getIntValue("channel_type");
                // A customer-service message (type 3) is taken only while a session pairs the sender
                // with the peer; else the send fails.
                if (channelId == null || channelId.isEmpty() || payload == null
                        || channelType == 3 && !state.channelMembers(channelId, 3).contains(uid)) {
                    ack.put("reason", 0);
                    write(ack);
                    return;
                }
                JSONObject msg = store(uid, channelId, channelType,
                        clientMsgNo == null ? UUID.randomUUID().toString() : clientMsgNo, payload);
                ack.put("message_id", msg.getString("message_id"));
                ack.put("message_seq", msg.getIntValue("message_seq"));
                ack.put("timestamp", msg.getLongValue("timestamp"));
                ack.put("reason", 1);
                write(ack);
                route(msg, this, null);
            }
        }

        private JSONObject parse(String line) {
            if (line == null) return null;
            try {
                return JSON.parseObject(line);
            } catch (Exception e) {
                return null;
            }
        }

        synchronized void write(JSONObject frame) {
            try {
                out.write(frame.toJSONString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
    }
}
