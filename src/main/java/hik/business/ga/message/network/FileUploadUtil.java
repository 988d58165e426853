package hik.business.ga.message.network;

import android.text.TextUtils;
import android.util.Log;

import hik.business.ga.message.bean.BestNodeBean;
import hik.business.ga.message.utils.DateUtils;
import hik.business.ga.message.utils.HmacUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Writes files to the storage, blocking until the node answers, so it must run off the main
 * thread. Every request is signed with HmacUtil (Content-MD5 left empty).
 */
public class FileUploadUtil {

    private static final String TAG = "FileUploadUtil";
    private static final String OCTET_STREAM = "application/octet-stream";

    private static OkHttpClient sClient;

    /**
     * Writes a picture to the node BestNode gave for the pool: POST
     * http://GatewayIP:GatewayPort/HikCStor/Picture?SerialID=..&PoolID=..&Token=.. with the file as
     * the body. Returns the picture's key in the storage (the PicUrl of the answer, read later as
     * "/pic?" + key on port 6120), or null when the write failed.
     */
    public String writePic(String filePath, String contentType, String serialId, String poolId,
                           BestNodeBean bestNode) {
        try {
            String resource = "/HikCStor/Picture?SerialID=" + serialId + "&PoolID=" + poolId
                    + "&Token=" + bestNode.getToken();
            String date = DateUtils.getGmtTime();
            Request request = new Request.Builder()
                    .url("http://" + bestNode.getGatewayIP() + ":" + bestNode.getGatewayPort() + resource)
                    .header("Date", date)
                    .header("Connection", "close")
                    .header("Authorization", HmacUtil.getAuthorization("POST", "", contentType, date, resource))
                    .post(RequestBody.create(MediaType.parse(contentType), new File(filePath)))
                    .build();
            Response response = getClient().newCall(request).execute();
            try {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    Log.e(TAG, "writePic " + response.code() + " " + body);
                    return null;
                }
                String picUrl = new JSONObject(body).optString("PicUrl");
                return TextUtils.isEmpty(picUrl) ? null : picUrl;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writePic " + filePath, e);
            return null;
        }
    }

    /**
     * Puts a file as object "/poolName/fileName" on the node at location ("host:port" or a url):
     * PUT http://location/poolName/fileName with the file as the body. Returns whether the node
     * took it.
     */
    public boolean uploadObject(String poolName, String location, String filePath) {
        try {
            String objectName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String contentType = URLConnection.guessContentTypeFromName(objectName);
            if (contentType == null) {
                contentType = OCTET_STREAM;
            }
            String base = location.contains("://") ? location : "http://" + location;
            HttpUrl url = HttpUrl.parse(base).newBuilder()
                    .addPathSegment(poolName)
                    .addPathSegment(objectName)
                    .build();
            String date = DateUtils.getGmtTime();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Date", date)
                    .header("Connection", "close")
                    .header("Authorization", HmacUtil.getObjectAuthorization("PUT", "", contentType, date,
                            "", "/" + poolName + "/" + objectName))
                    .put(RequestBody.create(MediaType.parse(contentType), new File(filePath)))
                    .build();
            Response response = getClient().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "uploadObject " + response.code() + " " + response.body().string());
                }
                return response.isSuccessful();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadObject " + filePath, e);
            return false;
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
