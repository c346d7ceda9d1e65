package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: the HTTP router (for the app's Retrofit services, which a real backend
 * would answer). Routes by method and path pattern under /v1/; a pattern segment "{name}"
 * matches one path segment, a last segment "{name*}" the rest of the path. Routes added with
 * get/post/put/delete need header "token" of a known user (401 otherwise); addPublic ones don't.
 * Handlers run one at a time, holding the State's lock.
 * A handler returns what is sent: null = 200 {"status":200,"msg":"ok"}; a {@link Resp} = its
 * status and bytes; anything else = 200 and the object as JSON. It throws {@link ApiException}
 * for an error; a body that is not JSON gives 400, any other exception 500.
 */
public class Router implements HttpHandler {
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        /** Path params when the segments match, else null. */
        Map<String, String> match(String[] segs) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("*}")) {
                    if (i >= segs.length) return null;
                    params.put(p.substring(1, p.length() - 2), String.join("/", Arrays.copyOfRange(segs, i, segs.length)));
                    return params;
                }
                if (i >= segs.length) return null;
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equals(segs[i])) {
                    return null;
                }
            }
            return parts.length == segs.length ? params : null;
        }
    }

    static final String PREFIX = "/v1/";
    private final List<Route> routes = new ArrayList<>();
    private final State state;

    Router(State state) {
        this.state = state;
    }

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, true, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, true, h));
    }

    public void put(String pattern, Handler h) {
        routes.add(new Route("PUT", pattern, true, h));
    }

    public void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, true, h));
    }

    /** A route that answers without a token (images loaded by URL alone). */
    public void addPublic(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Resp resp = dispatch(ex);
            status = resp.status;
            out = resp.data;
            if (resp.contentType != null) type = resp.contentType;
        } catch (ApiException e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (JSONException e) {
            status = 400;
            out = error(400, "请求体不是有效的 JSON：" + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error(500, "服务器错误：" + e);
            e.printStackTrace();
        }
        if (System.getProperty("stubserver.log") != null) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Resp dispatch(HttpExchange ex) throws Exception {
        String raw = ex.getRequestURI().getRawPath();
        if (!raw.startsWith(PREFIX)) throw new ApiException(404, "接口不存在：" + raw);
        String[] segs = raw.substring(PREFIX.length()).split("/");
        for (int i = 0; i < segs.length; i++) {
            segs[i] = URLDecoder.decode(segs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        String method = ex.getRequestMethod();
        for (Route r : routes) {
            if (!r.method.equals(method)) continue;
            Map<String, String> params = r.match(segs);
            if (params == null) continue;
            Req q = new Req(ex, params, ex.getRequestBody().readAllBytes());
            synchronized (state) {
                if (r.auth) {
                    String token = q.header("token");
                    q.user = token == null || token.isEmpty() ? null : state.userByToken(token);
                    if (q.user == null) throw new ApiException(401, "登录已失效，请重新登录");
                }
                Object result = r.handler.handle(q);
                if (result instanceof Resp) return (Resp) result;
                if (result == null) result = ok();
                return new Resp(200, null, JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
            }
        }
        throw new ApiException(404, "接口不存在：" + method + " " + raw);
    }

    private static byte[] error(int status, String msg) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("msg", msg);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** {"status":200,"msg":"ok"}: the answer of a call whose client reads only code and msg. */
    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("status", 200);
        o.put("msg", "ok");
        return o;
    }

    /** An answer with its own status or bytes. */
    public static final class Resp {
        final int status;
        final String contentType;
        final byte[] data;

        private Resp(int status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
        }

        public static Resp json(int status, Object body) {
            return new Resp(status, null, JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Resp bytes(String contentType, byte[] data) {
            return new Resp(200, contentType, data);
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request as a handler sees it. */
    public static final class Req {
        private final HttpExchange ex;
        private final Map<String, String> params;
        private final Map<String, String> query = new HashMap<>();
        private final byte[] body;
        private JSONObject json;
        private List<Part> parts;
        JSONObject user;

        Req(HttpExchange ex, Map<String, String> params, byte[] body) {
            this.ex = ex;
            this.params = params;
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    if (kv.isEmpty()) continue;
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(k, v);
                }
            }
        }

        /** The calling user (seed/State user object); null on a public route. */
        public JSONObject user() {
            return user;
        }

        public String uid() {
            return user == null ? null : user.getString("uid");
        }

        /** A path param of the pattern, e.g. "id" of "moments/{id}". */
        public String param(String name) {
            return params.get(name);
        }

        /** A query param, null when absent. */
        public String query(String name) {
            return query.get(name);
        }

        public String query(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }

        public int queryInt(String name, int def) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(400, "参数 " + name + " 不是数字：" + v);
            }
        }

        /** A request header (e.g. "Idempotency-Key"), null when absent. */
        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object, a non-object 400. */
        public JSONObject body() {
            if (json == null) {
                String t = text().trim();
                if (t.isEmpty()) {
                    json = new JSONObject();
                } else {
                    Object o = JSON.parse(t);
                    if (!(o instanceof JSONObject)) throw new ApiException(400, "请求体须为 JSON 对象");
                    json = (JSONObject) o;
                }
            }
            return json;
        }

        /** The parts of a multipart/form-data body (empty for other bodies). */
        public List<Part> parts() {
            if (parts == null) parts = parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            return parts;
        }

        public Part part(String name) {
            for (Part p : parts()) {
                if (p.name.equals(name)) return p;
            }
            return null;
        }
    }

    static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> out = new ArrayList<>();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return out;
        String boundary = attr(contentType, "boundary");
        if (boundary == null) return out;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String name = null, filename = null, type = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            out.add(new Part(name == null ? "" : name, filename, type,
                    Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
            pos = next;
        }
        return out;
    }

    /** The value of attribute key in a header value like a; key="v"; other=w. */
    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
                String v = p.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
