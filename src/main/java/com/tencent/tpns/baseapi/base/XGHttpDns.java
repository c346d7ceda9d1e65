/*
 * Resolves hostnames through a pluggable HTTP DNS Resolver and helps callers connect to a resolved
 * IP while HTTPS still checks the original domain. resolveAll, resolveOne and remapUrl all go
 * through resolveInternal, which handles IP literals directly, then consults a small time-limited
 * cache, then asks the resolver and caches either the addresses or a failure. Everything returns
 * null when no resolver is set or resolution fails, letting callers fall back to system DNS. A
 * typical flow is remapUrl to get an IP-based URL, open it, then applyHttpsFix on the connection
 * with the original domain before connecting.
 */
package com.tencent.tpns.baseapi.base;

import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.core.net.SniSSLSocketFactory;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** HTTP DNS resolver holder and IP-direct helpers. */
public final class XGHttpDns {

    /**
     * The returned string lists IPs separated by ';' or ','; null, empty, or only "0" entries
     * count as no answer.
     */
    public interface Resolver {
        String resolve(String host);
    }

    /**
     * Keyed by the exact host string; an entry with null addresses is a negative entry.
     */
    private static final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();
    /**
     * Volatile so readers see a resolver set on another thread; only setResolver is synchronized.
     */
    private static volatile Resolver resolver;
    /**
     * When 32 hosts are cached and a new host arrives, the whole cache is cleared rather than
     * evicting one entry.
     */
    private static final int cacheMax = 32;
    private static final long cachePositive = 60000L;
    private static final long cacheNegative = 10000L;

    private XGHttpDns() {
    }

    public static synchronized void setResolver(Resolver r) {
        // Cached results belong to the previous resolver, so they are dropped when it changes;
        // setting the same instance again keeps them.
        if (resolver != r) {
            cache.clear();
        }
        resolver = r;
        Logger.i("XGHttpDns", "http dns resolver " + (resolver == null ? "cleared" : "set"));
    }

    public static Resolver getResolver() {
        return resolver;
    }

    public static boolean isActive() {
        return resolver != null;
    }

    public static InetAddress[] resolveAll(String host) {
        return isActive() && host != null ? resolveInternal(host) : null;
    }

    public static InetAddress resolveOne(String host) {
        return isActive() && host != null ? firstOrNull(resolveInternal(host)) : null;
    }

    public static InetAddress resolveForSocket(String host) {
        return resolveOne(host);
    }

    public static boolean isIpLiteral(String host) {
        return parseIpLiteral(host) != null;
    }

    public static URL remapUrl(URL src) {
        if (src == null || !isActive()) {
            return null;
        }

        String host = src.getHost();
        InetAddress addr = host == null ? null : firstOrNull(resolveInternal(host));
        if (addr == null) {
            return null;
        }

        try {
            String ip = addr.getHostAddress();
            Logger.i("XGHttpDns", "remap url " + host + " -> " + ip + " (" + src.getProtocol() + ")");
            return new URL(src.getProtocol(), bracketIfIpv6(ip), src.getPort(), src.getFile());
        } catch (Throwable t) {
            Logger.w("XGHttpDns", "remap url failed, host=" + host + ", " + t);
            return null;
        }
    }

