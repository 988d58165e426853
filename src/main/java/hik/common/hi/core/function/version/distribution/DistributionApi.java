package hik.common.hi.core.function.version.distribution;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The mobile distribution platform's latest-version query, relative to its ".../api/1.0/" base.
 * The answer is an XML Body (see DistributionXmlBody).
 */
public interface DistributionApi {

    /**
     * @param appID      the app's package name
     * @param clientType platform, 1 = android
     */
    @GET("getLatestApp")
    Call<DistributionXmlBody> getAppInfo(@Query("appID") String appID, @Query("clientType") int clientType);
}
