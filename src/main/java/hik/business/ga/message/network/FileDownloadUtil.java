package hik.business.ga.message.network;

import android.util.Log;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file of the storage, e.g. an alarm's video, into the app's cache, blocking until it
 * is done, so it must run off the main thread.
 */
public class FileDownloadUtil {

    private static final String TAG = "FileDownloadUtil";
    private static final String DOWNLOAD_DIR = "download";

    private static OkHttpClient sClient;

    private FileDownloadUtil() {
    }

    /**
     * url may lack its scheme ("10.0.0.1:6201/video/a.mp4" is fetched over http). The file is
     * saved under its own name, replacing an earlier download of that name.
     *
     * @return the local path, or null when the download failed
     */
    public static String downloadFile(String url) {
        String fullUrl = url.contains("://") ? url : "http://" + url;
        File dir = new File(AppUtil.getContext().getCacheDir(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, SDCardUtil.getFileName(fullUrl));
        try {
            Response response = getClient().newCall(new Request.Builder().url(fullUrl).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "download " + fullUrl + ": " + response.code());
                    return null;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "download " + fullUrl, e);
            file.delete();
            return null;
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
