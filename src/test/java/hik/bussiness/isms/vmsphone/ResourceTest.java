/*
 * Runs end-to-end Robolectric UI tests over the camera resource screens reached from the video
 * tab. They cover browsing the region tree to play a camera, searching by name with a keyword
 * history, the recent list after reopening, and favourite groups that cameras are collected into,
 * moved between, renamed, emptied and deleted. Each test starts from login through the VideoTest
 * helpers and drives views by their shown text. Playback is checked by waiting for player status 3
 * and comparing the window's resource index code.
 */
package hik.bussiness.isms.vmsphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest extends VideoTest {

    @Test
    public void theRegionTreeLeadsToACameraThatPlaysAndThePathBarNamesTheWay() {
        openVideo();
        click(R.id.isms_video_organization_layout);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        tapText(regions, "森林防火监控");
        waitForText(regions, "白马岭林区");
        tapText(regions, "李家庙林区");
        waitForText(regions, "青龙山");
        // Cameras of another region are not listed here.
        assertNull(find(regions, "白马岭"));
        // The path bar holds one entry per level entered, so the root and the entered region must
        // both appear in it.
        View path = regions.findViewById(R.id.region_name_viewPager);
        assertNotNull(find(path, "森林防火监控"));
        assertNotNull(find(path, "李家庙林区"));
        // Tapping a camera row plays it in the current window, which is then expected to carry
        // cam-0001.
        tapText(regions, "李家庙");
        PreviewWindowView window = current();
        waitForStatus(window, 3);
        assertEquals("cam-0001", window.getResourceBean().getIndexCode());
    }

    @Test
    public void searchFindsCamerasByNameAndKeepsTheKeywordInItsHistory() {
        openVideo();
        click(R.id.isms_video_organization_layout);
        click(R.id.isms_video_region_search);
        View search = host.current().findViewById(R.id.preview_search_view);
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("东坡");
        // Sending the editor action starts the search; the results must list the matching camera
        // and leave out cameras whose names lack the keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForText(search, "白马岭东坡");
        assertNull(find(search, "李家庙"));
        click(R.id.top_cancel_view);
        click(R.id.isms_video_region_search);
        // With the field empty the history flow layout is shown; the 300 ms run lets it refresh
        // before the earlier keyword is tapped, which repeats the search.
        edit.setText("");
        host.run(300);
        View history = search.findViewById(R.id.search_flow_layout);
        tapText(history, "东坡");
        waitForText(search.findViewById(R.id.search_data_recycler), "白马岭东坡");
    }

    @Test
    public void playedCamerasAreListedAsRecentTheNextTimeAndPlayFromThere() {
        openVideo();
        click(R.id.isms_video_organization_layout);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        tapText(regions, "森林防火监控");
        tapText(regions, "白马岭林区");
        // Two cameras are played one after the other, so the later one, 白马岭, is the last selection
        // that comes back as cam-0003 after reopening.
        tapText(regions, "松涛岗");
        waitForStatus(current(), 3);
        tapText(regions, "白马岭");
        waitForStatus(current(), 3);
        // Finishing the video screen and tapping the main screen's video button opens it again
        // without another login.
        host.current().finish();
        host.run(500);
        click(hik.business.pbg.forest.R.id.img_video);
        host.run(1000);
        // The last selection comes back by itself.
        PreviewWindowView window = current();
        waitForStatus(window, 3);
        assertEquals("cam-0003", window.getResourceBean().getIndexCode());
        View recent = host.current().findViewById(R.id.isms_video_recent_list_view);
        tapText(recent, "松涛岗");
        waitForStatus(window, 3);
        assertEquals("cam-0004", window.getResourceBean().getIndexCode());
    }

    @Test
    public void camerasCollectedFromPlayingWindowsIntoANewGroupPlayTogether() {
        play("李家庙林区", "李家庙");
        collectInto("瞭望塔", true);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        tapText(regions, "青龙山");
        waitForStatus(current(), 3);
        // The first collect created the group, so this second one, from the next camera played,
        // adds to the existing group with create false.
        collectInto("瞭望塔", false);
        click(R.id.isms_video_collect_layout);
        View collect = host.current().findViewById(R.id.preview_collect_view);
        tapText(collect, "瞭望塔");
        selectAll(collect, "李家庙");
        click(R.id.goto_play_view);
        // Index codes go into a set so the check does not depend on which of the first two windows
        // got which camera.
        Set<String> playing = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            PreviewWindowView window = (PreviewWindowView) windows().getWindowItemStructAllList().get(i);
            waitForStatus(window, 3);
            playing.add(window.getResourceBean().getIndexCode());
        }
        assertEquals(new HashSet<>(Arrays.asList("cam-0001", "cam-0002")), playing);
    }

    @Test
    public void aCollectedCameraMovesToAnotherGroup() {
        play("李家庙林区", "李家庙");
        collectInto("瞭望塔", true);
        click(R.id.isms_video_collect_layout);
        View collect = host.current().findViewById(R.id.preview_collect_view);
        tapText(collect, "瞭望塔");
        selectAll(collect, "李家庙");
        // Moving opens the same group picker as collecting, so chooseGroup creates the target
        // group and saves.
        click(R.id.moveto_region_view);
        host.run(500);
        chooseGroup("东区", true);
        click(R.id.back_button);
        tapText(collect, "东区");
        waitForText(collect, "李家庙");
        click(R.id.back_button);
        tapText(collect, "瞭望塔");
        // The wait lets the reloaded group list fill before checking the camera has left the old
        // group; host.screen() serves as the failure message.
        host.run(1500);
        assertNull(host.screen(), find(collect, "李家庙"));
    }

    /** Swipes the row left to open its menu and taps the menu item. */
    private void swipeMenu(View list, String row, String item) {
        View v = waitForText(list, row);
        // The text view sits inside the row's SwipeMenuLayout, which is the view that handles the
        // swipe.
        while (!(v instanceof SwipeMenuLayout)) {
            v = (View) v.getParent();
        }
        // Down starts 10 px inside the right edge and each move steps 40 px left until x passes
        // -300, timed 1000 - x ms after the start. A width of 400 gives x = 390, 350, … -290 at
        // 610 … 1290 ms, and the up at -300 follows at 1400 ms.
        long now = SystemClock.uptimeMillis();
        for (int x = v.getWidth() - 10; x > -300; x -= 40) {
            int action = x == v.getWidth() - 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + 1000 - x, action, x, 10, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(now, now + 1400, MotionEvent.ACTION_UP, -300, 10, 0);
        v.dispatchTouchEvent(up);
        up.recycle();
        // The wait lets the menu finish opening before its item is looked up inside the row.
        host.run(500);
        tapText(v, item);
    }

    @Test
    public void aGroupIsRenamedEmptiedAndDeletedAndStaysSoWhenReloaded() {
        play("李家庙林区", "李家庙");
        collectInto("瞭望塔", true);
        click(R.id.isms_video_collect_layout);
        View collect = host.current().findViewById(R.id.preview_collect_view);
        // This menu item opens the name dialog, so entering a new name renames the group.
        swipeMenu(collect, "瞭望塔", "编辑");
        nameInDialog("东区");
        tapText(collect, "东区");
        swipeMenu(collect, "李家庙", "删除");
        click(R.id.back_button);
        tapText(collect, "东区");
        host.run(1500);
        assertNull(find(collect, "李家庙"));
        click(R.id.back_button);
        swipeMenu(collect, "东区", "删除");
        // Deleting a group asks for confirmation, so the latest dialog's confirm button is pressed
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Closed and opened again, the list comes from storage.
        click(R.id.back_button);
        click(R.id.isms_video_collect_layout);
        host.run(1500);
        assertNull(find(collect, "东区"));
        assertNull(find(collect, "瞭望塔"));
    }
}
