package hik.bussiness.isms.vmsphone.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.view.MotionEvent;

import com.cf.androidpickerlibrary.PositionPicker;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.main.MessageActivity;
import hik.business.ga.message.main.MessageAllFragment;
import hik.business.ga.message.main.MessageDetailActivity;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.forest.view.VideoActivity;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.vmslogic.CalendarUtil;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTest {

    /** Logs in, opens the video screen and its playback tab. */
    private void openPlayback() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        host.current().findViewById(hik.business.pbg.forest.R.id.img_video).performClick();
        VideoActivity video = waitFor(VideoActivity.class);
        host.run(300);
        ((TabLayout) video.findViewById(hik.business.pbg.forest.R.id.tabLayout)).getTabAt(1).select();
        host.run(500);
        giveSurfaces();
    }

    /**
     * A device's GPU gives each shown texture view its surface on the first draw; Robolectric draws
     * in software, so the test hands each window one as Android would.
     */
    private void giveSurfaces() {
        for (int i = 0; i < 4; i++) {
            TextureView view = window(i).findViewById(R.id.player_play_texture_view);
            SurfaceTexture surface = new SurfaceTexture(0);
            view.setSurfaceTexture(surface);
            window(i).onSurfaceTextureAvailable(surface, 640, 360);
        }
    }

    /** The playback page (the preview page beside it has views of the same ids). */
    private View page() {
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiPlaybackFragment || f instanceof SinglePlaybackFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no playback page");
    }

    private void tap(int id) {
        page().findViewById(id).performClick();
        host.run(200);
    }

    /** The text view showing this text inside the given view, or null. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the region tree that shows this name (a region or a camera). */
    private void tapRow(String name) {
        long end = System.currentTimeMillis() + 15000;
        View row = null;
        while (row == null && System.currentTimeMillis() < end) {
            host.run(100);
            row = find(page().findViewById(R.id.playback_region_resource_view), name);
        }
        assertNotNull(host.screen(), row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.run(300);
        // The first step into a region shows a one-time swipe hint.
        if (host.current() instanceof hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity) {
            click(R.id.swipe_ok_view);
            waitFor(VideoActivity.class);
        }
    }

    private PlaybackWindowView window(int index) {
        WindowGroup group = page().findViewById(R.id.window_group);
        return (PlaybackWindowView) group.getWindowGroupAdapter().getWindowItemStructAllList().get(index);
    }

    private void waitStatus(PlaybackWindowView window, int status) {
        host.runUntil(() -> window.getPlayerStatus() == status, 15000);
        assertEquals(host.screen(), status, window.getPlayerStatus());
    }

    /** The start of the day this many days before today, in the phone's time zone. */
    private static long dayStart(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static long at(int daysAgo, int hour, int minute) {
        return dayStart(daysAgo) + (hour * 60L + minute) * 60000L;
    }

    /** Picks a camera of the region tree in the selected window and waits until its query is answered. */
    private PlaybackWindowView play(String region, String camera) {
        tapRow(region);
        tapRow(camera);
        PlaybackWindowView window = current();
        host.runUntil(() -> window.getPlayerStatus() != 2, 15000);
        return window;
    }

    private PlaybackWindowView current() {
        WindowGroup group = page().findViewById(R.id.window_group);
        return (PlaybackWindowView) group.getWindowGroupAdapter().getCurrentWindowItem();
    }

    /** Opens the date picker, taps the day so many days ago and taps done (or cancel). */
    private void pickDate(int daysAgo, boolean done) {
        tap(R.id.date_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimePickBottomDialog);
        MaterialCalendarView calendar = dialog.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayStart(daysAgo));
        View shown = dayView(calendar, CalendarDay.from(day));
        if (shown == null) {
            calendar.goToPrevious();
            host.run(300);
            shown = dayView(calendar, CalendarDay.from(day));
        }
        shown.performClick();
        dialog.findViewById(done ? R.id.click_done_button : R.id.cancel_button).performClick();
        host.run(300);
    }

    /** The shown day of the calendar (the library's DayView, not public) for this date. */
    private static View dayView(View root, CalendarDay date) {
        if (root.getClass().getSimpleName().equals("DayView") && root.isShown()) {
            try {
                Method getDate = root.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (date.equals(getDate.invoke(root))) {
                    return root;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = dayView(((ViewGroup) root).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The playback tab, the resource list, 森林防火监控 › 李家庙林区 › 李家庙. */
    private PlaybackWindowView playLijiamiao() {
        openPlayback();
        tap(R.id.isms_video_organization_layout);
        tapRow("森林防火监控");
        return play("李家庙林区", "李家庙");
    }

    /** Waits until the window plays and shows a frame of at least this time. */
    private void waitPlayingFrom(PlaybackWindowView window, long from) {
        // Within ten minutes of `from`, so the playback of an earlier query does not count.
        host.runUntil(() -> window.getPlayerStatus() == 3 && window.getSystemTime() >= from
                && window.getSystemTime() <= from + 600000, 15000);
        assertEquals(host.screen(), 3, window.getPlayerStatus());
    }

    /** Asserts the shown frame's time lies within [from, from + seconds]. */
    private void assertShows(PlaybackWindowView window, long from, int seconds) {
        long shown = window.getSystemTime();
        assertTrue(new Date(shown) + " not at " + new Date(from), shown >= from - 1000 && shown <= from + seconds * 1000L);
    }

    private String hint(PlaybackWindowView window) {
        return ((TextView) window.findViewById(R.id.player_hint_text)).getText().toString();
    }

    @Test
    public void aCameraPlaysFromItsFirstSegmentWhichTheBarShowsAndAnotherDateQueriesAgain() {
        PlaybackWindowView window = playLijiamiao();
        // Three days ago the centre storage holds 09:00 to 11:00 only.
        pickDate(3, true);
        // The day's query locates at 00:00; the recorder plays from its first record, whose time the bar shows.
        waitPlayingFrom(window, at(3, 9, 0));
        assertShows(window, at(3, 9, 0), 5);
        host.run(1000);
        String bar = ((TextView) page().findViewById(R.id.playback_current_time_text)).getText().toString();
        assertTrue(bar, bar.startsWith("09:00:"));
        // The segments the time bar draws are the stand-in's records of that day.
        RecordSegment segment = window.getRecordInfo().getSegmentList().getFirst();
        assertEquals(1, window.getRecordInfo().getSegmentList().size());
        assertEquals(at(3, 9, 0), CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getBeginTime()));
        assertEquals(at(3, 11, 0) - 1000, CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getEndTime()));
        TextView date = page().findViewById(R.id.date_button);
        assertTrue(date.getText().toString(), date.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    /** Two hours across the bar: a quarter of it to the left is half an hour later. */
    private void dragTheBarAQuarterLeft() {
        View bar = page().findViewById(R.id.player_time_bar);
        float y = bar.getHeight() / 2f;
        float x = bar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - bar.getWidth() / 4f, y, 0));
    }

    @Test
    public void draggingTheBarSeeks() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        host.run(1000);
        dragTheBarAQuarterLeft();
        waitPlayingFrom(window, at(1, 0, 30));
        assertShows(window, at(1, 0, 30), 10);
    }

    @Test
    public void leavingRightAfterDraggingTheBarReturnsToTheMainScreen() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        dragTheBarAQuarterLeft();
        host.current().finish();
        host.run(3000);
        assertTrue(host.screen(), host.current() instanceof ForestMainActivity);
    }

    @Test
    public void pauseHoldsTheFrameResumeGoesOnAndDoubleSpeedRunsTwiceAsFast() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        tap(R.id.action_pause_button);
        assertTrue(window.isPause());
        assertEquals("李家庙 暂停中", hint(window));
        host.run(300);
        long paused = window.getSystemTime();
        host.run(1500);
        assertEquals(paused, window.getSystemTime());
        tap(R.id.action_pause_button);
        assertFalse(window.isPause());
        host.run(1500);
        assertTrue(window.getSystemTime() > paused);
        // The player offers the speeds; no control of the first commit's screens calls it.
        window.executePlaybackSpeed(1);
        assertEquals("2倍速", ((TextView) window.findViewById(R.id.playback_speed_text)).getText().toString());
        assertEquals(1, window.getPlaybackSpeed());
        long before = window.getSystemTime();
        host.run(3000);
        long gone = window.getSystemTime() - before;
        assertTrue("ran " + gone, gone >= 4000 && gone <= 8000);
    }

    @Test
    public void captureAndRecordSaveAPictureAndAVideo() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        tap(R.id.player_action_capture_button);
        tap(R.id.player_action_editing_button);
        assertTrue(window.isRecording());
        assertEquals(View.VISIBLE, window.findViewById(R.id.record_flag_image).getVisibility());
        host.run(2000);
        tap(R.id.player_action_editing_button);
        assertFalse(window.isRecording());
        HiMediaManager.getInstance().loadMediaFiles();
        List<HiMediaFile> pictures = new ArrayList<>();
        List<HiMediaFile> videos = new ArrayList<>();
        for (List<HiMediaFile> day : HiMediaManager.getInstance().getMediaFiles().values()) {
            for (HiMediaFile file : day) {
                (file.getType() == HiMediaFile.TYPE_PICTURE ? pictures : videos).add(file);
            }
        }
        assertEquals(1, pictures.size());
        assertEquals(1, videos.size());
        assertNotNull(BitmapFactory.decodeFile(pictures.get(0).getMediaFilePath()));
        // The record holds the stream header and then the packets of two seconds.
        assertTrue(new File(videos.get(0).getMediaFilePath()).length() > 1000);
    }

    @Test
    public void anotherStoragePositionQueriesThatStorageForTheShownDate() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        // A day tapped in the date picker and then cancelled changes nothing.
        pickDate(3, false);
        tap(R.id.storage_text);
        PositionPicker picker = (PositionPicker) ShadowDialog.getLatestDialog();
        picker.getPositionWheel().setCurrentItem(1);
        ((TextView) find(picker.getWindow().getDecorView(), picker.getContext().getString(android.R.string.ok))).performClick();
        host.run(300);
        assertEquals("设备存储", ((TextView) page().findViewById(R.id.storage_text)).getText().toString());
        // The device storage holds 06:00 to 18:30 of yesterday.
        waitPlayingFrom(window, at(1, 6, 0));
        assertShows(window, at(1, 6, 0), 5);
    }

    @Test
    public void fourWindowsPlayBackTogether() {
        playLijiamiao();
        String[] more = {"青龙山", "护林员巡查点(萤石)", "白马岭"};
        for (int i = 1; i < 4; i++) {
            // The + of an empty window selects it and opens the cameras.
            window(i).findViewById(R.id.player_add_channel_image).performClick();
            host.run(300);
            if (i == 3) {
                tapRow("白马岭林区");
            }
            tapRow(more[i - 1]);
        }
        for (int i = 0; i < 4; i++) {
            waitStatus(window(i), 3);
        }
        assertEquals("cam-0003", window(3).getResourceBean().getIndexCode());
    }

    @Test
    public void aDayWithoutRecordsSaysSo() {
        PlaybackWindowView window = playLijiamiao();
        pickDate(2, true);
        waitStatus(window, 4);
        assertEquals("该时间段没有录像", hint(window));
        assertEquals(View.VISIBLE, window.findViewById(R.id.player_hint_text).getVisibility());
    }

    /** Opens the detail of the alarm at this row of all alarms and taps its playback. */
    private void playbackOfAlarm(int row) {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        host.current().findViewById(hik.business.pbg.forest.R.id.img_message).performClick();
        MessageActivity messages = waitFor(MessageActivity.class);
        ListView list = null;
        long end = System.currentTimeMillis() + 20000;
        while ((list == null || list.getCount() < row + 2) && System.currentTimeMillis() < end) {
            host.run(100);
            for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageAllFragment && f.getView() != null) {
                    list = ((PullToRefreshListView) f.getView().findViewById(hik.business.ga.message.R.id.ga_message_list)).getRefreshableView();
                }
            }
        }
        // The list's header row comes first.
        list.performItemClick(null, row + 1, row + 1);
        waitFor(MessageDetailActivity.class);
        host.run(300);
        click(hik.business.ga.message.R.id.tv_message_playback);
        waitFor(hik.business.ga.message.main.VideoActivity.class);
        giveSurfaces();
    }

    @Test
    public void anAlarmsPlaybackPlaysItsCamera() {
        // alarm-0012, of 李家庙 (cam-0001)
        playbackOfAlarm(0);
        PlaybackWindowView window = window(0);
        host.runUntil(() -> window.getPlayerStatus() > 2, 15000);
        assertEquals("cam-0001", window.getResourceBean().getIndexCode());
        pickDate(1, true);
        waitPlayingFrom(window, at(1, 0, 0));
        assertShows(window, at(1, 0, 0), 5);
    }

    @Test
    public void aFailedQueryShowsTheServersError() {
        // alarm-0008, of 松涛岗 (cam-0004), on which no user has the playback privilege
        playbackOfAlarm(4);
        PlaybackWindowView window = window(0);
        waitStatus(window, 4);
        assertEquals("cam-0004", window.getResourceBean().getIndexCode());
        assertTrue(hint(window), hint(window).contains("查询录像失败") && hint(window).contains("3003"));
        assertEquals(View.VISIBLE, window.findViewById(R.id.player_refresh_video_image).getVisibility());
    }
}
