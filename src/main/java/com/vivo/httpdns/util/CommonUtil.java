/*
 * Static string and host helpers for the DNS code. They build cache keys and name suffixes, join
 * and split comma lists, and validate host names and IPv4 text. They also match hosts against
 * wildcard or regex patterns, merge and subtract string arrays like sets, and produce SHA-256 hex
 * digests. Each public method stands alone; they share only the separator, the compiled IPv4
 * pattern and the hex digit table. In every matcher a pattern starting with '*' gets a '.'
 * prepended, so '*' acts as the regex '.*' and the rest of the pattern is matched as a Java regex
 * against the whole host.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import com.vivo.httpdns.dispatch.IpType;
import com.vivo.httpdns.record.DnsRecord;
import com.vivo.httpdns.text.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    public static final String SEPARATOR = ",";
    /**
     * Each octet alternative accepts 0-255 without leading zeros: '1\\d{2}' covers 100-199,
     * '2[0-4]\\d' covers 200-249, '25[0-5]' covers 250-255, '[1-9]\\d' covers 10-99 and '\\d'
     * covers 0-9, so an octet like '010' is rejected.
     */
    private static final String IPV4_REGEX =
            "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
                    + "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
                    + "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
                    + "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
    /**
     * Compiled once and reused by isIpv4Address on every call.
     */
    private static Pattern IPV4_PATTERN = Pattern.compile(IPV4_REGEX);
    /**
     * Uppercase digits, so hex output such as the SHA-256 digest is uppercase.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static final String TAG = "CommonUtil";

    /**
     * 拼接 地区 和 ipType
     */
    public static String buildKey(String keyPrefix, IpType ipType) {
        // Produces '<store prefix>-<keyPrefix>:v4' or '...:v6', where the store prefix comes from
        // ConfigStore.getKeyPrefix(); e.g. keyPrefix 'cn' with v4 gives '<store prefix>-cn:v4'.
        // Only a single address family is accepted, so 'both' is rejected up front.
        if (ipType == IpType.both) {
            throw new IllegalArgumentException("type can not be both");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(keyPrefix);

            switch (ipType) {
                case v4:
                    sb.append(":");
                    sb.append("v4");
                    break;
                case v6:
                    sb.append(":");
                    sb.append("v6");
                    break;
                default:
                    sb.append(":");
                    sb.append("both");
            }

            // The store prefix is placed in front of the region-and-type part, so keys built under
            // different store prefixes stay distinct.
            StringBuilder sb2 = new StringBuilder();
            sb2.append(ConfigStore.getKeyPrefix());
            sb2.append("-");
            sb2.append(sb.toString());
            return sb2.toString();
        }
    }

    /**
     * Each non-empty part gets a leading '_': ('eu', 'a') gives '_eu_a', ('', 'a') gives '_a', and
     * two null or empty parts give ''.
     */
    public static String joinSuffix(String regionSuffix, String childSuffix) {
        StringBuilder suffixSB = new StringBuilder();

        if (TextUtils.isEmpty(regionSuffix)) {
            suffixSB.append("");
        } else {
            suffixSB.append("_").append(regionSuffix);
        }

        if (TextUtils.isEmpty(childSuffix)) {
            suffixSB.append("");
        } else {
            suffixSB.append("_").append(childSuffix);
        }

        return suffixSB.toString();
    }

    /**
     * byte[] to HexString
     */
    private static String toHexString(byte[] bytes) {
        // Two chars per byte, high nibble first; masking with 0xFF turns a negative byte such as
        // -16 into 240, which maps to 'F0', so the table is never indexed with a sign-extended
        // value.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 以逗号拼接数组元素
     */
    public static String joinComma(String[] array) {
        // Null stays null and an empty array gives ''; {'a','b'} gives 'a,b' because the separator
        // is written only between elements.
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i != 0) {
                sb.append(SEPARATOR);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * 检查 host 是否只包含字母、数字、'.' 和 '-'，且长度不超过 255
     */
    public static boolean isValidHost(String host) {
        try {
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            char[] chars = host.toCharArray();
            // The length must be 1 to 255 chars, and then every char must be an ASCII letter,
            // digit, '.' or '-', so 'a_b.com' or any non-ASCII name fails; where dots and hyphens
            // sit is not checked.
            if (chars.length <= 0 || chars.length > 255) {
                return false;
            }
            for (char c : chars) {
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '.' && c != '-') {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isIpv4Address(String str) {
        if (str == null || str.length() < 7 || str.length() > 15 || "".equals(str)) {
            return false;
        }
        Matcher match = IPV4_PATTERN.matcher(str);
        return match.matches();
    }

    public static boolean isVendorDomain(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return false;
        }
        // A plain case-sensitive suffix test; because both suffixes begin with '.', a name equal
        // to a suffix without its leading dot does not match.
        return hostName.endsWith(".vendor.example") || hostName.endsWith(".vendor-cn.example");
    }

    public static String[] splitComma(String str) {
        // Null or empty input gives a zero-length array rather than {''}; otherwise String.split
        // drops trailing empty fields, so 'a,,b,' yields {'a','','b'}.
        if (TextUtils.isEmpty(str)) {
            return new String[0];
        }

        return str.split(SEPARATOR);
    }

    /**
     * 检查 str 是否为 ascii
     */
    public static boolean isAscii(String str) {
        // Null or empty counts as not ASCII; \\A and \\z anchor the check to the whole string.
        return !TextUtils.isEmpty(str) && str.matches("\\A\\p{ASCII}*\\z");
    }

    /**
     * 判断 host 是否匹配 pattern
     */
    public static boolean matchesHost(String host, String pattern) {
        if (host == null || TextUtils.isEmpty(pattern)) {
            return false;
        }
        // '*.example.com' becomes '.*.example.com', which as a regex matches 'a.example.com'; the
        // other dots stay regex metacharacters.
        if (pattern.startsWith("*")) {
            pattern = "." + pattern;
        }

        // An exact match against the trimmed pattern is tried first; otherwise the untrimmed
        // pattern must match the whole host as a regex, and a pattern that is not valid regex
        // makes String.matches throw PatternSyntaxException.
        return pattern.trim().equals(host) || host.matches(pattern);
    }

    /**
     * 判断 host 是否与 patternList 匹配
     */
    public static boolean matchesAnyPattern(String host, List<String> patternList) {
        // A null or empty list matches nothing; the first pattern that matches ends the scan.
        if (patternList == null || patternList.isEmpty()) {
            return false;
        }

        for (String pattern : patternList) {
            if (matchesHost(host, pattern)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断 host 是否与whiteList中的元素匹配，不匹配则返回 true
     */
    public static boolean isNotInList(String host, String[] whiteList) {
        // An empty host returns false, as if listed, and a null list returns true; empty entries
        // are skipped, and an exact or regex match on any entry returns false.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (whiteList == null) {
            return true;
        }

        for (String pattern : whiteList) {
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }

            if (pattern.equals(host)) {
                return false;
            }

            if (pattern.startsWith("*")) {
                pattern = "." + pattern;
            }

            if (host.matches(pattern)) {
                return false;
            }
        }

        return true;
    }

    /**
     * host 列表过滤
     *
     * @param originHosts   待过滤的原始 host 列表
     * @param whiteListHost 白名单 host 列表
     * @return 白名单应用失败时，返回 false; 其它情况返回 true
     */
    public static boolean filterHostList(DnsRecord originHosts, String[] whiteListHost) {
        // A null or empty record returns false; with no patterns the record is left as is and true
        // is returned.
        if (originHosts == null || originHosts.isEmpty()) {
            return false;
        }
        if (whiteListHost == null || whiteListHost.length == 0) {
            return true;
        }
        // Hosts that match any entry, exactly or as a regex, are dropped and the rest keep their
        // order; e.g. hosts {'a.x.com','b.y.com'} with pattern '*.x.com' leave {'b.y.com'}. Empty
        // host entries are discarded too.
        List<String> filterHosts = new ArrayList<>();
        for (String host : originHosts.getHosts()) {
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            boolean match = false;
            for (String pattern : whiteListHost) {
                if (TextUtils.isEmpty(pattern)) {
                    continue;
                }

                if (pattern.startsWith("*")) {
                    pattern = "." + pattern;
                }

                if (pattern.equals(host) || host.matches(pattern)) {
                    match = true;
                    break;
                }
            }

            if (!match) {
                filterHosts.add(host);
            }
        }

        // If every host was dropped, the record is left unchanged and false is returned.
        if (filterHosts.isEmpty()) {
            return false;
        }

        String[] filterHostRst = new String[filterHosts.size()];
        for (int i = 0; i < filterHostRst.length; i++) {
            filterHostRst[i] = filterHosts.get(i);
        }
        originHosts.setHosts(filterHostRst);
        return true;
    }

    /**
     * 合并两个 string 数组，以 leftArray 为准，重复的元素只保留一个
     */
    public static String[] mergeArrays(String[] leftArray, String[] rightArray) {
        // An empty left array yields an empty result even when right has elements; an empty right
        // returns the same left array instance, not a copy.
        if (leftArray == null || leftArray.length <= 0) {
            return new String[0];
        }

        if (rightArray == null || rightArray.length <= 0) {
            return leftArray;
        }

        // Right elements come first in their order, followed by left elements absent from right;
        // e.g. left {a,b} and right {b,c} give {b,c,a}. Duplicates within one input are not
        // collapsed.
        List<String> rightList = Arrays.asList(rightArray);
        List<String> resultList = new ArrayList<>(rightList);
        final int count = leftArray.length;
        for (int i = 0; i < count; i++) {
            String element = leftArray[i];
            if (!rightList.contains(element)) {
                resultList.add(element);
            }
        }

        return resultList.toArray(new String[0]);
    }

    /**
     * 将 mainArray 中，去除掉与 subArray 重复的元素
     */
    public static String[] subtractArrays(String[] mainArray, String[] subArray) {
        // An empty main array gives an empty result; an empty sub array returns main itself, not a
        // copy.
        if (mainArray == null || mainArray.length <= 0) {
            return new String[0];
        }

        if (subArray == null || subArray.length <= 0) {
            return mainArray;
        }

        // Main elements not found in sub keep their order; e.g. {a,b,c} minus {b} gives {a,c}.
        // List.contains uses equals, so a null present in both arrays is removed as well.
        List<String> subList = Arrays.asList(subArray);
        List<String> resultList = new ArrayList<>();

        final int count = mainArray.length;
        for (int i = 0; i < count; i++) {
            String element = mainArray[i];
            if (!subList.contains(element)) {
                resultList.add(element);
            }
        }

        return resultList.toArray(new String[0]);
    }

    /**
     * 探测主机并记录耗时
     */
    private boolean checkReachable(String hostName) {
        try {
            // The measured time covers both the name lookup and a probe that waits up to 1000 ms;
            // an IOException from either step yields false.
            long startCheckTime = System.currentTimeMillis();
            InetAddress inetAddress = InetAddress.getByName(hostName);
            inetAddress.isReachable(1000);
            long endCheckTime = System.currentTimeMillis() - startCheckTime;
            if (Logger.enabled) {
                Logger.debug(TAG, "check ip user time:" + endCheckTime);
            }
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    public static String trimOrEmpty(String original) {
        // Null or empty gives ''; otherwise leading and trailing whitespace is removed.
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        return original.trim();
    }

    /**
     * 生成字符串的 SHA-256
     */
    public static String sha256Hex(String content) {
        // If SHA-256 is unavailable the error is logged and '' is returned instead of throwing.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            if (Logger.enabled) {
                Logger.error(TAG, "Cannot find digest algorithm", e);
            }
        }
        int len;
        if (digest == null) {
            return "";
        } else {
            // getBytes() uses the platform default charset; the 32-byte digest becomes 64
            // uppercase hex characters.
            byte[] buffer = content.getBytes();
            len = buffer.length;
            digest.update(buffer, 0, len);
            return toHexString(digest.digest());
        }
    }
}
