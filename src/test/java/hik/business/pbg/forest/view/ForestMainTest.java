/*
 * Tests how the main screen is left and how the app's update check reacts to the version the test
 * server publishes. One test presses back twice and then starts the app again to find the login
 * screen. Two others publish a version and check that the update dialog, or HiVersion called
 * directly, opens the server's download address in a view intent. The last one publishes nothing
 * and expects no update dialog.
 */
package hik.business.pbg.forest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hik.business.ga.common.R;
import hik.business.ga.common.widgets.dialog.VersionDialog;

import hik.business.pbg.portal.view.login.LoginActivity;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;
import host.AppHost;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ForestMainTest extends AppTest {

    @Test
    public void backPressedTwiceLeavesTheAppAndLogsOut() {
        logIn("admin", "Admin@12345");
        ForestMainActivity main = waitFor(ForestMainActivity.class);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press does not finish the screen.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press finishes it.
        assertTrue(main.isFinishing());
        host.run(1000);
        AppHost next = AppHost.launch();
        // A fresh launch ends on the login screen, so leaving this way logged the user out instead
        // of keeping the saved ticket.
        assertNotNull(next.screen(), next.runUntil(LoginActivity.class, 20000));
    }

    @Test
    public void anotherPublishedVersionShowsTheUpdateDialogWhoseButtonOpensTheDownload() {
        server.publishApp(2, "1.0.1");
        logIn("admin", "Admin@12345");
        ForestMainActivity main = waitFor(ForestMainActivity.class);
        // The check runs after login, so the dialog is waited for rather than expected at once.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1. 修复已知问题", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The confirm button starts a view intent for the server's download address.
        Intent download = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/forestfire.apk", download.getDataString());
    }

    @Test
    public void hiVersionThroughTheDistributionPlatformSeesThePublishedVersionAndUpgradeOpensItsDownload() {
        server.publishApp(2, "1.0.1");
        HiVersion version = HiVersion.getInstance();
        version.setVersionDelegate(new HiMobileDistributionPlatformDelegate(
                "http://" + System.getProperty("update.url") + "/api/1.0/"));
        String latest = version.getLatestVersion();
        assertEquals("1.0.1", latest);
        // The installed version name must count as older than the published one.
        assertTrue(version.isNeedUpgrade(AppUtils.getAppVersionName(host.current()), latest));
        version.upgrade(host.current());
        Intent download = Shadows.shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/forestfire.apk", download.getDataString());
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        // Two seconds give the check time to run; nothing newer was published, so no update dialog
        // may appear.
        host.run(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionDialog);
    }
}
