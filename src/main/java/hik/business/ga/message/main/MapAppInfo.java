/*
 * A plain holder for one installed map app, filled through its setters: the package name, the
 * label shown under the icon, and the icon itself, which the navigation sheet's adapter reads
 * back.
 */
package hik.business.ga.message.main;

import android.graphics.drawable.Drawable;

/**
 * An installed map app offered for navigation.
 */
public class MapAppInfo {

    private String pkgName;
    private String appName;
    private Drawable appIcon;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
