/*
 * Implements the remote side of the login model. Credential operations (login, auto login,
 * verification code, password change) are forwarded unchanged to a UPM data source obtained in the
 * constructor. Logout, push setup and business-log setup instead build RxJava chains that call the
 * core server client on the io scheduler and hand the results to callbacks or follow-up setup.
 * handleBLogInit consumes getLogAddressObservable, so the log address format built there must
 * match the parser in handleBLogInit. Session state is kept in shared singletons such as
 * PortalInfoCache, HiMessagePushManager and HikBusinessLog rather than in fields of this class.
 */
package hik.business.pbg.portal.view.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.gxlog.GLog;
import com.hik.businesslog.BusinessLog;
import com.hik.businesslog.TransModeInfo;
import com.hik.businesslog.TransServerInfo;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.utils.SdCardUtils;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.corewrapper.core.HikDataResource;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.UPMDataSourceInjection;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @类名称:RemoteLoginDataSource
 * @类描述: 登录Model层的数据处理类---远程获取数据
 */

public class RemoteLoginDataSource extends HikDataResource implements LoginDataSource {

    /**
     * TAG
     */
    private static final String TAG = "RemoteLoginDataSource";
    /**
     * 内部数据数据源
     */
    private UPMDataSource mDataSource;

    /**
     * The UPM data source is resolved once here, and the four forwarding methods below all depend
     * on it. A new instance therefore gets its source at construction and needs no further setup.
     */
    public RemoteLoginDataSource() {
        mDataSource = UPMDataSourceInjection.provideDataSourceFactory();
    }

    /**
     * @param username   用户名
     * @param password   密码
     * @param verifyCode 校验码
     * @param keepLive
     * @param address    地址
     * @param deviceId   设备id
     * @param callback   回调
     */

    @Override
    public void login(@NonNull String username, @NonNull String password, String verifyCode, boolean keepLive,
                      @NonNull String address, String deviceId, final UPMDataSource.UPMLoginCallback callback) {
        // Passes every argument through as given. Success, failure and any verification-code
        // requirement reach the caller only through the supplied callback, which the UPM source
        // drives.
        mDataSource.login(username, password, verifyCode, keepLive, address, deviceId, callback);
    }

    /**
     * Re-authenticates with a previously issued token instead of a password. The result arrives
     * through the same login callback type as a normal login.
     */
    @Override
    public void autoLogin(@NonNull String address, @NonNull String username, @NonNull String token,
                          String deviceId, final UPMDataSource.UPMLoginCallback callback) {
        mDataSource.autoLogin(address, username, token, deviceId, callback);
    }

    /**
     * Width and height are passed through for the verification image. The Bitmap is delivered by
     * the UPM source through the info callback.
     */
    @Override
    public void getVerifyCode(@NonNull String url, int width, int height, @NonNull String loginName,
                              String language, final UPMDataSource.UPMInfoCallback<Bitmap> callback) {
        mDataSource.getVerifyCode(url, width, height, loginName, language, callback);
    }

    /**
     * The server address and port are passed as separate strings. The Boolean result comes back
     * through the callback.
     */
    @Override
    public void modifyPassword(@NonNull String oldPassword, @NonNull String newPassword,
                               String modifyId, @NonNull String serviceAddress,
                               @NonNull String port, UPMDataSource.UPMInfoCallback<Boolean> callback) {
        mDataSource.modifyPassword(oldPassword, newPassword, modifyId, serviceAddress, port, callback);
    }

