package hik.common.isms.corewrapper.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

/**
 * 接口返回的公共结构：{"code": "0", "msg": "...", "data": {...}}。code "0" means success.
 * create() also stands for an HTTP exchange that failed (non-2xx status or no body); such a
 * response is isResponseFailed() and carries the HTTP status as its code.
 */
public class HikApiResponse<T> {

    private static final String SUCCESS_CODE = "0";

    @SerializedName("code")
    private String mCode;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("data")
    private T mData;

    private transient boolean mResponseFailed;

    /**
     * 由 Retrofit 的返回构造：请求成功时即为返回体。The data may be read as a supertype of its
     * declared type (for example HikApiResponse<Object> from a Call<HikApiResponse<String>>).
     */
    @SuppressWarnings("unchecked")
    public static <T> HikApiResponse<T> create(Response<? extends HikApiResponse<? extends T>> response) {
        HikApiResponse<T> body = (HikApiResponse<T>) response.body();
        if (response.isSuccessful() && body != null) {
            return body;
        }
        HikApiResponse<T> failed = new HikApiResponse<>();
        failed.mResponseFailed = true;
        failed.mCode = String.valueOf(response.code());
        failed.mMsg = response.message();
        return failed;
    }

    /**
     * 请求和业务都成功
     */
    public boolean isSuccess() {
        return !mResponseFailed && SUCCESS_CODE.equals(mCode);
    }

    /**
     * HTTP 请求本身失败（没有业务返回）
     */
    public boolean isResponseFailed() {
        return mResponseFailed;
    }

    /**
     * 错误码：十进制，或以 0x 开头的十六进制；没有 code 时为 -1。
     */
    public int errorCode() {
        if (TextUtils.isEmpty(mCode)) {
            return -1;
        }
        if (mCode.startsWith("0x") || mCode.startsWith("0X")) {
            return (int) Long.parseLong(mCode.substring(2), 16);
        }
        return Integer.parseInt(mCode);
    }

    public String getMsg() {
        return mMsg;
    }

    public T getData() {
        return mData;
    }
}
