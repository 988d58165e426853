/*
 * Downloads a file from a URL into the plugin APK directory and reports start, percentage
 * progress, the saved path or an exception to a DownloaderListener. download() uses
 * HttpURLConnection with 5-second timeouts, and downLoadByHttps() needs an HTTPS URL, a TLS
 * context and 10-second timeouts. Both methods stream the body in 2 KB chunks through the same
 * loop. One static flag is shared by every instance: setIsContinue(false) stops whichever download
 * is running, and each constructor sets the flag back to true.
 */
package hik.business.ga.common.net.download;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.SDCardUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 利用HttpUrlConnection请求数据
 */
public class DownLoader {
    /**
     * TAG
     */
    private static final String TAG = "DownLoader";

    /**
     * 文件后缀名
     */
    private static final String SUFFIX = ".apk";

    /**
     * 下载监听
     */
    private DownloaderListener listener;
    private String apkUrl;

    /**
     * 是否下载过程中继续
     */
    private static boolean mIsContinue = true;

    /**
     * 下载百分比
     */
    private long percent;

    /**
     * 是否下载APK文件
     */
    private boolean isDownloadAPK;

    /**
     * 文件读取缓冲 2kb
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * 主构造函数
     *
     * @param url      下载连接地址
     * @param listener 下载监听
     */
    public DownLoader(String url, DownloaderListener listener) {
        EFLog.d(TAG, "downLoader url is " + url);
        this.listener = listener;
        this.apkUrl = url;
        // The two-argument form always treats the download as an APK, so getTarget adds the suffix
        // when it is missing.
        this.isDownloadAPK = true;
        // Resets the shared stop flag, so building any new DownLoader undoes an earlier
        // setIsContinue(false), even one aimed at another instance.
        mIsContinue = true;
    }

    /**
     * 主构造函数
     *
     * @param url             下载连接地址
     * @param isDownloadAPKIn 是否下载种类
     * @param listener        下载监听
     */
    public DownLoader(String url, boolean isDownloadAPKIn, DownloaderListener listener) {
        EFLog.d(TAG, "downLoader url is " + url);
        this.listener = listener;
        this.apkUrl = url;
        mIsContinue = true;
        this.isDownloadAPK = isDownloadAPKIn;
    }

    /**
     * 设置是否继续下载
     *
     * @param isContinue 是否继续
     */
    public static void setIsContinue(boolean isContinue) {
        // The flag is checked only after each chunk is read, so a stop takes effect once the
        // current read returns, which can take up to the read timeout.
        mIsContinue = isContinue;
    }

    /**
     * Runs the whole transfer on the calling thread and blocks until it ends. listener is called
     * before the try block, so a null listener throws here, whereas downLoadByHttps simply returns
     * without one.
     */
    public void download() {
        /**
         * 文件存储对象
         */
        File file = null;
        /**
         * 下载文件文件路径
         */
        String filePath = "";
        /**
         * 服务器连接对象
         */
        HttpURLConnection urlConnection = null;
        /**
         * A stream of raw bytes.文件输入流
         */
        BufferedInputStream bufferedInputStream = null;
        /**
         * 文件输出流
         */
        OutputStream fileOutputStream = null;
        /**
         * 文件总长度
         */
        long fileSize = 0;

        listener.onStart();
        try {
            file = getTarget(apkUrl);
            filePath = file.getAbsolutePath();
            URL url = new URL(apkUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection != null) {
                //超时时间
                urlConnection.setConnectTimeout(5 * 1000);
                // 设置从主机读取数据超时（单位：毫秒）
                urlConnection.setReadTimeout(5 * 1000);
                // 连接，从上述url.openConnection()至此的配置必须要在connect之前完成，
                urlConnection.connect();

                // getContentLength gives -1 when the server sends no length or the length exceeds
                // int range; the fileSize > 0 check in the loop handles that.
                fileSize = urlConnection.getContentLength();
                bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                long count = 0;
                int length = 0;
                while ((length = bufferedInputStream.read(buffer)) != -1) {
                    // On stop, the streams are closed and the method returns without onFinished or
                    // onException, leaving the bytes written so far in the target file. The
                    // finally block then closes them again, which close() tolerates.
                    if (!mIsContinue) {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                        close(bufferedInputStream);
                        close(fileOutputStream);
                        return;
                    }
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    // Whole-number percentage: with fileSize 10000, after 4096 bytes this gives
                    // 4096*100/10000 = 40. With an unknown length it stays 0, and the same value
                    // may be reported several times.
                    percent = fileSize > 0 ? count * 100 / fileSize : 0;
                    listener.onProgress((int) percent);
                }
                // Makes sure 100 is reported before onFinished, including when the length was
                // unknown and every report was 0.
                if (percent != 100) {
                    listener.onProgress(100);
                }
                fileOutputStream.flush();
                // This call is inside try, so an exception thrown by onFinished is caught below
                // and also reported through onException.
                listener.onFinished(filePath);
            }
        } catch (MalformedURLException e) {
            EFLog.e(TAG, "download():: e is " + e);
            listener.onException(e);
        } catch (IOException e) {
            EFLog.e(TAG, "download():: e is " + e);
            listener.onException(e);
        } catch (Exception e) {
            EFLog.e(TAG, "download():: e is " + e);
            listener.onException(e);
        } finally {
            // Runs on success, failure and the stop path alike; close() skips null, so streams
            // that never opened are handled.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            close(bufferedInputStream);
            close(fileOutputStream);
        }
    }

