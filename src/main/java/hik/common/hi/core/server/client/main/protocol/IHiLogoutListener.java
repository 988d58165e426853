package hik.common.hi.core.server.client.main.protocol;

/**
 * 注销监听：注销前后通知。
 */
public interface IHiLogoutListener {

    /**
     * 注销请求发出之前调用，账户仍可用
     */
    void beforeLogout();

    /**
     * 注销完成，账户已清除
     */
    void logoutFinished();
}
