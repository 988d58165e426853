/*
 * Reports to the framework the fully qualified name of ForestDelegate as this module's application
 * delegate class.
 */
package hik.business.pbg.forest;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        return "hik.business.pbg.forest.delegate.ForestDelegate";
    }
}
