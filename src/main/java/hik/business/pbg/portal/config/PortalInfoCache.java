/*
 * Stores portal settings in two places behind a lazily created singleton: a private
 * SharedPreferences file and LitePal tables. Most string and boolean settings map to one
 * preference key each and are written with apply(), so a read sees the new value at once while the
 * disk write finishes later. Gesture and push settings are rows keyed by the user name and server
 * address read from those preferences. This means saveUserName and saveServerAddress must run
 * before those rows are read or written for a new account.
 */
package hik.business.pbg.portal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import hik.business.pbg.portal.bean.GestureInfo;
import hik.business.pbg.portal.bean.MessagePushInfo;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PortalInfoCache {
    /**
     * Name of the preference file; the PREFERENCE_ constants below are keys inside it.
     */
    private static final String PREFERENCE_COMMON_NAME = "b-pbg-portal";
    private static final String PREFERENCE_USERNAME = "ny_portal_user_name";
    private static final String PREFERENCE_SERVER_URL = "ny_portal_server_url";
    private static final String PREFERENCE_SERVER_ADDRESS = "ny_portal_server_address";
    private static final String PREFERENCE_SERVER_PORT = "ny_portal_server_port";
    private static final String PREFERENCE_AUTO_LOGIN_TICKET = "ny_portal_auto_login_ticket";
    private static final String PREFERENCE_LOGIN_SUCCESS = "ny_portal_login_success";
    private static final String PREFERENCE_LOG_SWITCHER = "ny_portal_log_switcher";

    private static final String PREFERENCE_FIRST_OPEN = "ny_portal_first_open";
    private static final String PREFERENCE_NEED_UPDATE = "ny_portal_need_update";

    private static final String PREFERENCE_APP_SECRET_KEY = "ny_portal_app_secret_key";
    private static final String PREFERENCE_UMENG_APP_KEY = "ny_portal_umeng_app_key";
    private static final String PREFERENCE_UMENG_DEVICE_TOKEN = "ny_portal_umeng_device_key";
    private static final String PREFERENCE_PUSH_URL = "ny_portal_push_url";
    private static final String PREFERENCE_USERTYPE_AD = "ny_portal_usertype_ad";

    /**
     * Set once in the constructor and shared by every accessor.
     */
    private SharedPreferences mCommonSP;

    @Keep
    public static PortalInfoCache getInstance() {
        return PortalSharedPreferenceHolder.sInstance;
    }

    private static class PortalSharedPreferenceHolder {
        private static final PortalInfoCache sInstance = new PortalInfoCache();
    }

    /**
     * Reads the application context from HiModuleManager, so that context must be available before
     * the first getInstance call.
     */
    private PortalInfoCache() {
        mCommonSP = HiModuleManager.getInstance().getApplicationContext().getSharedPreferences(PREFERENCE_COMMON_NAME, Context.MODE_PRIVATE);
    }

    public String getUserName() {
        // Like every string getter here, it falls back to "" when the key was never written.
        return mCommonSP.getString(PREFERENCE_USERNAME, "");
    }

    public void saveUserName(String userName) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_USERNAME, userName);
        editor.apply();
    }

    public String getServerUrl() {
        return mCommonSP.getString(PREFERENCE_SERVER_URL, "");
    }

    public void saveServerUrl(String ip, String port) {
        String url = "http://" + ip + ":" + port;
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_SERVER_URL, url);
        editor.apply();
    }

    public String getServerAddress() {
        return mCommonSP.getString(PREFERENCE_SERVER_ADDRESS, "");
    }

    public void saveServerAddress(String ip) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_SERVER_ADDRESS, ip);
        editor.apply();
    }

    public String getServerPort() {
        return mCommonSP.getString(PREFERENCE_SERVER_PORT, "");
    }

    public void saveServerPort(String port) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_SERVER_PORT, port);
        editor.apply();
    }

    public void saveAutoLoginTicket(String ticket) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_AUTO_LOGIN_TICKET, ticket);
        editor.apply();
    }

    public String getAutoLoginTicket() {
        return mCommonSP.getString(PREFERENCE_AUTO_LOGIN_TICKET, "");
    }

    /**
     * Removing the key makes getAutoLoginTicket return "" again, the same as when no ticket was
     * ever saved.
     */
    public void removeAutoLoginTicket() {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.remove(PREFERENCE_AUTO_LOGIN_TICKET);
        editor.apply();
    }

    public void setLoginSuccess(boolean isSuccess) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putBoolean(PREFERENCE_LOGIN_SUCCESS, isSuccess);
        editor.apply();
    }

    public boolean isLoginSuccess() {
        return mCommonSP.getBoolean(PREFERENCE_LOGIN_SUCCESS, false);
    }

    public void saveLogSwitcherState(boolean isClicked) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putBoolean(PREFERENCE_LOG_SWITCHER, isClicked);
        editor.apply();
    }

    public boolean getLogSwitcherState() {
        return mCommonSP.getBoolean(PREFERENCE_LOG_SWITCHER, false);
    }

    public void saveShowGesturePath(boolean isClicked) {
        // Updates every row that matches the current user and server. If no row exists it creates
        // one, taking the password from getGesturePwd, which returns "" here because the same
        // query found nothing.
        List<GestureInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(GestureInfo.class);
        if (resultList == null || resultList.isEmpty()) {
            GestureInfo gestureInfo = new GestureInfo(getServerAddress(), getUserName(), getGesturePwd(),
                    isClicked);
            gestureInfo.save();
        } else {
            for (GestureInfo info : resultList) {
                info.setShowPath(isClicked);
                info.save();
            }
        }
    }

    public boolean isShowGesturePath() {
        List<GestureInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(GestureInfo.class);
        // With no stored row the path is shown by default; when several rows match, only the first
        // one decides.
        if (resultList == null || resultList.isEmpty()) {
            return true;
        } else {
            return resultList.get(0).isShowPath();
        }
    }

    public void saveGesturePwd(String pwd) {
        List<GestureInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(GestureInfo.class);
        if (resultList == null || resultList.isEmpty()) {
            // A new row starts with path display on, which matches the default isShowGesturePath
            // gives for a missing row.
            GestureInfo gestureInfo = new GestureInfo(getServerAddress(), getUserName(), pwd, true);
            gestureInfo.save();
        } else {
            for (GestureInfo info : resultList) {
                info.setPassword(pwd);
                info.save();
            }
        }
    }

    public String getGesturePwd() {
        List<GestureInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(GestureInfo.class);
        // Returns the first matching row's password, or "" when no row matches.
        if (resultList == null || resultList.isEmpty()) {
            return "";
        } else {
            return resultList.get(0).getPassword();
        }
    }

    public void clearGesturePwd() {
        List<GestureInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(GestureInfo.class);
        // Nothing is deleted when no row matches. Otherwise every row for this user and server
        // goes, so the show-path choice is lost too and isShowGesturePath falls back to true.
        if (resultList == null || resultList.isEmpty()) {
        } else {
            for (GestureInfo info : resultList) {
                info.delete();
            }
        }
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putBoolean(PREFERENCE_FIRST_OPEN, isFirstOpen);
        editor.apply();
    }

    public boolean isFirstOpen() {
        // Defaults to true, so a fresh install reads as a first open until setIsFirstOpen(false)
        // is stored.
        return mCommonSP.getBoolean(PREFERENCE_FIRST_OPEN, true);
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putBoolean(PREFERENCE_NEED_UPDATE, isNeedUpdate);
        editor.apply();
    }

    public boolean isNeedUpdate() {
        return mCommonSP.getBoolean(PREFERENCE_NEED_UPDATE, false);
    }

    public void setMessagePushOpen(boolean isOpen) {
        // Uses the same find-then-update-or-create steps as the gesture methods, keyed by the
        // stored user name and server address; a new row is filled field by field.
        List<MessagePushInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(MessagePushInfo.class);
        if (resultList == null || resultList.isEmpty()) {
            MessagePushInfo messagePushInfo = new MessagePushInfo();
            messagePushInfo.setIp(getServerAddress());
            messagePushInfo.setOpen(isOpen);
            messagePushInfo.setUserName(getUserName());
            messagePushInfo.save();
        } else {
            for (MessagePushInfo info : resultList) {
                info.setOpen(isOpen);
                info.save();
            }
        }
    }

    public boolean isMessagePushOpen() {
        List<MessagePushInfo> resultList = DataSupport.where("userName = ? AND ip = ?", getUserName(),
                getServerAddress()).find(MessagePushInfo.class);
        if (resultList == null || resultList.isEmpty()) {
            // Push is reported off when no row exists for this user and server.
            return false;
        } else {
            return resultList.get(0).isOpen();
        }
    }

    public void setSecretKey(String key) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_APP_SECRET_KEY, key);
        editor.apply();
    }

    public String getSecretKey() {
        return mCommonSP.getString(PREFERENCE_APP_SECRET_KEY, "");
    }

    public void setUmengAppKey(String key) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_UMENG_APP_KEY, key);
        editor.apply();
    }

    public String getUmengAppKey() {
        return mCommonSP.getString(PREFERENCE_UMENG_APP_KEY, "");
    }

    public void setDeviceToken(String token) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_UMENG_DEVICE_TOKEN, token);
        editor.apply();
    }

    public String getUmengDeviceToken() {
        return mCommonSP.getString(PREFERENCE_UMENG_DEVICE_TOKEN, "");
    }

    public void setPushUrl(String url) {
        SharedPreferences.Editor editor = mCommonSP.edit();
        editor.putString(PREFERENCE_PUSH_URL, url);
        editor.apply();
    }

    public String getPushUrl() {
        return mCommonSP.getString(PREFERENCE_PUSH_URL, "");
    }

    /**
     * 设置用户类型
     *
     * @param isADUserType
     */
    public void setUserTypeAD(boolean isADUserType) {
        // The same edit, put and apply steps as the other setters, chained into one statement.
        mCommonSP.edit().putBoolean(PREFERENCE_USERTYPE_AD, isADUserType).apply();
    }

    /**
     * 是否AD域用户
     *
     * @return
     */
    public boolean isADUserType() {
        // Defaults to false when it was never set.
        return mCommonSP.getBoolean(PREFERENCE_USERTYPE_AD, false);
    }
}
