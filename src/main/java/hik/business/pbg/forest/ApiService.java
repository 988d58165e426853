/*
 * Retrofit endpoint that fetches the latest app record for an app ID and client type as an RxJava
 * Observable of AppBean.
 */
package hik.business.pbg.forest;

import hik.business.pbg.forest.bean.AppBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    String BASE_URL = "https://updates.example";
    @GET("/api/1.0/getLatestApp?")
    Observable<AppBean> getLatestApp(@Query("appID") String appID, @Query("clientType") String clientType);
}
