package hik.common.isms.basic.base;

/**
 * View of an MVP contract; the presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
