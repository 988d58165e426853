/*
 * Simple XML mapping for the Params element, holding an API address string and the nested AppInfo
 * block that carries the version data.
 */
package hik.business.pbg.forest.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Params" , strict = false)
public class ParamsXmlBean {

    @Element(name = "AppServerAPIAddr")
    public String AppServerAPIAddr;

    /**
     * Required, so a Params element without AppInfo fails to parse rather than leaving this null.
     */
    @Element(name = "AppInfo")
    public AppInfoXmlBean AppInfo;

    public String getAppServerAPIAddr() {
        return AppServerAPIAddr;
    }

    public void setAppServerAPIAddr(String appServerAPIAddr) {
        AppServerAPIAddr = appServerAPIAddr;
    }

    public AppInfoXmlBean getAppInfo() {
        return AppInfo;
    }

    public void setAppInfo(AppInfoXmlBean appInfo) {
        AppInfo = appInfo;
    }
}
