/*
 * Singleton that hands out Retrofit service interfaces per base URL. All Retrofits share one
 * lazily built OkHttpClient with request logging and the platform's certificate-based TLS
 * settings. getApiService caches a Retrofit per base URL and creates the interface from it.
 * getRequestBody turns a parameter map into a JSON body for those interfaces.
 */
package hik.common.isms.corewrapper.network;

import com.google.gson.Gson;

import hik.common.hi.core.server.client.certificate.HiCertificateManager;
import hik.common.hi.core.server.client.main.https.HttpsUtils;
import hik.common.hi.core.server.client.main.utils.GLoggingInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端：按服务地址提供 Retrofit 接口（Gson 解析，支持 Call 和 RxJava2 返回）。
 * HTTPS checks the server like the platform client does: against the saved server certificate,
 * or the system's trusted certificates when there is none.
 */
public class NetworkClient {

    /**
     * Content type for getRequestBody.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private static final Gson GSON = new Gson();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile NetworkClient sInstance;

    private OkHttpClient mOkHttpClient;

    private final Map<String, Retrofit> mRetrofitMap = new ConcurrentHashMap<>();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        if (sInstance == null) {
            synchronized (NetworkClient.class) {
                if (sInstance == null) {
                    sInstance = new NetworkClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取服务接口
     *
     * @param service 接口类
     * @param baseUrl 服务地址，如 http://ip:port/isupm/
     */
    public <T> T getApiService(Class<T> service, String baseUrl) {
        Retrofit retrofit = mRetrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mRetrofitMap.put(baseUrl, retrofit);
        }
        // A new proxy is created on each call; only the Retrofit is cached.
        return retrofit.create(service);
    }

    /**
     * 把参数转为 JSON 请求体
     */
    public static RequestBody getRequestBody(Map<String, Object> params) {
        // Example: {"pageNo": 1} becomes the body {"pageNo":1} sent as UTF-8 JSON.
        return RequestBody.create(JSON, GSON.toJson(params));
    }

    /**
     * Synchronized so concurrent first calls build one client.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new GLoggingInterceptor());
            // The certificate is read only when the client is first built; later changes reach no
            // Retrofit already cached.
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSSLParams(HiCertificateManager.getInstance().getCertificate());
            // With no SSL params, OkHttp keeps its default system trust.
            if (sslParams != null) {
                builder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }
}
