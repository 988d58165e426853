/*
 * Tells the Hi framework this module's name and package, and that it has no menus, by answering
 * fixed values.
 */
package hik.business.ga.hermes;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        // Must equal the moduleName in ApplicationDelegate's @HiModuleAnnotation.
        return "b-ga-app";
    }

    @Override
    public String getModulePackage() {
        // Must match the package that this class and ApplicationDelegate are in.
        return "hik.business.ga.hermes";
    }

    /**
     * A new empty list on every call, so one caller's changes never reach another.
     */
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // The module registers no menus.
        return new ArrayList<>();
    }
}
