package hik.business.ga.message.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import hik.business.ga.common.utils.SharePrefenceUtil;

import java.util.UUID;

/**
 * The device's serial for the storage and the phone maker, which picks the push channel.
 */
public class DeviceUtil {

    private static final String SP_DEVICE_SERIAL = "SP_DEVICE_SERIAL";

    private DeviceUtil() {
    }

    /**
     * The IMEI; where the system gives none (no phone, no permission), the Android id, else a
     * random id kept in the preferences, so the serial stays the same on this device.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String serial = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            serial = manager.getDeviceId();
        } catch (Exception e) {
            // Not allowed to read it: the fallbacks below.
        }
        if (TextUtils.isEmpty(serial)) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(serial)) {
            serial = SharePrefenceUtil.getValue(context, SP_DEVICE_SERIAL, "");
            if (TextUtils.isEmpty(serial)) {
                serial = UUID.randomUUID().toString().replace("-", "");
                SharePrefenceUtil.putValue(context, SP_DEVICE_SERIAL, serial);
            }
        }
        return serial;
    }

    public static boolean isOPPO() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMEIZU() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEMUI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
