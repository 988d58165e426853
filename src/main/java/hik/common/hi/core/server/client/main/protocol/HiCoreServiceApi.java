package hik.common.hi.core.server.client.main.protocol;

import hik.common.hi.core.server.client.main.entity.request.QueryServiceNewRequest;
import hik.common.hi.core.server.client.main.entity.request.RegisterComponentSetsRequest;
import hik.common.hi.core.server.client.main.entity.response.BaseResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProductsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProxyedAddressesResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 核心服务接口（服务查询），相对于登录返回的核心服务地址。每个请求都带 CT。
 */
interface HiCoreServiceApi {

    /**
     * 按组件和服务类型查询服务
     */
    @GET("api/coreService/v1/services")
    Call<QueryServiceResponse> queryService(@Header("token") String token,
                                            @Query("componentId") String componentId,
                                            @Query("serviceType") String serviceType);

    /**
     * 按线路（domainId）查询服务
     */
    @POST("api/coreService/v2/services")
    Call<QueryServiceResponse> queryServiceV2(@Header("token") String token,
                                              @Body QueryServiceNewRequest request);

    /**
     * 查询服务的代理地址
     */
    @POST("api/coreService/v1/services/proxyed")
    Call<QueryProxyedAddressesResponse> queryProxyedAddresses(@Header("token") String token,
                                                              @Body QueryServiceNewRequest request);

    /**
     * 查询平台的产品（组件及版本）
     */
    @GET("api/coreService/v1/products")
    Call<QueryProductsResponse> queryProducts(@Header("token") String token);

    /**
     * 注册组件集
     */
    @POST("api/coreService/v1/componentSets")
    Call<BaseResponse> registerComponentSets(@Header("token") String token,
                                             @Body RegisterComponentSetsRequest request);
}
