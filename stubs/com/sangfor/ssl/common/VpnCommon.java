/*
 * Stand-in for the Sangfor SSL VPN SDK's VpnCommon: the dotted-address helper SangVpn calls.
 */
package com.sangfor.ssl.common;

public class VpnCommon {
    /** "a.b.c.d" as the unsigned 32-bit number a*2^24 + b*2^16 + c*2^8 + d. */
    public static long ipToLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) | (Integer.parseInt(part) & 0xff);
        }
        return value;
    }
}