    /**
     * @param callback 用户信息回调
     */
    @Override
    public void logout(final UPMDataSource.UPMInfoCallback<Boolean> callback) {
        // The subscription is added to a local container, and its result reaches the caller only
        // through the callback.
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(Single
                .create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        // The login flag is cleared before any network work, so the cache reads as
                        // logged out even if the server logout below fails or throws.
                        PortalInfoCache.getInstance().setLoginSuccess(false);
                        // Push is closed only when the device is online and the push manager
                        // reports receiving as available. Otherwise the close call is skipped.
                        if (NetworkUtils.isConnected() && HiMessagePushManager.getInstance().isReceivedAvaliable()) {
                            HiMessagePushManager.getInstance().close();
                        }
                        // The server's Boolean result is emitted, but the success consumer reports
                        // true to the callback whatever this value is. Only a thrown exception
                        // reaches the error consumer.
                        emitter.onSuccess(HiCoreServerClient.getInstance().logout());
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // This runs on the main thread because of observeOn, so the callback may
                        // touch UI directly.
                        callback.onSuccess(true);
                        // Records a successful logout audit entry, using the message keys and the
                        // cached user name.
                        HikBusinessLog.getIns().writePortalLog(
                                "log.moduleId.logMenu_portal.displayName",
                                "log.action.logout.displayName",
                                "log.objectType.user.displayName",
                                PortalInfoCache.getInstance().getUserName(),
                                "log.actionMessageId.logout.message",
                                true
                               );
                        GLog.d(TAG, "logout success");
                    }
                }, new HikErrorConsumer<Throwable>() {
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // super.accept runs first. The error code and message are read from the
                        // consumer's apiException rather than from the raw throwable.
                        callback.onError(apiException.getErrorCode(), apiException.getMessage());
                        // Identical audit entry to the success path except for the final flag,
                        // which is false.
                        HikBusinessLog.getIns().writePortalLog(
                                "log.moduleId.logMenu_portal.displayName",
                                "log.action.logout.displayName",
                                "log.objectType.user.displayName",
                                PortalInfoCache.getInstance().getUserName(),
                                "log.actionMessageId.logout.message",
                                false
                               );
                        GLog.e(TAG, "logout failed : " + apiException.getMessage());
                    }
                }));
    }

    @Override
    public void setPushUrl() {
        final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(Single
                .create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) throws Exception {
                        GLog.v("ISMSDataResource", "subscribe: getAddressSingle = " + Thread.currentThread().getName());
                        // Looks up the push service on the io thread. The lookup can return null
                        // or a service without addresses.
                        HiService service = HiCoreServerClient.getInstance().queryService(
                                "mps", "mps");
                        // A missing service or an empty address list is treated as failure. The
                        // framework's last recorded error is preferred, and code 2002 is used only
                        // when none exists.
                        if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
                            if (HiErrorManager.getLastError() != null) {
                                HiError error = HiErrorManager.getLastError();
                                emitter.onError(new HikApiException(error.getErrorCode(), error.getErrorMessage()));
                            } else {
                                emitter.onError(new HikApiException(2002, "current not keepLive"));
                            }
                        } else {
                            List<HiServiceAddress> serviceAddresses = service.getServiceAddresses();
                            String pushUrl = "";
                            for (HiServiceAddress serviceAddress : serviceAddresses) {
                                if (TextUtils.equals("websocketPort", serviceAddress.getKey())) {
                                    pushUrl = String.format(Locale.getDefault(), "%s://%s:%d"
                                            , serviceAddress.getNetProtocol(),
                                            serviceAddress.getIP(),
                                            serviceAddress.getPort());
                                    break;
                                }
                            }
                            emitter.onSuccess(pushUrl);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String pushUrl) throws Exception {
                        // Runs on the main thread, so push configuration and menu loading happen
                        // there.
                        handleMessagePush(pushUrl);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    // Errors are only passed to the base consumer, so a failed lookup leaves push
                    // unconfigured without notifying anyone.
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                }));
    }


    /**
     * 处理消息推送
     *
     * @param pushUrl
     */
    private void handleMessagePush(String pushUrl) {
        //保存推送地址
        PortalInfoCache.getInstance().setPushUrl(pushUrl);
        // The push attribute ties the connection to this app's package name and the resolved
        // websocket URL.
        HiPushAttribute pushAttribute = new HiPushAttribute();
        pushAttribute.setAppId(AppUtils.getAppPackageName());
        String url = pushUrl;
        pushAttribute.setPushUrl(url);

        pushAttribute.setPushType(HiPushType.WEBSOCKET);
        // Alternate connect is enabled before the attribute is set, so both are in place before
        // open() is called below.
        HiMessagePushManager.getInstance().setAllowAlternateConnect(true);
        HiMessagePushManager.getInstance().setPushAttribute(pushAttribute);
        List<String> moduleList = new ArrayList<>();
        // Menus must be loaded before getMenuArray is read, or the module list built from them may
        // be stale.
        HiMenuManager.getInstance().loadMenus();
        List<HiMenu> menuArray = HiMenuManager.getInstance().getMenuArray();
        for (HiMenu menu : menuArray) {
            // Each menu key becomes one module name in the component-set registration that
            // follows.
            moduleList.add(menu.getKey());
        }
        //调用组件集注册接口
        HiCoreServerClient.getInstance().registerComponentSets("bforestfirephone", moduleList);

        //是否开启消息推送
        if (SharePrefenceUtil.getValue(AppUtil.getContext(), "openPush", true)) {
            // The "openPush" preference defaults to true, so push is opened unless the user has
            // stored false.
            HiMessagePushManager.getInstance().open();
        } else {
            // With push disabled, the connection is explicitly closed rather than just left
            // unopened.
            HiMessagePushManager.getInstance().close();
        }
        //推送打开/关闭回调，记录推送状态
        HiMessagePushManager.getInstance().setHiMessagePushManagerCallback(
                new OnHiMessagePushManagerCallback() {
                    // The callbacks mirror the push state into PortalInfoCache, so other code
                    // reads open or closed from there.
                    @Override
                    public void messagePushOpen(HiPushType hiPushType) {
                        GLog.e(TAG, "message Push Open success ! Push Type is " +
                                hiPushType.toString());
                        PortalInfoCache.getInstance().setMessagePushOpen(true);
                    }

                    @Override
                    public void messagePushClose() {
                        GLog.e(TAG, "messagePush close");
                        PortalInfoCache.getInstance().setMessagePushOpen(false);
                    }
                });
    }

    @Override
    public void handleBLogInit() {
        // The business log library is initialised before any transfer settings are applied in the
        // chain below.
        BusinessLog.getInstance().BLInite();
        HikBusinessLog.getIns().setIsPad(false);
        // Declared final so the map function can fill it in place before passing it to
        // BLSetTransInfo.
        final TransServerInfo transServerInfo = new TransServerInfo();
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(getLogAddressObservable()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String pushUrl) throws Exception {
                        GLog.i(TAG, "get log service Url is :" + pushUrl);
                        // An empty address yields false, so the consumer logs the failure and
                        // skips the user setup.
                        if (TextUtils.isEmpty(pushUrl)) {
                            return false;
                        }
                        String substring;
                        if (pushUrl.startsWith("http://")) {
                            substring = pushUrl.substring("http://".length());
                            transServerInfo.setProtoType(0);
                        } else {
                            substring = pushUrl.substring("https://".length());
                            transServerInfo.setProtoType(1);
                        }
                        String[] split = substring.split(":");
                        if (split.length <= 2) {
                            return false;
                        }
                        transServerInfo.setIP(split[0]);
                        transServerInfo.setPort(split[1]);
                        transServerInfo.setURLContent(split[2]);
                        // A client token is requested for the log server. The same token is also
                        // saved under "SP_SESSION_ID" for later reads from preferences.
                        String serverToken = HiCoreServerClient.getInstance().requestClientToken(false, true);
                        transServerInfo.setToken(serverToken);
                        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_SESSION_ID", transServerInfo.getToken());

                        // The local log database lives under the SD card base directory in an "ny"
                        // folder.
                        String pathStr = SdCardUtils.getSDCardBaseDir() + File.separator + "ny" + File.separator + "dataBase.db";

                        // Round-trips the path through UTF-8. A null result only happens if UTF-8
                        // is unsupported, and it aborts with false.
                        pathStr = toUtf8(pathStr);
                        if (pathStr == null) {
                            return false;
                        }
                        TransModeInfo transModeInfo = new TransModeInfo();
                        transModeInfo.setFilePath(pathStr);
                        // Size, interval and mode values are passed to TransModeInfo as given.
                        transModeInfo.setLogSize(20);
                        transModeInfo.setTimeInteval(60);
                        transModeInfo.setTransMode(1);
                        // The library's return value becomes the Boolean seen by the consumer.
                        return BusinessLog.getInstance().BLSetTransInfo(transServerInfo, transModeInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        GLog.e(TAG, "set businesslog transServerInfo " + (isSuccess ? "success" : "false"));
                        // User identity is set on the log wrapper before the login audit entry is
                        // written, so the entry carries the index code and name.
                        if (isSuccess) {
                            HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
                            // The account can be null. In that case only the user name is set, and
                            // the user index is left unchanged.
                            if (accountInfo != null) {
                                HikBusinessLog.getIns().setUserIndex(accountInfo.getUserIndexCode());
                            }
                            String userName = PortalInfoCache.getInstance().getUserName();
                            HikBusinessLog.getIns().setUserName(userName);
                            HikBusinessLog.getIns().writePortalLog(
                                    "log.moduleId.logMenu_portal.displayName",
                                    "log.action.login.displayName",
                                    "log.objectType.user.displayName",
                                    PortalInfoCache.getInstance().getUserName(),
                                    "log.actionMessageId.login.message",
                                    true
                            );

                        }
                    }
                }, new HikErrorConsumer<Throwable>() {
                    // A failure anywhere in the lookup or map step ends here, and the transfer
                    // settings stay unapplied.
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        GLog.e(TAG, "set businesslog transServerInfo failed");
                    }
                }));
    }

    @Override
    public Single<String> getLogAddressObservable() {
        // subscribeOn is set here, so subscribers get the query on the io thread without adding
        // their own scheduler.
        return Single
                .create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) throws Exception {
                        GLog.v("ISMSDataResource", "subscribe: getAddressSingle = " + Thread.currentThread().getName());
                        // Looks up the log service. Failure handling mirrors the push lookup,
                        // including the 2002 fallback.
                        HiService service = HiCoreServerClient.getInstance().queryService(
                                "logservice", "log");
                        if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
                            HiError error = HiErrorManager.getLastError();
                            if (error != null) {
                                emitter.onError(new HikApiException(error.getErrorCode(), error.getErrorMessage()));
                            } else {
                                emitter.onError(new HikApiException(2002, "current not keepLive"));
                            }
                        } else {
                            List<HiServiceAddress> serviceAddresses = service.getServiceAddresses();
                            String pushUrl = "";
                            for (HiServiceAddress serviceAddress : serviceAddresses) {
                                if (TextUtils.equals("webPort", serviceAddress.getKey())) {
                                    pushUrl = String.format(Locale.getDefault(), "%s://%s:%d"
                                            , serviceAddress.getNetProtocol(),
                                            serviceAddress.getIP(),
                                            serviceAddress.getPort());
                                    break;
                                }
                            }
                            List<HiServiceConfig> serviceConfigs = service.getServiceConfigs();
                            for (HiServiceConfig serviceConfig : serviceConfigs) {
                                // Appends the "@context" value with one leading slash removed,
                                // turning "/log" into ":log". The result has the host:port:context
                                // shape handleBLogInit splits.
                                if (TextUtils.equals("@context", serviceConfig.getKey())) {
                                    String value = serviceConfig.getValue();
                                    if (value.startsWith("/")) {
                                        value = value.substring(1);
                                    }
                                    pushUrl = pushUrl + ":" + value;
                                    break;
                                }
                            }

                            emitter.onSuccess(pushUrl);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Re-encodes the string through UTF-8. Null is returned only when the charset lookup throws.
     */
    private String toUtf8(String mystr) {
        try {
            return new String(mystr.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param menuList 菜单列表
     */
    @Override
    public void saveUserModuleList(final List<HiMenu> menuList) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Joins each menu key followed by a comma. For example, keys "a" and "b" give
                // "a,b,".
                StringBuilder mCurUserMudules = new StringBuilder();
                for (HiMenu menu : menuList) {
                    mCurUserMudules.append(menu.getKey()).append(",");
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public List<HiMenu> getUserModuleList() {
        // Callers receive null here, not an empty list.
        return null;
    }
}
