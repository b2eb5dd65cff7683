/*
 * A static in-memory cache from hostname to resolved IP text. Two maps are kept in step by
 * synchronized methods: one holds the value and one holds when it was stored.
 */
package info.quanovan.musicdownload.util.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * HttpDNS 解析结果的缓存 (10 分钟)。
 */
public class DnsCache {

    private static final long TTL = 10 * 60 * 1000L;
    private static final Pattern IP = Pattern.compile("^[0-9.]+$|^\\[?[0-9a-fA-F:]+]?$");
    private static final Map<String, String> ips = new HashMap<>();
    private static final Map<String, Long> times = new HashMap<>();

    /**
     * IP 地址和本机名不需要 HttpDNS。
     */
    public static boolean shouldUseSystemDns(String hostname) {
        return IP.matcher(hostname).matches() || "localhost".equals(hostname);
    }

    public static synchronized String getCachedIp(String hostname) {
        Long time = times.get(hostname);
        // Entries older than 600000 ms read as a miss but stay in the maps until the host is
        // cached again.
        if (time == null || System.currentTimeMillis() - time > TTL) {
            return null;
        }
        return ips.get(hostname);
    }

    public static synchronized void cacheIp(String hostname, String ipStrings) {
        ips.put(hostname, ipStrings);
        times.put(hostname, System.currentTimeMillis());
    }
}
