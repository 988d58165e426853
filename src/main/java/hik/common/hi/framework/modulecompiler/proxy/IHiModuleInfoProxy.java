package hik.common.hi.framework.modulecompiler.proxy;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;

import java.util.List;

/**
 * Implemented by each module's HiModuleInfo$$HiProxy, which the framework loads by name.
 */
public interface IHiModuleInfoProxy {

    String getModuleName();

    /**
     * The package that holds the module's classes.
     */
    String getModulePackage();

    List<MenuProxyInfo> getMenuProxyInfoList();
}
