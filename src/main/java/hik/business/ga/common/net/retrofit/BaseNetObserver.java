/*
 * Adapts an RxJava Observer to a BaseNetCallback, so one callback gets a Retrofit Observable's
 * events: onSubscribe hands over the Disposable, each item goes to onSuccess, and the stream's
 * end, whether error or completion, is followed by onFinish.
 */
package hik.business.ga.common.net.retrofit;

import hik.business.ga.common.net.BaseNetCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Passes an Observable's events to a BaseNetCallback. An HTTP error reports its status code,
 * any other error reports code "-1".
 */
public class BaseNetObserver<T> implements Observer<T> {
    private static final String UNKNOWN_ERROR = "-1";

    private BaseNetCallback<T> mCallback;

    public BaseNetObserver(BaseNetCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mCallback.onStart(d);
    }

    @Override
    public void onNext(T t) {
        mCallback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A stream that errors never reaches onComplete, so onFinish is called here after onFail,
        // keeping the order BaseNetCallback promises.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            mCallback.onFail(String.valueOf(httpException.code()), httpException.message());
        } else {
            mCallback.onFail(UNKNOWN_ERROR, e.getMessage());
        }
        mCallback.onFinish();
    }

    @Override
    public void onComplete() {
        mCallback.onFinish();
    }
}
