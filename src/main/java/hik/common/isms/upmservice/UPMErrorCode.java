/*
 * Error codes for the user management calls, grouped by the comments into device address checks,
 * an unknown error and codes returned by the server. The thirty-four codes from 112201729 to
 * 112201762 each appear exactly once, but they are declared out of numeric order, for example
 * 112201735 before 112201734, so check the whole list before adding a value. UPM_UNKNOW_ERROR,
 * 112197635, lies outside that run.
 */
package hik.common.isms.upmservice;

import android.support.annotation.Keep;

@Keep
public interface UPMErrorCode {

    /**
     * UPM 登录接口，传入的mac、IP校验不通过；
     */
    //mac格式错误
    int UPM_MAC_FORMAT_ERROR = 112201729;
    //IP格式错误
    int UPM_IP_FORMAT_ERROR = 112201730;

    /**
     * 未知错误。
     */
    int UPM_UNKNOW_ERROR = 112197635;

    /**
     * UPM 接口返回的错误码。
     */
    //password字段为空
    int UPM_PASSWORD_EMPTY = 112201731;
    //CodeId字段为空
    int UPM_CODEID_EMPTY = 112201732;
    //获取CodeId失败
    int UPM_GET_COEDID_FAIL = 112201733;
    //用户名或者密码错误
    int UPM_USER_PASSWORD_ERROR = 112201735;
    //用户ID字段为空
    int UPM_USER_ID_EMPTY = 112201734;
    //codeId无效
    int UPM_CODEID_INVALID = 112201739;
    //用户名重名
    int UPM_USERNAME_DUPLICATE = 112201737;
    //codeId失效过期
    int UPM_CODEID_EXPIRED = 112201738;
    //AD登录失败
    int UPM_AD_AUTH_FAIL = 112201736;
    //用户被禁用
    int UPM_USER_WAS_DISABLED = 112201740;
    //密码太过简单
    int UPM_PASSWORD_WEAK = 112201741;
    //密码太过危险
    int UPM_PASSWORD_DANGEROUS = 112201742;
    //密码过期
    int UPM_PASSWORD_EXPIRED = 112201743;
    //密码修改类型错误
    int UPM_PASSWORD_MODIFY_TYPE_ERROR = 112201744;
    //密码长度错误
    int UPM_PASSWORD_LENGTH_ERROR = 112201745;
    //passwordId字段为空
    int UPM_PASSWORD_ID_EMPTY = 112201746;
    //passwordId长度超限
    int UPM_PASSWORD_ID_LENGTH_OVER = 112201747;
    //salt值错误
    int UPM_SALT_VALUE_ERROR = 112201748;
    //用户ID或者旧密码错误
    int UPM_OPERATOR_USERID_OR_PASSWORD_ERROR = 112201749;
    //AES解密失败
    int UPM_AES_DECODE_FAIL = 112201750;
    //codeId或者password错误
    int UPM_CODEID_OR_PASSWORD_ERROR = 112201751;
    //首次登录修改密码
    int UPM_FIRST_LOGIN_MODI_PASSW = 112201754;
    //用户组为空
    int UPM_USER_GROUP_EMPTY = 112201753;
    //用户信息修改通知推送失败
    int UPM_USER_MODI_NOTI_SEND_FAIL = 112201752;
    //用户被锁定
    int UPM_USER_WAS_LOCKED = 112201755;
    //verifyCodeId字段为空
    int UPM_VERIFY_CODE_ID_EMPTY = 112201756;
    //verifyCodeValue字段为空
    int UPM_VERIFY_CODE_VALUE_EMPTY = 112201757;
    //verifyCodeValue字段错误
    int UPM_VERIFY_CODE_VALUE_ERROR = 112201758;
    //验证码信息为空
    int UPM_VERIFY_CODE_INFO_EMPTY = 112201759;
    //自动登录失败且tiket失效
    int UPM_AUTO_LOGIN_TIKET_INVALID = 112201760;
    //核心服务或者登录服务未配置
    int UPM_CORE_OR_LOGIN_SEVICE_NOT_CONFIG = 112201761;
    //在线用户个数数量超过限制
    int UPM_ONLINE_USER_EXCEEDED_LIMIT = 112201762;



}
