package hik.common.isms.basic.base;

/**
 * Marker for the presenters of the MVP contracts; each contract declares its own methods.
 */
public interface BasePresenter {
}
