package hik.business.pbg.portal;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        // Must stay equal to PortalDelegate's fully qualified class name.
        return "hik.business.pbg.portal.delegate.PortalDelegate";
    }
}
