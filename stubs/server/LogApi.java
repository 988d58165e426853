/*
 * Stand-in for the platform's operation log service as hik.business.ga.common's CommonApiService
 * calls it (POST /center/api/logs with {data: [log, ...]}). Part of the platform server stand-in
 * (server.PlatformServer); it keeps the logs in memory, and a GET of the same path answers them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class LogApi {

    private final PlatformServer mServer;
    private final JsonArray mLogs = new JsonArray();

    LogApi(PlatformServer server) {
        mServer = server;
    }

    void register() {
        mServer.handle("/center/api/logs", this::logs);
    }

    // POST {data: [log, ...]}: the logs are kept; GET: data = every log kept, oldest first.
    private synchronized PlatformServer.Answer logs(PlatformServer.Request r) {
        if ("GET".equals(r.method)) {
            return PlatformServer.ok(mLogs.deepCopy());
        }
        JsonElement data = r.body.get("data");
        if (data != null && data.isJsonArray()) {
            mLogs.addAll(data.getAsJsonArray());
        }
        return PlatformServer.ok(null);
    }
}
