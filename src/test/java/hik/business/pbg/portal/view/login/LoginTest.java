/*
 * Tests logging in against the test server. It covers a successful login that reaches the main
 * screen and the business log, a wrong and an empty password, the captcha that follows repeated
 * failures, an AD user, and a later start that uses the saved ticket. One helper waits for the
 * login screen's message line, and another counts the records the business log keeps in its local
 * SQLite file before sending them.
 */
package hik.business.pbg.portal.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.R;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.module.utils.SdCardUtils;
import host.AppHost;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /** The message line under the fields, once the login attempt has ended. */
    private String waitForMessage() {
        TextView tips = host.current().findViewById(R.id.tv_msg_tips);
        // The line is cleared first, so an earlier message is not taken for this attempt's.
        tips.setText("");
        host.runUntil(() -> tips.getText().length() != 0, 20000);
        return tips.getText().toString();
    }

    /** The records the business log keeps in its local file, waiting to be sent. */
    private static long unsentBusinessLogs() {
        File file = new File(SdCardUtils.getSDCardBaseDir(), "ny/dataBase.db");
        // A missing file counts as no pending records rather than as an error.
        if (!file.exists()) {
            return 0;
        }
        // Opened read-only so counting cannot change the app's database. The finally block closes
        // it even when the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "business_log");
        } finally {
            db.close();
        }
    }

    @Test
    public void userLogsInToTheMainScreenWithTheServersMenusAndTheLoginReachesTheBusinessLog() throws Exception {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        assertTrue(HiMenuManager.getInstance().getMenuArray().size() > 0);

        host.runUntil(() -> unsentBusinessLogs() != 0, 10000);
        // Exactly one record is pending: the login.
        assertEquals(1, unsentBusinessLogs());
        // The business log sends once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Sent means both: the server holds the record and the local table is empty.
        host.runUntil(() -> serverLogs("/logservice").size() > 0 && unsentBusinessLogs() == 0, 10000);
        JsonArray sent = serverLogs("/logservice");
        assertEquals(1, sent.size());
        assertEquals("admin", sent.get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("log.action.login.displayName", sent.get(0).getAsJsonObject().get("action").getAsString());
        assertEquals(0, unsentBusinessLogs());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("admin", "Wrong@12345");
        assertEquals(host.current().getString(R.string.pbg_portal_error_user_password), waitForMessage());
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        logIn("admin", "");
        EditText password = host.current().findViewById(R.id.password);
        // An empty password is flagged on the field itself, not on the message line.
        assertEquals(host.current().getString(R.string.pbg_portal_login_password_empty), password.getError().toString());
    }

    @Test
    public void repeatedFailuresBringTheCaptchaWhichATapRenewsAndTheRightCodePasses() {
        // Three failed logins in a row, each one waiting for its message so that attempts do not
        // overlap.
        for (int i = 0; i < 3; i++) {
            logIn("admin", "Wrong@12345");
            waitForMessage();
        }
        host.runUntil(() -> host.current().findViewById(R.id.verify_code_iv) != null, 20000);
        ImageView captcha = host.current().findViewById(R.id.verify_code_iv);
        assertNotNull(host.screen(), captcha);
        host.run(500);
        // The server keeps the last code it issued, so a tap on the image must make it issue a new
        // one.
        String first = server.lastVerifyCode();
        captcha.performClick();
        host.run(1000);
        assertNotEquals(first, server.lastVerifyCode());
        // The code is typed before the login, so the request carries the current one.
        type(R.id.verify_code, server.lastVerifyCode());
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
    }

    @Test
    public void adUserLogsIn() {
        logIn("aduser", "Ad@123456");
        waitFor(ForestMainActivity.class);
    }

    @Test
    public void nextStartLogsInWithTheSavedTicket() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        AppHost next = AppHost.launch();
        assertNotNull(next.screen(), next.runUntil(ForestMainActivity.class, 20000));
    }
}
