package hik.business.pbg.portal.view.login;

import android.graphics.Bitmap;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

/**
 * 说明 登陆MVP契约接口类
 */
public interface LoginContract {

    /**
     * The presenter calls isActive() before every other method here and drops the result when it
     * returns false.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 设置Loading
         *
         * @param active boolean
         */
        void setLoadingIndicator(boolean active);

        /**
         * 显示验证码
         *
         * @param bitmap 验证码
         */
        void showCaptcha(Bitmap bitmap);

        /**
         * 显示提示信息
         *
         * @param msg 提示信息
         */
        void showToast(String msg);

        /**
         * 设置数据
         *
         * @param userName 用户名
         * @param ip       ip
         * @param port     port
         */
        void setData(String userName, String ip, String port);

        /**
         * View是否存活
         *
         * @return true:存活 false:死亡
         */
        boolean isActive();

        /**
         * 显示弹框
         *
         * @param title title
         * @param msg   msg
         */
        void showDialog(String title, String msg);

        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * Called after the error toast on every failed login, with the same code and message, so
         * the view can focus the field involved.
         */
        void focusOnErrorWidget(int errorCode, String errorMsg);

    }

    /**
     * The presenter also calls getCaptcha itself when a failed login reports that a verification
     * code is needed.
     */
    interface Presenter extends BasePresenter {
        /**
         * Presenter启动时的操作
         */
        void start();

        /**
         * 登录
         */
        void login(String userName, String pwd, String verifyCode, String ip, String port);

        /**
         * 获取验证码
         */
        void getCaptcha(String userName, String IP, String port);
    }
}
