package hik.common.hi.core.server.client.main.protocol;

import hik.common.hi.core.server.client.main.entity.request.ApplyCTRequest;
import hik.common.hi.core.server.client.main.entity.request.KeepAliveRequest;
import hik.common.hi.core.server.client.main.entity.request.LogoutRequest;
import hik.common.hi.core.server.client.main.entity.response.ApplyCTResponse;
import hik.common.hi.core.server.client.main.entity.response.KeepAliveResponse;
import hik.common.hi.core.server.client.main.entity.response.LogoutResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * CAS认证服务接口，相对于登录返回的 CAS 地址。
 */
interface HiCasServiceApi {

    /**
     * 用 CTGT 申请 CT
     */
    @POST("api/casService/v1/applyCT")
    Call<ApplyCTResponse> applyCT(@Body ApplyCTRequest request);

    /**
     * 保活，返回新的 CTGT
     */
    @POST("api/casService/v1/keepAlive")
    Call<KeepAliveResponse> keepAlive(@Body KeepAliveRequest request);

    /**
     * 注销 CTGT
     */
    @POST("api/casService/v1/logout")
    Call<LogoutResponse> logout(@Body LogoutRequest request);
}
