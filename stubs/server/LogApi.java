/*
 * Stand-in for the platform's log services: the operation log as hik.business.ga.common's
 * CommonApiService calls it (POST /center/api/logs with {data: [log, ...]}) and the business log
 * service as com.hik.businesslog sends to it (POST /logservice with [record, ...]). Part of the
 * platform server stand-in (server.PlatformServer); it keeps the logs in memory, and a GET of the
 * same path answers them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class LogApi {

    private final PlatformServer mServer;
    private final JsonArray mLogs = new JsonArray();
    private final JsonArray mBusinessLogs = new JsonArray();

    LogApi(PlatformServer server) {
        mServer = server;
    }

    void register() {
        mServer.handle("/center/api/logs", r -> keep(mLogs, r, r.body.get("data")));
        mServer.handle("/logservice", r -> keep(mBusinessLogs, r, r.bodyArray));
    }

    // POST: the logs sent are kept; GET: data = every log kept, oldest first.
    private synchronized PlatformServer.Answer keep(JsonArray kept, PlatformServer.Request r, JsonElement logs) {
        if ("GET".equals(r.method)) {
            return PlatformServer.ok(kept.deepCopy());
        }
        if (logs != null && logs.isJsonArray()) {
            kept.addAll(logs.getAsJsonArray());
        }
        return PlatformServer.ok(null);
    }
}
