/*
 * Declares the Retrofit HTTP endpoints of the video platform: resource, channel and region
 * searches, preview, playback and talk parameters, device searches, privilege codes, sub-service
 * lookups and cloud configuration. Methods that return Single run through an RxJava call adapter
 * and only send the request once subscribed, while methods that return Call must be executed or
 * enqueued by the caller. Paths resolve against the Retrofit base URL except where @Url supplies
 * the address per call. The token travels in its own header on most calls, or inside a header map
 * the caller builds.
 */
package hik.common.isms.vmslogic.data;

import hik.common.isms.corewrapper.core.HikApiResponse;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.QueryDASService;
import hik.common.isms.vmslogic.data.bean.QueryNCGService;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * ISMS平台接口服务
 */

public interface VMSApiService {

    /**
     * The caller passes the target address in url, which Retrofit uses in place of the base URL;
     * the JSON headers are fixed, and the reply data is read as a plain string inside the platform
     * response wrapper.
     */
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST
    Call<HikApiResponse<String>> controlService(@Header("Token") String token, @Url String url, @Body RequestBody body);

    /**
     * Same request shape as controlService; only the reply data differs, which is parsed as preset
     * positions.
     */
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST
    Call<HikApiResponse<PtzPresets>> ncgGetPresets(@Header("Token") String token, @Url String url, @Body RequestBody body);

    /**
     * Every header, including any token, comes from the caller's map, and the body is passed on as
     * given.
     */
    @POST("daf/v1/transparentchannel")
    Call<HikApiResponse<String>> daf(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Posts to the same transparent-channel path as daf and differs only in the expected reply
     * type, so pick the method by what the relayed command returns.
     */
    @POST("daf/v1/transparentchannel")
    Call<HikApiResponse<PtzPresets>> dacGetPresets(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Search filters and paging are carried in the JSON body, not in query parameters.
     */
    @POST("api/v1/cameras/recLocations/searches")
    Single<HikApiResponse<ResourceList>> searchRecordChannels(@Header("token") String token, @Body RequestBody body);

    /**
     * Shares its path with searchChannelsByKeyword, but this POST form takes its criteria from the
     * body.
     */
    @POST("api/v1/channels/searches")
    Single<HikApiResponse<ResourceList>> searchChannels(@Header("token") String token, @Body RequestBody body);

    /**
     * Returns the same list bean as the other channel searches, from the second version of the
     * API.
     */
    @POST("api/v2/channelExtInfo/searches")
    Single<HikApiResponse<ResourceList>> searchChannelsExtInfo(@Header("token") String token, @Body RequestBody body);

    /**
     * 根据搜索关键词查找资源
     */
    @GET("api/v1/channels/searches")
    Single<HikApiResponse<ResourceList>> searchChannelsByKeyword(@Header("token") String token, @QueryMap Map<String,Object> map);

    /**
     * Camera and stream choices go in the body, and the parameters come back wrapped in the
     * platform response.
     */
    @POST("service/rs/v1/preview/mobile/getPreviewParam")
    Single<HikApiResponse<PreviewParam>> getPreviewParam(@Header("token") String token, @Body RequestBody body);

    /**
     * Same pattern as getPreviewParam, with the body also carrying the playback time range.
     */
    @POST("service/rs/v1/playback/mobile/getPlaybackParam")
    Single<HikApiResponse<RecordParam>> getPlaybackParam(@Header("token") String token, @Body RequestBody body);

    /**
     * Same pattern as getPreviewParam, for a talk session.
     */
    @POST("service/rs/v1/talk/mobile/getTalkParam")
    Single<HikApiResponse<TalkParam>> getTalkParam(@Header("token") String token, @Body RequestBody body);

    /**
     * Same path as searchRegions but sent as GET, so the filters travel as query parameters from
     * the map instead of in a body.
     */
    @GET("api/v1/regions/searches")
    Single<HikApiResponse<RegionList>> searchRegionRoot(@Header("token") String token, @QueryMap Map<String, Object> map);

    /**
     * POST form of the region search, with its criteria in the JSON body.
     */
    @POST("api/v1/regions/searches")
    Single<HikApiResponse<RegionList>> searchRegions(@Header("token") String token, @Body RequestBody body);

    /**
     * 搜索设备信息
     */
    @POST("api/v1/devices/searches")
    Call<HikApiResponse<DeviceInfoList>> searchDevices(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * 查询资源权限码
     */
    @GET("api/privilegeService/v1/resources/privilegecodes")
    Single<HikApiResponse<ResourcePrivilege>> resourcesPrivilege(@Header("token") String token, @QueryMap Map<String, Object> map);

    /**
     * serverAddress is used as this request's address instead of the base URL, and the map entries
     * are appended as query parameters.
     */
    @GET
    Call<HikApiResponse<QueryDASService>> queryDasService(@Header("token") String token, @Url String serverAddress, @QueryMap Map<String, Object> map);

    /**
     * 根据indexCode查询子服务地址
     */
    @GET("service/rm/v1/{indexCode}/subService")
    Call<HikApiResponse<QueryNCGService>> querySubService(@Header("token") String token, @Path("indexCode") String indexCode, @Query("multiRouteId") String multiRouteId);


    /**
     * 萤石配置接口
     */
    @POST("api/v3/ezvizConfigs")
    Call<HikApiResponse<EzvizConfig>> ezvizConfigs(@HeaderMap Map<String, Object> headers, @Body RequestBody body);
}
