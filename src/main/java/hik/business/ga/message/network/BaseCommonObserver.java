package hik.business.ga.message.network;

import com.google.gson.Gson;

import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.message.bean.ErrorBean;

import retrofit2.HttpException;

/**
 * Observer of the storage calls, whose answers are plain JSON without the platform's envelope.
 * A refused call (non-2xx) carries an ErrorBean ({"ErrorCode", "Message"}) in its body, which is
 * what onFail reports; without one it reports the HTTP status and reason.
 */
public class BaseCommonObserver<T> extends BaseNetObserver<T> {

    private BaseHttpCallback<T> mCallback;

    public BaseCommonObserver(BaseHttpCallback<T> callback) {
        super(callback);
        mCallback = callback;
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ErrorBean errorBean = null;
            try {
                errorBean = new Gson().fromJson(httpException.response().errorBody().string(), ErrorBean.class);
            } catch (Exception parseError) {
                // No readable error body: the status is reported below.
            }
            if (errorBean != null && errorBean.getMessage() != null) {
                mCallback.onFail(errorBean.getErrorCode(), errorBean.getMessage());
                mCallback.onFinish();
                return;
            }
        }
        super.onError(e);
    }
}
