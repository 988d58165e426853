package hik.business.ga.common.net;

import io.reactivex.disposables.Disposable;

/**
 * Result of one request, driven by BaseNetObserver. onFinish comes last, after onSuccess or
 * onFail.
 */
public interface BaseNetCallback<T> {
    void onStart(Disposable d);

    void onSuccess(T obj);

    void onFail(String errorCode, String errorMsg);

    void onFinish();
}
