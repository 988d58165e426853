package hik.business.ga.common.net;

import hik.business.ga.common.bean.LogRequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Platform calls shared by the modules; JSON in and out.
 */
public interface CommonApiService {
    /**
     * 上报操作日志
     */
    @POST("center/api/logs")
    Observable<Object> addLogs(@Body LogRequestBean logRequestBean);
}
