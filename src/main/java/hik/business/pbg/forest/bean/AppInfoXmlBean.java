/*
 * Simple XML mapping for the AppInfo element that describes one published build;
 * ForestMainActivity reads its version code, update text and download address to decide on and
 * drive the update dialog.
 */
package hik.business.pbg.forest.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AppInfo" , strict = false)
public class AppInfoXmlBean {

    @Element(name = "ID")
    public String ID;

    @Element(name = "PackageName")
    public String PackageName;

    @Element(name = "Icon")
    public String Icon;

    /**
     * Parsed as an int, so non-numeric text fails deserialization; ForestMainActivity compares it
     * with the installed version code by inequality, so any difference, higher or lower, prompts
     * an update.
     */
    @Element(name = "VersionCode")
    public int VersionCode;

    /**
     * The only optional element: when absent it stays null, while every other element here is
     * required by default and a missing one makes the parse fail. Kept as a String, unlike
     * VersionCode.
     */
    @Element(name = "minVersionCode",required = false)
    public String minVersionCode;

    @Element(name = "VersionName")
    public String VersionName;

    /**
     * Parsed by ForestMainActivity as a URI and opened with ACTION_VIEW when the user confirms the
     * update dialog.
     */
    @Element(name = "Address")
    public String Address;

    @Element(name = "PlugfileMD5")
    public String PlugfileMD5;

    @Element(name = "Desc")
    public String Desc;

    /**
     * Shown as the body text of the update dialog.
     */
    @Element(name = "UpdateInfo")
    public String UpdateInfo;

    @Element(name = "DisplayName")
    public String DisplayName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(String minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPlugfileMD5() {
        return PlugfileMD5;
    }

    public void setPlugfileMD5(String plugfileMD5) {
        PlugfileMD5 = plugfileMD5;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getUpdateInfo() {
        return UpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        UpdateInfo = updateInfo;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }
}
