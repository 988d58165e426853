package hik.business.ga.message.network;

import hik.business.ga.message.bean.AkSkBean;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.bean.AlarmListBean;
import hik.business.ga.message.bean.BestNodeBean;
import hik.business.ga.message.bean.BestNodeXml;
import hik.business.ga.message.bean.EmptyBean;
import hik.business.ga.message.bean.PoolInfoList;
import hik.common.isms.corewrapper.core.HikApiResponse;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Calls of the message module.
 * <p>
 * Alarm service (RetrofitHelper.createJsonApi, the login address): every call carries the client
 * token in the "token" header and answers {"code", "msg", "data"}.
 * <p>
 * Storage (signed with HmacUtil, the headers made by ReqHeader): pools and the best picture node
 * on port 6011 (RetrofitHelper.createAswJsonApi, plain JSON answers), the best object node on
 * port 6201 (RetrofitHelper.createXmlApi, XML answers).
 */
public interface Apiservice {

    /**
     * One page of the user's alarms, newest first. isRead: -1 all, 0 unread, 1 read; pageNo
     * starts at 1.
     */
    @GET("bforestfire/api/v1/alarms")
    Observable<HikApiResponse<AlarmListBean>> getAlarmList(@Header("token") String token,
                                                           @Query("userId") String userId,
                                                           @Query("pageNo") int pageNo,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("isRead") int isRead);

    /**
     * Marks alarms read for a user. Body: SetReadDto, the alarm ids joined by ','.
     */
    @POST("bforestfire/api/v1/alarms/read")
    Observable<HikApiResponse<EmptyBean>> setAlarmRead(@Header("token") String token, @Body RequestBody body);

    /**
     * The storage access key pair (each Base64 encoded).
     */
    @GET("bforestfire/api/v1/storage/aksk")
    Observable<HikApiResponse<AkSkBean>> getAkSk(@Header("token") String token);

    /**
     * Reports a fire. Body: CreateAlarmDto. Answers the new alarm.
     */
    @POST("bforestfire/api/v1/alarms")
    Observable<HikApiResponse<AlarmItemBean>> submitFireAlarm(@Header("token") String token, @Body RequestBody body);

    /**
     * The storage pools (port 6011). Signed resource: "/HikCStor/PoolInfoList".
     */
    @GET("HikCStor/PoolInfoList")
    Observable<PoolInfoList> getPoolList(@HeaderMap Map<String, String> headers);

    /**
     * The node to write pictures of a pool to (port 6011). Signed resource:
     * "/HikCStor/BestNode?SerialID=..&PoolID=..&Replication=..", the query in this order.
     */
    @GET("HikCStor/BestNode")
    Observable<BestNodeBean> getBestNode(@HeaderMap Map<String, String> headers,
                                         @Query("SerialID") String serialId,
                                         @Query("PoolID") String poolId,
                                         @Query("Replication") String replication);

    /**
     * The node to put an object of a pool to (port 6201, XML). Signed resource:
     * "/poolName/objectName?bestnode", names not encoded.
     */
    @GET("{poolName}/{objectName}?bestnode")
    Observable<BestNodeXml> getBestNode(@HeaderMap Map<String, String> headers,
                                        @Path("poolName") String poolName,
                                        @Path("objectName") String objectName);
}
