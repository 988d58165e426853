package hik.common.hi.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It starts the modules through HiModuleManager, hands the application
 * callbacks to every module's delegate, keeps the app's activities and tells the delegates when the
 * app goes to the background or comes back.
 */
public class HiFrameworkApplication extends Application {

    private static HiFrameworkApplication sInstance;

    /**
     * Activities created and not yet destroyed, oldest first.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Activities between onStart and onStop; the app is in the foreground while it is above 0.
     */
    private int startedActivityCount = 0;
    private boolean inForeground = false;

    public static HiFrameworkApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        HiModuleManager.getInstance().start(this);
    }

    /**
     * Finishes every activity the app has open.
     */
    public void killAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
            delegate.onTrimMemory(level);
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            if (!inForeground) {
                inForeground = true;
                for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
                    delegate.enterForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // An activity stopped only to be made again for a new configuration does not send the
            // app to the background.
            if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
                inForeground = false;
                for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getApplicationDelegates()) {
                    delegate.enterBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
