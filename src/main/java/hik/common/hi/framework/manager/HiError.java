package hik.common.hi.framework.manager;

import java.util.Map;

/**
 * An error a framework part ran into: its domain (e.g. "hi.core.server"), code and message, and the
 * request that failed when there was one.
 */
public class HiError {
    private String domain;
    private int errorCode;
    private String errorMessage;
    private Map<String, Object> requestInfo;

    public HiError(String domain, int errorCode, String errorMessage, Map<String, Object> requestInfo) {
        this.domain = domain;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestInfo = requestInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
