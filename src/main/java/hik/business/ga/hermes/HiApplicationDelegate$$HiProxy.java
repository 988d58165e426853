package hik.business.ga.hermes;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        // Must stay equal to ApplicationDelegate's fully qualified class name.
        return "hik.business.ga.hermes.ApplicationDelegate";
    }
}
