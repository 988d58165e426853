/*
 * Maps each entry interface to one implementation object, created on first request and kept for
 * the life of the process in a single static instance. getEntry is synchronized, so concurrent
 * first calls still create only one object per interface.
 */
package hik.business.ga.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a module's entry: {@code <module>.entry.IXEntry} is served by
 * {@code <module>.implement.XEntry}, created by reflection once and then cached.
 */
public class RouteManager {

    private static final RouteManager INSTANCE = new RouteManager();

    private final Map<Class<?>, Object> mEntries = new HashMap<>();

    private RouteManager() {
    }

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getEntry(Class<T> entryClass) {
        Object entry = mEntries.get(entryClass);
        if (entry == null) {
            try {
                // The implementation needs a no-argument constructor that newInstance can reach.
                entry = Class.forName(getImplementName(entryClass)).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("no implement for " + entryClass.getName(), e);
            }
            // Cached only after creation succeeds, so a failed lookup throws again on every later
            // call.
            mEntries.put(entryClass, entry);
        }
        return (T) entry;
    }

    /**
     * e.g. hik.business.pbg.forest.entry.IForestEntry -> hik.business.pbg.forest.implement.ForestEntry
     */
    private static String getImplementName(Class<?> entryClass) {
        String simpleName = entryClass.getSimpleName();
        String packageName = entryClass.getName().substring(0, entryClass.getName().lastIndexOf('.'));
        String modulePackage = packageName.substring(0, packageName.lastIndexOf('.'));
        // The interface must sit in a subpackage of the module, and substring(1) drops the first
        // letter of its simple name.
        return modulePackage + ".implement." + simpleName.substring(1);
    }
}
