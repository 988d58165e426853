/*
 * Builds TLS socket factories and trust managers for HTTPS clients, and writes raw certificate
 * bytes to a PEM file that can be fed back in. The no-argument getSSLParams trusts the platform's
 * default store through a SafeTrustManager with no certificate. The stream variant reads one X.509
 * certificate, puts it in an in-memory key store and builds the TLS context from a
 * TrustManagerFactory over that store. The File variant opens the file and hands the stream to the
 * stream variant, so a certificate saved by saveCertificateToFile can be passed straight to it.
 * Every failure is printed and reported as a null return, never thrown.
 */
package hik.common.hi.core.server.client.main.https;

import android.util.Base64;

import com.gxlog.GLog;

import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    private static final String TAG = "HttpsUtils";

    /**
     * 获取默认证书参数 -- 使用系统默认的证书校验
     * @return SSLParams
     */
    public static SSLParams getSSLParams(){
        SSLParams sslParams = new SSLParams();
        try {
            // With no certificate, the delegate is built from a factory set up with a null key
            // store, which means the JSSE default trust store.
            X509TrustManager trustManager = new SafeTrustManager(null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            // Only the socket factory is handed back here; the stream variant also returns its
            // trust manager.
            sslParams.trustManager = null;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only when TLS is unavailable or the context fails to initialise.
        return null;
    }

    /**
     * 获取证书参数
     * @param serverCerFile 证书
     * @return SSLParams
     */
    public static SSLParams getSSLParams(File serverCerFile) {
        SSLParams result = null;
        try {
            // A null file becomes a null stream, which the stream variant treats as "no
            // certificate" and answers with default trust; a missing file prints the error and
            // yields null.
            result = getSSLParams(serverCerFile != null ? new FileInputStream(serverCerFile) : null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取证书参数
     * @param certificates 证书流
     * @return SSLParams
     */
    public static SSLParams getSSLParams(InputStream certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            TrustManagerFactory trustManagerFactory = null;
            Certificate certificate = null;
            X509Certificate x509Certificate = null;

            if (certificates != null) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Reads exactly one certificate from the stream; any further certificates in it
                // are ignored.
                certificate = certificateFactory.generateCertificate(certificates);

                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null arguments creates an empty store, which setCertificateEntry
                // needs before it accepts an entry.
                keyStore.load(null, null);
                // The single certificate goes under alias "0", so the factory below trusts only
                // it.
                keyStore.setCertificateEntry("0", certificate);

                certificates.close();

                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);

                x509Certificate = (X509Certificate) certificate;
            }

            // Created in both branches, so the returned trustManager is never null here; it trusts
            // either the given certificate or the default store.
            X509TrustManager trustManager = new SafeTrustManager(x509Certificate);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // When a certificate was loaded, handshakes are checked by the factory's managers,
            // which trust only that certificate; otherwise SafeTrustManager falls back to the
            // default store.
            if (trustManagerFactory != null) {
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                sslParams.sslSocketFactory = new SSLSocketFactoryCompat(sslContext.getSocketFactory());
            } else {
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                sslParams.sslSocketFactory = new SSLSocketFactoryCompat(sslContext.getSocketFactory());
            }

            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every exit, including after a parse or key store exception.
            if (certificates != null) {
                try {
                    certificates.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 把字节数组保存到指定文件中
     * @param certificate 证书
     * @return File
     */
    public static File saveCertificateToFile(byte[] certificate) {
        try {
            // Base64.DEFAULT inserts line breaks, which gives the wrapped body that PEM framing
            // expects.
            String base64Certificate = Base64.encodeToString(certificate, Base64.DEFAULT);
            // The file is always named server.crt in the current module directory, so each call
            // overwrites the previous certificate.
            File certificateFile = new File(HiModuleManager.getInstance()
                    .getCurrentModuleDirectory(HiModuleManager
                    .getInstance().getApplicationContext())
                    + File.separator + "server.crt");

            FileWriter fileWriter = new FileWriter(certificateFile);
            try {
                // Adds the PEM header and footer so that CertificateFactory in getSSLParams can
                // parse the file.
                fileWriter.write("-----BEGIN CERTIFICATE-----\n"
                        + base64Certificate + "\n" + "-----END CERTIFICATE-----");
            } finally {
                fileWriter.close();
            }

            return certificateFile;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * X509TrustManager实现类，用于验证服务器证书。
     */
    private static class SafeTrustManager implements X509TrustManager {

        /**
         * Certificate to trust exclusively, or null to use the platform default store.
         */
        private X509Certificate mCertificate;

        /**
         * Created on first use by getDelegate and reused for every later check.
         */
        private X509TrustManager mDelegate;

        public SafeTrustManager(X509Certificate certificate){
            mCertificate = certificate;
        }

        /**
         * Synchronized so that concurrent handshakes build the delegate only once. With a
         * certificate the key store holds just that entry; without one, the factory is given a
         * null store and so uses the default trust store. The first X509TrustManager the factory
         * offers is kept. Key store and algorithm errors are rethrown as CertificateException so
         * that they surface as handshake failures.
         */
        private synchronized X509TrustManager getDelegate() throws CertificateException {
            if (mDelegate == null) {
                try {
                    KeyStore keyStore = null;
                    if (mCertificate != null) {
                        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keyStore.load(null, null);
                        keyStore.setCertificateEntry("0", mCertificate);
                    }
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(
                            TrustManagerFactory.getDefaultAlgorithm());
                    factory.init(keyStore);
                    for (TrustManager tm : factory.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            mDelegate = (X509TrustManager) tm;
                            break;
                        }
                    }
                } catch (KeyStoreException e) {
                    throw new CertificateException(e);
                } catch (NoSuchAlgorithmException e) {
                    throw new CertificateException(e);
                } catch (IOException e) {
                    throw new CertificateException(e);
                }
                if (mDelegate == null) {
                    throw new CertificateException("X509TrustManager not available");
                }
            }
            return mDelegate;
        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        /**
         * 检查服务器证书是否被信任
         *
         * @param chain 证书链
         * @param authType 验证策略（RSA等）
         * @throws CertificateException 证书验证异常
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            // Default-trust path: the chain length is only logged, and all validation is left to
            // the delegate.
            if (mCertificate == null) {
                if (chain != null && chain.length != 0) {
                    GLog.d(TAG, "checkServerTrusted chain.length = " + chain.length);
                }
                else {
                    GLog.d(TAG, "checkServerTrusted chain == null || chain.length==0");
                }
                // 证书验证
                try {
                    getDelegate().checkServerTrusted(chain, authType);
                }
                catch (CertificateException e) {
                    throw e;
                }
                catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }
            else {
                GLog.d(TAG, "checkServerTrusted");
                // Certificate path: a null or empty chain fails with IllegalArgumentException
                // rather than CertificateException.
                if (chain == null) {
                    throw new IllegalArgumentException("Check Server X509Certificates is null");
                }

                if (chain.length <= 0) {
                    throw new IllegalArgumentException("Check Server X509Certificates is empty");
                }

                // Every certificate in the chain must be within its validity dates before the
                // trust check runs; checkValidity throws on an expired or not-yet-valid one.
                for (X509Certificate cert : chain) {
                    cert.checkValidity();
                }
                // The delegate trusts only mCertificate, so the chain must lead to that
                // certificate.
                getDelegate().checkServerTrusted(chain, authType);
                GLog.d(TAG, "verify success");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array, so this manager supplies no issuer list.
            return new X509Certificate[0];
        }
    }

    /**
     * SSL参数
     */
    public static class SSLParams {
        /**
         * Factory to install on the HTTP client; the trust manager is null when it comes from the
         * no-argument getSSLParams.
         */
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }
}
