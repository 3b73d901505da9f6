/*
 * Stand-in for the "com.garsadex.ssl" L3 VPN SDK (another vendor's SSL VPN engine with its own
 * gateway), which has no served package; the sign-in screen and the SDK's TwfIdAuth call it.
 * A plain stand-in: called members only; it reaches the gateway address but runs no VPN.
 */
package com.garsadex.ssl.common;

public class VpnCommon {
    /** "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d. */
    public static long ipToLong(String ip) {
        String[] parts = ip.split("\\.");
        long value = 0;
        for (String part : parts) {
            value = (value << 8) | (Long.parseLong(part.trim()) & 0xff);
        }
        return value;
    }
}
