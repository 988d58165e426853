/*
 * Finds the "me" and "setting" item views that a module contributes, through one process-wide
 * instance. Modules may register an action object, keyed by the module name derived from the
 * caller's stack frame, and lookups try these actions first. Failing that, they fall back to
 * delegate objects created by interface through HiModuleManager. Each delegate is asked in turn,
 * and the one that first answers for a module is cached. The variants taking a position also
 * consult V2 actions and V2 delegates; the variants without one use only the first kind.
 */
package hik.common.hi.framework.manager;

import android.content.Context;
import android.view.View;

import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewActionV2;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegate;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegateV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiItemViewManager {
    /**
     * At most one action per module name; the first registration wins.
     */
    private Map<String, IHiItemViewAction> actions = new HashMap<>();
    private Map<String, IHiItemViewActionV2> actionsV2 = new HashMap<>();
    private List<IHiItemViewDelegate> delegates;
    private List<IHiItemViewDelegateV2> delegatesV2;

    /**
     * Maps a module name to the delegate that answered for it, so later calls skip the scan; me
     * and setting lookups share this map.
     */
    private Map<String, IHiItemViewDelegate> delegateByModule = new HashMap<>(); // 缓存

    private Map<String, IHiItemViewDelegateV2> delegateV2ByModule = new HashMap<>(); // 缓存

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static final HiItemViewManager INSTANCE = new HiItemViewManager();
    }

    public static HiItemViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HiItemViewManager() {
    }

    public void addItemViewAction(IHiItemViewAction hiItemViewAction) {
        // Element 0 is this method and element 1 its caller, so the key comes from the calling
        // code's location, not from any argument.
        StackTraceElement[] stackElements = new Throwable().getStackTrace();
        String moduleType = HiModuleManager.getInstance().getModuleNameFromStackTrace(stackElements[1]);
        // A later registration from the same module is ignored, not swapped in.
        if (actions.containsKey(moduleType)) {
            return;
        }
        actions.put(moduleType, hiItemViewAction);
    }

    public void addItemViewActionV2(IHiItemViewActionV2 hiItemViewActionV2) {
        StackTraceElement[] stackElements = new Throwable().getStackTrace();
        String moduleType = HiModuleManager.getInstance().getModuleNameFromStackTrace(stackElements[1]);
        if (actionsV2.containsKey(moduleType)) {
            return;
        }
        actionsV2.put(moduleType, hiItemViewActionV2);
    }

    /**
     * Precedence is V1 action, V2 action, V1 delegates, then V2 delegates; the first that applies
     * decides the result.
     */
    public List<View> getMeItemViewsOfModule(Context context, int position, String moduleName, List<String> userIndexCodeList) {
        IHiItemViewAction action = actions.get(moduleName);
        if (action != null) {
            return action.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
        }
        IHiItemViewActionV2 actionV2 = actionsV2.get(moduleName);
        if (actionV2 != null) {
            return actionV2.getMeItemViewsOfModule(context, position, moduleName, userIndexCodeList);
        }

        // Delegates are created once and kept; if creation yields null the field stays null and
        // creation is retried on the next call.
        if (delegates == null) {
            delegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegate.class);
        }
        // Once any V1 delegate exists, V2 delegates are never consulted here, even when no V1
        // delegate returns views; the result is then null.
        if (delegates != null && delegates.size() > 0) {
            // A delegate cached by a setting lookup for this module is reused here without asking
            // it first.
            IHiItemViewDelegate delegate = delegateByModule.get(moduleName);
            if (delegate != null) {
                return delegate.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
            }
            List<View> views = null;
            // The first non-null answer wins; an empty list counts as an answer and its delegate
            // is cached too.
            for (IHiItemViewDelegate iHiConfigInfoTransfer: delegates) {
                views = iHiConfigInfoTransfer.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateByModule.put(moduleName, iHiConfigInfoTransfer);
                    break;
                }
            }
            // Null when no delegate answered; nothing is cached, so the next call scans all
            // delegates again.
            return views;
        }

        if (delegatesV2 == null) {
            delegatesV2 = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegateV2.class);
        }
        if (delegatesV2 != null) {
            // With no V2 delegates there is nothing left to ask.
            if (delegatesV2.size() == 0) {
                return null;
            }

            IHiItemViewDelegateV2 delegateV2 = delegateV2ByModule.get(moduleName);
            if (delegateV2 != null) {
                return delegateV2.getMeItemViewsOfModule(context, position, moduleName, userIndexCodeList);
            }

            List<View> views = null;
            for (IHiItemViewDelegateV2 iHiConfigInfoTransfer: delegatesV2) {
                views = iHiConfigInfoTransfer.getMeItemViewsOfModule(context, position, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateV2ByModule.put(moduleName, iHiConfigInfoTransfer);
                    break;
                }
            }
            return views;
        }
        return null;
    }

    /**
     * Without a position only V1 actions and V1 delegates are consulted, never the V2 kinds.
     */
    public List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList) {
        IHiItemViewAction action = actions.get(moduleName);
        if (action != null) {
            return action.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
        }

        if (delegates == null) {
            delegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegate.class);
        }

        // An empty delegate list ends the lookup with null.
        if (delegates != null) {
            if (delegates.size() == 0) {
                return null;
            }

            IHiItemViewDelegate delegate = delegateByModule.get(moduleName);
            if (delegate != null) {
                return delegate.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
            }

            List<View> views = null;
            for (IHiItemViewDelegate iHiConfigInfoTransfer: delegates) {
                views = iHiConfigInfoTransfer.getMeItemViewsOfModule(context, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateByModule.put(moduleName, iHiConfigInfoTransfer);
                    return views;
                }
            }
        }
        return null;
    }

    /**
     * Mirrors the positional me lookup, but calls the setting methods; precedence and the shared
     * cache are the same.
     */
    public List<View> getSettingItemViewsOfModule(Context context, int position, String moduleName, List<String> userIndexCodeList) {
        IHiItemViewAction action = actions.get(moduleName);
        if (action != null) {
            return action.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
        }
        IHiItemViewActionV2 actionV2 = actionsV2.get(moduleName);
        if (actionV2 != null) {
            return actionV2.getSettingItemViewsOfModule(context, position, moduleName, userIndexCodeList);
        }

        if (delegates == null) {
            delegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegate.class);
        }
        if (delegates != null && delegates.size() > 0) {
            // A delegate cached by a me lookup for this module is reused for settings, so one
            // delegate serves both kinds of views.
            IHiItemViewDelegate delegate = delegateByModule.get(moduleName);
            if (delegate != null) {
                return delegate.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
            }

            List<View> views = null;
            for (IHiItemViewDelegate iHiConfigInfoTransfer: delegates) {
                views = iHiConfigInfoTransfer.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateByModule.put(moduleName, iHiConfigInfoTransfer);
                    break;
                }
            }
            return views;
        }

        if (delegatesV2 == null) {
            delegatesV2 = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegateV2.class);
        }
        if (delegatesV2 != null) {
            if (delegatesV2.size() == 0) {
                return null;
            }

            IHiItemViewDelegateV2 delegateV2 = delegateV2ByModule.get(moduleName);
            if (delegateV2 != null) {
                return delegateV2.getSettingItemViewsOfModule(context, position, moduleName, userIndexCodeList);
            }

            List<View> views = null;
            for (IHiItemViewDelegateV2 iHiConfigInfoTransfer: delegatesV2) {
                views = iHiConfigInfoTransfer.getSettingItemViewsOfModule(context, position, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateV2ByModule.put(moduleName, iHiConfigInfoTransfer);
                    break;
                }
            }
            return views;
        }
        return null;
    }

    /**
     * Mirrors the three-argument me lookup for setting views: only V1 actions and delegates, with
     * the same shared cache.
     */
    public List<View> getSettingItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList) {
        IHiItemViewAction action = actions.get(moduleName);
        if (action != null) {
            return action.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
        }

        if (delegates == null) {
            delegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiItemViewDelegate.class);
        }

        if (delegates != null) {
            if (delegates.size() == 0) {
                return null;
            }

            IHiItemViewDelegate delegate = delegateByModule.get(moduleName);
            if (delegate != null) {
                return delegate.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
            }

            // Returns the first non-null answer directly; if none answers, the loop ends and null
            // is returned below.
            List<View> views = null;
            for (IHiItemViewDelegate iHiConfigInfoTransfer: delegates) {
                views = iHiConfigInfoTransfer.getSettingItemViewsOfModule(context, moduleName, userIndexCodeList);
                if (views != null) {
                    delegateByModule.put(moduleName, iHiConfigInfoTransfer);
                    return views;
                }
            }
        }
        return null;
    }

}
