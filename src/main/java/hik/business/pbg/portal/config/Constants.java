/*
 * Shared constants for the portal module: string key names, numeric mode codes, help and legal
 * page addresses (bundled assets or remote HTTPS), an upload endpoint, and dotted message keys for
 * log entries.
 */
package hik.business.pbg.portal.config;

public interface Constants {

    /**
     * Highest valid TCP/UDP port, the top of the 16-bit range 0 to 65535.
     */
    int MAX_PORT = 65535;

    String OLD_PASSWORD = "portal_old_password";
    String PASSWORD_MODIFY_ID = "portal_password_modify_id";

    interface GESTURE {
        String ENABLE_BACK = "gesture_check_enable_back";
        String GO_TO_MAIN = "gesture_check_go_to_main";
        /**
         * Gesture mode codes 0, 1 and 2 must stay distinct, because each one stands for a single
         * mode.
         */
        int MODE_SET = 0;
        int MODE_MODIFY = 1;
        int MODE_CHECK = 2;
        String PASSWORD_MODE = "gesture_password_mode";
    }

    interface WEB {
        String HELP_URL_EN = "file:///android_asset/web/help_en.html";
        String HELP_URL_CN = "file:///android_asset/web/help_cn.html";
        String EULA_URL_CN = "https://www.vendor-portal.example/agreement/zh_CN.html";
        String PRIVACY_URL_CN = "https://www.vendor-portal.example/privacy/zh_CN.html";
        String PRIVACY_URL_EN = "https://www.vendor-portal.example/privacy/en_US.html";
        String OPEN_SOURCE_ULR = "file:///android_asset/opensource/open.html";
        String WEB_MODE = "about_web_mode";
        /**
         * Page codes 0 to 2, one each for the agreement, privacy and open-source pages.
         */
        int EULA = 0;
        int PRIVACY = 1;
        int OPEN_SOURCE = 2;

    }

    String UPLOAD_LOGS_URL = "https://www.vendor-portal.example/api/1.0/send";

    interface BLog {
        /**
         * Dotted key strings rather than display text, one module key, one object-type key and one
         * per logged action.
         */
        String PORTAL_MODULE = "log.moduleId.logMenu_portal.displayName";
        String OBJECT_TYPE_USER = "log.objectType.user.displayName";
        String ACTION_LOGIN = "log.action.login.displayName";
        String ACTION_LOGOUT = "log.action.logout.displayName";
        String ACTION_MODIFY_PWD = "log.action.modifyPwd.displayName";
    }

    interface DetailMessageId {
        /**
         * One detail key for each BLog action: login, logout and password change.
         */
        String ACTION_LOGIN_DETAIL = "log.actionMessageId.login.message";
        String ACTION_LOGOUT_DETAIL = "log.actionMessageId.logout.message";
        String ACTION_MODIFY_PWD_DETAIL = "log.actionMessageId.modifyPwd.message";
    }

}
