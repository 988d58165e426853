package hik.common.hi.framework.manager;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus of the modules. loadMenus builds them from each module's MenuProxyInfo list;
 * filterMenusWithOrderedMenuKeys keeps only the menus the user may use, in the server's order, and
 * later loads keep that filter.
 */
public class HiMenuManager {
    private List<HiMenu> menuArray = new ArrayList<>();
    /**
     * The user's menu keys in order, or null while no filter has been given.
     */
    private List<String> orderedMenuKeys;

    private static class InstanceHolder {
        private static final HiMenuManager INSTANCE = new HiMenuManager();
    }

    public static HiMenuManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HiMenuManager() {
    }

    /**
     * Reads every module's menus again, in module order, then applies the user's menu keys when
     * there are some.
     */
    public synchronized void loadMenus() {
        List<HiMenu> menus = new ArrayList<>();
        for (IHiModuleInfoProxy moduleInfo : HiModuleManager.getInstance().getModuleInfoList()) {
            for (MenuProxyInfo info : moduleInfo.getMenuProxyInfoList()) {
                menus.add(new HiMenu(info.getMenuKey(), moduleInfo.getModuleName(),
                        info.getMenuImage(), info.getMenuTabImage()));
            }
        }
        menuArray = orderedMenuKeys == null ? menus : filter(menus, orderedMenuKeys);
    }

    public synchronized List<HiMenu> getMenuArray() {
        return new ArrayList<>(menuArray);
    }

    /**
     * Keeps only the menus whose keys are given, in the order of the keys. Keys no module offers are
     * ignored.
     */
    public synchronized void filterMenusWithOrderedMenuKeys(List<String> orderedMenuKeys) {
        this.orderedMenuKeys = new ArrayList<>(orderedMenuKeys);
        loadMenus();
    }

    private static List<HiMenu> filter(List<HiMenu> menus, List<String> orderedMenuKeys) {
        List<HiMenu> filtered = new ArrayList<>();
        for (String key : orderedMenuKeys) {
            for (HiMenu menu : menus) {
                if (menu.getKey().equals(key)) {
                    filtered.add(menu);
                    break;
                }
            }
        }
        return filtered;
    }
}
