package host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import hik.bussiness.isms.vmsphone.SelectedResourceList;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.business.pbg.portal.view.login.LoginActivity;
import server.PlatformServer;

/** Tests of the app's jobs: the stand-in server up, the app started up to its login screen. */
public abstract class AppTest {

    protected PlatformServer server;
    protected AppHost host;

    @Before
    public void startApp() throws ReflectiveOperationException {
        // The portal's settings cache is a static that keeps the first test's preferences; a new
        // test starts with this application's, as on a new install.
        Field preferences = PortalInfoCache.class.getDeclaredField("mCommonSP");
        preferences.setAccessible(true);
        preferences.set(PortalInfoCache.getInstance(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("b-pbg-portal", Context.MODE_PRIVATE));
        server = PlatformServer.start(0);
        System.setProperty("update.url", "127.0.0.1:" + server.port());
        host = AppHost.launch();
        host.answerPermissions(true);
        assertNotNull(host.runUntil(LoginActivity.class, 6000));
        // The video settings cache keeps the preferences of the first test's application, and the
        // chosen cameras stay in a static; a new test starts as a new install.
        VMSInfoCache.getIns().clear();
        SelectedResourceList.getIns().clearPreviewList();
        SelectedResourceList.getIns().clearPlaybackList();
    }

    @After
    public void stopServer() {
        // Screens left open would keep their receivers and EventBus subscriptions into the next test.
        host.closeAll();
        // The loading dialog is kept in a static; one left showing would outlive this test's looper.
        ISMSLoadingUtil.cancel();
        server.stop();
    }

    protected void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** Fills the login screen as a user would and taps log in. */
    protected void logIn(String user, String password) {
        type(R.id.ip, "127.0.0.1");
        type(R.id.port, String.valueOf(server.port()));
        type(R.id.username, user);
        type(R.id.password, password);
        host.current().findViewById(R.id.btn_login).performClick();
    }

    protected <T extends Activity> T waitFor(Class<T> type) {
        T activity = host.runUntil(type, 20000);
        assertNotNull(host.screen(), activity);
        return activity;
    }

    protected void waitForToast(String text) {
        host.runUntil(() -> ShadowToast.showedToast(text), 10000);
        assertTrue(text, ShadowToast.showedToast(text));
    }

    /** The logs the server keeps at the path: the data of its GET answer. */
    protected JsonArray serverLogs(String path) {
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://127.0.0.1:" + server.port() + path).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void click(int id) {
        host.current().findViewById(id).performClick();
        host.run(100);
    }
}
