/*
 * Carries a failed API call as an unchecked exception: a numeric error code, its message and an
 * optional map of extra error data.
 */
package hik.common.isms.corewrapper;

import java.util.Collections;
import java.util.Map;

/**
 * 接口异常：错误码、错误信息和附带的错误数据。
 */
public class HikApiException extends RuntimeException {

    private final int mErrorCode;

    private final Map<String, Object> mErrorInfoMap;

    public HikApiException(int errorCode, String message) {
        // The empty map is immutable, so this constructor never leaves getErrorInfoMap returning
        // null.
        this(errorCode, message, Collections.<String, Object>emptyMap());
    }

    public HikApiException(int errorCode, String message, Map<String, Object> errorInfoMap) {
        super(message);
        mErrorCode = errorCode;
        // The map is kept as passed, so the caller's later changes show here.
        mErrorInfoMap = errorInfoMap;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Map<String, Object> getErrorInfoMap() {
        return mErrorInfoMap;
    }
}
