package hik.business.ga.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the activities that host a stack of AppFragments in one container. The stack lives in
 * the support FragmentManager: the root page is added without a back stack entry, every page
 * started over it is one back stack entry named after its class, so the back key pops the top
 * page and finishes the activity on the root. Before that the back key goes to the visible
 * fragments that handle it (the module base activity's FragmentBackPressInterface, e.g. the video
 * fragments).
 */
public class AppActivity extends hik.common.isms.basic.base.BaseActivity {

    /**
     * Puts the first page into the container. It is added at once, so findFragment sees it right
     * after this call.
     */
    public void loadRootFragment(int containerId, AppFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitNow();
    }

    /**
     * The page of this class in the stack, or null. Pages are tagged with their class name.
     */
    @SuppressWarnings("unchecked")
    public <T extends AppFragment> T findFragment(Class<T> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return (T) fragment;
    }
}
