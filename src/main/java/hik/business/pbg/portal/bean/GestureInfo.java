package hik.business.pbg.portal.bean;

import org.litepal.crud.DataSupport;

/**
 * 手势密码信息，按服务器地址和用户名各存一条（LitePal 表）
 */
public class GestureInfo extends DataSupport {
    private String ip;
    private String userName;
    private String password;
    /**
     * Whether the drawn path is shown while the pattern is entered.
     */
    private boolean showPath;

    /**
     * Used by LitePal when it reads rows back.
     */
    public GestureInfo() {
    }

    public GestureInfo(String ip, String userName, String password, boolean showPath) {
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.showPath = showPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isShowPath() {
        return showPath;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
    }
}