    public void downLoadByHttps() {
        if (listener == null) {
            return;
        }
        /**
         * 文件存储对象
         */
        File file;
        /**
         * 下载文件文件路径
         */
        String filePath;
        /**
         * 服务器连接对象
         */
        HttpsURLConnection httpsUrlConnection = null;
        /**
         * A stream of raw bytes.文件输入流
         */
        BufferedInputStream bufferedInputStream = null;
        /**
         * 文件输出流
         */
        OutputStream fileOutputStream = null;
        /**
         * 文件总长度
         */
        long fileSize = 0;

        listener.onStart();
        try {
            file = getTarget(apkUrl);
            filePath = file.getAbsolutePath();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No trust managers given: the context checks certificates against the system's store.
            sslContext.init(null, null, new SecureRandom());
            URL url = new URL(apkUrl);
            // An http URL yields a connection that is not HTTPS; the cast then throws
            // ClassCastException, which the last catch reports through onException.
            httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            // MyHostnameVerifier hands every check to the platform's default verifier.
            httpsUrlConnection.setHostnameVerifier(new MyHostnameVerifier());
            httpsUrlConnection.setDoOutput(false);
            httpsUrlConnection.setDoInput(true);
            /**设置httpsUrlConnection超时时间*/
            httpsUrlConnection.setConnectTimeout(10000);
            httpsUrlConnection.setReadTimeout(10000);

            // 连接，从上述url.openConnection()至此的配置必须要在connect之前完成，
            httpsUrlConnection.connect();
            fileSize = httpsUrlConnection.getContentLength();
            bufferedInputStream = new BufferedInputStream(httpsUrlConnection.getInputStream());
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            long count = 0;
            int length = 0;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                //用户设置停止下载
                if (!mIsContinue) {
                    httpsUrlConnection.disconnect();
                    close(bufferedInputStream);
                    close(fileOutputStream);
                    return;
                }
                fileOutputStream.write(buffer, 0, length);
                count += length;
                percent = fileSize > 0 ? count * 100 / fileSize : 0;
                //根据下载进度通知界面刷新进度
                listener.onProgress((int) percent);
            }
            if (percent != 100) {
                listener.onProgress(100);
            }
            fileOutputStream.flush();
            listener.onFinished(filePath);
        } catch (MalformedURLException e) {
            EFLog.e(TAG, "downLoadByHttps():: MalformedURLException is " + e);
            listener.onException(e);
        } catch (IOException e) {
            EFLog.e(TAG, "downLoadByHttps():: IOException is " + e);
            listener.onException(e);
        } catch (Exception e) {
            EFLog.e(TAG, "downLoadByHttps():: Exception is " + e);
            listener.onException(e);
        } finally {
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
            close(bufferedInputStream);
            close(fileOutputStream);
        }
    }

    /**
     * 获取下载文件目标
     *
     * @param url 下载链接
     * @return 下载文件
     * @throws IOException IO异常
     */
    private File getTarget(String url) throws IOException {
        // If the directory cannot be created, opening the output stream later throws an
        // IOException, which reaches onException.
        File path = new File(SDCardUtil.getPluginApkDir() + File.separator);
        if (!path.exists()) {
            try {
                path.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String name = SDCardUtil.getFileName(url);
        // Uses contains rather than endsWith, so a name with .apk anywhere is kept as is; "plugin"
        // becomes "plugin.apk".
        if (isDownloadAPK && !name.contains(SUFFIX)) {//非APK下载时不加后缀名
            name += SUFFIX;
        }
        // FileOutputStream opens this file without append, so an earlier file with the same name
        // is overwritten.
        return new File(path, name);
    }

    /**
     * 关闭指定的流
     *
     * @param closeable 可关闭的流对象
     */
    private void close(Closeable closeable) {
        // Exceptions from close are logged and not rethrown, so cleanup in finally never replaces
        // the outcome already reported.
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            EFLog.e(TAG, e.getMessage());
        }
    }

    private class MyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
