/*
 * Lets Glide load GlideUrl models over OkHttp. Each load gets a new OkHttpStreamFetcher bound to
 * this loader's client and the requested URL; width and height are ignored. The nested Factory
 * either takes a caller's client or lazily builds one process-wide client. That client has
 * redirects off, uses the SSL socket factory and trust manager from HttpsUtils, and applies the
 * platform's default hostname check.
 */
package hik.common.isms.corewrapper.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import hik.common.isms.corewrapper.network.HttpsUtils;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * glide 自定义网络框架
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Shared by every fetcher this loader creates.
     */
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * The default factory for  {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked creation below publish a fully built client to other
         * threads.
         */
        private static volatile OkHttpClient internalClient;
        private OkHttpClient client;

        private static OkHttpClient getInternalClient() {
            // The unlocked check keeps the common path free of locking; the second check inside
            // the lock stops two threads from both building a client.
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
                        // Both plain and TLS redirects are off, so a 3xx response goes back to the
                        // fetcher instead of being followed.
                        internalClient = new OkHttpClient.Builder()
                                .followRedirects(false)
                                .followSslRedirects(false)
                                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                                .hostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String hostname, SSLSession session) {
                                        // Delegates to HttpsURLConnection's default verifier, so
                                        // host names are checked as the platform would check them.
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                    }
                                })
                                .build();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            // Every Factory made with this constructor shares the one lazily built client.
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using the given client.
         *
         * @param client The client to use.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context,
                                                        GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * There is nothing to release, because the client is either shared by all factories or
         * supplied by the caller.
         */
        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
