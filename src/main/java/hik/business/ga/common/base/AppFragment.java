package hik.business.ga.common.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A page of the fragment stack kept by AppActivity. start() puts a page over this one (hiding
 * the pages below it) as a back stack entry named after the page's class; pop() and popTo()
 * take pages off again.
 */
public class AppFragment extends Fragment {

    /**
     * Launch modes of start(fragment, mode). SINGLETASK: a page already in the stack is brought
     * back by popping every page above it instead of being added again.
     */
    public static final int STANDARD = 0;
    public static final int SINGLETASK = 2;

    /**
     * The hosting activity, set when the page is attached.
     */
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /**
     * The page of this class in the same stack, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends AppFragment> T findFragment(Class<T> fragmentClass) {
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentClass.getName());
        return (T) fragment;
    }

    public void start(AppFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(AppFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        String tag = toFragment.getClass().getName();
        if (launchMode == SINGLETASK && fm.findFragmentByTag(tag) != null) {
            popTo(toFragment.getClass(), false, null);
            return;
        }
        // The new page goes into the container of this page; the pages shown there are hidden
        // in the same transaction, so popping it shows them again.
        int containerId = getId();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.getId() == containerId && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Takes the top page off the stack. The root page has no back stack entry and stays.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Pops every page above the page of the given class (and that page too when
     * includeTargetFragment), then runs afterPopTransactionRunnable, if any. Nothing is popped
     * when no such page is in the stack.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment,
                      Runnable afterPopTransactionRunnable) {
        FragmentManager fm = getFragmentManager();
        String name = targetFragmentClass.getName();
        int flags = includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        boolean inBackStack = false;
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                inBackStack = true;
                break;
            }
        }
        if (inBackStack) {
            fm.popBackStackImmediate(name, flags);
        } else {
            Fragment root = fm.findFragmentByTag(name);
            if (root != null) {
                // The root page was added without a back stack entry: every entry goes.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                if (includeTargetFragment) {
                    fm.beginTransaction().remove(root).commitNow();
                }
            }
        }
        if (afterPopTransactionRunnable != null) {
            afterPopTransactionRunnable.run();
        }
    }
}
