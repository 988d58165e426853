package hik.common.isms.corewrapper;

import com.gxlog.GLog;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

/**
 * Rx 错误处理：把错误转成 HikApiException 放在 apiException 中，子类调用 super.accept 后使用。
 * An HTTP error keeps its status code; any other error gets code -1.
 */
public class HikErrorConsumer<T extends Throwable> implements Consumer<T> {

    private static final String TAG = "HikErrorConsumer";

    protected HikApiException apiException;

    @Override
    public void accept(T throwable) throws Exception {
        if (throwable instanceof HikApiException) {
            apiException = (HikApiException) throwable;
        } else if (throwable instanceof HttpException) {
            apiException = new HikApiException(((HttpException) throwable).code(), throwable.getMessage());
        } else {
            apiException = new HikApiException(-1, throwable.getMessage());
        }
        GLog.e(TAG, "[" + apiException.getErrorCode() + "] " + apiException.getMessage());
    }
}
