package hik.common.hi.framework.modulecompiler.info;

/**
 * One menu a module offers: its key and the names of its image and tab image resources.
 */
public class MenuProxyInfo {
    private String menuKey;
    private String menuImage;
    private String menuTabImage;

    public MenuProxyInfo(String menuKey, String menuImage, String menuTabImage) {
        this.menuKey = menuKey;
        this.menuImage = menuImage;
        this.menuTabImage = menuTabImage;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getMenuTabImage() {
        return menuTabImage;
    }
}
