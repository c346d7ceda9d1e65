package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * Stand-in backend: the server's in-memory state (what a real backend keeps in its database),
 * started from seed.json and started again from it by {@link #reset()}. Every method locks this
 * object; route handlers already run holding that lock. An area keeps its state either in its
 * own seed section ({@link #seed()}, mutable) or in an object made by {@link #area}; both are
 * dropped by reset, so handlers fetch them on each call instead of keeping them.
 */
public final class State {
    /** A stored upload. */
    public static final class StoredFile {
        public final String owner;
        public final String contentType;
        public final byte[] data;

        public StoredFile(String owner, String contentType, byte[] data) {
            this.owner = owner;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final String seedText;
    private JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> byToken = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, List<String>> members = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    private final Map<String, Object> areas = new HashMap<>();
    /** Stored uploads by path ("file/preview/..."). */
    public final Map<String, StoredFile> files = new HashMap<>();
    /** IM messages by channel key (see {@link ImHub}), oldest first. */
    final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** IM frames waiting for a user with no live link. */
    final Map<String, List<JSONObject>> offline = new HashMap<>();

    State(String seedText) {
        this.seedText = seedText;
        reset();
    }

    /** The seed: system property "stubserver.seed" (a file), else stubs/server/seed.json, else the class path. */
    static String readSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        Path p = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        if (Files.exists(p)) return Files.readString(p, StandardCharsets.UTF_8);
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found (run from the project root or set -Dstubserver.seed)");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Back to the seed: users, friends, channel members, area sections; files, messages and ids cleared. */
    public synchronized void reset() {
        seed = JSON.parseObject(seedText);
        users.clear();
        byToken.clear();
        friends.clear();
        members.clear();
        sequences.clear();
        areas.clear();
        files.clear();
        messages.clear();
        offline.clear();
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; us != null && i < us.size(); i++) {
            JSONObject u = us.getJSONObject(i);
            users.put(u.getString("uid"), u);
            byToken.put(u.getString("token"), u);
        }
        JSONArray fs = seed.getJSONArray("friends");
        for (int i = 0; fs != null && i < fs.size(); i++) {
            JSONArray pair = fs.getJSONArray(i);
            friends(pair.getString(0)).add(pair.getString(1));
            friends(pair.getString(1)).add(pair.getString(0));
        }
        JSONArray cs = seed.getJSONArray("channels");
        for (int i = 0; cs != null && i < cs.size(); i++) {
            JSONObject c = cs.getJSONObject(i);
            setChannelMembers(c.getString("channel_id"), c.getIntValue("channel_type"),
                    c.getJSONArray("members").toJavaList(String.class));
        }
    }

    /** The whole seed as loaded at the last reset; areas read (and may change) their own section. */
    public synchronized JSONObject seed() {
        return seed;
    }

    /** An area's seed section (mutable), an empty object when the seed has none. */
    public synchronized JSONObject section(String key) {
        JSONObject o = seed.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    /** The objects of array name in seed section key, empty when there is none. */
    public List<JSONObject> sectionList(String key, String name) {
        JSONArray a = section(key).getJSONArray(name);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    /** A user object (uid, token, name, ...; mutable), null when unknown. */
    public synchronized JSONObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized JSONObject userByToken(String token) {
        return byToken.get(token);
    }

    public synchronized Collection<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    /** The uids uid is friends with (the live set: add/remove on both sides to change a friendship). */
    public synchronized Set<String> friends(String uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** Sets who belongs to a group (type 2) or customer-service (type 3) channel; the IM link routes by it. */
    public synchronized void setChannelMembers(String channelId, int channelType, Collection<String> uids) {
        members.put(channelType + ":" + channelId, new ArrayList<>(uids));
    }

    /** The members of a channel (empty when unknown); for a person channel (type 1) both parties are not known here. */
    public synchronized List<String> channelMembers(String channelId, int channelType) {
        return new ArrayList<>(members.getOrDefault(channelType + ":" + channelId, new ArrayList<>()));
    }

    /** The next number of a sequence (1, 2, ...), one sequence per kind. */
    public synchronized long nextId(String kind) {
        long n = sequences.getOrDefault(kind, 0L) + 1;
        sequences.put(kind, n);
        return n;
    }

    /** An id such as "rp1001": prefix + a per-prefix sequence starting at 1001. */
    public synchronized String newId(String prefix) {
        return prefix + (1000 + nextId("id:" + prefix));
    }

    /** An area's state object, made by init on first use after each reset. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String key, Supplier<T> init) {
        return (T) areas.computeIfAbsent(key, k -> init.get());
    }

    /** Unix seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The time now as the app shows it: "yyyy-MM-dd HH:mm:ss" in this machine's zone. */
    public static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm" in GMT+8. */
    public static String minuteTime(long unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(unixSeconds * 1000));
    }
}
