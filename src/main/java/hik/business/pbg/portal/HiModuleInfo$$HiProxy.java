/*
 * Reports the module's fixed name, package and menu entries to the framework through
 * IHiModuleInfoProxy; each call to getMenuProxyInfoList builds a fresh list.
 */
package hik.business.pbg.portal;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        return "b-ny-portal";
    }

    @Override
    public String getModulePackage() {
        return "hik.business.pbg.portal";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        List<MenuProxyInfo> list = new ArrayList<>();
        // The only menu entry; its three strings go to MenuProxyInfo exactly as written.
        list.add(new MenuProxyInfo("bforestfirephone","ga_portal_menu_image_a","ga_portal_menu_a_tab_selector"));
        return list;
    }
}
