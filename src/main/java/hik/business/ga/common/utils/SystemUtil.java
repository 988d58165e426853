/*
 * Finds the phone's wifi MAC address and an IPv4 address. The MAC comes from WifiInfo when it
 * gives a real value, otherwise from the hardware address of the interface named wlan0. Both
 * methods answer an empty string instead of null when nothing is found or reading fails.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network identity of the phone.
 */
public class SystemUtil {
    /**
     * Android 6+ reports this for every device through WifiInfo.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private SystemUtil() {
    }

    /**
     * MAC address of the wifi interface, "" when it cannot be read.
     */
    public static String getPhoneMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null or placeholder address falls through to the interface scan below.
            if (info != null && info.getMacAddress() != null && !HIDDEN_MAC.equals(info.getMacAddress())) {
                return info.getMacAddress();
            }
        }
        // 读取 wlan0 网卡地址
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                // Can be null, for instance when the interface gives no readable address; then the
                // wifi MAC is reported as empty.
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte gives two uppercase hex digits, negative bytes included, e.g.
                    // (byte) -1 gives FF, so six bytes give "AA:BB:CC:DD:EE:FF" form.
                    builder.append(String.format("%02X", b));
                }
                // The first wlan0 match ends the scan; no other interface is looked at.
                return builder.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface is named wlan0 or listing the interfaces threw.
        return "";
    }

    /**
     * First IPv4 address that is not loopback, "" when there is none.
     */
    public static String getPhoneIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces are taken in the order the system lists them, so with several
                // networks up the address returned depends on that order.
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
