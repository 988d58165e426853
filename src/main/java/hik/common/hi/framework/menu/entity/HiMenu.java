package hik.common.hi.framework.menu.entity;

/**
 * A menu of a module, built from the module's MenuProxyInfo.
 */
public class HiMenu {
    private String key;
    private String moduleName;
    private String imageName;
    private String tabImageName;

    public HiMenu(String key, String moduleName, String imageName, String tabImageName) {
        this.key = key;
        this.moduleName = moduleName;
        this.imageName = imageName;
        this.tabImageName = tabImageName;
    }

    public String getKey() {
        return key;
    }
}
