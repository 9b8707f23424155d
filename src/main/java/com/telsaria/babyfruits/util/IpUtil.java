/*
 * Looks for a local IPv4 address by walking each network interface and each of its addresses.
 */
package com.telsaria.babyfruits.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtil {

    /** The device's first non-loopback IPv4 address, or "" if there is none. */
    public static String getNetIp() {
        try {
            // The first match in enumeration order wins. Any exception is logged as a warning and
            // ends in the same result as finding no address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("getNetIp: " + e);
        }
        return "";
    }
}
