/*
 * Holds uploaded bytes in memory, keyed by a path under file/preview, and serves them back. Upload
 * builds a path from the type, the uid and a counter when none is given, and takes the content
 * type from a known file extension before the one the client sent. Preview, media and avatar reads
 * all go through serve(), which answers 404 for an unknown path. An avatar with no stored file
 * falls back to a 64x64 single-colour PNG that png() and chunk() build.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in backend: files and avatars (the real backend's file service). Endpoints:
 * POST file/upload?type=T&path=/dir/uid/name (multipart part "file", as WKUploader sends it)
 * stores the bytes under "file/preview" + path and answers {"path":"file/preview/dir/uid/name"};
 * GET file/preview/{path} serves them (no token: WKApiConfig.getShowUrl URLs are loaded as they
 * are); GET moments/media?path=file/preview/... serves them to a token holder (MomentMediaUrl);
 * GET users/{uid}/avatar serves the user's "avatar" (a stored path) or a generated one-colour PNG.
 */
final class FileApi {
    private FileApi() {
    }

    static void register(Router r, State s) {
        r.post("file/upload", q -> {
            Router.Part part = q.part("file");
            if (part == null) throw new ApiException(400, "缺少上传的文件（file）");
            String path = q.query("path");
            if (path == null || path.isEmpty()) {
                path = "/" + q.query("type", "common") + "/" + q.uid() + "/" + s.nextId("upload") + "_" + part.filename;
            }
            String stored = "file/preview" + (path.startsWith("/") ? path : "/" + path);
            s.files.put(stored, new State.StoredFile(q.uid(), contentType(stored, part.contentType), part.data));
            JSONObject o = new JSONObject();
            o.put("path", stored);
            return o;
        });
        r.addPublic("GET", "file/preview/{path*}", q -> serve(s, "file/preview/" + q.param("path")));
        r.get("moments/media", q -> serve(s, q.query("path", "")));
        r.addPublic("GET", "users/{uid}/avatar", q -> {
            JSONObject u = s.user(q.param("uid"));
            String avatar = u == null ? null : u.getString("avatar");
            if (avatar != null && s.files.containsKey(avatar)) return serve(s, avatar);
            return Router.Resp.bytes("image/png", png(q.param("uid")));
        });
    }

    private static Router.Resp serve(State s, String path) {
        State.StoredFile f = s.files.get(path);
        if (f == null) throw new ApiException(404, "文件不存在：" + path);
        return Router.Resp.bytes(f.contentType, f.data);
    }

    private static String contentType(String path, String sent) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        return sent == null ? "application/octet-stream" : sent;
    }

    /** A 64x64 PNG in one colour taken from the uid, so users tell apart. */
    static byte[] png(String uid) throws IOException {
        int size = 64;
        int rgb = 0x404040 | (uid.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
