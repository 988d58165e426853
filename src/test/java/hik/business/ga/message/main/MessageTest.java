/*
 * Drives the alarm-message screens end to end under Robolectric against the test platform server:
 * paging the list, marking alarms read, opening an alarm's detail, sharing it and failing a
 * refresh. Each test starts with openMessages, which logs in, opens the message screen from the
 * main screen and leaves the all tab holding its first page of ten rows. The helpers find the two
 * tab fragments through the current activity's fragment manager and read their adapters directly,
 * so row counts are checked on the data rather than on drawn views. Waits poll a condition through
 * host.runUntil with a limit, then assert it.
 */
package hik.business.ga.message.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import android.support.design.widget.TabLayout;

import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.common.isms.corewrapper.glide.OkHttpStreamFetcher;
import host.AppTest;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTest {

    /**
     * Every test relies on the state this leaves: the message screen on top and the all tab
     * holding exactly ten rows.
     */
    private MessageActivity openMessages() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        host.current().findViewById(hik.business.pbg.forest.R.id.img_message).performClick();
        MessageActivity messages = waitFor(MessageActivity.class);
        waitForRows(all(), 10);
        return messages;
    }

    /**
     * Returns the first attached fragment of the requested type. It casts host.current() to
     * MessageActivity, so it only works while the message screen is on top, and it fails the test
     * with an AssertionError when that tab's fragment is not attached.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((MessageActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private MessageAllFragment all() {
        return fragment(MessageAllFragment.class);
    }

    private MessageUnreadFragment unread() {
        return fragment(MessageUnreadFragment.class);
    }

    /**
     * The assertion after the wait turns a timeout into a clear count mismatch. A count that
     * overshoots the target keeps the wait going until its limit.
     */
    private void waitForRows(Object fragment, int rows) {
        host.runUntil(() -> adapterOf(fragment).getCount() == rows, 20000);
        assertEquals(rows, adapterOf(fragment).getCount());
    }

    /**
     * Anything that is not the all tab is cast to the unread tab, so passing another object throws
     * ClassCastException.
     */
    private AlarmItemAdapter adapterOf(Object fragment) {
        return fragment instanceof MessageAllFragment ? ((MessageAllFragment) fragment).adapter
                : ((MessageUnreadFragment) fragment).adapter;
    }

    private void tapRow(Fragment fragment, int index) {
        // performItemClick with a null view goes straight to the list's item-click handling, with
        // no touch and no hit-testing.
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.ga_message_list)).getRefreshableView();
        // The list's header row comes first.
        list.performItemClick(null, index + 1, index + 1);
        host.run(100);
    }

    private void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        host.run(100);
    }

    /** A finger's tap at the view's centre on the screen: the window gives it to whatever lies on top there. */
    private void touch(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        int[] at = new int[2];
        // Window coordinates are used because the events are dispatched from the activity's top,
        // not from the view's parent.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Unlike performClick, the down and up events pass through hit-testing, so a view lying
        // over the target gets the tap instead. The up event comes 50 ms after the down, at the
        // same point.
        host.current().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.current().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.run(100);
    }

    @Test
    public void bothTabsListTheAlarmsNewestFirstTenAPageAndLoadMore() {
        openMessages();
        AlarmItemAdapter rows = all().adapter;
        // create_time must not increase down the list, so the newest alarm comes first; equal
        // times are allowed.
        for (int i = 1; i < rows.getCount(); i++) {
            assertTrue(rows.getItem(i - 1).getCreate_time() >= rows.getItem(i).getCreate_time());
        }
        assertEquals("alarm-0012", rows.getItem(0).getAlarm_id());
        // Pulling up asks for the next page. The second page adds only two rows (10 + 2 = 12), and
        // the next pull finds nothing more.
        all().onPullUpToRefresh(null);
        waitForRows(all(), 12);
        // With every alarm shown, a pull up adds no rows and shows the all-loaded toast.
        all().onPullUpToRefresh(null);
        waitForToast(host.current().getString(R.string.pbg_message_load_message_all));
        waitForRows(unread(), 8);
        for (int i = 0; i < 8; i++) {
            assertEquals(0, unread().adapter.getItem(i).getIs_read());
        }
        // Pulling down reloads from the first page, so the tab drops back from 12 rows to 10.
        all().onPullDownToRefresh(null);
        waitForRows(all(), 10);
    }

    // Native graphics measure the labels' texts as a device does, so they are as wide as there.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editModeMarksChosenAlarmsReadAndTheUnreadTabFollows() {
        MessageActivity messages = openMessages();
        // Eight unread alarms at the start; marking one of them leaves seven.
        waitForRows(unread(), 8);
        click(R.id.tv_edit);
        // Nothing is selected yet, so mark-read only shows the select-something toast.
        touch(all(), R.id.tv_mark_read);
        waitForToast(messages.getString(R.string.pbg_message_select_message_none));
        // In edit mode a row tap selects the newest alarm instead of opening its detail.
        tapRow(all(), 0);
        touch(all(), R.id.tv_mark_read);
        // Marking goes to the server and back, so is_read turns to 1 only later, and the unread
        // tab shrinks from 8 to 7.
        host.runUntil(() -> all().adapter.getItem(0).getIs_read() == 1, 10000);
        assertEquals(1, all().adapter.getItem(0).getIs_read());
        waitForRows(unread(), 7);
        // Select all on the unread tab marks the rest read; the tab is then empty.
        ((TabLayout) messages.findViewById(R.id.tab_title)).getTabAt(1).select();
        // The pager's scroll moves on as frames are drawn: the next frame ends it.
        host.run(700);
        ((View) unread().getView().getParent()).computeScroll();
        host.run(100);
        // Edit mode is turned on again, this time for the unread tab.
        click(R.id.tv_edit);
        tap(unread(), R.id.tv_select_all);
        touch(unread(), R.id.tv_mark_read);
        waitForRows(unread(), 0);
        unread().onPullDownToRefresh(null);
        // Once a refresh returns no rows, the empty-data layout is shown in place of the list.
        host.run(1000);
        assertEquals(View.VISIBLE, unread().getView().findViewById(R.id.layout_data_null).getVisibility());
    }

    @Test
    public void theDetailMarksTheAlarmReadShowsSignedPicturesPlaysTheVideoAndCentresTheMap() throws Exception {
        openMessages();
        tapRow(all(), 0);
        MessageDetailActivity detail = waitFor(MessageDetailActivity.class);
        ViewPager pages = detail.findViewById(R.id.viewpager_alarm_pic);
        // The detail shows three pages, and the third one, at index 2, holds the video.
        host.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 3, 20000);
        assertEquals(3, pages.getAdapter().getCount());
        // The picture address the detail signs is accepted by the storage.
        HttpURLConnection picture = (HttpURLConnection) new URL(detail.generatePersonFaceUrl("id=p0001")).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertEquals("image/jpeg", picture.getContentType());
        // Changing one character of the signature makes the storage refuse the request with 403,
        // so the 200 above depends on a valid signature.
        HttpURLConnection forged = (HttpURLConnection) new URL(detail.generatePersonFaceUrl("id=p0001")
                .replace("Signature=", "Signature=x")).openConnection();
        assertEquals(403, forged.getResponseCode());
        // The pictures come through the platform's own Glide loader, registered by its GlideModule.
        host.runUntil(() -> shownPicture(pages) != null, 10000);
        assertNotNull(shownPicture(pages));
        // Building a fetcher for a String model shows which loader Glide resolves for picture
        // addresses.
        assertTrue(Glide.buildStreamModelLoader(String.class, detail)
                .getResourceFetcher(detail.generatePersonFaceUrl("id=p0001"), 1, 1) instanceof OkHttpStreamFetcher);
        // When the detail opens, the map is centred on the alarm's location. The zoom-in button
        // must then raise the zoom above this first camera.
        AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        CameraPosition camera = map.getCameraPosition();
        assertEquals(37.246460, camera.target.latitude, 1e-6);
        assertEquals(117.235811, camera.target.longitude, 1e-6);
        detail.findViewById(R.id.iv_zoom_in).performClick();
        host.run(500);
        assertTrue(map.getCameraPosition().zoom > camera.zoom);
        pages.setCurrentItem(2);
        host.run(200);
        VideoView video = null;
        // Polls up to 20 s of wall time, because the video view only gets a path once the video is
        // ready; a page with no path yet keeps the loop going.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            video = findVideo(pages);
            if (video != null && shadowOf(video).getVideoPath() != null) {
                break;
            }
            host.run(100);
        }
        assertNotNull(video);
        File file = new File(shadowOf(video).getVideoPath());
        // A non-empty file shows that the video was fetched to the device, not just linked to.
        assertTrue(file.getPath(), file.length() > 0);
        // Opening the detail marked the newest alarm read, so after going back the unread tab
        // holds seven of its eight.
        detail.findViewById(R.id.img_message_back).performClick();
        host.run(500);
        waitFor(MessageActivity.class);
        assertEquals(1, all().adapter.getItem(0).getIs_read());
        waitForRows(unread(), 7);
    }

    /**
     * A GlideDrawable in a page's main picture means Glide has put the loaded picture there. Only
     * children the pager has created are checked, and null means none has loaded yet.
     */
    private GlideDrawable shownPicture(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView image = pages.getChildAt(i).findViewById(R.id.img_main_pic);
            if (image.getDrawable() instanceof GlideDrawable) {
                return (GlideDrawable) image.getDrawable();
            }
        }
        return null;
    }

    /**
     * A page whose video view exists but is not VISIBLE is skipped. Null means no created page
     * shows a video yet.
     */
    private VideoView findVideo(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            VideoView v = pages.getChildAt(i).findViewById(R.id.video_main);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void navigationWithoutMapAppsSaysSoAndShareSendsTheAlarmAsText() throws Exception {
        // The share manager keeps the application of its first use; this test's one is another.
        java.lang.reflect.Field instance = WechatShareManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the static field before the first use makes the manager build itself again from
        // this test's application.
        instance.set(null, null);
        openMessages();
        tapRow(all(), 0);
        MessageDetailActivity detail = waitFor(MessageDetailActivity.class);
        detail.findViewById(R.id.img_message_guide).performClick();
        // No map app is installed, so navigation ends in a toast.
        waitForToast(detail.getString(R.string.pbg_message_with_no_guide_app));
        detail.findViewById(R.id.img_message_share).performClick();
        waitForToast(detail.getString(R.string.pbg_message_with_no_wechat));
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package of this name in the shadow package manager, the second share tap gets
        // past the missing-app toast.
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        detail.findViewById(R.id.img_message_share).performClick();
        Intent share = shadowOf(detail.getApplication()).getNextStartedActivity();
        // Other activities may have been started earlier, so they are skipped until the
        // ACTION_SEND intent turns up, or until the queue runs out and gives null.
        while (share != null && !Intent.ACTION_SEND.equals(share.getAction())) {
            share = shadowOf(detail.getApplication()).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the alarm's name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("热成像_李家庙"));
    }

    @Test
    public void aFailedPageSaysWhy() {
        openMessages();
        server.stop();
        // Counting before the refresh means that any new toast, whatever its text, comes from the
        // failed request.
        int toasts = ShadowToast.shownToastCount();
        all().onPullDownToRefresh(null);
        host.runUntil(() -> ShadowToast.shownToastCount() != toasts, 20000);
        assertTrue(ShadowToast.shownToastCount() > toasts);
        // The failed refresh keeps the ten rows already shown instead of clearing them.
        assertEquals(10, all().adapter.getCount());
        // A fresh server is stored back in the shared field, so the field no longer points at the
        // stopped one.
        server = PlatformServer.start(0);
    }
}
