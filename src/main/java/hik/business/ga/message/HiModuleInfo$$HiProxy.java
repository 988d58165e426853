/*
 * Answers the Hi framework's questions about the message module with fixed values: its name, its
 * package and an empty menu list.
 */
package hik.business.ga.message;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        // Must equal the moduleName in MessageApplicationDelegate's @HiModuleAnnotation.
        return "b-ga-message";
    }

    @Override
    public String getModulePackage() {
        // Must match the package holding this proxy, a parent of the delegate's package.
        return "hik.business.ga.message";
    }

    /**
     * Each call builds a new empty list, so callers never share one.
     */
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // The module registers no menus.
        return new ArrayList<>();
    }
}
