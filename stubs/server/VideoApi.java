/*
 * Stand-in for the platform's video services as hik.common.isms.vmslogic's RemoteVideoDataResource
 * calls them: the VMS (context /vms: regions, cameras, searches, devices and the cloud-camera
 * configuration, the last two encrypted with the app's DH values), the stream parameters of VNSC
 * (context /vnsc: preview, playback with record segments, talk) and the resource privilege codes
 * of UPM (context /isupm). PTZ goes through server.PtzApi. Answers from server/video-data.json.
 * Part of the platform server stand-in (server.PlatformServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class VideoApi {

    private static final String VMS = "/vms/api";
    private static final String VNSC = "/vnsc/service/rs/v1";
    private static final String UPM = "/isupm/api/privilegeService/v1";

    // Failure codes; their hexadecimal digits are all decimal ones, as the app reads them.
    static final String RESOURCE_NOT_FOUND = "0x3001";
    static final String DEVICE_OFFLINE = "0x3002";
    static final String NO_PRIVILEGE = "0x3003";
    static final String BAD_PARAMETER = "0x3004";
    static final String NOT_SUPPORTED = "0x3005";

    // Stream URLs as the streaming client stand-in takes them (hik.common.isms.hpsclient.HPSClient).
    private static final String RTSP = "rtsp://" + PlatformServer.HOST + ":554/";
    // Times of the playback query and of the record segments, e.g. 2024-05-01T08:00:00.000+0800
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx", Locale.US);

    private final PlatformServer mServer;
    private final JsonObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    // Index code -> entry of the data file, in file order.
    private final Map<String, JsonObject> mRegions = new LinkedHashMap<>();
    private final Map<String, JsonObject> mCameras = new LinkedHashMap<>();
    private final Map<String, JsonObject> mDevices = new LinkedHashMap<>();
    PtzApi ptz;

    VideoApi(PlatformServer server, JsonObject data) {
        mServer = server;
        mData = data;
        for (JsonElement e : data.getAsJsonArray("regions")) {
            mRegions.put(string(e.getAsJsonObject(), "regionIndexCode"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            mCameras.put(string(e.getAsJsonObject(), "indexCode"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("devices")) {
            mDevices.put(string(e.getAsJsonObject(), "indexCode"), e.getAsJsonObject());
        }
    }

    void register() {
        mServer.handle(VMS + "/v1/regions/searches", this::regions);
        mServer.handle(VMS + "/v1/channels/searches", this::channels);
        mServer.handle(VMS + "/v2/channelExtInfo/searches", this::channelExtInfo);
        mServer.handle(VMS + "/v1/cameras/recLocations/searches", this::recLocations);
        mServer.handle(VMS + "/v1/devices/searches", this::devices);
        mServer.handle(VMS + "/v3/ezvizConfigs", this::ezvizConfigs);
        mServer.handle(VNSC + "/preview/mobile/getPreviewParam", this::previewParam);
        mServer.handle(VNSC + "/playback/mobile/getPlaybackParam", this::playbackParam);
        mServer.handle(VNSC + "/talk/mobile/getTalkParam", this::talkParam);
        mServer.handle(UPM + "/resources/privilegecodes", this::privilegeCodes);
        ptz = new PtzApi(mServer, this, mData);
        ptz.register();
    }

    JsonObject camera(String indexCode) {
        return indexCode == null ? null : mCameras.get(indexCode);
    }

    Iterable<JsonObject> cameras() {
        return mCameras.values();
    }

    /**
     * Whether every user has the privilege (e.g. ptzControl) on the camera or device.
     */
    static boolean hasPrivilege(JsonObject resource, String code) {
        for (JsonElement e : resource.getAsJsonArray("privileges")) {
            if (e.getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    // GET regions/searches?root=true&userId=&resourceType=&controlType= : the root regions;
    // POST regions/searches {userId, parentIndexCode, pageNo, pageSize, resourceType, controlType}:
    // one page of the children of a region.
    private PlatformServer.Answer regions(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        List<JsonObject> found = new ArrayList<>();
        if ("GET".equals(r.method)) {
            if (!"true".equals(r.query("root"))) {
                return PlatformServer.envelope(BAD_PARAMETER, "root must be true", null);
            }
            for (JsonObject region : mRegions.values()) {
                if ("-1".equals(string(region, "parentIndexCode"))) {
                    found.add(region);
                }
            }
            return page(regionList(found), 1, Math.max(1, found.size()));
        }
        String parent = r.bodyString("parentIndexCode");
        if (!mRegions.containsKey(parent)) {
            return PlatformServer.envelope(RESOURCE_NOT_FOUND, "region " + parent + " not found", null);
        }
        for (JsonObject region : mRegions.values()) {
            if (parent.equals(string(region, "parentIndexCode"))) {
                found.add(region);
            }
        }
        return page(regionList(found), r.bodyInt("pageNo", 1), r.bodyInt("pageSize", 50));
    }

    // POST channels/searches {pageNo, pageSize, userId, resourceType, regionIndexCode |
    // resourceIndexCodes, controlType}: cameras of a region or cameras by index codes;
    // GET channels/searches?searchName=&... : keyword search of VMS before 1.1.0.
    private PlatformServer.Answer channels(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        if ("GET".equals(r.method)) {
            return page(resourceList(byName(r.query("searchName"), false)),
                    queryInt(r, "pageNo", 1), queryInt(r, "pageSize", 50));
        }
        return cameraSearch(r, false);
    }

    // POST v2/channelExtInfo/searches {pageNo, pageSize, userId, resourceType, searchName,
    // controlType}: keyword search of VMS 1.1.0 and later.
    private PlatformServer.Answer channelExtInfo(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        return page(resourceList(byName(r.bodyString("searchName"), false)),
                r.bodyInt("pageNo", 1), r.bodyInt("pageSize", 50));
    }

    // POST cameras/recLocations/searches {pageNo, pageSize, userId, regionIndexCode |
    // resourceIndexCodes | searchName, controlType}: like channels, only cameras that keep records.
    private PlatformServer.Answer recLocations(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        return cameraSearch(r, true);
    }

    /**
     * Cameras by index codes, by region (its own cameras, not those of its children) or by name.
     */
    private PlatformServer.Answer cameraSearch(PlatformServer.Request r, boolean recordsOnly) {
        List<JsonObject> found = new ArrayList<>();
        JsonElement codes = r.body.get("resourceIndexCodes");
        String regionCode = r.bodyString("regionIndexCode");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                JsonObject camera = camera(code.getAsString());
                if (camera != null && (!recordsOnly || hasRecords(camera))) {
                    found.add(camera);
                }
            }
        } else if (regionCode != null) {
            if (!mRegions.containsKey(regionCode)) {
                return PlatformServer.envelope(RESOURCE_NOT_FOUND, "region " + regionCode + " not found", null);
            }
            for (JsonObject camera : mCameras.values()) {
                if (regionCode.equals(string(camera, "regionIndexCode")) && (!recordsOnly || hasRecords(camera))) {
                    found.add(camera);
                }
            }
        } else {
            found = byName(r.bodyString("searchName"), recordsOnly);
        }
        return page(resourceList(found), r.bodyInt("pageNo", 1), r.bodyInt("pageSize", 50));
    }

    // Cameras whose name holds the keyword (any case); every camera for an empty keyword.
    private List<JsonObject> byName(String keyword, boolean recordsOnly) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject camera : mCameras.values()) {
            if (string(camera, "name").toLowerCase(Locale.ROOT).contains(key) && (!recordsOnly || hasRecords(camera))) {
                found.add(camera);
            }
        }
        return found;
    }

    // POST devices/searches {resourceIndexCodes, resourceType: encodeDevice, pageNo, pageSize},
    // DH headers: the devices with their passwords encrypted for this request.
    private PlatformServer.Answer devices(PlatformServer.Request r) throws Exception {
        PlatformServer.Answer refused = checkEncrypted(r);
        if (refused != null) {
            return refused;
        }
        List<JsonObject> found = new ArrayList<>();
        JsonElement codes = r.body.get("resourceIndexCodes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                JsonObject device = mDevices.get(code.getAsString());
                if (device != null) {
                    found.add(device);
                }
            }
        }
        String[] passwords = new String[found.size()];
        for (int i = 0; i < passwords.length; i++) {
            passwords[i] = string(found.get(i), "password");
        }
        String[] encrypted = dhEncrypt(r.header("PublicKey"), r.header("P"), r.header("G"), passwords);
        JsonArray list = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            list.add(deviceInfo(found.get(i), encrypted[i + 1]));
        }
        return withKeys(page(list, r.bodyInt("pageNo", 1), r.bodyInt("pageSize", 1000)), encrypted[0], r.header("Token"));
    }

    // POST v3/ezvizConfigs {configNames}, DH headers: the cloud-camera app key and access token,
    // encrypted for this request.
    private PlatformServer.Answer ezvizConfigs(PlatformServer.Request r) throws Exception {
        PlatformServer.Answer refused = checkEncrypted(r);
        if (refused != null) {
            return refused;
        }
        JsonObject ezviz = mData.getAsJsonObject("ezviz");
        List<String> names = new ArrayList<>();
        JsonElement configNames = r.body.get("configNames");
        if (configNames != null && configNames.isJsonArray()) {
            for (JsonElement name : configNames.getAsJsonArray()) {
                names.add(name.getAsString());
            }
        }
        String[] encrypted = dhEncrypt(r.header("PublicKey"), r.header("P"), r.header("G"),
                string(ezviz, "appKey"), string(ezviz, "accessToken"));
        JsonObject data = new JsonObject();
        if (names.contains("ezviz_app_key")) {
            data.addProperty("ezvizAppKey", encrypted[1]);
        }
        if (names.contains("ezviz_token")) {
            data.addProperty("ezvizToken", encrypted[2]);
            data.addProperty("ezvizTokenExpireTime",
                    System.currentTimeMillis() + ezviz.get("expireDays").getAsLong() * 24 * 3600 * 1000);
        }
        return withKeys(PlatformServer.ok(data), encrypted[0], r.header("Token"));
    }

    // POST getPreviewParam {indexCode, netZoneCode, streamType, transmode[, expand]}: the live
    // stream URL of the camera in the asked quality.
    private PlatformServer.Answer previewParam(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject camera = camera(r.bodyString("indexCode"));
        int streamType = r.bodyInt("streamType", 0);
        PlatformServer.Answer refused = checkStream(camera, "preview", r.bodyInt("transmode", 1));
        if (refused != null) {
            return refused;
        }
        if (streamType < 0 || streamType > 3) {
            return PlatformServer.envelope(BAD_PARAMETER, "streamType " + streamType + " unknown", null);
        }
        // main, sub, low, super clear
        double[] scale = {1, 0.5, 0.25, 1.5};
        JsonArray size = camera.getAsJsonArray("mainStream");
        JsonObject data = new JsonObject();
        data.addProperty("url", RTSP + "live/" + string(camera, "indexCode")
                + "?w=" + Math.round(size.get(0).getAsInt() * scale[streamType])
                + "&h=" + Math.round(size.get(1).getAsInt() * scale[streamType]));
        return PlatformServer.ok(data);
    }

    // POST getPlaybackParam {indexCode, netZoneCode, recordStyle, transmode, dataType, startTime,
    // endTime[, expand]}: the playback URL and the record segments within the time span.
    private PlatformServer.Answer playbackParam(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject camera = camera(r.bodyString("indexCode"));
        PlatformServer.Answer refused = checkStream(camera, "playback", r.bodyInt("transmode", 1));
        if (refused != null) {
            return refused;
        }
        OffsetDateTime start;
        OffsetDateTime end;
        try {
            start = OffsetDateTime.parse(String.valueOf(r.bodyString("startTime")), TIME);
            end = OffsetDateTime.parse(String.valueOf(r.bodyString("endTime")), TIME);
        } catch (DateTimeParseException e) {
            return PlatformServer.envelope(BAD_PARAMETER, "time unreadable: " + e.getParsedString(), null);
        }
        if (!start.isBefore(end)) {
            return PlatformServer.envelope(BAD_PARAMETER, "startTime not before endTime", null);
        }
        String recordStyle = String.valueOf(r.bodyInt("recordStyle", 0));
        // Records in the centre storage (0) play without the device; the others need it online.
        if (!"0".equals(recordStyle) && camera.get("onlineStatus").getAsInt() != 1) {
            return PlatformServer.envelope(DEVICE_OFFLINE, "device is offline", null);
        }
        JsonArray list = new JsonArray();
        // The device's records go with the URL, as the streaming client plays only recorded time.
        StringBuilder records = new StringBuilder();
        if (Arrays.asList(string(camera, "recLocations").split("_")).contains(recordStyle)) {
            for (OffsetDateTime[] segment : segments(recordStyle, start, end)) {
                records.append(records.length() == 0 ? "" : ",").append(segment[0].toInstant().toEpochMilli())
                        .append('-').append(segment[1].toInstant().toEpochMilli());
                JsonObject s = new JsonObject();
                s.addProperty("beginTime", TIME.format(segment[0]));
                s.addProperty("endTime", TIME.format(segment[1]));
                s.addProperty("recordType", 0);
                // About 2 Mbit/s of the main stream.
                s.addProperty("size", ChronoUnit.SECONDS.between(segment[0], segment[1]) * 256 * 1024);
                s.addProperty("url", "");
                list.add(s);
            }
        }
        JsonArray size = camera.getAsJsonArray("mainStream");
        JsonObject data = new JsonObject();
        data.addProperty("prefix", RTSP + "playback/" + string(camera, "indexCode")
                + "?w=" + size.get(0).getAsInt() + "&h=" + size.get(1).getAsInt() + "&rec=" + records);
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    // POST getTalkParam {cameraIndexCode, talkIndexCode, streamType, transmode, netZoneCode}: the
    // talk URL of the camera's talk channel; the device needs the intercom privilege.
    private PlatformServer.Answer talkParam(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject camera = camera(r.bodyString("cameraIndexCode"));
        if (camera == null) {
            return PlatformServer.envelope(RESOURCE_NOT_FOUND, "camera " + r.bodyString("cameraIndexCode") + " not found", null);
        }
        String talk = string(camera, "cameraRelateTalk");
        if (talk.isEmpty() || !talk.equals(r.bodyString("talkIndexCode"))) {
            return PlatformServer.envelope(NOT_SUPPORTED, "camera " + string(camera, "indexCode") + " has no talk channel "
                    + r.bodyString("talkIndexCode"), null);
        }
        JsonObject device = mDevices.get(string(camera, "parentIndexCode"));
        if (camera.get("onlineStatus").getAsInt() != 1) {
            return PlatformServer.envelope(DEVICE_OFFLINE, "device is offline", null);
        }
        if (device == null || !hasPrivilege(device, "intercom")) {
            return PlatformServer.envelope(NO_PRIVILEGE, "no intercom privilege", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", RTSP + "talk/" + talk + "?audio=g711u");
        return PlatformServer.ok(data);
    }

    // GET privilegecodes?resourceIndexCode=&resourceType=camera|encodeDevice&userId= : the
    // privilege codes the user has on the resource.
    private PlatformServer.Answer privilegeCodes(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        String code = r.query("resourceIndexCode");
        JsonObject resource = "encodeDevice".equals(r.query("resourceType")) ? mDevices.get(code) : camera(code);
        if (resource == null) {
            return PlatformServer.envelope(RESOURCE_NOT_FOUND, r.query("resourceType") + " " + code + " not found", null);
        }
        JsonArray list = resource.getAsJsonArray("privileges").deepCopy();
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    /**
     * Refuses a stream of an unknown or offline camera, a playback without the privilege (the app
     * checks the preview privilege itself, from the privilege codes) or an unknown transport; null
     * when the stream may start.
     */
    private PlatformServer.Answer checkStream(JsonObject camera, String privilege, int transmode) {
        if (camera == null) {
            return PlatformServer.envelope(RESOURCE_NOT_FOUND, "camera not found", null);
        }
        if ("playback".equals(privilege) && !hasPrivilege(camera, privilege)) {
            return PlatformServer.envelope(NO_PRIVILEGE, "no " + privilege + " privilege on " + string(camera, "indexCode"), null);
        }
        if (transmode != 0 && transmode != 1) {
            return PlatformServer.envelope(BAD_PARAMETER, "transmode " + transmode + " unknown", null);
        }
        if ("preview".equals(privilege) && camera.get("onlineStatus").getAsInt() != 1) {
            return PlatformServer.envelope(DEVICE_OFFLINE, "device is offline", null);
        }
        return null;
    }

    /**
     * Record segments of the storage position within [start, end], on the days of the data file
     * (relative to today in the time zone of the query), none after the present time; in the
     * query's time zone.
     */
    private List<OffsetDateTime[]> segments(String recordStyle, OffsetDateTime start, OffsetDateTime end) {
        ZoneOffset offset = start.getOffset();
        OffsetDateTime now = OffsetDateTime.now(offset);
        LocalDate today = now.toLocalDate();
        List<OffsetDateTime[]> found = new ArrayList<>();
        JsonArray days = mData.getAsJsonObject("records").getAsJsonArray(recordStyle);
        if (days == null) {
            return found;
        }
        LocalDate last = end.withOffsetSameInstant(offset).toLocalDate();
        for (LocalDate date = start.toLocalDate(); !date.isAfter(last); date = date.plusDays(1)) {
            for (JsonElement e : days) {
                JsonObject day = e.getAsJsonObject();
                if (day.get("day").getAsLong() != ChronoUnit.DAYS.between(today, date)) {
                    continue;
                }
                for (JsonElement s : day.getAsJsonArray("segments")) {
                    OffsetDateTime begin = max(date.atTime(LocalTime.parse(s.getAsJsonArray().get(0).getAsString())).atOffset(offset), start);
                    OffsetDateTime stop = min(date.atTime(LocalTime.parse(s.getAsJsonArray().get(1).getAsString())).atOffset(offset), end);
                    stop = min(stop, now);
                    if (begin.isBefore(stop)) {
                        found.add(new OffsetDateTime[]{begin, stop});
                    }
                }
            }
        }
        return found;
    }

    /**
     * Refuses an encrypted call without a valid token or without the app's DH values; null when
     * it may go on.
     */
    private PlatformServer.Answer checkEncrypted(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        if (isEmpty(r.header("PublicKey")) || isEmpty(r.header("P")) || isEmpty(r.header("G"))) {
            return PlatformServer.envelope(BAD_PARAMETER, "PublicKey, P and G headers are required", null);
        }
        return null;
    }

    /**
     * The answer with the server's DH public key (and the token) as headers, which the app needs
     * to decrypt the fields.
     */
    private static PlatformServer.Answer withKeys(PlatformServer.Answer answer, String publicKey, String token) {
        answer.headers.put("PublicKey", publicKey);
        answer.headers.put("Token", token);
        return answer;
    }

    /**
     * A new server key pair for the app's P and G: [server public key, cipher of each text]. The
     * shared secret is appPublicKey^b mod P as lower-case hex padded to the length of P; its first
     * 16 characters are the AES key, the next 16 the IV (as the app's dhDecrypt reads them).
     */
    static String[] dhEncrypt(String appPublicKey, String pHex, String gHex, String... plain) throws Exception {
        BigInteger p = new BigInteger(pHex, 16);
        BigInteger g = new BigInteger(gHex, 16);
        BigInteger b = new BigInteger(p.bitLength() - 1, new SecureRandom());
        String serverPublicKey = g.modPow(b, p).toString(16);
        StringBuilder hex = new StringBuilder(new BigInteger(appPublicKey, 16).modPow(b, p).toString(16));
        while (hex.length() < (p.bitLength() + 3) / 4) {
            hex.insert(0, '0');
        }
        String key = hex.substring(0, 16);
        String iv = hex.substring(16, 32);
        String[] out = new String[plain.length + 1];
        out[0] = serverPublicKey;
        for (int i = 0; i < plain.length; i++) {
            out[i + 1] = aesEncrypt(plain[i], key, iv);
        }
        return out;
    }

    private static String aesEncrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private JsonArray regionList(List<JsonObject> regions) {
        JsonArray list = new JsonArray();
        for (JsonObject region : regions) {
            JsonObject out = new JsonObject();
            out.addProperty("regionIndexCode", string(region, "regionIndexCode"));
            out.addProperty("name", string(region, "name"));
            out.addProperty("parentIndexCode", string(region, "parentIndexCode"));
            out.addProperty("isCascade", region.get("isCascade").getAsInt());
            out.addProperty("hasAuth", true);
            out.addProperty("regionPath", regionPath(string(region, "regionIndexCode")));
            out.addProperty("externalIndexCode", "");
            out.addProperty("order", region.get("order").getAsInt());
            out.addProperty("dataVersion", 1);
            list.add(out);
        }
        return list;
    }

    /**
     * Cameras as the app's ResourceBean reads them.
     */
    private JsonArray resourceList(List<JsonObject> cameras) {
        JsonArray list = new JsonArray();
        for (JsonObject camera : cameras) {
            String region = string(camera, "regionIndexCode");
            JsonObject out = new JsonObject();
            for (String name : new String[]{"indexCode", "name", "parentIndexCode", "regionIndexCode", "cameraType",
                    "channelType", "decodeTag", "cameraRelateTalk", "recLocations", "capability", "longtitude", "latitude"}) {
                out.addProperty(name, string(camera, name));
            }
            for (String name : new String[]{"channelNo", "transType", "onlineStatus", "isCascade"}) {
                out.addProperty(name, camera.get(name).getAsInt());
            }
            out.addProperty("regionPath", regionPath(region));
            out.addProperty("pathName", pathName(region));
            out.addProperty("resourceType", "camera");
            out.addProperty("status", camera.get("onlineStatus").getAsInt() == 1 ? 1 : 0);
            out.addProperty("cameraRelateIoin", "");
            out.addProperty("cameraRelateIoOut", "");
            out.addProperty("altitude", "");
            out.addProperty("installLocation", "");
            out.addProperty("description", "");
            out.addProperty("externalIndexCode", "");
            out.addProperty("uuid", "");
            out.addProperty("createTime", "");
            out.addProperty("updateTime", "");
            out.addProperty("dataVersion", 1);
            list.add(out);
        }
        return list;
    }

    private JsonObject deviceInfo(JsonObject device, String encryptedPassword) {
        JsonObject out = device.deepCopy();
        out.remove("privileges");
        out.addProperty("password", encryptedPassword);
        out.addProperty("resourceType", "encodeDevice");
        out.addProperty("netZoneId", mServer.data.get("multiRouteId").getAsInt());
        for (JsonObject camera : mCameras.values()) {
            if (string(device, "indexCode").equals(string(camera, "parentIndexCode"))) {
                out.addProperty("regionIndexCode", string(camera, "regionIndexCode"));
            }
        }
        return out;
    }

    // One page of the list: {total, pageNo, pageSize, list}; pageNo from 1.
    private static PlatformServer.Answer page(JsonArray all, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    // @root000000@r-0001@
    private String regionPath(String regionCode) {
        StringBuilder path = new StringBuilder("@");
        for (JsonObject region : ancestors(regionCode)) {
            path.append(string(region, "regionIndexCode")).append('@');
        }
        return path.toString();
    }

    // 森林防火监控/李家庙林区
    private String pathName(String regionCode) {
        StringBuilder path = new StringBuilder();
        for (JsonObject region : ancestors(regionCode)) {
            path.append(path.length() == 0 ? "" : "/").append(string(region, "name"));
        }
        return path.toString();
    }

    // The region and its parents, root first.
    private List<JsonObject> ancestors(String regionCode) {
        List<JsonObject> regions = new ArrayList<>();
        for (JsonObject region = mRegions.get(regionCode); region != null;
             region = mRegions.get(string(region, "parentIndexCode"))) {
            regions.add(0, region);
        }
        return regions;
    }

    private static boolean hasRecords(JsonObject camera) {
        return !string(camera, "recLocations").isEmpty();
    }

    // Any client token (CT) of a live session, shared ones included.
    boolean tokenValid(PlatformServer.Request r) {
        String token = r.header("token");
        return token != null && mServer.clientTokens.containsKey(token);
    }

    private static int queryInt(PlatformServer.Request r, String name, int def) {
        String value = r.query(name);
        return value == null || value.isEmpty() ? def : Integer.parseInt(value);
    }

    private static OffsetDateTime max(OffsetDateTime a, OffsetDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static OffsetDateTime min(OffsetDateTime a, OffsetDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