    /**
     * Call before the connection connects, since setRequestProperty throws once it is connected.
     */
    public static void applyHttpsFix(URLConnection conn, String originalHost) {
        if (!(conn instanceof HttpsURLConnection) || originalHost == null) {
            return;
        }

        // With an IP as the original host there is no domain to put in the Host header or to
        // verify against.
        if (isIpLiteral(originalHost)) {
            Logger.w("XGHttpDns", "skip https fix, expect origin domain but got ip: " + originalHost);
            return;
        }

        HttpsURLConnection https = (HttpsURLConnection) conn;
        https.setRequestProperty("Host", originalHost);
        https.setSSLSocketFactory(new SniSSLSocketFactory(https.getSSLSocketFactory(), originalHost));

        // Verify the certificate against the original domain rather than the IP in the URL.
        HostnameVerifier verifier = https.getHostnameVerifier();
        // A null verifier leaves hostname checking as it was.
        if (verifier != null) {
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The hostname argument is the IP from the URL and is ignored; the certificate
                    // is checked against the domain instead.
                    return verifier.verify(originalHost, session);
                }
            });
        }

        Logger.i("XGHttpDns", "apply https fix for " + originalHost);
    }

    private static InetAddress[] resolveInternal(String host) {
        if (!isActive() || host == null) {
            return null;
        }

        // IP literals bypass cache and resolver; "[::1]" becomes an address with host name "::1".
        byte[] literal = parseIpLiteral(host);
        if (literal != null) {
            String safeHost = normalizeHost(host);
            try {
                return new InetAddress[] { InetAddress.getByAddress(safeHost, literal) };
            } catch (Throwable t) {
                Logger.w("XGHttpDns", "build InetAddress for ip literal failed, host=" + host);
                return null;
            }
        }

        long now = System.currentTimeMillis();
        CacheEntry hit = cache.get(host);
        // A negative hit returns its null addresses, so a failing host goes to system DNS without
        // asking the resolver again until the entry expires.
        if (hit != null && hit.expiresAt > now) {
            return hit.addresses;
        }

        List<String> ips = queryProvider(host);
        if (ips != null && !ips.isEmpty()) {
            List<InetAddress> out = new ArrayList<>(ips.size());
            for (String ip : ips) {
                // Answers that aren't valid IP literals are skipped; each address keeps the domain
                // as its host name.
                byte[] one = parseIpLiteral(ip);
                if (one == null) {
                    continue;
                }
                try {
                    out.add(InetAddress.getByAddress(host, one));
                } catch (Throwable t) {
                    Logger.w("XGHttpDns", "build InetAddress failed, host=" + host + ", ip=" + ip);
                }
            }

            if (!out.isEmpty()) {
                InetAddress[] arr = out.toArray(new InetAddress[out.size()]);
                putCache(host, new CacheEntry(arr, now + cachePositive));
                Logger.i("XGHttpDns", "resolved " + host + " -> " + ips);
                return arr;
            }
        }

        // Negative cache entry so failing hosts are not queried again right away.
        putCache(host, new CacheEntry(null, now + cacheNegative));
        Logger.i("XGHttpDns", "resolve failed, fallback to system dns, host=" + host);
        return null;
    }

    private static void putCache(String host, CacheEntry entry) {
        // Overwriting an existing host never triggers the clear.
        if (cache.size() >= cacheMax && !cache.containsKey(host)) {
            Logger.i("XGHttpDns", "cache reached limit " + cacheMax + ", clear it");
            cache.clear();
        }
        cache.put(host, entry);
    }

    private static InetAddress firstOrNull(InetAddress[] arr) {
        return arr == null || arr.length == 0 ? null : arr[0];
    }

    private static List<String> queryProvider(String host) {
        // Local copy so a concurrent setResolver(null) after the null check can't affect the call.
        Resolver r = resolver;
        if (r == null) {
            return null;
        }

        try {
            String raw = r.resolve(host);
            if (raw == null || raw.length() == 0) {
                return null;
            }

            List<String> ips = new ArrayList<>();
            for (String part : raw.split("[;,]")) {
                String ip = part.trim();
                if (ip.length() == 0 || "0".equals(ip)) {
                    continue;
                }
                ips.add(ip);
            }
            return ips.isEmpty() ? null : ips;
        } catch (Throwable t) {
            Logger.w("XGHttpDns", "query provider failed, host=" + host + ", " + t);
            return null;
        }
    }

    private static String bracketIfIpv6(String ip) {
        if (ip == null) {
            return null;
        }

        String h = normalizeHost(ip);
        // E.g. "fe80::1%eth0" becomes "[fe80::1]"; IPv4 comes back unchanged.
        return h.indexOf(':') >= 0 && !h.startsWith("[") ? "[" + h + "]" : h;
    }

    private static String normalizeHost(String host) {
        String h = host.trim();
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }

        // Strip an IPv6 zone id such as "%eth0".
        int pct = h.indexOf('%');
        // pct > 0, so a '%' in the first position is not treated as a zone separator.
        return pct > 0 ? h.substring(0, pct) : h;
    }

    private static byte[] parseIpLiteral(String host) {
        if (host == null) {
            return null;
        }

        String h = normalizeHost(host);
        if (h.length() == 0) {
            return null;
        }

        // No ':' means the strict IPv4 parser; IPv6 text must pass the character and group checks
        // before reaching InetAddress.getByName.
        if (h.indexOf(':') < 0) {
            return parseIpv4(h);
        }
        if (!isValidIpv6(h)) {
            return null;
        }
        try {
            return InetAddress.getByName(h).getAddress();
        } catch (Throwable t) {
            Logger.w("XGHttpDns", "parse IPv6 literal failed: " + host);
            return null;
        }
    }

    private static byte[] parseIpv4(String s) {
        // The -1 limit keeps empty trailing parts, so "1.2.3." fails the count; each part is 1 to
        // 3 decimal digits up to 255, and "010" reads as 10.
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }

        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            String part = parts[i];
            if (part.length() == 0 || part.length() > 3) {
                return null;
            }

            int val = 0;
            for (int j = 0; j < part.length(); j++) {
                char c = part.charAt(j);
                if (c < '0' || c > '9') {
                    return null;
                }
                val = val * 10 + (c - '0');
            }

            if (val > 255) {
                return null;
            }
            out[i] = (byte) val;
        }
        return out;
    }

    private static boolean isValidIpv6(String s) {
        // 45 characters is the longest IPv6 text, reached with an embedded IPv4 tail.
        if (s.length() > 45) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')
                    || c == ':' || c == '.';
            if (!ok) {
                return false;
            }
        }

        int firstDouble = s.indexOf("::");
        // Searching from firstDouble + 1 also rejects ":::".
        if (firstDouble >= 0 && s.indexOf("::", firstDouble + 1) >= 0) {
            return false;
        }

        String[] groups = s.split(":", -1);
        // "::1" splits into three groups; "1:2:3:4:5:6:7::" splits into nine.
        if (groups.length < 3 || groups.length > 9) {
            return false;
        }

        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            // Empty groups come from "::" or a leading or trailing colon.
            if (group.length() == 0) {
                continue;
            }

            // An embedded IPv4 part is only allowed as the last group.
            if (group.indexOf('.') >= 0) {
                if (i != groups.length - 1 || parseIpv4(group) == null) {
                    return false;
                }
            } else if (group.length() > 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * expiresAt is an absolute time in milliseconds; expired entries stay in the map until
     * overwritten or cleared.
     */
    private static class CacheEntry {
        private final InetAddress[] addresses;
        private final long expiresAt;

        private CacheEntry(InetAddress[] addresses, long expiresAt) {
            this.addresses = addresses;
            this.expiresAt = expiresAt;
        }
    }
}
