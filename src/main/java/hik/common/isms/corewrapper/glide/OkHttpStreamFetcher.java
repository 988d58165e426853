/*
 * Fetches one Glide image over OkHttp. loadData runs the request synchronously and returns the
 * body stream, cleanup closes what it opened, and cancel may come from another thread while
 * loadData blocks.
 */
package hik.common.isms.corewrapper.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 下载 Glide 的图片数据。
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient mClient;
    private final GlideUrl mUrl;
    private InputStream mStream;
    private ResponseBody mResponseBody;
    /**
     * Volatile so a cancel on another thread sees the call that loadData created.
     */
    private volatile Call mCall;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        mClient = client;
        mUrl = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(mUrl.toStringUrl());
        // Headers attached to the GlideUrl, such as tokens, are copied onto the request.
        for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        mCall = mClient.newCall(requestBuilder.build());
        // Blocks until headers arrive or the call fails or is cancelled.
        Response response = mCall.execute();
        mResponseBody = response.body();
        // Example: a 404 throws "Request failed with code: 404"; mResponseBody is already set, so
        // cleanup still closes it.
        if (!response.isSuccessful() || mResponseBody == null) {
            throw new IOException("Request failed with code: " + response.code());
        }
        mStream = mResponseBody.byteStream();
        return mStream;
    }

    @Override
    public void cleanup() {
        try {
            // The stream closes before its body.
            if (mStream != null) {
                mStream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (mResponseBody != null) {
            mResponseBody.close();
        }
    }

    @Override
    public String getId() {
        // The URL's cache key makes equal URLs share one cache entry.
        return mUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // Read once, so the null check and cancel act on the same call.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
