/*
 * Serves as the application lifecycle delegate that the annotations mark for the module. onCreate
 * calls init, which turns off EFLog console output and sends Logger through an Android adapter
 * that accepts every priority and tag. init then obtains the CrashHandler singleton and installs a
 * global RxJava error handler. That handler drops I/O and interruption errors, passes programming
 * errors to the current thread's uncaught-exception handler and logs everything else. The other
 * callbacks only log a marker line, and receiveRemoteNotification does nothing.
 */
package hik.business.ga.hermes;

import android.content.res.Configuration;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.CrashHandler;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.Map;

@HiModuleAnnotation(moduleName = "b-ga-app")
@HiApplicationDelegateAnnotation
public class ApplicationDelegate implements IHiApplicationDelegate {
    private static final String TAG = "ApplicationDelegate";

    @Override
    public void onCreate() {
        EFLog.d(TAG, "*------------------onCreate()---------------->");

        init();

    }

    public void init() {
        EFLog.enableLog2Console(false);
        // Because isLoggable always returns true, every priority is printed, including debug and
        // verbose, with no filtering by build type.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
        // The returned instance is not kept, so the call matters only for the setup that obtaining
        // the singleton performs.
        CrashHandler.getInstance();
        setRxJavaErrorHandler();

    }


    /**
     * 处理异常
     */
    private void setRxJavaErrorHandler() {
        // RxJavaPlugins.setErrorHandler throws IllegalStateException once plugins are locked down.
        // Returning early keeps whatever handler is already in place instead of making init fail.
        if (RxJavaPlugins.isLockdown()) {
            return;
        }
        // Any error type not matched below falls through and is logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // RxJava wraps errors it could not deliver to a subscriber in
                // UndeliverableException, and unwrapping lets the checks below test the real
                // cause. If the wrapper has no cause, e becomes null, matches no check and is
                // logged.
                if (e instanceof UndeliverableException) {
                    e = e.getCause();
                }
                // network and interruption errors are ignored; NPE, IAE and ISE go to the thread's handler
                if ((e instanceof IOException) || (e instanceof SocketException)) {
                    return;
                }
                if (e instanceof InterruptedException) {
                    return;
                }
                if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                    // These errors are raised as crashes rather than dropped like the cases above.
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
                if (e instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
                Log.w(TAG, "Undeliverable RxJava error", e);

            }
        });
    }

    @Override
    public void enterBackground() {
        EFLog.d(TAG, "*------------------enterBackground()---------------->");
    }

    @Override
    public void enterForeground() {
        EFLog.d(TAG, "*------------------enterForeground()---------------->");
    }

    @Override
    public void receiveRemoteNotification(boolean isAppInForeground, Map<String, String> notification) {

    }

    @Override
    public void onTerminate() {
        EFLog.d(TAG, "*------------------onTerminate()---------------->");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EFLog.d(TAG, "*------------------onConfigurationChanged()---------------->");
    }

    @Override
    public void onLowMemory() {
        EFLog.d(TAG, "*------------------onLowMemory()---------------->");
    }

    @Override
    public void onTrimMemory(int level) {
        // The level argument is not logged, so the entry does not show which trim level was
        // reached.
        EFLog.d(TAG, "*------------------onTrimMemory()---------------->");
    }
}
