/*
 * Decides whether a bundle may reach a URL. loadNetworkHosts reads the bundle's manifest.json and
 * returns the strings in its "network" array, and verdictFor checks a URL against such a list.
 * verdictFor first requires https. It then rejects localhost names and literal IPv4 or IPv6 hosts
 * in private, loopback or link-local ranges. Only after that does it accept a host that
 * hostMatches finds among the allowed patterns. parseIpv6Groups and isPrivateIpv4 serve the
 * address checks, and the only shared state is the compiled patterns.
 */
package cn.dalvovel.xbundleapp;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bundle 网络权限：读取 manifest 声明的 network 主机，并判定请求 URL 是否放行。
 */
public abstract class NetworkSecurity {
    /**
     * Matches "0x" plus zero or more lowercase hex digits, so a bare "0x" passes and is read as 0
     * below. Hosts are lowercased before they reach these patterns.
     */
    public static final U4.o_2 hexPrefixRegex = new U4.o_2("^0x[0-9a-f]*$");

    public static final U4.o_2 decimalRegex = new U4.o_2("^[0-9]+$");

    /**
     * One to four lowercase hex digits, the shape of a single IPv6 group.
     */
    public static final U4.o_2 hexGroupRegex = new U4.o_2("^[0-9a-f]{1,4}$");

