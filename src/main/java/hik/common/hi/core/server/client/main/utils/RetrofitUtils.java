/*
 * Builds a Retrofit instance with a Gson converter over an OkHttpClient whose TLS settings come
 * from HttpsUtils.getSSLParams for a certificate file, by default the one held by
 * HiCertificateManager. It returns null instead of throwing when the SSL parameters are null, the
 * URL is empty, or Retrofit rejects the base URL.
 */
package hik.common.hi.core.server.client.main.utils;

import android.text.TextUtils;

import hik.common.hi.core.server.client.certificate.HiCertificateManager;
import hik.common.hi.core.server.client.main.https.HttpsUtils;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 * <b>功能：</b>Retrofit 构造器<br/>
 */
public class RetrofitUtils {


    public static Retrofit getRetrofit(String url){
       return getRetrofit(url, HiCertificateManager.getInstance().getCertificate());
    }

    public static Retrofit getRetrofit(String url, File certificate){
        String baseUrl = url;
        if (!TextUtils.isEmpty(url) && url.endsWith("/") == false){
            baseUrl = url + "/";
        }
        Retrofit.Builder builder = new Retrofit.Builder();

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSSLParams(certificate);
        if (sslParams == null){
            return null;
        }
        OkHttpClient client;
        // Without a trust manager the socket factory is set alone, otherwise together with the
        // trust manager. Both branches use the same host check: the name must occur as a substring
        // of the given url and must also pass the platform's default hostname verifier.
        if (sslParams.trustManager == null){
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslParams.sslSocketFactory)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (url.contains(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)){
                                return true;
                            }

                            return false;
                        }
                    })
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (url.contains(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)){
                                return true;
                            }

                            return false;
                        }
                    })
                    .build();
        }
        builder = builder.client(client);

        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        Retrofit retrofit = null;
        // An IllegalArgumentException from baseUrl, such as for a malformed URL, is printed and
        // null is returned.
        try {
            retrofit = builder.baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

        return retrofit;
    }
}
