/*
 * Gives the framework this module's name and package, plus a new empty menu list on each call, so
 * no menu info is supplied.
 */
package hik.business.pbg.forest;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        // Same string as the moduleName on ForestDelegate's annotation.
        return "b-pbg-forest";
    }

    @Override
    public String getModulePackage() {
        return "hik.business.pbg.forest";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        return new ArrayList<>();
    }
}
