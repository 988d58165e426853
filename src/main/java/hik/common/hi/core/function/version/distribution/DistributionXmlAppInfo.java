package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One AppInfo of the distribution platform's answer: the latest version name and the address its
 * installer is downloaded from. Other elements of AppInfo are skipped.
 */
@Root(name = "AppInfo", strict = false)
public class DistributionXmlAppInfo {

    @Element(name = "VersionName", required = false)
    public String versionName;

    @Element(name = "Address", required = false)
    public String address;

    @Override
    public String toString() {
        return "AppInfo{versionName=" + versionName + ", address=" + address + "}";
    }
}
