/*
 * Builds the TLS parameters for OkHttp that check servers only against the system's trusted
 * certificates. getSslSocketFactory asks defaultTrustManager for the platform's X509 trust
 * manager, puts it into a TLS context and returns the socket factory and the trust manager
 * together in SSLParams.
 */
package hik.common.isms.corewrapper.network;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 参数。
 */
public class HttpsUtils {

    /**
     * 使用系统默认信任库校验服务器证书的参数，用于平台下发的图片等地址。
     */
    public static SSLParams getSslSocketFactory() {
        SSLParams sslParams = new SSLParams();
        try {
            X509TrustManager trustManager = defaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers: no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // The checked exceptions become an unchecked error, so callers need no try block.
            throw new AssertionError(e);
        }
        return sslParams;
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's trusted certificates.
        tmf.init((KeyStore) null);
        // The first X509 manager found is returned; without one the method throws.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    /**
     * SSL参数
     */
    public static class SSLParams {
        /**
         * Both fields are filled together; OkHttp takes them as a pair.
         */
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
