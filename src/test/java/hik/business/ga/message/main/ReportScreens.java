/*
 * Shared steps for the fire report's tests: reaching the report from login, waiting on and reading
 * text, picking files in the photo picker, and waiting for a submitted report to head the alarm
 * list. Subclasses run under Robolectric through AppTest and use the steps in order: openReport
 * first, then field or picker steps, then waitForHead after submitting. The after-test hook clears
 * the location property that a test may set, so one test's setting does not carry over to the
 * next.
 */
package hik.business.ga.message.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.main.alarm_upload.FireSubmitActivity;
import hik.business.ga.message.main.photoselect.PhotoSelectActivity;
import hik.business.ga.message.main.photoselect.adapter.PhotoAdapter;
import hik.business.pbg.forest.view.ForestMainActivity;
import host.AppTest;

/** Steps of the fire report's screens, for the tests of its jobs. */
abstract class ReportScreens extends AppTest {

    @After
    public void locationBackToItsDefault() {
        System.clearProperty("amap.location");
    }

    /**
     * Needs the message screen on top, and fails when its all tab is not attached.
     */
    MessageAllFragment all() {
        for (Fragment f : ((MessageActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageAllFragment) {
                return (MessageAllFragment) f;
            }
        }
        throw new AssertionError("no list");
    }

    /** Logs in, opens the alarms and taps the report button. */
    FireSubmitActivity openReport() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_message);
        waitFor(MessageActivity.class);
        click(R.id.btn_fire_submit);
        return waitFor(FireSubmitActivity.class);
    }

    void waitForText(int id, String text) {
        host.runUntil(() -> text.equals(textOf(id)), 10000);
        // Asserting after the wait turns a timeout into a clear mismatch, with the screen dump as
        // its message.
        assertEquals(host.screen(), text, textOf(id));
    }

    String textOf(int id) {
        // Throws NullPointerException when the id is not on the current screen, and
        // ClassCastException when the view is not a TextView.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** Taps the grid's add cell and waits for the device's files in the picker. */
    PhotoSelectActivity openPicker(FireSubmitActivity report) {
        GridView grid = report.findViewById(R.id.grid_content);
        // The add cell is the grid's last item; with a count of 3, for example, it sits at
        // position 2.
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        host.run(100);
        PhotoSelectActivity picker = waitFor(PhotoSelectActivity.class);
        // The folder's name shows once the files are read.
        waitForText(R.id.tv_photo_folder, "全部");
        return picker;
    }

    /** Taps the picker's cell of the file. */
    void tapFile(PhotoSelectActivity picker, File file) {
        GridView photos = picker.findViewById(R.id.grid_photo);
        PhotoAdapter adapter = (PhotoAdapter) photos.getAdapter();
        int position = -1;
        // Scans the whole adapter, so with duplicate paths the last match wins. A position of -1
        // means the file was not found.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (file.getPath().equals(adapter.getItem(i).getPath())) {
                position = i;
            }
        }
        assertTrue(file.getName(), position >= 0);
        host.run(50);
        // getChildAt takes an index among the drawn cells, so the first visible position is
        // subtracted. A cell scrolled out of view gives null and fails the assertion.
        View cell = photos.getChildAt(position - photos.getFirstVisiblePosition());
        assertNotNull(file.getName(), cell);
        cell.findViewById(R.id.wrap_layout).performClick();
        host.run(50);
    }

    /** Waits for the alarm list to come back headed by the report of that description. */
    AlarmItemBean waitForHead(String msgInfo) {
        waitFor(MessageActivity.class);
        // Polls up to 20 s of wall time, because both the upload and the refresh of the list have
        // to finish.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (all().adapter.getCount() > 0 && msgInfo.equals(all().adapter.getItem(0).getMsg_info())) {
                return all().adapter.getItem(0);
            }
            host.run(50);
        }
        throw new AssertionError("the report does not head the list\n" + host.screen());
    }

    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop ends at the end of the stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
