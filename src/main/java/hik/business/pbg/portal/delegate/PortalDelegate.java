/*
 * Registers the portal module with the module framework through its annotations and receives the
 * application lifecycle callbacks that the framework forwards. It keeps no state and leaves the
 * configuration, memory and terminate hooks empty. It only writes debug logs when the app changes
 * foreground state or when a remote notification arrives.
 */
package hik.business.pbg.portal.delegate;

import android.content.res.Configuration;

import com.gxlog.GLog;

import hik.business.ga.common.tools.log.EFLog;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

@HiModuleAnnotation(moduleName = "b-ny-portal",
        menuKey = "bforestfirephone",
        menuImage = "ga_portal_menu_image_a",
        menuTabImage = "ga_portal_menu_a_tab_selector")
@HiApplicationDelegateAnnotation
public class PortalDelegate implements IHiApplicationDelegate {

    /**
     * Log tag for the foreground and background messages; receiveRemoteNotification passes the
     * same text as a literal instead.
     */
    private static final String TAG = "PortalModuleApplication";

    @Override
    public void onCreate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void enterForeground() {
        GLog.d(TAG, "*------------------enterForeground()---------------->");
    }

    @Override
    public void enterBackground() {
        GLog.d(TAG, "*------------------enterBackground()---------------->");
    }

    /**
     * Ignores both isActive and the payload map and only logs that a message arrived.
     */
    @Override
    public void receiveRemoteNotification(boolean isActive, Map<String, String> map) {
        EFLog.d("PortalModuleApplication", "接收到推送消息");
    }
}
