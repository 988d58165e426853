/*
 * Builds Retrofit service proxies returning RxJava 2 types. Each create call makes a new Retrofit
 * for the normalized base url, but every service shares one OkHttpClient that is built lazily,
 * with 30-second timeouts and a logging interceptor. createJsonApi and createXmlApi differ only in
 * the body converter.
 */
package hik.business.ga.common.net.retrofit;

import hik.common.hi.core.server.client.main.utils.GLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds Retrofit services returning RxJava 2 types, with a JSON or an XML body converter. The
 * address may be a full url or a bare host such as BaseServer.SERVER_IP, which is reached over
 * http.
 */
public class RetrofitCreateHelper {
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Built by the first getClient call, then reused by every service, so all of them share its
     * interceptor and connection settings.
     */
    private static OkHttpClient sClient;

    private RetrofitCreateHelper() {
    }

    public static <T> T createJsonApi(String url, Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(toBaseUrl(url))
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }

    public static <T> T createXmlApi(String url, Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(toBaseUrl(url))
                .client(getClient())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }

    /**
     * Synchronized so that two threads creating services at the same moment cannot each build a
     * client.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new GLoggingInterceptor())
                    .build();
        }
        return sClient;
    }

    /**
     * "10.0.0.1:8080" -> "http://10.0.0.1:8080/"; Retrofit needs a scheme and a trailing slash.
     */
    private static String toBaseUrl(String url) {
        String baseUrl = url.contains("://") ? url : "http://" + url;
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
