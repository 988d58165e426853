package hik.business.ga.message;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        // Must stay equal to MessageApplicationDelegate's fully qualified class name if that class
        // is moved or renamed.
        return "hik.business.ga.message.delegate.MessageApplicationDelegate";
    }
}
