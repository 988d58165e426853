/*
 * Helpers that add, remove, show and hide support-library fragments, each in its own
 * single-operation transaction on the given FragmentManager. Fragments are found by tag, so a tag
 * used when adding is how the other calls reach that fragment later. The animated variants pick
 * their animations from the current screen orientation at call time. Remove, show and hide do
 * nothing when the tag is empty or matches no fragment. The plain add tags by class simple name,
 * which pairs with removeFragmentUsual.
 */
package hik.common.isms.isecure.center;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * fragment 操作工具类
 */
public final class ISecureFragmentUtils {

    /**
     * Throws even if the constructor is reached through reflection, so the class stays a holder of
     * static methods only.
     */
    private ISecureFragmentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断当前tag的fragment是否已经存在
     *
     * @param fragmentManager FragmentManager
     * @param tag             fragment tag
     * @return true: 已存在  : false： 不存在
     */
    public static boolean isFragmentAlreadyAdded(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    /**
     * 向 activity 添加一个 fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragment        要添加的fragment
     * @param frameId         fragment容器id
     * @param tag             fragment tag
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment,
                                             int frameId, String tag) {
        // Fails fast with NullPointerException before a transaction is opened.
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 横竖屏不同的动画效果
        int landEnterAnimationID = ScreenUtils.isLandscape() ? R.animator.isms_isecure_fragment_slide_right_enter_land : R.animator.isms_isecure_fragment_slide_right_enter;
        int landExitAnimationID = R.animator.isms_isecure_fragment_slide_right_exit;
        transaction.setCustomAnimations(landEnterAnimationID, landExitAnimationID);
        transaction.add(frameId, fragment, tag);
        // commit throws IllegalStateException if the activity has already saved its state.
        transaction.commit();

    }

    /**
     * 从 Activity 中移除一个 fragment
     *
     * @param fragmentManager FragmentManager
     * @param tag             fragment tag
     */
    public static void removeFragmentFromActivity(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        checkNotNull(fragmentManager);

        // TextUtils.isEmpty is true for both null and "", so either value returns quietly despite
        // the @NonNull annotation.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Without this guard, remove would be given a null fragment.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 横竖屏不同的动画效果
        int landEnterAnimationID = R.animator.isms_isecure_fragment_slide_right_enter;
        // Removal reverses the add: the enter animation is fixed, and only the exit animation
        // depends on orientation. In landscape it slides out with slide_left_exit, otherwise with
        // slide_right_exit.
        int landExitAnimationID = ScreenUtils.isLandscape() ? R.animator.isms_isecure_fragment_slide_left_exit : R.animator.isms_isecure_fragment_slide_right_exit;
        transaction.setCustomAnimations(landEnterAnimationID, landExitAnimationID);
        // The fragment is looked up again here rather than reusing the guard's result. Both
        // lookups run on the same thread with no change in between.
        transaction.remove(fragmentManager.findFragmentByTag(tag));
        transaction.commit();
    }

    /**
     * 从 activity 中显示一个 fragment
     *
     * @param fragmentManager FragmentManager
     * @param tag             fragment tag
     */
    public static void showFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        checkNotNull(fragmentManager);

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (fragmentManager.findFragmentByTag(tag) == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 横竖屏不同的动画效果
        int landEnterAnimationID = ScreenUtils.isLandscape() ? R.animator.isms_isecure_fragment_slide_right_enter_land : R.animator.isms_isecure_fragment_slide_right_enter;
        int landExitAnimationID = R.animator.isms_isecure_fragment_slide_right_exit;
        transaction.setCustomAnimations(landEnterAnimationID, landExitAnimationID);
        transaction.show(fragmentManager.findFragmentByTag(tag));
        transaction.commit();
    }

    /**
     * 从 activity 中隐藏一个 fragment
     *
     * @param fragmentManager FragmentManager
     * @param tag             fragment tag
     */
    public static void hideFragmentFromActivity(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        checkNotNull(fragmentManager);

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (fragmentManager.findFragmentByTag(tag) == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 横竖屏不同的动画效果
        int landEnterAnimationID = R.animator.isms_isecure_fragment_slide_right_enter;
        // In landscape a hidden fragment exits with slide_right_exit_land. The enter animation is
        // fixed for hide.
        int landExitAnimationID = ScreenUtils.isLandscape() ? R.animator.isms_isecure_fragment_slide_right_exit_land : R.animator.isms_isecure_fragment_slide_right_exit;
        transaction.setCustomAnimations(landEnterAnimationID, landExitAnimationID);
        transaction.hide(fragmentManager.findFragmentByTag(tag));
        // Unlike the other helpers, hide uses commitAllowingStateLoss, so it does not throw after
        // state is saved. The hide may then be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 普通的向 activity 添加一个fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragment        要添加的fragment
     * @param frameId         fragment容器id
     */
    public static void addFragmentUsual(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment,
                                        int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the fragment's class simple name. Passing that same name to
        // removeFragmentUsual removes it. Two instances of one class share a tag, so
        // findFragmentByTag reaches only one of them.
        transaction.add(frameId, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * 普通的从 Activity 中移除一个 fragment
     *
     * @param fragmentManager FragmentManager
     * @param tag             fragment tag
     */
    public static void removeFragmentUsual(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        checkNotNull(fragmentManager);

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (fragmentManager.findFragmentByTag(tag) == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No custom animations are set, so the removal uses the FragmentManager's default
        // behaviour.
        transaction.remove(fragmentManager.findFragmentByTag(tag));
        transaction.commit();
    }

    /**
     * 检查对象是否为null
     *
     * @param reference 对象
     * @param <T>       对象类型
     * @return 调用者
     */
    private static <T> T checkNotNull(T reference) {
        // It returns the reference so it can be used inline, but callers in this class ignore the
        // return value.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
