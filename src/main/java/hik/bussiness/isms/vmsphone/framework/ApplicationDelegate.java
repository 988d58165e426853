/*
 * Module entry point that the Hi framework calls on application lifecycle events; only onCreate
 * does any work, and the other callbacks are empty. onCreate first installs a global RxJava error
 * handler that logs instead of rethrowing. It then marks devices as not directly connected in the
 * shared VMSInfoCache and registers a logout listener that clears the EZOpenSDK access token.
 * Last, it starts a background task on the io scheduler that fills the shared
 * ISMSEncryptUtils.pEncryptBean when that is still null.
 */
package hik.bussiness.isms.vmsphone.framework;

import android.content.res.Configuration;
import android.support.annotation.Keep;
import android.util.Log;

import com.ezviz.stream.JsonUtils;
import com.gxlog.GLog;
import com.videogo.openapi.EZOpenSDK;

import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.dhiphone.ISMSEncryptBean;
import hik.common.isms.dhiphone.ISMSEncryptUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

@Keep
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-isms-vmsphone",
        menuKey = {"vmsphone_preview", "vmsphone_replay"},
        menuImage = {"isms_video_menu_image_preview", "isms_video_menu_image_playback"})
public class ApplicationDelegate implements IHiApplicationDelegate {


    // Replaces RxJava's global handler, so errors that reach no subscriber are only logged with
    // their message instead of going to the default handler, which can crash the app.
    private void setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GLog.d("ApplicationDelegate", "throw message :" + throwable.getMessage());
            }
        });
    }

    // setRxJavaErrorHandler must run before the Observable below is subscribed, because that
    // subscription has no error consumer and any exception it throws goes to the global handler.
    @Override
    public void onCreate() {
        //后台的错误可能在不同线程中抛出，这些错误将被送入RxJavaPlugins.setErrorHandler.
        setRxJavaErrorHandler();
        VMSInfoCache.getIns().setDeviceDirectlyConnect(false);
        // Before logout the EZOpenSDK token is replaced with an empty one, so SDK calls made after
        // logout do not carry the old session's token; the finished callback does nothing.
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            @Override
            public void beforeLogout() {
                if (EZOpenSDK.getInstance() != null) {
                    EZOpenSDK.getInstance().setAccessToken("");
                }

            }

            @Override
            public void logoutFinished() {

            }
        });

        // The task neither emits nor completes; it exists only to generate the key off the calling
        // thread, and subscribe() with no consumers routes any thrown exception to the handler set
        // above.
        Observable.create(new ObservableOnSubscribe<ISMSEncryptBean>() {
            @Override
            public void subscribe(ObservableEmitter<ISMSEncryptBean> emitter) throws Exception {
                Log.d("ApplicationDelegate", "start to get ISMSEncryptBean on APP create");
                // Locking on the class and re-checking null lets the key be generated at most once
                // among callers that take the same lock; a null parse result leaves the field null
                // so a later caller can try again.
                synchronized (ISMSEncryptUtils.class) {
                    if (ISMSEncryptUtils.pEncryptBean == null) {
                        String generateKeyResult = ISMSEncryptUtils.generateKey();
                        ISMSEncryptBean bean = JsonUtils.fromJson(generateKeyResult, ISMSEncryptBean.class);
                        if (bean != null) {
                            ISMSEncryptUtils.pEncryptBean = bean;
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void enterBackground() {


    }

    @Override
    public void enterForeground() {


    }

    @Override
    public void onTerminate() {


    }

    @Override
    public void onLowMemory() {


    }

    @Override
    public void onTrimMemory(int level) {


    }

    @Override
    public void receiveRemoteNotification(boolean isReceivedWhenActive, Map<String, String> extras) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


    }
}
