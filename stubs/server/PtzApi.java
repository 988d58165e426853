/*
 * Stand-in for the platform's PTZ paths as RemoteVideoDataResource calls them: the DAS address of a
 * camera from the DAC (context /dac, dms/v1/das and dms/v2/das), the DAS transparent channel
 * (daf/v1/transparentchannel, at the root: the app builds the DAS address without a context), the
 * NCG sub service of a cascaded camera (context /ncg) and that sub service's controlService paths
 * (/vnsc/controlService/v1/camera/<camera>/ptz|presets). Presets are kept in memory per camera.
 * Part of the platform server stand-in (server.PlatformServer), registered by server.VideoApi.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class PtzApi {

    private static final String DAC = "/dac/dms";
    private static final String DAF = "/daf/v1/transparentchannel";
    private static final String NCG = "/ncg/service/rm/v1/";
    private static final String CONTROL_SERVICE = "/controlService/v1/camera/";

    private final PlatformServer mServer;
    private final VideoApi mVideo;
    private final JsonObject mData;
    // Camera index code -> preset index -> preset name.
    private final Map<String, TreeMap<Integer, String>> mPresets = new ConcurrentHashMap<>();
    // The commands carried out, oldest first: "<method> <camera>[ <command> <action> | <presetIndex>]".
    final List<String> done = new CopyOnWriteArrayList<>();

    PtzApi(PlatformServer server, VideoApi video, JsonObject data) {
        mServer = server;
        mVideo = video;
        mData = data;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("presets").entrySet()) {
            for (JsonElement p : e.getValue().getAsJsonArray()) {
                presets(e.getKey()).put(p.getAsJsonObject().get("presetIndex").getAsInt(),
                        VideoApi.string(p.getAsJsonObject(), "presetName"));
            }
        }
    }

    void register() {
        mServer.handle(DAC + "/v2/das", r -> das(r, true));
        mServer.handle(DAC + "/v1/das", r -> das(r, false));
        mServer.handle(DAF, this::transparentChannel);
        String subService = "/" + VideoApi.string(mData.getAsJsonObject("ncgSubService"), "serviceType");
        for (JsonObject camera : mVideo.cameras()) {
            final String indexCode = VideoApi.string(camera, "indexCode");
            mServer.handle(NCG + indexCode + "/subService", r -> subService(r, indexCode));
            if (camera.get("isCascade").getAsInt() == 1) {
                mServer.handle(subService + CONTROL_SERVICE + indexCode + "/ptz", r -> controlService(r, indexCode, false));
                mServer.handle(subService + CONTROL_SERVICE + indexCode + "/presets", r -> controlService(r, indexCode, true));
                // The app reads the presets of a cascaded camera from its DAS address on this path.
                mServer.handle(CONTROL_SERVICE + indexCode + "/ptz", r -> controlService(r, indexCode, false));
            }
        }
    }

    // GET dms/v2/das | dms/v1/das ?serviceIndexCode=vss_web&channelIndexCode=&multiRouteId= : the
    // DAS serving the camera. v2 answers its service index code (for the proxied look-up, @bic
    // 1.3.0 and later) and its addresses; v1 its multi-route address.
    private PlatformServer.Answer das(PlatformServer.Request r, boolean v2) {
        if (!mVideo.tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        String channel = r.query("channelIndexCode");
        if (mVideo.camera(channel) == null) {
            return PlatformServer.envelope(VideoApi.RESOURCE_NOT_FOUND, "camera " + channel + " not found", null);
        }
        int multiRouteId = mServer.data.get("multiRouteId").getAsInt();
        JsonObject data = new JsonObject();
        if (v2) {
            JsonObject address = new JsonObject();
            address.addProperty("key", "webPort");
            address.addProperty("netprotocol", "http");
            address.addProperty("ip", PlatformServer.HOST);
            address.addProperty("port", mServer.port());
            address.addProperty("domainId", multiRouteId);
            JsonArray addresses = new JsonArray();
            addresses.add(address);
            data.addProperty("indexCode", VideoApi.string(mData.getAsJsonObject("das"), "indexCode"));
            data.add("address", addresses);
        } else {
            JsonObject port = new JsonObject();
            port.addProperty("webPort", mServer.port());
            data.add("multiRouteAddress", multiRouteAddress(multiRouteId, port));
        }
        return PlatformServer.ok(data);
    }

    // GET service/rm/v1/<camera>/subService?multiRouteId= : the NCG sub service of a cascaded
    // camera, by service code (for the proxied look-up) and by multi-route addresses.
    private PlatformServer.Answer subService(PlatformServer.Request r, String indexCode) {
        if (!mVideo.tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        if (mVideo.camera(indexCode).get("isCascade").getAsInt() != 1) {
            return PlatformServer.envelope(VideoApi.NOT_SUPPORTED, "camera " + indexCode + " is not cascaded", null);
        }
        JsonObject service = mData.getAsJsonObject("ncgSubService");
        JsonObject port = new JsonObject();
        port.addProperty("httpPort", mServer.port());
        JsonArray routes = new JsonArray();
        routes.add(multiRouteAddress(mServer.data.get("multiRouteId").getAsInt(), port));
        JsonObject data = new JsonObject();
        data.addProperty("serviceCode", VideoApi.string(service, "serviceCode"));
        data.addProperty("serviceType", VideoApi.string(service, "serviceType"));
        data.add("multiRouteAddress", routes);
        return PlatformServer.ok(data);
    }

    // POST daf/v1/transparentchannel, headers Token, ChannelIndexCode, Ability: {method, params}.
    private PlatformServer.Answer transparentChannel(PlatformServer.Request r) {
        if (!mVideo.tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject params = params(r);
        String channel = VideoApi.string(params, "channelIndexCode");
        if (channel == null || !channel.equals(r.header("ChannelIndexCode"))) {
            return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "ChannelIndexCode header and params differ", null);
        }
        return command(channel, r.bodyString("method"), params);
    }

    // POST controlService/v1/camera/<camera>/ptz (PTZControl, PTZSelZoom, GetPresets) or
    // .../presets (SetPreset, GotoPreset): {method, params}.
    private PlatformServer.Answer controlService(PlatformServer.Request r, String indexCode, boolean presets) {
        if (!mVideo.tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject params = params(r);
        if (!indexCode.equals(VideoApi.string(params, "channelIndexCode"))) {
            return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "channelIndexCode differs from the path", null);
        }
        String method = r.bodyString("method");
        boolean presetMethod = "SetPreset".equals(method) || "GotoPreset".equals(method);
        if (presetMethod != presets) {
            return PlatformServer.envelope(VideoApi.BAD_PARAMETER, method + " not taken on this path", null);
        }
        return command(indexCode, method, params);
    }

    /**
     * Carries out a PTZ method on the camera. Control answers have no data; GetPresets answers
     * {presetCount, presets}.
     */
    private PlatformServer.Answer command(String indexCode, String method, JsonObject params) {
        JsonObject camera = mVideo.camera(indexCode);
        if (camera == null) {
            return PlatformServer.envelope(VideoApi.RESOURCE_NOT_FOUND, "camera " + indexCode + " not found", null);
        }
        if (!VideoApi.hasPrivilege(camera, "ptzControl")) {
            return PlatformServer.envelope(VideoApi.NO_PRIVILEGE, "no ptzControl privilege on " + indexCode, null);
        }
        if (!VideoApi.string(camera, "capability").contains("@ptz@")) {
            return PlatformServer.envelope(VideoApi.NOT_SUPPORTED, "camera " + indexCode + " has no PTZ", null);
        }
        if (camera.get("onlineStatus").getAsInt() != 1) {
            return PlatformServer.envelope(VideoApi.DEVICE_OFFLINE, "device is offline", null);
        }
        TreeMap<Integer, String> presets = presets(indexCode);
        if ("PTZControl".equals(method)) {
            int action = integer(params, "action");
            int speed = integer(params, "speed");
            if (integer(params, "command") < 0 || (action != 0 && action != 1) || speed < 0 || speed > 100) {
                return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "command, action or speed missing or out of range", null);
            }
            done.add(method + " " + indexCode + " " + integer(params, "command") + " " + action);
            return PlatformServer.ok(null);
        }
        if ("SetPreset".equals(method) || "GotoPreset".equals(method)) {
            int index = integer(params, "presetIndex");
            if (index < 1 || index > 256) {
                return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "presetIndex out of 1..256", null);
            }
            synchronized (presets) {
                if ("SetPreset".equals(method)) {
                    presets.putIfAbsent(index, "预置点" + index);
                } else if (!presets.containsKey(index)) {
                    return PlatformServer.envelope(VideoApi.RESOURCE_NOT_FOUND, "preset " + index + " not set", null);
                }
            }
            done.add(method + " " + indexCode + " " + index);
            return PlatformServer.ok(null);
        }
        if ("PTZSelZoom".equals(method)) {
            if (integer(params, "startX") < 0 || integer(params, "startY") < 0
                    || integer(params, "endX") < 0 || integer(params, "endY") < 0) {
                return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "zoom box missing", null);
            }
            done.add(method + " " + indexCode);
            return PlatformServer.ok(null);
        }
        if ("GetPresets".equals(method)) {
            JsonArray list = new JsonArray();
            synchronized (presets) {
                for (Map.Entry<Integer, String> p : presets.entrySet()) {
                    JsonObject preset = new JsonObject();
                    preset.addProperty("presetIndex", p.getKey());
                    preset.addProperty("presetName", p.getValue());
                    list.add(preset);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("presetCount", list.size());
            data.add("presets", list);
            return PlatformServer.ok(data);
        }
        return PlatformServer.envelope(VideoApi.BAD_PARAMETER, "unknown method '" + method + "'", null);
    }

    /**
     * The params of the body: the app sends an org.json object through Gson, so they arrive
     * wrapped as params.nameValuePairs; plain params are read too.
     */
    private static JsonObject params(PlatformServer.Request r) {
        JsonElement params = r.body.get("params");
        if (params == null || !params.isJsonObject()) {
            return new JsonObject();
        }
        JsonElement wrapped = params.getAsJsonObject().get("nameValuePairs");
        return wrapped != null && wrapped.isJsonObject() ? wrapped.getAsJsonObject() : params.getAsJsonObject();
    }

    // A whole number of the params; -1 when missing.
    private static int integer(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    // {multiRouteId, address: [{ip, port: {<key>: <port>}, netprotocol}]}
    private static JsonObject multiRouteAddress(int multiRouteId, JsonObject port) {
        JsonObject address = new JsonObject();
        address.addProperty("ip", PlatformServer.HOST);
        address.add("port", port);
        address.addProperty("netprotocol", "http");
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        JsonObject route = new JsonObject();
        route.addProperty("multiRouteId", multiRouteId);
        route.add("address", addresses);
        return route;
    }

    private TreeMap<Integer, String> presets(String indexCode) {
        return mPresets.computeIfAbsent(indexCode, k -> new TreeMap<>());
    }
}