    /**
     * Captures four dotted groups of up to three digits each. Values above 255 are rejected
     * separately in parseIpv6Groups.
     */
    public static final U4.o_2 ipv4Regex = new U4.o_2("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    /**
     * Returns null when no bundle has this id. Returns y4.s_2.a when the manifest cannot be read,
     * is not valid JSON, or has no "network" array.
     */
    public static List loadNetworkHosts(String bundleId) {
        BundleInfo bundle = BundleRepo.findBundle(bundleId);
        if (bundle == null) return null;
        File manifestPath = new File(bundle.dir, "manifest.json");
        Object manifest;
        // Any Throwable from reading the file is caught, so a missing file ends on the same
        // fallback as a parse failure.
        try {
            manifest = J4.m_2.S(manifestPath, U4.a_2.a);
        } catch (Throwable e) {
            manifest = x4.a_2.b(e);
        }
        // A result of type kotlin.Result.Failure counts as no manifest text.
        String manifestText = (String) (manifest instanceof kotlin.Result.Failure ? null : manifest);
        if (manifestText == null) return y4.s_2.a;
        Object parsed;
        try {
            parsed = new JSONObject(manifestText);
        } catch (Throwable e) {
            parsed = x4.a_2.b(e);
        }
        JSONObject json = (JSONObject) (parsed instanceof kotlin.Result.Failure ? null : parsed);
        if (json == null) return y4.s_2.a;
        JSONArray networkArray = json.optJSONArray("network");
        if (networkArray == null) return y4.s_2.a;
        R4.a_2 rangeUntil = m2.a_2.s0(0, networkArray.length());
        ArrayList<String> networkHosts = new ArrayList<>();
        R4.b_2 it = (R4.b_2) rangeUntil.iterator();
        while (it.c) {
            String optString = networkArray.optString(it.a(), null);
            // Entries for which optString yields null are skipped, so the list can be shorter than
            // the array.
            if (optString != null) networkHosts.add(optString);
        }
        return networkHosts;
    }

    /**
     * Checks run in the order scheme, private address, then allow list, and the first failure
     * picks the reason. The verdict carries the lowercased host as the URI reported it.
     */
    public static NetVerdict verdictFor(String url, List<String> allowed) {
        Object parsedUri;
        try {
            parsedUri = new URI(url);
        } catch (Throwable e) {
            parsedUri = x4.a_2.b(e);
        }
        URI parsed = (URI) (parsedUri instanceof kotlin.Result.Failure ? null : parsedUri);
        String scheme = parsed == null ? null : parsed.getScheme();
        if (scheme != null) scheme = scheme.toLowerCase(Locale.ROOT);
        String lowercaseHost = parsed == null ? null : parsed.getHost();
        if (lowercaseHost != null) lowercaseHost = lowercaseHost.toLowerCase(Locale.ROOT);
        // A URL that fails to parse or lacks a scheme or host, such as "mailto:x", is reported as
        // NOT_DECLARED. The host string is empty when no host was found.
        if (scheme == null || lowercaseHost == null) return new NetVerdict(false, UrlRejectReason.NOT_DECLARED, lowercaseHost == null ? "" : lowercaseHost);
        // Any other scheme, such as http, is refused before the host is examined.
        if (!scheme.equals("https")) {
            return new NetVerdict(false, UrlRejectReason.INSECURE_SCHEME, lowercaseHost);
        }
        String host = U4.r_2.e1(lowercaseHost).toString().toLowerCase(Locale.ROOT);
        // URI keeps the brackets around IPv6 hosts, so "[::1]" is cut to "::1" before parsing.
        if (host.length() >= 2 && U4.z_2.x0(host, "[", false) && U4.z_2.r0(host, "]", false)) {
            host = host.substring(1, host.length() - 1);
        }
        boolean privateBlocked;
        if (U4.r_2.z0(host, ":", false)) {
            // A zone suffix is cut off, so "fe80::1%wlan0" becomes "fe80::1".
            int percentIndex = U4.r_2.G0(host, '%', 0, false, 6);
            if (percentIndex >= 0) {
                host = host.substring(0, percentIndex);
            }
            int gapIndex = U4.r_2.H0(host, "::", 0, false, 6);
            List groups = null;
            // Without "::", the address must split into exactly 8 groups. With "::", head and tail
            // together may hold at most 7 groups and zeros fill the gap, so "fe80::1" gives
            // [0xfe80, six zeros, 1]. When parsing fails, groups stays null and the host stays
            // blocked.
            if (gapIndex == U4.r_2.L0(host, 6, "::")) {
                if (gapIndex < 0) {
                    List parsedGroups = parseIpv6Groups(host);
                    groups = (parsedGroups == null || parsedGroups.size() != 8) ? null : parsedGroups;
                } else {
                    List head = parseIpv6Groups(host.substring(0, gapIndex));
                    if (head != null) {
                        List tail = parseIpv6Groups(host.substring(gapIndex + 2));
                        if (tail != null) {
                            int size = head.size();
                            if (tail.size() + size <= 7) {
                                // "::" 补足到 8 组
                                int zeroCount = 8 - head.size() - tail.size();
                                ArrayList<Long> zeros = new ArrayList<>(zeroCount);
                                for (int i = 0; i < zeroCount; i++) {
                                    zeros.add(0L);
                                }
                                groups = y4.k_2.z0(y4.k_2.z0(head, zeros), tail);
                            }
                        }
                    }
                }
            }
            // 解析失败或前 6 组全 0 视为私网；::ffff:a.b.c.d 按 IPv4 判；fc00::/7、fe80::/10、fec0::/10 为私网
            privateBlocked = true;
            if (groups != null) {
                boolean leadingZeros = true;
                // All-zero first six groups cover "::", "::1" and "::a.b.c.d", and all of them
                // stay blocked.
                for (Object group : groups.subList(0, 6)) {
                    if (((Number) group).longValue() != 0L) {
                        leadingZeros = false;
                        break;
                    }
                }
                if (!leadingZeros) {
                    boolean mappedPrefix = true;
                    for (Object group : groups.subList(0, 5)) {
                        if (((Number) group).longValue() != 0L) {
                            mappedPrefix = false;
                            break;
                        }
                    }
                    if (mappedPrefix && ((Number) groups.get(5)).longValue() == 65535L) {
                        privateBlocked = isPrivateIpv4(((Number) groups.get(6)).longValue() * 65536 + ((Number) groups.get(7)).longValue());
                    } else {
                        long first = ((Number) groups.get(0)).longValue();
                        // The masks test the first group against the listed prefixes. For example,
                        // 0xfd12 & 0xfe00 is 0xfc00, so it stays blocked, while 0x2001 & 0xfe00 is
                        // 0x2000, so it passes.
                        if ((first & 0xfe00L) != 64512L && (first & 0xffc0L) != 65152L && (first & 0xffc0L) != 65216L) {
                            privateBlocked = false;
                        }
                    }
                }
            }
        } else {
            // A single trailing dot is dropped, so "localhost." is still caught by the check
            // below.
            if (U4.z_2.r0(host, ".", false)) {
                host = host.substring(0, host.length() - 1);
            }
            if (!host.equals("localhost") && !U4.z_2.r0(host, ".localhost", false)) {
                List labels = U4.r_2.U0(host, new String[]{"."}, 0, 6);
                int size = labels.size();
                Collection addresses = y4.s_2.a;
                // 数字形式的 IPv4（1~4 段，可十六进制/八进制）；有前导 0 的段时八进制与十进制两种解读都查
                if (1 <= size && size < 5) {
                    boolean allNumeric = true;
                    for (Object label : labels) {
                        String part = (String) label;
                        // Any non-numeric label, as in an ordinary domain name, leaves addresses
                        // as initialised above, so the allow list alone decides.
                        if (!hexPrefixRegex.e(part) && !decimalRegex.e(part)) {
                            allNumeric = false;
                            break;
                        }
                    }
                    if (allNumeric) {
                        boolean hasOctal = false;
                        for (Object label : labels) {
                            String part = (String) label;
                            // A label like "010" counts as octal-looking; "0" alone and labels
                            // starting with "0x" do not.
                            if (part.length() > 1 && U4.z_2.x0(part, "0", false) && !U4.z_2.x0(part, "0x", false)) {
                                hasOctal = true;
                                break;
                            }
                        }
                        ArrayList<Long> values = new ArrayList<>();
                        for (Iterator modeIterator = (hasOctal ? y4.l_2.V(new Boolean[]{Boolean.TRUE, Boolean.FALSE})
                                : com.bumptech.glide.c_2.H(Boolean.TRUE)).iterator(); modeIterator.hasNext();) {
                            boolean octal = (Boolean) modeIterator.next();
                            ArrayList<Long> parsedParts = new ArrayList<>(y4.m_2.a0(labels, 10));
                            for (Object label : labels) {
                                String part = (String) label;
                                Long value;
                                if (U4.z_2.x0(part, "0x", false)) {
                                    value = part.length() == 2 ? Long.valueOf(0L) : U4.y_2.q0(16, part.substring(2));
                                } else {
                                    value = octal && part.length() > 1 && U4.z_2.x0(part, "0", false)
                                            ? U4.y_2.q0(8, part) : U4.y_2.q0(10, part);
                                }
                                parsedParts.add(value);
                            }
                            Long address = null;
                            boolean valid = true;
                            for (Long value : parsedParts) {
                                // A null or negative part voids this reading, so it adds no
                                // address.
                                if (value == null || value < 0L) {
                                    valid = false;
                                    break;
                                }
                            }
                            if (valid) {
                                ArrayList<Long> longs = new ArrayList<>(y4.m_2.a0(parsedParts, 10));
                                for (Long value : parsedParts) {
                                    longs.add(value);
                                }
                                long last = ((Number) y4.k_2.t0(longs)).longValue();
                                List leading = y4.k_2.k0(longs);
                                boolean inRange = true;
                                for (Object octet : leading) {
                                    if (((Number) octet).longValue() > 255L) {
                                        inRange = false;
                                        break;
                                    }
                                }
                                // Leading parts must be single bytes, and the last part fills all
                                // remaining bytes: with n parts it must be below 2^((5 - n) * 8).
                                // For example, "127.1" puts 127 in the top byte and 1 in the low
                                // 24 bits, giving 127.0.0.1.
                                if (inRange && last < 1L << (5 - longs.size()) * 8) {
                                    long packed = 0L;
                                    int index = 0;
                                    for (Object octet : leading) {
                                        int next = index + 1;
                                        if (index < 0) {
                                            y4.l_2.Z();
                                        }
                                        // Leading part i lands in byte 3 - i, counting from the
                                        // low byte.
                                        packed |= ((Number) octet).longValue() << (3 - index) * 8;
                                        index = next;
                                    }
                                    address = packed + last;
                                }
                            }
                            if (address != null) {
                                values.add(Long.valueOf(address.longValue()));
                            }
                        }
                        addresses = values;
                    }
                }
                // The host is blocked if any of its readings is private.
                privateBlocked = false;
                for (Object address : addresses) {
                    if (isPrivateIpv4(((Number) address).longValue())) {
                        privateBlocked = true;
                        break;
                    }
                }
            } else {
                // "localhost" and every name ending in ".localhost" are blocked without further
                // checks.
                privateBlocked = true;
            }
        }
        // Private hosts are refused before the allow list is consulted, so declaring a private
        // address in the manifest does not let it through.
        if (privateBlocked) {
            return new NetVerdict(false, UrlRejectReason.PRIVATE_IP, lowercaseHost);
        }
        boolean declared = false;
        for (String pattern : allowed) {
            // Patterns are matched against lowercaseHost as the URI gave it, not against the
            // trimmed host used for the address checks.
            if (hostMatches(lowercaseHost, pattern)) {
                declared = true;
                break;
            }
        }
        if (declared) {
            return new NetVerdict(true, (UrlRejectReason) null, lowercaseHost);
        }
        return new NetVerdict(false, UrlRejectReason.NOT_DECLARED, lowercaseHost);
    }

    /**
     * Matching ignores case. Only a leading "*." acts as a wildcard, so "*.example.com" matches
     * "a.example.com" and "b.a.example.com" but not "example.com". Any other pattern must equal
     * the host exactly.
     */
    public static boolean hostMatches(String host, String pattern) {
        Locale locale = Locale.ROOT;
        String lowerHost = host.toLowerCase(locale);
        String lowerPattern = pattern.toLowerCase(locale);
        if (U4.z_2.x0(lowerPattern, "*.", false)) {
            String suffix = lowerPattern.substring(1);
            // The length test stops a host that equals the suffix, such as ".example.com", from
            // matching.
            return lowerHost.length() > suffix.length() && U4.z_2.r0(lowerHost, suffix, false);
        }
        return lowerHost.equals(lowerPattern);
    }

    public static boolean isPrivateIpv4(long ip32) {
        long b1 = (ip32 >> 24) & 255;
        long b2 = (ip32 >> 16) & 255;
        if (b1 == 0 || b1 == 10 || b1 == 127) return true;
        if (b1 == 169 && b2 == 254) return true;        // link-local
        if (b1 == 172 && b2 >= 16 && b2 < 32) return true;
        if (b1 == 192 && b2 == 168) return true;
        if (b1 == 100 && b2 >= 64 && b2 < 128) return true;  // CGNAT 100.64/10
        return false;
    }

    /**
     * Parses colon-separated IPv6 groups into longs and returns null if any group is malformed. An
     * empty input, such as the empty side of "::", returns y4.s_2.a.
     */
    public static final List parseIpv6Groups(String addr) {
        if (addr.length() == 0) {
            return y4.s_2.a;
        }
        ArrayList<Long> groups = new ArrayList<>();
        List parts = U4.r_2.U0(addr, new String[]{":"}, 0, 6);
        int index = 0;
        for (Object part : parts) {
            int next = index + 1;
            String group = (String) part;
            if (index == parts.size() - 1 && U4.r_2.z0(group, ".", false)) {
                // 末段为内嵌 IPv4，折成两组
                U4.l_2 match = ipv4Regex.b(group, 0);
                if (match == null) {
                    return null;
                }
                Iterable octetTexts = y4.k_2.j0(match.a(), 1);
                ArrayList<Long> octets = new ArrayList<>(y4.m_2.a0(octetTexts, 10));
                for (Object text : octetTexts) {
                    octets.add(Long.valueOf(Long.parseLong((String) text)));
                }
                // The pattern allows three digits, so a group like "999" matches and is rejected
                // here.
                if (!octets.isEmpty()) {
                    for (Long octet : octets) {
                        if (octet.longValue() > 255L) {
                            return null;
                        }
                    }
                }
                groups.add(Long.valueOf(octets.get(0).longValue() * 256 + octets.get(1).longValue()));
                groups.add(Long.valueOf(octets.get(2).longValue() * 256 + octets.get(3).longValue()));
            } else {
                if (!hexGroupRegex.e(group)) {
                    return null;
                }
                com.bumptech.glide.c_2.n(16);
                groups.add(Long.valueOf(Long.parseLong(group, 16)));
            }
            index = next;
        }
        return groups;
    }

}
