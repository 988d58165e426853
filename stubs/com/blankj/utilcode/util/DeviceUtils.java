/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util.DeviceUtils): device identity.
 */
package com.blankj.utilcode.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The hardware address of wlan0, or of the first other interface that has one, as
     * "aa:bb:cc:dd:ee:ff"; "" when none can be read.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan != null) {
                interfaces.add(0, wlan);
            }
            for (NetworkInterface ni : interfaces) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    text.append(String.format("%02x", b));
                }
                return text.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
