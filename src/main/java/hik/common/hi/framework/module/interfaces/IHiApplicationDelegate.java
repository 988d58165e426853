package hik.common.hi.framework.module.interfaces;

import android.content.res.Configuration;

import java.util.Map;

/**
 * A module's part of the Application. The framework makes one instance per module (named by the
 * module's HiApplicationDelegate$$HiProxy) and hands it the application's callbacks.
 */
public interface IHiApplicationDelegate {

    void onCreate();

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * A push message or a framework notice (e.g. "isLogin") sent to every module.
     *
     * @param isAppInForeground whether the app was in the foreground when it arrived
     * @param notification      the message's values
     */
    void receiveRemoteNotification(boolean isAppInForeground, Map<String, String> notification);

    /**
     * The last started activity of the app has stopped.
     */
    void enterBackground();

    /**
     * The first activity of the app has started.
     */
    void enterForeground();
}
