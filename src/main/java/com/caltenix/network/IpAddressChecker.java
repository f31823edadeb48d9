/*
 * Classifies address text as an IPv4 or an IPv6 literal. IPv4 is matched by one anchored pattern.
 * IPv6 is checked by stripping brackets and zone, screening characters, then counting
 * colon-separated groups; a trailing dotted group reuses the IPv4 check and counts as two. The
 * instance is a lazily made singleton that holds no state.
 */
package com.caltenix.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Tells IPv4 and IPv6 address literals apart. Host names are neither; nothing is resolved here.
 */
public class IpAddressChecker {
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9A-Fa-f:.]+$");

    private static IpAddressChecker mInstance;

    private IpAddressChecker() {
    }

    public static synchronized IpAddressChecker getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IpAddressChecker();
        }
        return mInstance;
    }

    public boolean isIpv4Address(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return IPV4_PATTERN.matcher(address.trim()).matches();
    }

    /**
     * An IPv6 literal, optionally in brackets and with a zone (fe80::1%wlan0).
     */
    public boolean isIpv6(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String value = address.trim();
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        int zone = value.indexOf('%');
        // A % at index 0 is not cut off, and the value then fails the character check.
        if (zone > 0) {
            value = value.substring(0, zone);
        }
        if (value.indexOf(':') < 0 || !IPV6_CHARS.matcher(value).matches()) {
            return false;
        }
        int doubleColon = value.indexOf("::");
        if (doubleColon >= 0 && value.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        // The -1 limit keeps trailing empty strings; empty groups from "::" or an edge colon are
        // skipped below.
        String[] groups = value.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.isEmpty()) {
                continue;
            }
            if (i == groups.length - 1 && group.indexOf('.') >= 0) {
                if (!isIpv4Address(group)) {
                    return false;
                }
                count += 2;
                continue;
            }
            if (group.length() > 4 || group.indexOf('.') >= 0) {
                return false;
            }
            count++;
        }
        // "fe80::1" splits into fe80, an empty group and 1, so count is 2 with "::" and the result
        // is true. Without "::", exactly eight groups are needed.
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
