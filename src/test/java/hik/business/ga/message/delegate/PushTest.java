/*
 * Robolectric tests of alarm push for the user admin. They log in and wait until the test server
 * reports that the device is registered for push. Then they raise an alarm and check what reaches
 * the system NotificationManager, or what does not, and which screen a tap opens with which alarm.
 * The switch test turns push off in the settings screen before raising the alarm. The last test
 * hands an alarm to the push SDK before anyone logs in, and follows the tap through splash,
 * permissions and login.
 */
package hik.business.ga.message.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.main.MessageDetailActivity;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.view.setting.SettingActivity;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * Reads every notification posted so far through Robolectric's shadow of the system
     * NotificationManager; callers call it again after each wait because the list grows.
     */
    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Polls the server's push registration for admin for up to 15 s; the assertion after the wait
     * fails the test if the state is still not the expected one when the wait ends.
     */
    private void waitForPushRegistration(boolean registered) {
        host.runUntil(() -> server.pushRegistered("admin") == registered, 15000);
        assertEquals(registered, server.pushRegistered("admin"));
    }

    /**
     * The alarm the detail screen was started with, taken from its "message" intent extra once
     * that screen is current.
     */
    private AlarmItemBean shownAlarm() {
        return (AlarmItemBean) waitFor(MessageDetailActivity.class).getIntent().getSerializableExtra("message");
    }

    @Test
    public void aPushedAlarmPostsANotificationWhoseTapOpensItsDetail() throws Exception {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        waitForPushRegistration(true);
        server.raiseAlarm("alarm-0010");
        // Waits until at least one notification is posted, then requires exactly one, so a
        // duplicate post of the same alarm fails the test.
        host.runUntil(() -> !notifications().isEmpty(), 10000);
        assertEquals(1, notifications().size());
        // Sends the notification's content intent the way a tap on it would, then gives the
        // started screen 300 ms.
        notifications().get(0).contentIntent.send();
        host.run(300);
        AlarmItemBean alarm = shownAlarm();
        assertEquals("alarm-0010", alarm.getAlarm_id());
        assertEquals("热成像_青龙山", alarm.getEvent_name());
        TextView address = host.current().findViewById(hik.business.ga.message.R.id.tv_message_address);
        assertEquals("山东省济南市长清区万德街道青龙山东坡", address.getText().toString());
    }

    @Test
    public void withThePushSwitchOffNoAlarmArrives() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        waitForPushRegistration(true);
        click(hik.business.pbg.forest.R.id.img_setting);
        SettingActivity settings = waitFor(SettingActivity.class);
        SwitchCompat push = settings.findViewById(hik.business.pbg.portal.R.id.pbg_portal_message_push_open_switch);
        assertTrue(push.isChecked());
        push.performClick();
        waitForPushRegistration(false);
        server.raiseAlarm("alarm-0010");
        // With push off there is nothing to wait for, so the test runs a fixed 2 s and then
        // requires that no notification was posted.
        host.run(2000);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aPushTappedBeforeLoginIsShownAfterLogin() throws Exception {
        // The platform's push service hands the alarm to the push SDK while nobody is logged in.
        PushAgent.deliver(RuntimeEnvironment.getApplication(), "{\"title\":\"火情报警\",\"text\":\"热成像_白马岭\",\"extra\":{"
                + "\"msg\":\"白马岭发现火情\",\"data\":\"{id=al-0009, alarm_id=alarm-0009, camera_id=cam-0003, "
                + "create_time=1.760845020000E12, event_name=热成像_白马岭, event_type=192515.0, latitude=37.221318, "
                + "longitude=117.291138, pic_urls=id=p0005;id=p0006, msg_info=白马岭发现火情, report_name=admin, status=0.0}\"}}");
        // Delivery only has to post the notification; no user is logged in at this point.
        host.run(300);
        assertFalse(notifications().isEmpty());
        notifications().get(0).contentIntent.send();
        // A tap before login goes through the splash screen, the permission prompt and the login
        // screen, and only after logging in does the detail screen open with alarm-0009.
        waitFor(hik.business.pbg.portal.view.splash.SplashActivity.class);
        host.answerPermissions(true);
        waitFor(hik.business.pbg.portal.view.login.LoginActivity.class);
        logIn("admin", "Admin@12345");
        AlarmItemBean alarm = shownAlarm();
        assertEquals("alarm-0009", alarm.getAlarm_id());
    }
}
