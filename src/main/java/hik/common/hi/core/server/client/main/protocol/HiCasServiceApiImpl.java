/*
 * Client for CAS ticket calls made over Retrofit: it applies for a CT using a CTGT, keeps a CTGT
 * alive and logs out. Each call blocks on execute() and reduces the result to a string or boolean.
 * Failures are recorded in HiErrorManager, mostly through the base-class helpers. keepAlive writes
 * the CTGT returned by the server back onto the account, so later calls use the renewed ticket.
 * When RetrofitUtils gives no Retrofit, mApi stays null and every call fails at once.
 */
package hik.common.hi.core.server.client.main.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.request.ApplyCTRequest;
import hik.common.hi.core.server.client.main.entity.request.KeepAliveRequest;
import hik.common.hi.core.server.client.main.entity.request.LogoutRequest;
import hik.common.hi.core.server.client.main.entity.response.ApplyCTResponse;
import hik.common.hi.core.server.client.main.entity.response.ErrorResponse;
import hik.common.hi.core.server.client.main.entity.response.KeepAliveResponse;
import hik.common.hi.core.server.client.main.entity.response.LogoutResponse;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * CAS认证服务协议实现类。
 */
public class HiCasServiceApiImpl extends HiBaseApiImpl {

    private static final String TAG = "HiLoginApiImplDefault";

    /**
     * Null when no Retrofit could be built for the address; each method checks this before
     * calling.
     */
    private HiCasServiceApi mApi;

    /**
     * Created on the first keepAlive error body that needs parsing, then reused.
     */
    private Gson mGson;

    public HiCasServiceApiImpl(String serviceAddress) {
        Retrofit retrofit = RetrofitUtils.getRetrofit(serviceAddress);
        if (retrofit != null) {
            mApi = retrofit.create(HiCasServiceApi.class);
        }
    }

    public String applyCT(String ctgt, String userCode, int type, String content) {

        ApplyCTRequest applyCTRequest = new ApplyCTRequest();
        applyCTRequest.CTGT = ctgt;
        applyCTRequest.userCode = userCode;
        applyCTRequest.type = type;
        applyCTRequest.content = content;
        if (mApi == null) {
            return null;
        }
        Call<ApplyCTResponse> call = mApi.applyCT(applyCTRequest);
        if (call == null) {
            return null;
        }
        try {
            ApplyCTResponse body = getResponseBody(call.execute());

            // getResponseBody has already recorded the reason for a null result.
            if (body == null) {
                GLog.d(TAG, "query CT failed！");
                return null;
            } else if (body.data == null) {
                GLog.d(TAG, "body data is null");
                // Here the status and the code "0" were accepted but no data came back, so
                // parseIntByCode("0") records error 0 with the server's message.
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return null;
            } else {
                GLog.d(TAG, "query CT success ");
                return body.data.CT;
            }
        } catch (IOException e) {
            //网络异常
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    public boolean keepAlive(HiAccount account) {
        KeepAliveRequest keepAliveRequest = new KeepAliveRequest();
        // A null account still sends the request, just with no CTGT.
        if (account != null) {
            keepAliveRequest.CTGT = account.getCTGT();
        }
        if (mApi == null) {
            return false;
        }
        Call<KeepAliveResponse> call = mApi.keepAlive(keepAliveRequest);
        try {
            Response<KeepAliveResponse> response = call.execute();
            // Responses outside 200–299 have no body, so the error is taken from the error body; a
            // JSON code and msg become the last error.
            if (response != null && !response.isSuccessful()) {
                ErrorResponse err = null;
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // string() consumes the error body, so it is read only once here.
                    String errJson = errorBody.string();
                    GLog.d(TAG, "keepAlive errorbody = " + errJson);
                    if (TextUtils.isEmpty(errJson)) {
                        HiErrorManager.setLastError("hi.core.server", 50335748, "response body is null");
                        return false;
                    }
                    if (mGson == null) {
                        mGson = new Gson();
                    }
                    try {
                        // A parse failure leaves err null and falls through to the generic
                        // null-body error.
                        err = mGson.fromJson(errJson, ErrorResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (err != null) {
                    HiErrorManager.setLastError(getError(parseIntByCode(err.code), err.msg));
                    return false;
                }
                HiErrorManager.setLastError("hi.core.server", 50335748, "response body is null");
                return false;

            }
            // Statuses from 202 to 299 pass isSuccessful but are still rejected by
            // getResponseBody, which accepts only 200 and 201.
            KeepAliveResponse body = getResponseBody(response);

            if (body == null) {
                GLog.d(TAG, "keep alive failed！");
                // Replaces whatever getResponseBody recorded, so this path always reports the
                // null-body code.
                HiErrorManager.setLastError("hi.core.server", 50335748, "response body is null");
                return false;
            } else if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return false;
            } else {
                if (account != null) {
                    // The server issues a fresh CTGT, which replaces the one stored on the
                    // account.
                    account.setCTGT(body.data.CTGT);
                }
                GLog.d(TAG, "keep alive success");
                return true;
            }

        } catch (IOException e) {
            //网络异常
            dealWithConnectFailedEvent(e);
            return false;
        }
    }

    public boolean logout(String CTGT) {
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.CTGT = CTGT;
        if (mApi == null) {
            return false;
        }
        Call<LogoutResponse> call = mApi.logout(logoutRequest);
        try {
            LogoutResponse body = getResponseBody(call.execute());
            GLog.d(TAG, "logout " + (body != null ? "success" : "failed"));
            // Success needs only a body that passed getResponseBody; no data field is required.
            return body != null ? true : false;
        } catch (IOException e) {
            //网络异常
            dealWithConnectFailedEvent(e);
            return false;
        }
    }
}
