/*
 * Robolectric tests of the gesture lock. setGesture logs in, opens the account settings and draws
 * patterns on the pad, checking each tip, until the settings switch shows the lock on. Both tests
 * then launch a second AppHost, which must stop at GestureCheckActivity. draw sends one finger's
 * touch events to the pad's child views, so a pattern is named by dot numbers rather than
 * coordinates. The tests reassign host after the second launch, so draw, tip and settle then act
 * on that launch's current screen.
 */
package hik.business.pbg.portal.view.setting.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.view.login.LoginActivity;
import host.AppHost;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class GestureTest extends AppTest {

    /** Draws through the given dots (1 to 9, row by row) with one finger. */
    private void draw(int... dots) {
        // Dots are the pad's children in order, so dot n is child n - 1; dot 5 is child 4, the
        // centre of a 3 by 3 grid.
        ViewGroup pad = host.current().findViewById(R.id.portal_gesture_view);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = pad.getChildAt(dots[i] - 1);
            // Each point is the dot's centre in the pad's own coordinates; a dot laid out from 0
            // to 100 gives x = 50.
            float x = (dot.getLeft() + dot.getRight()) / 2f;
            float y = (dot.getTop() + dot.getBottom()) / 2f;
            // Only the first point is a down and every later one is a move with the same
            // timestamps, so the pad sees one unbroken stroke through all the dots.
            MotionEvent e = MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            pad.dispatchTouchEvent(e);
        }
        // The up closes the stroke, and the 300 ms after it let the pad show its tip before a test
        // reads it.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        host.run(300);
    }

    /** Waits until the pad takes a new drawing after an error. */
    private void settle() {
        // Each refused pattern in these tests is followed by this wait before the next draw.
        host.run(1000);
    }

    private String tip() {
        return ((TextView) host.current().findViewById(R.id.portal_gesture_tips_text)).getText().toString();
    }

    private void openGestureSetting() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_setting);
        click(R.id.pgb_portal_setting_account);
        click(R.id.pbg_portal_setting_gesture_password_layout);
        waitFor(GestureSetActivity.class);
    }

    private void setGesture() {
        openGestureSetting();
        click(R.id.pbg_portal_gesture_switch_layout);
        waitFor(GesturePasswordSetActivity.class);
        // Three dots is under the four-dot minimum that the tip names, so this first draw is
        // refused.
        draw(1, 2, 3);
        assertEquals(host.current().getString(R.string.pbg_portal_at_least_four_dots), tip());
        settle();
        draw(1, 2, 3, 6);
        assertEquals(host.current().getString(R.string.pbg_portal_set_again_to_confirm), tip());
        // This repeat differs from the first pattern only in its last dot, so it gets the mismatch
        // tip instead of being confirmed.
        draw(1, 2, 3, 5);
        assertEquals(host.current().getString(R.string.pbg_portal_pwd_error_try_again), tip());
        settle();
        // Drawing 1,2,3,6 twice sets the pattern and confirms it, which returns to the settings
        // screen.
        draw(1, 2, 3, 6);
        draw(1, 2, 3, 6);
        waitFor(GestureSetActivity.class);
        // The checked switch is the visible proof that the gesture was saved.
        assertTrue(host.screen(), ((android.support.v7.widget.SwitchCompat) host.current()
                .findViewById(R.id.pbg_portal_gesture_switch)).isChecked());
    }

    @Test
    public void aGestureSetTwiceGuardsTheNextStart() {
        setGesture();
        // The second launch stands for the app's next start, which the saved gesture must guard.
        AppHost next = AppHost.launch();
        GestureCheckActivity check = next.runUntil(GestureCheckActivity.class, 20000);
        assertNotNull(next.screen(), check);
        // From here on draw and tip act on the new launch.
        host = next;
        draw(1, 2, 3, 6);
        assertNotNull(next.screen(), next.runUntil(ForestMainActivity.class, 20000));
    }

    @Test
    public void theFifthWrongGestureLogsOut() {
        setGesture();
        AppHost next = AppHost.launch();
        assertNotNull(next.screen(), next.runUntil(GestureCheckActivity.class, 20000));
        host = next;
        // Four misses in a row, each after a pause; 7,8,9,6 shares no dot order with the saved
        // 1,2,3,6.
        for (int i = 0; i < 4; i++) {
            settle();
            draw(7, 8, 9, 6);
        }
        // After four misses the tip is formatted with 1, one try left, so the fifth miss is the
        // last allowed.
        assertEquals(String.format(host.current().getString(R.string.pbg_portal_password_error_and_try_times), 1), tip());
        settle();
        draw(7, 8, 9, 6);
        // The fifth miss raises a dialog, and its confirm leads to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        assertNotNull(next.screen(), next.runUntil(LoginActivity.class, 20000));
        // A third launch also opens on login, so the logout lasts past the app's restart.
        AppHost third = AppHost.launch();
        assertNotNull(third.screen(), third.runUntil(LoginActivity.class, 20000));
    }
}
