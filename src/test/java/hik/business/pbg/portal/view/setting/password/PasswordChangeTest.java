/*
 * Robolectric tests of password changes: one forced at first login, one chosen on the account
 * page. Each ends with a fresh login to show which password now gets in. fill types the old, new
 * and repeated passwords and presses confirm. assertLoginRefused logs in and waits for the login
 * page's error tip before comparing its text.
 */
package hik.business.pbg.portal.view.setting.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.ga.common.widgets.dialog.CustomAlertDialog;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.view.login.LoginActivity;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest extends AppTest {

    private void fill(String old, String fresh, String repeat) {
        type(R.id.edt_pswd_origin, old);
        type(R.id.edt_pswd_new, fresh);
        type(R.id.edt_pswd_new_repeat, repeat);
        click(R.id.btn_confirm);
    }

    private void assertLoginRefused(String user, String password) {
        logIn(user, password);
        // The tip view is looked up once; the wait then ends as soon as it turns visible, or after
        // 20 s, and the assert tells a missing tip from a wrong text.
        TextView tips = host.current().findViewById(R.id.tv_msg_tips);
        host.runUntil(() -> tips.getVisibility() == View.VISIBLE, 20000);
        assertEquals(host.current().getString(R.string.pbg_portal_error_user_password), tips.getText().toString());
    }

    @Test
    public void forcedChangeAtLoginThenOnlyTheNewPasswordLogsIn() {
        logIn("newuser", "Init@1234");
        // The account's initial password brings up a confirmation dialog, whose yes button opens
        // the change page.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog, 20000);
        ShadowDialog.getLatestDialog().findViewById(hik.business.ga.common.R.id.yes).performClick();
        waitFor(PasswordChangeActivity.class);
        fill("Init@1234", "Forest#2026ab", "Forest#2026ab");
        waitFor(LoginActivity.class);
        // The change returns to the login page; the short run lets that screen settle before logIn
        // fills it.
        host.run(500);
        // The old password must now be refused with the user-or-password error, not merely fail
        // silently.
        assertLoginRefused("newuser", "Init@1234");
        logIn("newuser", "Forest#2026ab");
        waitFor(ForestMainActivity.class);
    }

    @Test
    public void aTooWeakOrMismatchedNewPasswordIsRefusedOnTheAccountPage() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_setting);
        click(R.id.pgb_portal_setting_account);
        click(R.id.pbg_portal_setting_password_change_layout);
        waitFor(PasswordChangeActivity.class);
        // An all-digit new password is refused as unsafe, and the page stays open, so the next
        // fill runs on it.
        fill("Admin@12345", "12345678", "12345678");
        assertTrue(host.screen(), host.screen().contains(host.current().getString(R.string.pbg_portal_new_password_unsafe)));
        // The repeat differs from the new password only in its last character.
        fill("Admin@12345", "Forest#2026ab", "Forest#2026ac");
        assertTrue(host.screen(), host.screen().contains(host.current().getString(R.string.pbg_portal_change_pswd_new_pswd_not_same)));
        // Only this third fill passes both checks and, as in the forced case, returns to the login
        // page.
        fill("Admin@12345", "Forest#2026ab", "Forest#2026ab");
        waitFor(LoginActivity.class);
        host.run(500);
        logIn("admin", "Forest#2026ab");
        waitFor(ForestMainActivity.class);
    }
}
