package hik.common.hi.core.function.version;

import android.content.Context;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * Where HiVersion gets the latest version from and how it upgrades. getLatestVersion and
 * getLatestVersionInfo may block on the network, so call them off the main thread.
 */
public interface IHiVersionDelegate {

    /**
     * @return the latest version name, "" when unknown
     */
    String getLatestVersion();

    /**
     * @return the latest version's details, null when unknown
     */
    DistributionXmlAppInfo getLatestVersionInfo();

    void upgrade(Context context);
}
