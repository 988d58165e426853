package hik.common.isms.upmservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikApiResponse;
import hik.common.isms.corewrapper.network.NetworkClient;
import hik.common.isms.dhiphone.ISMSEncryptUtils;
import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;
import hik.common.isms.upmservice.util.ADEncryptUtil;
import hik.common.isms.upmservice.util.PasswordLevelUtil;
import hik.common.isms.upmservice.util.SHA256EncryptUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 远程数据源
 */
final class RemoteUPMDataSource implements UPMDataSource {

    private static final String TAG = "RemoteUPMDataSource";

    /**
     * The two protocols that loginOnly toggles between when a request fails.
     */
    private final static String NET_PROTOCOL_HTTP = "http";
    private final static String NET_PROTOCOL_HTTPS = "https";

    /**
     * The file and key under which the chosen protocol is kept, so later calls and launches start
     * with the last protocol that was switched to.
     */
    private final static String PREFERENCE_FILE_NAME = "ISUPM_SERVICE_SP_DATA";
    private final static String PREFERENCE_PROTOCOL_KEY = "UPM_NET_PROTOCOL";

    //保存协议类型
    private void saveProtocol(String protocol) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getProtocol call right after this already sees the new value.
        Context context = HiModuleManager.getInstance().getApplicationContext();
        context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PREFERENCE_PROTOCOL_KEY, protocol)
                .apply();
    }

    //获取协议类型
    private String getProtocol() {
        // With nothing saved yet, the default is https, so the very first login attempt always
        // tries https.
        Context context = HiModuleManager.getInstance().getApplicationContext();
        return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(PREFERENCE_PROTOCOL_KEY, NET_PROTOCOL_HTTPS);
    }

    /**
     * Unwraps a response into its data or throws the unchecked HikApiException with the response's
     * error code and message; inside an Rx create block that exception reaches the subscriber as
     * onError.
     */
    private static <T> T successData(HikApiResponse<T> response) {
        if (!response.isSuccess()) {
            throw new HikApiException(response.errorCode(),
                    response.getMsg());
        }
        return response.getData();
    }

    /**
     * True only when both the CAS and core addresses are non-empty and multiRouteId is not -1;
     * both login flows reject any other LoginInfo with error 112201761.
     */
    private boolean checkMultiRouteConfig(LoginInfo loginInfo) {
        return !TextUtils.isEmpty(loginInfo.getCasAddr())
                && !TextUtils.isEmpty(loginInfo.getCoreAddr())
                && loginInfo.getMultiRouteId() != -1;
    }

    //获取标准地址
    private String getFullAddress(String protocol, String ip, String port) {
        return MessageFormat.format("{0}://{1}:{2}/isupm/", protocol, ip, port);
    }

    //设置HI AccountInfo
    private void setHiAccount(LoginInfo loginInfo) {
        // userId fills both the account name and the user index code; modifyPassword later reads
        // both back from the core client to build its request.
        HiAccount hiAccount = new HiAccount();
        hiAccount.setPlatformAddress(loginInfo.getLoginAddress());
        hiAccount.setAccountName(loginInfo.getUserId());
        hiAccount.setUserIndexCode(loginInfo.getUserId());
        hiAccount.setCTGT(loginInfo.getCTGT());
        hiAccount.setCasAddress(loginInfo.getCasAddr());
        hiAccount.setCoreAddress(loginInfo.getCoreAddr());
        // Concatenating with "" turns the numeric route id into text, for example 3 into "3".
        hiAccount.setMultiRouteId(loginInfo.getMultiRouteId() + "");
        hiAccount.setPersonId(loginInfo.getPersonId());
        hiAccount.setPersonName(loginInfo.getPersonName());
        // Makes this the core client's current account, which modifyPassword later reads with
        // getAccountInfo.
        HiCoreServerClient.getInstance().setAccountInfo(hiAccount);
    }


    @WorkerThread
    private UPMApiService getApiService(String baseUrl) {
        // Returns the UPM service interface bound to the given base URL; the methods in this file
        // then run its calls with execute() on worker threads.
        return NetworkClient.getInstance().getApiService(
                UPMApiService.class, baseUrl);
    }


    @WorkerThread
    private String getToken() {
        // Supplies the token that queryMenu and modifyPassword send; the two flags are passed as
        // they stand.
        return HiCoreServerClient.getInstance().requestClientToken(false, false);
    }

    @WorkerThread
    private EncryptParam getEncryptParam(String fullAddress, String userName) throws IOException {
        // Fetches the salt, vCode and codeId used for hashing. modifyPassword passes a null user
        // name when it needs a fresh set that is not tied to a user. Throws IOException on
        // transport failure and HikApiException on a server error.
        HikApiResponse<EncryptParam> encryptParam =
                HikApiResponse.create(getApiService(fullAddress).encryptParam(userName).execute());
        return successData(encryptParam);
    }

    @WorkerThread
    private List<String> queryMenuPermission(String
                                                     fullAddress, String userId, String appId) throws IOException {
        // Type is fixed at "3". componentId is added only for a non-empty appId, and the only
        // caller passes null, so the menu query covers all components.
        Map<String, Object> request = new HashMap<>();
        request.put("userId", userId);
        request.put("type", "3");
        if (!TextUtils.isEmpty(appId)) {
            request.put("componentId", appId);
        }

        HikApiResponse<PlatformMenusList> listHikApiResponse = HikApiResponse.create(
                getApiService(fullAddress).queryMenu(getToken(), request).execute());
        PlatformMenusList menusList = successData(listHikApiResponse);
        // When the server returns no data or an empty menu list, an empty list comes back instead,
        // which still goes to the menu filter.
        if (menusList != null && !menusList.getMenus().isEmpty())
            return menusList.getMenus();
        else
            return Collections.emptyList();
    }

    /**
     * Login 回调onSuccess前的步骤，只是登录一步。
     */
    private Maybe<LoginInfo> loginOnly(final String userName, final String password,
                                       final String verifyCode, final boolean rememberPassword,
                                       final String serviceAddress, final String port) {

        // Emits the LoginInfo or an error. The whole block, including every blocking request, runs
        // on the io scheduler.
        return Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> e) throws Exception {
                String protocol = getProtocol();
                String hostName = getFullAddress(protocol, serviceAddress, port);
                HikApiResponse<UserAttr> userAttrResp = null;
                try {
                    // The IOException is only logged, so a transport failure falls through to the
                    // protocol retry below instead of ending the login.
                    userAttrResp = HikApiResponse.create(getApiService(hostName).userType(userName).execute());
                } catch (IOException exception) {
                    GLog.e(TAG, exception.getMessage());
                }

                //切换协议并重试一次
                if (userAttrResp == null || userAttrResp.isResponseFailed()) {
                    String newProtocol = TextUtils.equals(protocol, NET_PROTOCOL_HTTPS) ?
                            NET_PROTOCOL_HTTP : NET_PROTOCOL_HTTPS;
                    // The switched protocol is saved before the retry, so even if the retry also
                    // fails, the next login, captcha or auto-login call starts with it.
                    saveProtocol(newProtocol);
                    hostName = getFullAddress(newProtocol, serviceAddress, port);
                    GLog.e(TAG, "Network request failed, change protocol retry!");
                    // There is no catch here: an IOException on the second attempt leaves
                    // subscribe and becomes the Maybe's error.
                    userAttrResp = HikApiResponse.create(getApiService(hostName).userType(userName).execute());
                }
                UserAttr userAttr = successData(userAttrResp);

                String pwdEncrypted = null;
                String codeId = null;
                // User type 1 encrypts the password with the server's public key. Type 0 hashes it
                // as sha256(sha256(password + salt) + vCode). Any other type, or a null encrypt
                // parameter set, sends a null password and codeId.
                if (userAttr.getUserType() == 1) {
                    pwdEncrypted = ADEncryptUtil.encryptPassword(userAttr.getPublicKey(), password);
                } else if (userAttr.getUserType() == 0) {
                    EncryptParam encryptParam = getEncryptParam(hostName, userName);
                    if (encryptParam != null) {
                        String SHASalt = SHA256EncryptUtils.getSHA256(password + encryptParam.getSalt());
                        pwdEncrypted = SHA256EncryptUtils.getSHA256(SHASalt + encryptParam.getVCode());
                        codeId = encryptParam.getCodeId();
                    }
                }

                Map<String, Object> requestParam = new HashMap<>();
                // codeId is sent only for type-0 users, because only the salted-hash path produces
                // one.
                if (userAttr.getUserType() == 0) {
                    requestParam.put("codeId", codeId);
                }
                // The captcha fields are added only when the user typed a code. The id is the one
                // saved by the last getVerifyCode call on this instance, and it is null if none
                // was fetched.
                if (!TextUtils.isEmpty(verifyCode)) {
                    requestParam.put("verifyCodeId", mVerifyCodeId);
                    requestParam.put("verifyCodeValue", verifyCode);
                }
                requestParam.put("userName", userName);
                requestParam.put("password", pwdEncrypted);
                requestParam.put("serviceAddress",serviceAddress);
                requestParam.put("servicePort", port);
                // The boolean is sent as 1 or 0, and authType repeats the user type found above.
                requestParam.put("rememberPassword", rememberPassword ? 1 : 0);
                requestParam.put("authType", userAttr.getUserType());
                // The device MAC and an IPv4 client address are sent with the login.
                requestParam.put("deviceIdentify", DeviceUtils.getMacAddress());
                requestParam.put("clientIP", NetworkUtils.getIPAddress(true));
                RequestBody request = NetworkClient.getRequestBody(requestParam);

                HikApiResponse<LoginInfo> response = HikApiResponse.create(getApiService(hostName).clientLogin(request).execute());

                if (response.isSuccess()) {
                    LoginInfo loginInfo = successData(response);
                    // The user type from the first request is copied in, because the login
                    // callback reports it.
                    loginInfo.setUserType(userAttr.getUserType());
                    if (!checkMultiRouteConfig(loginInfo)) {
                        e.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                    } else {
                        // The full URL, including the protocol, becomes the login address. The
                        // menu query later uses it as its base URL, and it is also stored as the
                        // platform address.
                        loginInfo.setLoginAddress(hostName);
                        setHiAccount(loginInfo);
                        e.onSuccess(loginInfo);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // For these two codes, the account in the response is still written to the
                    // core client, so a following modifyPassword call can read the user name and
                    // index code from it.
                    if (response.errorCode() == 112201754 || response.errorCode() == 112201743) {
                        LoginInfo info = response.getData();
                        if (info != null) {
                            info.setLoginAddress(hostName);
                            setHiAccount(info);
                        }
                    }
                    // The extra fields are copied only when a response actually arrived.
                    // handleLoginException reads them by these exact keys.
                    if (!response.isResponseFailed()) {
                        LoginInfo info = response.getData();
                        if (info != null) {
                            map.put("modifyPswId", info.getModifyPswId());
                            map.put("globalPswStrength", info.getGlobalPswStrength());
                            map.put("verifyCodeThreshold", info.getVerifyCodeThreshold());
                            map.put("loginFailTimes", info.getLoginFailTimes());
                        }
                    }
                    // The error always carries the map, which may be empty, so the error consumer
                    // can pass it on to handleLoginException.
                    e.onError(new HikApiException(response.errorCode(), response.getMsg(), map));
                }
            }
        }).subscribeOn(Schedulers.io());

    }


    /**
     * Login 回调onSuccess前的步骤，只是登录一步。
     */
    private Maybe<LoginInfo> autoLoginOnly(final String userName, final String autoLoginTicket,
                                           final String serviceAddress, final String port) {

        // Works like loginOnly but sends the ticket instead of a password. It has no user-type
        // step and no protocol retry: it uses whichever protocol is saved.
        return Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> e) throws Exception {
                String protocol = getProtocol();
                String hostName = getFullAddress(protocol, serviceAddress, port);

                Map<String, Object> requestParam = new HashMap<>();
                requestParam.put("userName", userName);
                requestParam.put("autoLoginTicket", autoLoginTicket);
                requestParam.put("serviceAddress",serviceAddress);
                requestParam.put("servicePort", port);
                requestParam.put("deviceIdentify", DeviceUtils.getMacAddress());
                requestParam.put("clientIP", NetworkUtils.getIPAddress(true));
                RequestBody request = NetworkClient.getRequestBody(requestParam);

                HikApiResponse<LoginInfo> response = HikApiResponse.create(getApiService(hostName).autoLogin(request).execute());

                // The user type is not set here; autoLogin reports -1 on success.
                if (response.isSuccess()) {
                    LoginInfo loginInfo = successData(response);
                    if (!checkMultiRouteConfig(loginInfo)) {
                        e.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                    } else {
                        loginInfo.setLoginAddress(hostName);
                        setHiAccount(loginInfo);
                        e.onSuccess(loginInfo);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // Only the password-change fields are copied, so a 112201735 error here has no
                    // threshold data and reports false for showing the captcha.
                    if (!response.isResponseFailed()) {
                        LoginInfo info = response.getData();
                        if (info != null) {
                            map.put("modifyPswId", info.getModifyPswId());
                            map.put("globalPswStrength", info.getGlobalPswStrength());
                        }
                    }
                    e.onError(new HikApiException(response.errorCode(), response.getMsg(), map));
                }
            }
        }).subscribeOn(Schedulers.io());

    }


    /**
     * Wraps the core client's blocking product query on the io scheduler and emits true once it
     * returns.
     */
    private Maybe<Boolean> queryProductsMaybe() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> e) throws Exception {
                HiCoreServerClient.getInstance().queryProducts();
                e.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Maybe<Boolean> startKeepAliveMaybe() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> e) throws Exception {
                // Starts the core client's keep-alive on the io scheduler and emits true once the
                // call returns.
                HiCoreServerClient.getInstance().startKeepAlive();
                e.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Maybe<Boolean> queryMenuPermissionMaybe(final LoginInfo loginInfo) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> e) throws Exception {
                // Uses the login address as the base URL and passes no componentId. The returned
                // keys, which may be empty, decide which menus HiMenuManager keeps and in what
                // order.
                List<String> orderedMenuKeys = queryMenuPermission(loginInfo.getLoginAddress(), loginInfo.getUserId(), null);
                HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(orderedMenuKeys);
                e.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Maybe<LoginInfo> mergeMaybe(final LoginInfo loginInfo) {
        // zip subscribes to all three sources, each on the io scheduler, so they run concurrently.
        // It emits only after all three succeed, and the first error fails the whole login.
        return io.reactivex.Maybe.zip(
                queryProductsMaybe(),
                queryMenuPermissionMaybe(loginInfo),
                startKeepAliveMaybe(),
                new Function3<Boolean, Boolean, Boolean, LoginInfo>() {
                    @Override
                    public LoginInfo apply(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) throws Exception {
                        // The three booleans carry no data; they only signal that each step has
                        // completed.
                        return loginInfo;
                    }
                });
    }

    /**
     * 用户登录
     */
    @Override
    public void login(@NonNull final String userName, @NonNull final String password, @Nullable final String verifyCode,
                      final boolean rememberPassword, @NonNull final String serviceAddress,
                      final @NonNull String port, final @NonNull UPMLoginCallback callback) {

        // Runs in order: the login request, then the three follow-up steps, then the callback on
        // the main thread. No callback fires until all of them have finished.
        loginOnly(userName, password, verifyCode, rememberPassword, serviceAddress, port)
                .flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
                    @Override
                    public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                        return mergeMaybe(loginInfo);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                    @Override
                    public void accept(LoginInfo loginInfo) throws Exception {
                        // A password login reports the server's auto-login ticket and the user
                        // type, so the caller can store the ticket for autoLogin.
                        callback.onSuccess(loginInfo.getAutoLoginTicket(), loginInfo.getUserType());
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // super.accept runs first; only after it has handled the throwable does
                        // the handler read apiException to route the error.
                        super.accept(throwable);
                        handleLoginException(apiException.getErrorCode(), apiException.getMessage(),
                                apiException.getErrorInfoMap(), callback);
                    }
                });
    }

    @Override
    public void autoLogin(@NonNull final String userName, @NonNull final String autoLoginTicket,
                          @NonNull final String serviceAddress, @NonNull final String port,
                          @NonNull final UPMLoginCallback callback) {
        // Takes the same path as login, but starts with the ticket-based request.
        autoLoginOnly(userName, autoLoginTicket, serviceAddress, port)
                .flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
                    @Override
                    public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                        return mergeMaybe(loginInfo);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                    @Override
                    public void accept(LoginInfo loginInfo) throws Exception {
                        // Auto-login reports no new ticket and a user type of -1.
                        callback.onSuccess(null, -1);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        handleLoginException(apiException.getErrorCode(), apiException.getMessage(),
                                apiException.getErrorInfoMap(), callback);
                    }
                });
    }

    /**
     * 根据具体的 errorCode 回调不同的结果
     */
    private void handleLoginException(int errorCode, String msg,
                                      Map<String, Object> errorInfoMap, UPMLoginCallback callback) {
        // Chooses the callback from the error code. Every other code logs the error and reports
        // false for the captcha flag.
        switch (errorCode) {
            case 112201735:
                // Example: with a threshold of 3 and 3 failed logins, the callback receives true
                // and the captcha is shown; with 2 failures it receives false. A missing value
                // also gives false.
                Integer verifyCodeThreshold = (Integer) errorInfoMap.get("verifyCodeThreshold");
                Integer loginFailTime = (Integer) errorInfoMap.get("loginFailTimes");
                //loginFailTime >= 验证码错误阈值，弹出验证码提示
                callback.onError(errorCode, msg, verifyCodeThreshold != null && loginFailTime != null
                        && loginFailTime >= verifyCodeThreshold);
                break;
            case 112201754:
            case 112201743:
            case 112201741:
                //跳转至修改密码界面
                String pswId = (String) errorInfoMap.get("modifyPswId");
                callback.onModifyPassword(errorCode, msg, pswId);
                break;
            case 112201756:
            case 112201757:
            case 112201758:
            case 112201759:
                // These four codes always report true for the third argument.
                callback.onError(errorCode, msg, true);
                break;
            default:
                GLog.e(TAG, "[ " + errorCode + " ] login error ! ");
                callback.onError(errorCode,msg,false);
                break;
        }
    }

    /**
     * Holds the id of the last captcha image. It is written on the main thread in getVerifyCode
     * and read on the io thread in loginOnly.
     */
    private String mVerifyCodeId;
    @Override
    public void getVerifyCode(@NonNull String userName, int width, int height, @NonNull String serviceAddress,
                              @NonNull String port, @NonNull final UPMInfoCallback<Bitmap> callback) {
        // Uses the saved protocol and has no retry. The request runs on the io scheduler, and its
        // result is delivered on the main thread.
        getApiService(getFullAddress(getProtocol(), serviceAddress, port))
                .verifyCode(width, height)
                .map(new Function<HikApiResponse<UPMVerifyCode>, UPMVerifyCode>() {
                    @Override
                    public UPMVerifyCode apply(HikApiResponse<UPMVerifyCode> upmVerifyCode) throws Exception {
                        return successData(upmVerifyCode);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UPMVerifyCode>() {
                    @Override
                    public void accept(UPMVerifyCode verifyCode) throws Exception {
                        // The id is saved before the image is handed to the caller, so a login
                        // made after the code is typed sends the matching id.
                        mVerifyCodeId = verifyCode.getVerifyCodeId();
                        // Turns the server's base64 image into a Bitmap for display.
                        callback.onSuccess(UPMVerifyCode.getBitmap(verifyCode.getBase64Image()));
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(apiException.getErrorCode(),
                                apiException.getMessage());
                    }
                });
    }

    @Override
    public void modifyPassword(@NonNull final String oldPassword, @NonNull final String newPassword,
                               @Nullable final String modifyId, @NonNull final String serviceAddress,
                               @NonNull final String port, @NonNull final UPMInfoCallback<Boolean> callback) {

        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) throws Exception {

                String protocol = getProtocol();
                String hostName = getFullAddress(protocol, serviceAddress, port);

                // Reads the account that a login wrote with setHiAccount. In find mode it is still
                // needed, because the account name is used to score the new password.
                HiAccount hiAccount = HiCoreServerClient.getInstance().getAccountInfo();
                String userName = hiAccount.getAccountName();
                // The strength level is computed from the user name and the new password, and sent
                // as passwordLevel.
                int pwLevel = PasswordLevelUtil.computePwLevel(userName, newPassword);
                // A non-empty modifyId means find mode: request type 1, identified by modifyId,
                // and no old password. Otherwise it is type 2, identified by the user index code,
                // and the old password is required.
                boolean isFindType = !TextUtils.isEmpty(modifyId);
                String passwordIdentity = isFindType ? modifyId : hiAccount.getUserIndexCode();

                String oldPwdSHA = null;
                String newPwdSHA;
                String codeId;
                String salt;
                if (isFindType) {
                    //1.获取AES相关的密钥
                    EncryptParam encryptParam = getEncryptParam(hostName, null);
                    // In find mode the AES key is the first 16 characters of
                    // sha256(sha256(modifyId) + vCode). The second AES argument is the first 16
                    // characters of the SHA-256 of that key.
                    String sha256 = SHA256EncryptUtils.getSHA256(SHA256EncryptUtils.getSHA256(modifyId) +
                            encryptParam.getVCode());
                    String AESKey = sha256.substring(0, 16);
                    String AESSecretKey = SHA256EncryptUtils.getSHA256(AESKey);
                    String AESSK = AESSecretKey.substring(0, 16);

                    // The new password is salted and hashed as sha256(newPassword + salt) before
                    // AES encryption.
                    String SHA256NewKey = SHA256EncryptUtils.getSHA256(newPassword + encryptParam.getSalt());
                    //2.AES加密新密码
                    newPwdSHA = ISMSEncryptUtils.aesEncrypt(SHA256NewKey, AESKey, AESSK);
                    codeId = encryptParam.getCodeId();
                    salt = encryptParam.getSalt();

                } else {
                    //1.获取最新的密码密钥
                    EncryptParam encryptParam = getEncryptParam(hostName, userName);
                    // In normal mode, codeId comes from this first, user-bound parameter set,
                    // while the salt sent later comes from the second fetch below.
                    codeId = encryptParam.getCodeId();
                    //2.MD5加密旧密码
                    if (encryptParam.getPwEncrypt() == 1) {
                        // When pwEncrypt is 1, the old password is hashed as sha256(MD5(old +
                        // salt) + vCode); any other value uses sha256(sha256(old + salt) + vCode).
                        // Its first 16 characters become the AES key.
                        oldPwdSHA = SHA256EncryptUtils.getSHA256(ADEncryptUtil.MD5(oldPassword +
                                encryptParam.getSalt()) + encryptParam.getVCode());
                    } else {
                        //2.根据密码密钥计算密钥密文
                        oldPwdSHA = SHA256EncryptUtils.getSHA256(SHA256EncryptUtils.getSHA256(
                                oldPassword + encryptParam.getSalt()) + encryptParam.getVCode());
                    }

                    //3.获取AES相关的密钥
                    String AESKey = oldPwdSHA.substring(0, 16);
                    String AESSecretKey = SHA256EncryptUtils.getSHA256(AESKey);
                    String AESSK = AESSecretKey.substring(0, 16);

                    //4.获取最新的密码密钥（新）
                    encryptParam = getEncryptParam(hostName, null);
                    String SHA256NewKey = SHA256EncryptUtils.getSHA256(newPassword + encryptParam.getSalt());
                    //5.AES加密新密码
                    newPwdSHA = ISMSEncryptUtils.aesEncrypt(SHA256NewKey, AESKey, AESSK);
                    salt = encryptParam.getSalt();
                }

                Map<String, Object> requestParam = new HashMap<>();
                // The old-password hash is sent only in normal mode; find mode relies on
                // passwordIdentity alone.
                if (!isFindType) {
                    requestParam.put("optPassword", oldPwdSHA);
                }
                requestParam.put("type", isFindType ? 1 : 2);
                requestParam.put("passwordIdentity", passwordIdentity);
                requestParam.put("newPassword", newPwdSHA);
                requestParam.put("passwordLevel", pwLevel);
                requestParam.put("codeId", codeId);
                requestParam.put("salt", salt);
                RequestBody request = NetworkClient.getRequestBody(requestParam);
                HikApiResponse<Object> response = HikApiResponse.create(getApiService(hostName)
                        .modifyPassword(getToken(), request).execute());
                // After a successful change, the core client logs out, so the user has to sign in
                // again with the new password.
                if (response.isSuccess()) {
                    //clean hiAccount
                    HiCoreServerClient.getInstance().logout();
                    e.onSuccess(true);
                } else {
                    // A server rejection reaches the callback through the error consumer as its
                    // error code and message.
                    e.onError(new HikApiException(response.errorCode(), response.getMsg()));
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The callback always receives true here, because a failure goes through
                        // the error consumer instead.
                        callback.onSuccess(true);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // As in the login paths, super.accept runs before apiException is read.
                        super.accept(throwable);
                        callback.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });
    }
}
