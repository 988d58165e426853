package hik.bussiness.isms.vmsphone;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        // Must stay equal to the module's ApplicationDelegate class name.
        return "hik.bussiness.isms.vmsphone.framework.ApplicationDelegate";
    }
}
