/*
 * Singleton front end for app upgrades that hands lookup and installation to a pluggable
 * IHiVersionDelegate. setVersionDelegate must be called before the query and upgrade methods do
 * anything; without a delegate they log and return empty results. isNeedUpgrade compares the
 * latest version both with the caller's current version and with a version the user chose to skip,
 * which is kept in CoreSharePreference by skipVersion.
 */
package hik.common.hi.core.function.version;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gxlog.GLog;

import hik.common.hi.core.function.sharepreference.CoreSharePreference;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * 版本升级对外接口单例类
 */
public class HiVersion {
    private static final String TAG = "HiVersion";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HiVersion INSTANCE = null;

    private boolean mIsCheck = true;
    private IHiVersionDelegate mVersionDelegate = null;

    private HiVersion()
    {
    }

    /**
     * 比较版本号
     * @param version1 版本号1
     * @param version2 版本号2
     * @return version1>version2返回1，version1=version2返回0，version1<version2返回-1
     */
    private static int compareVersion(@NonNull String version1,@NonNull String version2) {
        int lengthDifference = 0;
        int compareResult = 0;

        // Segments split on '.' or '_', and single-character segments are zero-padded, so "1.9"
        // becomes ["01","09"] and "1.10" becomes ["01","10"].
        String[] versionArr1 = version1.split("\\.|_");
        for (int i = 0; i < versionArr1.length; ++i) {
            if(versionArr1[i].length() == 1)
                versionArr1[i] = "0" + versionArr1[i];
        }
        String[] versionArr2 = version2.split("\\.|_");
        for (int i = 0; i < versionArr2.length; ++i) {
            if(versionArr2[i].length() == 1)
                versionArr2[i] = "0" + versionArr2[i];
        }

        int minLen = Math.min(versionArr1.length, versionArr2.length);

        for (int i = 0; i < minLen; ++i) {
            // 首先比较长度
            lengthDifference = (versionArr1[i].length() - versionArr2[i].length());
            // A longer segment counts as larger before any character comparison: "100" beats "99"
            // by length, and equal-length segments such as "10" and "09" are compared as strings.
            if (lengthDifference != 0) {
                compareResult = lengthDifference;
                break;
            } else {
                // 其次比较字符
                compareResult = versionArr1[i].compareTo(versionArr2[i]);
                if (compareResult != 0) {
                    break;
                }
            }
        }

        // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        int longerLengthDifference = (versionArr1.length - versionArr2.length);

        compareResult = (compareResult > 0 ? 1 : (compareResult < 0 ? -1 : 0));
        if (compareResult != 0) {
            return compareResult;
        }
        // When all shared segments are equal, the one with more segments wins: "1.2.3" against
        // "1.2" returns 1.
        return (longerLengthDifference != 0
                ? (longerLengthDifference > 0 ? 1 : -1)
                : 0);
    }

    public static HiVersion getInstance()
    {
        if (INSTANCE == null) {
            synchronized (HiVersion.class){
                if( INSTANCE == null) {
                    INSTANCE = new HiVersion();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * @brief 获取最新版本信息
     * @return 最新版本号
     */
    public String getLatestVersion()
    {
        if (mVersionDelegate == null)
        {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return "";
        }

        // The call goes straight to the delegate, so any blocking network work in the delegate
        // happens on the caller's thread.
        return mVersionDelegate.getLatestVersion();
    }

    /**
     * @brief 获取最新版本信息
     * @return 最新版本信息
     */
    public DistributionXmlAppInfo getLatestVersionInfo()
    {
        if (mVersionDelegate == null)
        {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return null;
        }

        return mVersionDelegate.getLatestVersionInfo();
    }

    /**
     * 是否需要升级
     * @param currentVersion 当前版本号
     * @param latestVersion 最新版本号
     * @return 最新版本未被忽略且高于当前版本时返回true
     */
    public boolean isNeedUpgrade(String currentVersion, String latestVersion)
    {
        // Checking can be switched off with setIsCheck(false), which makes this method always
        // report false.
        if (false == mIsCheck)
        {
            return false;
        }

        if (mVersionDelegate == null)
        {
            return false;
        }

        if (TextUtils.isEmpty(latestVersion))
        {
            return false;
        }

        // A latest version at or below the skipped one is treated as ignored; for example, latest
        // "2.1" with skipped "2.1" gives skip = true.
        boolean skip = (compareVersion(latestVersion, CoreSharePreference.getInstance().getSkipVersion()) <= 0);
        boolean needUpgrade = (compareVersion(latestVersion, currentVersion) > 0);
        // Both conditions must hold: latest "2.2", skipped "2.1" and current "2.0" gives true.
        return !skip && needUpgrade;
    }

    /**
     * @brief 设置是否检查更新。默认为true
     * @param isCheck 是否检查更新
     */
    public void setIsCheck(boolean isCheck)
    {
        mIsCheck = isCheck;
    }

    /**
     * @brief 设置IHiVersionDelegate实现类
     * @param service IHiVersionDelegate实现类
     */
    public void setVersionDelegate(IHiVersionDelegate service)
    {
        mVersionDelegate = service;
    }

    /**
     * @brief 忽略此版本
     * @param version 版本号字符串
     */
    public void skipVersion(String version)
    {
        // Only one skipped version is stored; it is the value isNeedUpgrade compares against.
        CoreSharePreference.getInstance().saveSkipVersion(version);
    }

    /**
     * @brief 升级
     * @param context 上下文
     */
    public void upgrade(Context context)
    {
        if (context == null)
        {
            GLog.w(TAG, "context is null");
            return;
        }

        if (mVersionDelegate == null)
        {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return;
        }

        mVersionDelegate.upgrade(context);
    }
}
