/*
 * Drives two library entry points that no screen reaches, each after logging in as admin and
 * waiting for the forest main screen. The first asks the item-view manager for the vmsphone
 * module's setting rows and taps the only one to open video settings. It then toggles the flow
 * switch and flips the decode mode, goes back, and opens the row again to check that both choices
 * were kept. The second adds a login operation log, waits until the test server has recorded it at
 * its logs path, and checks the entry's user, action and detail.
 */
package hik.common.hi.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import hik.business.ga.common.net.AddLogsModel;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.portal.view.setting.SettingActivity;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.setting.DecodeSetActivity;
import hik.bussiness.isms.vmsphone.setting.VideoSetActivity;
import hik.common.hi.framework.manager.HiItemViewManager;
import host.AppTest;

/** Library calls that no screen makes, called as a caller would after logging in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest extends AppTest {

    /** Opens the video module's setting row as a host page would show it and taps it. */
    private VideoSetActivity openVideoSettingRow(SettingActivity page) {
        List<View> rows = HiItemViewManager.getInstance().getSettingItemViewsOfModule(page, "b-isms-vmsphone",
                Collections.<String>emptyList());
        // The module must give exactly one setting row; none or a second one fails here before any
        // tap.
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        return waitFor(VideoSetActivity.class);
    }

    @Test
    public void theVideoSettingRowOpensVideoSettingsWhoseChoicesAreKept() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_setting);
        SettingActivity page = waitFor(SettingActivity.class);

        VideoSetActivity settings = openVideoSettingRow(page);
        SwitchCompat flow = settings.findViewById(R.id.flow_switch);
        // Recorded before the tap so the final check can demand the opposite state, whatever the
        // stored setting was at the start.
        boolean flowBefore = flow.isChecked();
        flow.performClick();
        click(R.id.decode_layout);
        DecodeSetActivity decode = waitFor(DecodeSetActivity.class);
        RadioButton hard = decode.findViewById(R.id.rb_hard_decode);
        // Picks whichever decode button is unchecked now, so the tap always changes the setting;
        // for example, if hard is checked, soft is tapped and the expected text becomes the
        // soft-decode string.
        boolean hardNow = !hard.isChecked();
        decode.findViewById(hardNow ? R.id.rb_hard_decode : R.id.rb_soft_decode).performClick();
        // The test expects that choosing a mode returns to video settings without a back tap.
        settings = waitFor(VideoSetActivity.class);
        String decodeText = settings.getString(hardNow ? R.string.isms_video_decode_hard : R.string.isms_video_decode_soft);
        assertEquals(decodeText, ((TextView) settings.findViewById(R.id.decode_text)).getText().toString());
        click(R.id.back_button);
        waitFor(SettingActivity.class);

        // Reopened from the same setting page after the first settings screen was left, so
        // matching values mean the choices were stored and not just held by the earlier views.
        VideoSetActivity again = openVideoSettingRow(page);
        assertTrue(((SwitchCompat) again.findViewById(R.id.flow_switch)).isChecked() != flowBefore);
        assertEquals(decodeText, ((TextView) again.findViewById(R.id.decode_text)).getText().toString());
    }

    @Test
    public void anOperationLogReachesThePlatformWithTheLoggedInUser() throws Exception {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_SUCCESS, AddLogsModel.ACTION_LOGIN, null, null);
        // Waits up to ten seconds for the first entry; the next checks then require exactly one
        // entry.
        host.runUntil(() -> serverLogs("/center/api/logs").size() > 0, 10000);
        JsonArray logs = serverLogs("/center/api/logs");
        assertEquals(1, logs.size());
        assertEquals("admin", logs.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals(AddLogsModel.ACTION_LOGIN, logs.get(0).getAsJsonObject().get("action").getAsString());
        // The Chinese detail text is the one expected for the login action.
        assertEquals("登录", logs.get(0).getAsJsonObject().get("actionDetail").getAsString());
    }
}
