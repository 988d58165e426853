package hik.common.isms.isecure.center;

/**
 * fragment回退事件
 */
public interface FragmentBackPressInterface {

    /**
     * 返回按键按下时的处理事件
     *
     * @return true：fragment处理回退事件，activity不会回退  false：activity处理回退事件
     */
    boolean handleBackPress();
}
