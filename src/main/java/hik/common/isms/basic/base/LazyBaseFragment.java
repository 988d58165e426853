package hik.common.isms.basic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Fragment that tells its subclass when it comes into sight and goes out of it, so work can wait
 * until the user sees the page. A fragment is visible when its view exists, its user-visible hint
 * is set (a ViewPager page) and it is not hidden (FragmentTransaction.show/hide).
 * onFragmentFirstVisible comes once, the first time; onFragmentVisibleChange on every change,
 * with isFragmentVisible() already giving the new state.
 */
public class LazyBaseFragment extends BaseFragment {

    private boolean mViewCreated;
    private boolean mFragmentVisible;
    private boolean mFirstVisibleDone;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mFragmentVisible = false;
    }

    private void updateVisible() {
        boolean visible = mViewCreated && getUserVisibleHint() && !isHidden();
        if (visible == mFragmentVisible) {
            return;
        }
        mFragmentVisible = visible;
        if (visible && !mFirstVisibleDone) {
            mFirstVisibleDone = true;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    /**
     * Whether the fragment is in sight now.
     */
    protected boolean isFragmentVisible() {
        return mFragmentVisible;
    }

    /**
     * Called once, the first time the fragment comes into sight, before onFragmentVisibleChange.
     */
    protected void onFragmentFirstVisible() {
    }

    /**
     * Called each time the fragment comes into sight (true) or goes out of it (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
