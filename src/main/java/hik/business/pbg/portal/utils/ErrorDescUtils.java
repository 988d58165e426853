/*
 * Turns an error code from login or a password change into the text shown to the user. Each listed
 * UPM code picks a string resource id in the switch, and that id is resolved once through
 * ISMSUtils after the switch. The default branch returns at once and never reaches that lookup, so
 * a caller's errorMsg is shown only for codes the switch does not list. The class keeps no state.
 */
package hik.business.pbg.portal.utils;

import android.text.TextUtils;

import hik.business.pbg.portal.R;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.upmservice.UPMErrorCode;

/**
 * 说明 登录、修改密码错误码转提示文字
 */
public class ErrorDescUtils {

    /**
     * Known UPM codes get the portal's own text. Any other code (network failures, server
     * messages) keeps errorMsg as it came, or the unknown-error text when errorMsg is empty.
     */
    public static String getLoginDescWithErrorCode(int errorCode, String errorMsg) {
        // Every case assigns this before its break. Java's definite-assignment rule would reject a
        // case that forgot it, so the lookup below always has an id.
        int descId;
        // Each case label must be a compile-time constant, so two UPMErrorCode constants with
        // equal values would stop compilation rather than silently shadow one another.
        switch (errorCode) {
            // For every listed code the server's errorMsg is dropped in favour of the portal's
            // local text.
            case UPMErrorCode.UPM_MAC_FORMAT_ERROR:
                descId = R.string.pbg_portal_error_mac_format;
                break;
            case UPMErrorCode.UPM_IP_FORMAT_ERROR:
                descId = R.string.pbg_portal_error_ip_format;
                break;
            // Shows the same text as the default branch gives for an empty errorMsg, but here
            // errorMsg is ignored even when it is set.
            case UPMErrorCode.UPM_UNKNOW_ERROR:
                descId = R.string.pbg_portal_error_unknown;
                break;
            case UPMErrorCode.UPM_PASSWORD_EMPTY:
                descId = R.string.pbg_portal_error_password_empty;
                break;
            case UPMErrorCode.UPM_CODEID_EMPTY:
                descId = R.string.pbg_portal_error_codeid_empty;
                break;
            case UPMErrorCode.UPM_GET_COEDID_FAIL:
                descId = R.string.pbg_portal_error_get_codeid_fail;
                break;
            case UPMErrorCode.UPM_USER_PASSWORD_ERROR:
                descId = R.string.pbg_portal_error_user_password;
                break;
            case UPMErrorCode.UPM_USER_ID_EMPTY:
                descId = R.string.pbg_portal_error_user_id_empty;
                break;
            case UPMErrorCode.UPM_CODEID_INVALID:
                descId = R.string.pbg_portal_error_codeid_invalid;
                break;
            case UPMErrorCode.UPM_USERNAME_DUPLICATE:
                descId = R.string.pbg_portal_error_username_duplicate;
                break;
            case UPMErrorCode.UPM_CODEID_EXPIRED:
                descId = R.string.pbg_portal_error_codeid_expired;
                break;
            case UPMErrorCode.UPM_AD_AUTH_FAIL:
                descId = R.string.pbg_portal_error_ad_auth_fail;
                break;
            case UPMErrorCode.UPM_USER_WAS_DISABLED:
                descId = R.string.pbg_portal_error_user_disabled;
                break;
            case UPMErrorCode.UPM_PASSWORD_WEAK:
                descId = R.string.pbg_portal_error_password_weak;
                break;
            case UPMErrorCode.UPM_PASSWORD_DANGEROUS:
                descId = R.string.pbg_portal_error_password_dangerous;
                break;
            case UPMErrorCode.UPM_PASSWORD_EXPIRED:
                descId = R.string.pbg_portal_error_password_expired;
                break;
            case UPMErrorCode.UPM_PASSWORD_MODIFY_TYPE_ERROR:
                descId = R.string.pbg_portal_error_password_modify_type;
                break;
            case UPMErrorCode.UPM_PASSWORD_LENGTH_ERROR:
                descId = R.string.pbg_portal_error_password_length;
                break;
            case UPMErrorCode.UPM_PASSWORD_ID_EMPTY:
                descId = R.string.pbg_portal_error_password_id_empty;
                break;
            case UPMErrorCode.UPM_PASSWORD_ID_LENGTH_OVER:
                descId = R.string.pbg_portal_error_password_id_length_over;
                break;
            case UPMErrorCode.UPM_SALT_VALUE_ERROR:
                descId = R.string.pbg_portal_error_salt_value;
                break;
            // Resource name ties this to the password change, where the operator's user id or old
            // password did not match.
            case UPMErrorCode.UPM_OPERATOR_USERID_OR_PASSWORD_ERROR:
                descId = R.string.pbg_portal_error_userid_or_old_password;
                break;
            case UPMErrorCode.UPM_AES_DECODE_FAIL:
                descId = R.string.pbg_portal_error_aes_decode_fail;
                break;
            case UPMErrorCode.UPM_CODEID_OR_PASSWORD_ERROR:
                descId = R.string.pbg_portal_error_codeid_or_password;
                break;
            // Only the message is chosen here; the switch starts no password change or other
            // action for this code.
            case UPMErrorCode.UPM_FIRST_LOGIN_MODI_PASSW:
                descId = R.string.pbg_portal_error_first_login_modify_password;
                break;
            case UPMErrorCode.UPM_USER_GROUP_EMPTY:
                descId = R.string.pbg_portal_error_user_group_empty;
                break;
            case UPMErrorCode.UPM_USER_MODI_NOTI_SEND_FAIL:
                descId = R.string.pbg_portal_error_user_modify_notice_fail;
                break;
            case UPMErrorCode.UPM_USER_WAS_LOCKED:
                descId = R.string.pbg_portal_error_user_locked;
                break;
            case UPMErrorCode.UPM_VERIFY_CODE_ID_EMPTY:
                descId = R.string.pbg_portal_error_verify_code_id_empty;
                break;
            case UPMErrorCode.UPM_VERIFY_CODE_VALUE_EMPTY:
                descId = R.string.pbg_portal_error_verify_code_value_empty;
                break;
            case UPMErrorCode.UPM_VERIFY_CODE_VALUE_ERROR:
                descId = R.string.pbg_portal_error_verify_code_value;
                break;
            case UPMErrorCode.UPM_VERIFY_CODE_INFO_EMPTY:
                descId = R.string.pbg_portal_error_verify_code_info_empty;
                break;
            case UPMErrorCode.UPM_AUTO_LOGIN_TIKET_INVALID:
                descId = R.string.pbg_portal_error_auto_login_ticket_invalid;
                break;
            case UPMErrorCode.UPM_CORE_OR_LOGIN_SEVICE_NOT_CONFIG:
                descId = R.string.pbg_portal_error_service_not_config;
                break;
            case UPMErrorCode.UPM_ONLINE_USER_EXCEEDED_LIMIT:
                descId = R.string.pbg_portal_error_online_user_exceeded;
                break;
            // Any code not listed, such as a network failure, lands here. errorMsg is returned as
            // given, so it must already be readable text. An unlisted code with errorMsg null or
            // empty falls back to the unknown-error text, because TextUtils.isEmpty treats null as
            // empty.
            default:
                return TextUtils.isEmpty(errorMsg) ? ISMSUtils.getString(R.string.pbg_portal_error_unknown) : errorMsg;
        }
        // Only the listed codes reach this line, since the default branch has already returned.
        return ISMSUtils.getString(descId);
    }
}
