/*
 * Shared helpers for the protocol classes: they unwrap Retrofit responses, map connection
 * failures, build HiError objects for module "hi.core.server", strip addresses down to the host
 * and parse string error codes. Nothing is thrown. Each failing path stores a last error in
 * HiErrorManager and returns null, so callers check the return value and then read the last error.
 */
package hik.common.hi.core.server.client.main.protocol;

import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.entity.response.BaseResponse;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Map;

import retrofit2.Response;

abstract class HiBaseApiImpl {

    private static final String TAG = "HiLoginApiImplDefault";

    /**
     * 处理连接服务器失败事件。
     */
    protected void dealWithConnectFailedEvent(IOException e) {
        Throwable cause = e.getCause();
        // An exact class match is required, so a subclass such as CertificateExpiredException
        // takes the generic connect-failed branch.
        if (cause != null && cause.getClass().equals(CertificateException.class)) {
            HiErrorManager.setLastError("hi.core.server", 50335749, e.getMessage());
        } else {
            HiErrorManager.setLastError("hi.core.server", 50335747,
                    "connect server failed");
            e.printStackTrace();
        }
    }

    /**
     * 生成错误类。
     */
    
    HiError getError(int errorCode) {
        // Overloads chain down with an empty message and null request info.
        return getError(errorCode, "");
    }

    /**
     * 生成错误类，携带错误码和错误描述。
     */
    
    HiError getError(int errorCode, String errorMsg) {
        return getError(errorCode, errorMsg, null);
    }

    /**
     * 生成错误类，携带错误码和错误描述，携带出错时的请求数据。
     */
    
    HiError getError(int errorCode, String errorMsg, Map<String, Object> requestInfo) {
        return new HiError("hi.core.server", errorCode, errorMsg, requestInfo);
    }

    /**
     * 验证请求是否接收成功，返回数据是否正确
     *
     * @param response 网络请求返回的结果
     * @param <T>      数据类型
     * @return 请求完成的返回数据。
     */
    
    <T extends BaseResponse> T getResponseBody(Response<T> response) {
        // 如果网络异常，返回
        if (response == null) {
            GLog.d(TAG, "response is null ");
            HiErrorManager.setLastError("hi.core.server", 50335745, "response is null");
            return null;
        }

        //服务器返回这两个http status code 都表示正确。
        if (response.code() != 200 && response.code() != 201) {
            GLog.d(TAG, "http status code error");
            HiErrorManager.setLastError(getError(response.code(), "http status code error"));
            return null;
        }
        BaseResponse responseBody = response.body();

        if (responseBody == null) {
            GLog.d(TAG, "body is null");
            HiErrorManager.setLastError("hi.core.server", 50335748, "response body is null");
            return null;
        }

        // 业务错误码不为"0"表示失败
        if (!"0".equals(responseBody.code)) {
            GLog.d(TAG, "error code ："+responseBody.code);
            HiErrorManager.setLastError(getError(parseIntByCode(responseBody.code), responseBody.msg));
            return null;
        }

        // The body came from Response<T>, so the cast returns it as its declared type.
        return (T) responseBody;
    }

    /**
     * 处理主机路径，提取ip部分。
     *
     * @param serverAddress 服务器地址
     */
    String getServerAddressWithoutHttp(String serverAddress) {
        if (serverAddress.startsWith("http://")) {
            serverAddress = serverAddress.substring("http://".length());
        } else if (serverAddress.startsWith("https://")) {
            serverAddress = serverAddress.substring("https://".length());
        }
        int spiltIndex = serverAddress.lastIndexOf(":");
        if (spiltIndex < 0) {
            spiltIndex = serverAddress.indexOf("/");
            if (spiltIndex < 0) {
                return serverAddress;
            }
        }
        serverAddress = serverAddress.substring(0, spiltIndex);
        return serverAddress;
    }

    /**
     * 将errorCode转为十进制
     */
    protected int parseIntByCode(String strCode) {
        int radix = 10;
        if (strCode.startsWith("0x") || strCode.startsWith("0X")) {
            strCode = strCode.substring(2);
            radix = 16;
        }
        try {
            // Parsing as long first lets codes above the int range wrap: "0xFFFFFFFF" becomes
            // 4294967295 and is cast to -1. "0x10" gives 16.
            return (int) Long.parseLong(strCode, radix);
        } catch (NumberFormatException e) {
            GLog.d(TAG, "unparsable error code: " + strCode);
            // An unparsable code falls back to the same code the null-body paths record.
            return 50335748;
        }
    }
}
