/*
 * Tests the settings screen reached from the main screen's settings button. It covers logging out
 * from the account page, the about and help web pages, and whether the video and push choices
 * survive closing and reopening the screen. The persistence tests read a switch, tap it, finish
 * the settings activity and open it again from the main screen, then expect the opposite state.
 */
package hik.business.pbg.portal.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.pbg.forest.R;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.view.login.LoginActivity;
import hik.business.pbg.portal.view.setting.about.AboutWebActivity;
import hik.business.pbg.portal.view.setting.help.HelpActivity;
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
        // The dialog's log-out button is defined in the common module, so its id comes from that
        // module's R.
        ShadowDialog.getLatestDialog().findViewById(hik.business.ga.common.R.id.logout_btn).performClick();
        waitFor(LoginActivity.class);
        host.run(500);
        // After the screens settle, login is still on top, so no earlier screen has come back
        // above it.
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aboutAndHelpPagesLoadTheirPages() {
        openSettings();
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_about);
        click(hik.business.pbg.portal.R.id.about_open_source_text);
        WebView about = waitFor(AboutWebActivity.class).findViewById(hik.business.pbg.portal.R.id.pbg_portal_about_web);
        // The about page loads Constants.WEB.OPEN_SOURCE_ULR into its web view.
        assertEquals(Constants.WEB.OPEN_SOURCE_ULR, shadowOf(about).getLastLoadedUrl());
        // Finishing the web page and then backing out of about returns to settings.
        host.current().finish();
        host.run(100);
        host.current().onBackPressed();
        host.run(100);
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_help);
        WebView help = waitFor(HelpActivity.class).findViewById(hik.business.pbg.portal.R.id.pbg_portal_help_web);
        // The help page loads the English help address from Constants.
        assertEquals(Constants.WEB.HELP_URL_EN, shadowOf(help).getLastLoadedUrl());
    }

    @Test
    public void videoDecodingAndDetectionChoicesAreKeptAfterReopeningTheScreen() {
        SettingActivity settings = openSettings();
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_video);
        click(hik.business.pbg.portal.R.id.pbg_portal_video_decode);
        // Picking soft decoding changes the label to the soft-decode text.
        click(hik.business.pbg.portal.R.id.lay_soft);
        TextView code = host.current().findViewById(hik.business.pbg.portal.R.id.tv_video_code);
        assertEquals(host.current().getString(hik.bussiness.isms.vmsphone.R.string.isms_video_decode_soft), code.getText().toString());
        SwitchCompat detection = host.current().findViewById(hik.business.pbg.portal.R.id.ga_setting_video_intelligent_switch);
        boolean before = detection.isChecked();
        detection.performClick();
        // Finishing the screen drops its views, so the reopened screen has to read the saved
        // choices.
        settings.finish();
        host.run(100);
        click(R.id.img_setting);
        waitFor(SettingActivity.class);
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_video);
        SwitchCompat reopened = host.current().findViewById(hik.business.pbg.portal.R.id.ga_setting_video_intelligent_switch);
        assertTrue(reopened.isChecked() != before);
        TextView codeAgain = host.current().findViewById(hik.business.pbg.portal.R.id.tv_video_code);
        // The decode label shows the same choice again.
        assertEquals(code.getText().toString(), codeAgain.getText().toString());
    }

    @Test
    public void thePushSwitchIsKeptAfterReopeningTheScreen() {
        SettingActivity settings = openSettings();
        SwitchCompat push = settings.findViewById(hik.business.pbg.portal.R.id.pbg_portal_message_push_open_switch);
        boolean before = push.isChecked();
        push.performClick();
        // Lets the switch's work run before the screen is closed.
        host.run(300);
        settings.finish();
        host.run(100);
        click(R.id.img_setting);
        SettingActivity again = waitFor(SettingActivity.class);
        SwitchCompat reopened = again.findViewById(hik.business.pbg.portal.R.id.pbg_portal_message_push_open_switch);
        assertTrue(reopened.isChecked() != before);
    }
}
