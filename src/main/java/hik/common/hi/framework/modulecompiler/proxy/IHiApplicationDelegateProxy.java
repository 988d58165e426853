package hik.common.hi.framework.modulecompiler.proxy;

/**
 * Implemented by a module's HiApplicationDelegate$$HiProxy, which the framework loads by name.
 */
public interface IHiApplicationDelegateProxy {

    /**
     * The fully qualified name of the module's IHiApplicationDelegate class.
     */
    String getCanonicalName();
}
