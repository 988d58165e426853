/*
 * Application-level lifecycle hooks the framework calls for the b-pbg-forest module. Only the
 * background and foreground transitions do anything, each writing one debug log line under TAG;
 * creation, termination, configuration, memory and notification callbacks are left empty.
 */
package hik.business.pbg.forest.delegate;

import android.content.res.Configuration;

import hik.business.ga.common.tools.log.EFLog;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

/**
 * The HiModuleInfo proxy reports this same module name, and the HiApplicationDelegate proxy
 * returns this class's name.
 */
@HiModuleAnnotation(moduleName = "b-pbg-forest")
@HiApplicationDelegateAnnotation
public class ForestDelegate implements IHiApplicationDelegate {
    private static final String TAG = "PortalModuleApplication";
    @Override
    public void onCreate() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void receiveRemoteNotification(boolean isAPPAlive, Map<String, String> valuesMap) {

    }

    @Override
    public void enterBackground() {
        EFLog.d(TAG,  "*------------------enterBackground()---------------->");
    }

    @Override
    public void enterForeground() {
        EFLog.d(TAG,  "*------------------enterForeground()---------------->");
    }
}
