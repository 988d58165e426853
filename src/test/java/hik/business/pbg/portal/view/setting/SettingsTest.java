package hik.business.pbg.portal.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.pbg.forest.R;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.view.login.LoginActivity;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private SettingActivity openSettings() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(R.id.img_setting);
        return waitFor(SettingActivity.class);
    }

    @Test
    public void logOutFromTheAccountPageClosesEveryScreenAndShowsTheLogin() {
        openSettings();
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_account);
        click(hik.business.pbg.portal.R.id.logout_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(hik.business.ga.common.R.id.logout_btn).performClick();
        waitFor(LoginActivity.class);
        host.run(500);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void thePushSwitchIsKeptAfterReopeningTheScreen() {
        SettingActivity settings = openSettings();
        SwitchCompat push = settings.findViewById(hik.business.pbg.portal.R.id.pbg_portal_message_push_open_switch);
        boolean before = push.isChecked();
        push.performClick();
        host.run(300);
        settings.finish();
        host.run(100);
        click(R.id.img_setting);
        SettingActivity again = waitFor(SettingActivity.class);
        SwitchCompat reopened = again.findViewById(hik.business.pbg.portal.R.id.pbg_portal_message_push_open_switch);
        assertTrue(reopened.isChecked() != before);
    }
}
