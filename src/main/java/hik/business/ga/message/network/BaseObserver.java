package hik.business.ga.message.network;

import hik.common.isms.corewrapper.core.HikApiResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Passes the answer of a platform call ({"code", "msg", "data"}) to a BaseHttpCallback: code "0"
 * gives onSuccess with data (which may be null), any other code onFail with the code and msg. An
 * HTTP error reports its status code, any other error code "-1".
 */
public class BaseObserver<T> implements Observer<HikApiResponse<T>> {
    private static final String UNKNOWN_ERROR = "-1";

    private BaseHttpCallback<T> mCallback;

    public BaseObserver(BaseHttpCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mCallback.onStart(d);
    }

    @Override
    public void onNext(HikApiResponse<T> response) {
        if (response.isSuccess()) {
            mCallback.onSuccess(response.getData());
        } else {
            mCallback.onFail(String.valueOf(response.errorCode()), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            mCallback.onFail(String.valueOf(httpException.code()), httpException.message());
        } else {
            mCallback.onFail(UNKNOWN_ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        mCallback.onFinish();
    }

    @Override
    public void onComplete() {
        mCallback.onFinish();
    }
}
