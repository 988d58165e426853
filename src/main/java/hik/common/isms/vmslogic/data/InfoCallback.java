package hik.common.isms.vmslogic.data;

/**
 * Result of a data request: the data, or the error code and message
 */
public interface InfoCallback<T> {

    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
