/*
 * Stand-in for the app distribution server's update check (GET /api/1.0/getLatestApp, an XML Body
 * as forest's AppBean reads it) and the download of the published package. Part of the platform
 * server stand-in (server.PlatformServer); the app finds it through its "update.url" setting.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

class UpdateApi {

    static final String DOWNLOAD_PATH = "/download/forestfire.apk";
    // The names the callers give the android client type.
    private static final List<String> ANDROID = Arrays.asList("android", "1");

    private final PlatformServer mServer;
    // The published version, from the data file's "latestApp" until a new one is published.
    private int mVersionCode;
    private String mVersionName;
    private final String mPackageName;
    private final String mUpdateInfo;

    UpdateApi(PlatformServer server) {
        mServer = server;
        JsonObject app = server.data.getAsJsonObject("latestApp");
        mPackageName = app.get("packageName").getAsString();
        mVersionCode = app.get("versionCode").getAsInt();
        mVersionName = app.get("versionName").getAsString();
        mUpdateInfo = app.get("updateInfo").getAsString();
    }

    void register() {
        mServer.handle("/api/1.0/getLatestApp", this::latestApp);
        mServer.handle(DOWNLOAD_PATH, r -> new PlatformServer.Answer(200, "application/vnd.android.package-archive",
                ("forestfire " + mVersionName).getBytes(StandardCharsets.UTF_8)));
    }

    void publish(int versionCode, String versionName) {
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    // GET getLatestApp?appID=<package>&clientType=android (forest's check) or clientType=1 (hi.core's
    // distribution-platform delegate): Status 200 with the published app, 404 for a package or
    // client type this server does not distribute.
    private PlatformServer.Answer latestApp(PlatformServer.Request r) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Body>");
        if (!mPackageName.equals(r.query("appID")) || !ANDROID.contains(r.query("clientType"))) {
            xml.append("<Status>404</Status><Description>app not found</Description>");
        } else {
            xml.append("<Status>200</Status><Description>OK</Description><Params>")
                    .append("<AppServerAPIAddr>").append(mServer.address()).append("</AppServerAPIAddr><AppInfo>")
                    .append("<ID>1</ID><PackageName>").append(mPackageName).append("</PackageName>")
                    .append("<Icon>").append(mServer.address()).append("/icon.png</Icon>")
                    .append("<VersionCode>").append(mVersionCode).append("</VersionCode>")
                    .append("<VersionName>").append(mVersionName).append("</VersionName>")
                    .append("<Address>").append(mServer.address()).append(DOWNLOAD_PATH).append("</Address>")
                    .append("<PlugfileMD5>-</PlugfileMD5><Desc>").append(mUpdateInfo).append("</Desc>")
                    .append("<UpdateInfo>").append(mUpdateInfo).append("</UpdateInfo>")
                    .append("<DisplayName>forestfire</DisplayName></AppInfo></Params>");
        }
        xml.append("</Body>");
        return new PlatformServer.Answer(200, "application/xml;charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
