/*
 * Logs every OkHttp call through GLog under the tag okhttp. Before the call it logs the URL and
 * any request body text. After the call it logs the URL, up to 1 MiB of the response body, the
 * elapsed time and the headers, then returns the response unchanged.
 */
package hik.common.hi.core.server.client.main.utils;

import com.gxlog.GLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class GLoggingInterceptor implements Interceptor {
    private static final String TAG = "okhttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public GLoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String rspHeader;
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            // The body is copied into a local buffer so it can be logged as text; the charset
            // comes from the content type, falling back to UTF-8 when the type or its charset is
            // absent.
            requestBody.writeTo(requestBuffer);
            Charset charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            } else {
                charset = UTF8;
            }
            rspHeader = String.format("send: [%s] %n params: [%s]", request.url(), requestBuffer.readString(charset));
        } else {
            rspHeader = String.format("send: [%s]", request.url());
        }

        GLog.i(TAG, rspHeader);

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long duration = System.nanoTime() - start;
        try {
            // peekBody reads a copy of at most 1 MiB, so the caller can still consume the real
            // body; duration is in nanoseconds, e.g. 2,500,000 ns prints as 2.5ms.
            ResponseBody reponseBody = response.peekBody(1024 * 1024);
            String content = reponseBody.string();

            rspHeader = String.format("receive: [%s] %n[%s] %.1fms%n%s", response.request().url(), content, duration / 1e6, response.headers());

            GLog.i(TAG, rspHeader);
        } catch (IOException ioExp) {
            ioExp.printStackTrace();
            GLog.i(TAG, "e:" + ioExp.getMessage());
        }
        return response;
    }
}
