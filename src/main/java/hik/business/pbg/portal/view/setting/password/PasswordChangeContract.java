package hik.business.pbg.portal.view.setting.password;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

/**
 * 说明 修改密码MVP契约接口类
 */
public interface PasswordChangeContract {

    /**
     * The presenter calls isActive() before every other method here and drops the result when it
     * returns false.
     */
    interface PasswordView extends BaseView<Presenter> {
        /**
         * 设置Loading
         */
        void setLoadingIndicator(boolean active);

        /**
         * 显示提示信息
         */
        void showToast(String content);

        /**
         * Checks the fields and, when they pass, sends the change through the presenter.
         *
         * @param userId          modify id given by a login that asked for a password change, or
         *                        empty
         * @param originPasssword 旧密码
         */
        void passwordChange(String userId, String originPasssword);

        /**
         * 回到主界面
         */
        void goMainView();

        /**
         * 密码修改成功，回到登录界面
         */
        void goLoginView();

        /**
         * View是否存活
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        /**
         * 修改密码
         *
         * @param oldPassword 旧密码
         * @param newPassword 新密码
         * @param userId      modify id, empty when the signed-in user changes the password
         */
        void passwordChange(String oldPassword, String newPassword, String userId);
    }
}
