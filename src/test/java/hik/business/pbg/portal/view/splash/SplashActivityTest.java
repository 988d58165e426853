/*
 * Robolectric tests of the app's first screen. A fresh AppHost answers the runtime permission
 * request: a grant must lead to the login screen and its server, port, account, password and
 * button views, and a refusal keeps SplashActivity up with the permission hint. A third test only
 * checks that starting the application installed an RxJava error handler.
 */
package hik.business.pbg.portal.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.pbg.portal.R;
import hik.business.pbg.portal.view.login.LoginActivity;
import host.AppHost;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedPermissionsLeadToTheLoginScreen() {
        AppHost host = AppHost.launch();
        host.answerPermissions(true);
        LoginActivity login = host.runUntil(LoginActivity.class, 6000);
        assertNotNull(host.screen(), login);
        // Every view the login form needs must exist in its layout.
        for (int id : new int[]{R.id.ip, R.id.port, R.id.username, R.id.password, R.id.btn_login}) {
            assertNotNull(login.findViewById(id));
        }
    }

    @Test
    public void modulesDelegatesStartWithTheApplication() {
        // hermes' ApplicationDelegate.onCreate installs the Rx error handler.
        assertNotNull(RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void refusedPermissionsShowTheSplashSettingsDialog() {
        AppHost host = AppHost.launch();
        host.answerPermissions(false);
        // After the refusal the test gives the app a short run, then checks that the screen is
        // still the splash and that its text includes the hint.
        host.run(300);
        assertEquals(SplashActivity.class, host.current().getClass());
        String hint = host.current().getString(R.string.pbg_portal_permission_friendly_hint);
        assertTrue(host.screen(), host.screen().contains(hint));
    }
}
