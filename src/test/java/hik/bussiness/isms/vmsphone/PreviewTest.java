/*
 * Robolectric tests of the live preview. Each test reaches a camera through VideoTest's helpers,
 * drives buttons and hand-built touch events, then checks the window's state, the screen, toasts
 * or the PTZ commands the server has recorded. press sends one finger at a point, touch sends
 * several fingers at half a view's height, fingers and pinch place those fingers, and gesture
 * drives the window group in screen coordinates. The player statuses compared are 3 for a playing
 * window, 4 for a failed one and 1 for a window dragged off the top.
 */
package hik.bussiness.isms.vmsphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import hik.business.ga.message.main.MessageActivity;
import hik.business.ga.message.main.MessageAllFragment;
import hik.business.ga.message.main.MessageDetailActivity;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.forest.view.VideoActivity;
import hik.bussiness.isms.vmsphone.preview.PreviewAutoHideControlView;
import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.StreamType;
import hik.common.hi.core.function.media.manager.HiMediaManager;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends VideoTest {

    private List<HiMediaFile> mediaFiles() {
        // The manager's map is reloaded from disk first, then every day's list is flattened, so
        // the count covers all days.
        HiMediaManager.getInstance().loadMediaFiles();
        List<HiMediaFile> files = new ArrayList<>();
        for (List<HiMediaFile> day : HiMediaManager.getInstance().getMediaFiles().values()) {
            files.addAll(day);
        }
        return files;
    }

    private void waitForPtz(String command) {
        // Waits up to 10 s for the command, then asserts with the full command list as the
        // message.
        host.runUntil(() -> server.ptzCommands().contains(command), 10000);
        assertTrue(server.ptzCommands().toString(), server.ptzCommands().contains(command));
    }

    @Test
    public void theAlarmsCameraPlaysInTheSingleWindowAndBackLeaves() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_message);
        MessageActivity messages = waitFor(MessageActivity.class);
        // Bounded at 20 s of wall-clock time; the fragment is looked up again each pass, and the
        // loop ends once its adapter holds messages.
        long end = System.currentTimeMillis() + 20000;
        MessageAllFragment all = null;
        while (System.currentTimeMillis() < end && (all == null || all.adapter == null || all.adapter.getCount() == 0)) {
            for (android.support.v4.app.Fragment f : messages.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageAllFragment) {
                    all = (MessageAllFragment) f;
                }
            }
            host.run(100);
        }
        android.widget.ListView list = ((hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView)
                all.getView().findViewById(hik.business.ga.message.R.id.ga_message_list)).getRefreshableView();
        // The message at list position 1 is clicked by position; no item view is needed.
        list.performItemClick(null, 1, 1);
        waitFor(MessageDetailActivity.class);
        click(hik.business.ga.message.R.id.tv_message_preview);
        hik.business.ga.message.main.VideoActivity video = waitFor(hik.business.ga.message.main.VideoActivity.class);
        PreviewWindowView window = current();
        waitForStatus(window, 3);
        // The window must play the camera that the message names.
        assertEquals("cam-0001", window.getResourceBean().getIndexCode());
        video.onBackPressed();
        host.run(300);
        // Back finishes the message's video screen.
        assertTrue(video.isFinishing());
    }

    @Test
    public void theAppClosedRightAfterTheFavouritesOpenStaysClosed() {
        VideoActivity video = openVideo();
        // Closed before the favourites' list starts loading.
        video.findViewById(R.id.isms_video_collect_layout).performClick();
        // Closing everything while the favourites' work is pending must still destroy the screen.
        host.closeAll();
        host.run(500);
        assertTrue(video.isDestroyed());
    }

    @Test
    public void captureSavesAPictureAndRecordAGrowingVideoBothListedAsMediaFiles() {
        play("李家庙林区", "李家庙");
        // The count is taken first so that files from before the test don't matter.
        int before = mediaFiles().size();
        click(R.id.isms_video_preview_capture_view);
        host.run(1000);
        click(R.id.isms_video_preview_record_view);
        host.run(2500);
        click(R.id.isms_video_preview_record_view);
        host.run(1000);
        List<HiMediaFile> files = mediaFiles();
        // Exactly two new files: the capture and the record.
        assertEquals(before + 2, files.size());
        boolean picture = false;
        boolean video = false;
        for (HiMediaFile f : files) {
            // Every listed file must have bytes on disk, including the 2.5 s record.
            assertTrue(f.getMediaFilePath(), new File(f.getMediaFilePath()).length() > 0);
            picture |= f.getType() == HiMediaFile.TYPE_PICTURE;
            video |= f.getType() == HiMediaFile.TYPE_VIDEO;
        }
        assertTrue(picture && video);
    }

    @Test
    public void ptzZoomAndPresetsReachTheCamera() {
        play("李家庙林区", "李家庙");
        click(R.id.isms_video_preview_ptz_view);
        click(R.id.ptz_zoom_button);
        View zoomIn = host.current().findViewById(R.id.ptz_pop_focal_length_add);
        touch(zoomIn, MotionEvent.ACTION_DOWN);
        touch(zoomIn, MotionEvent.ACTION_UP);
        // The down and the up each send command 11, ending in 0 and then 1; the cancel test below
        // treats the 1 as the stop.
        waitForPtz("PTZControl cam-0001 11 0");
        waitForPtz("PTZControl cam-0001 11 1");
        click(R.id.ptz_preset_button);
        click(R.id.ptz_pop_preset_set);
        // Setting and then going to a preset both use preset 1.
        waitForPtz("SetPreset cam-0001 1");
        click(R.id.ptz_pop_preset_get);
        waitForPtz("GotoPreset cam-0001 1");
        // The pad pushed up turns the camera up until the finger lifts.
        View pad = host.current().findViewById(R.id.ptz_hand_shake_view);
        // Down at the pad's centre, a move to 2 px from its top, then up there: a drag straight
        // up.
        press(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        press(pad, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, 2);
        press(pad, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 2);
        waitForPtz("PTZControl cam-0001 21 0");
        waitForPtz("PTZControl cam-0001 21 1");
        // The auto button toggles: the first press sends command 29 ending in 0, the second ending
        // in 1.
        click(R.id.ptz_auto_button);
        waitForPtz("PTZControl cam-0001 29 0");
        click(R.id.ptz_auto_button);
        waitForPtz("PTZControl cam-0001 29 1");
        // A box drawn on the window zooms to it.
        click(R.id.ptz_3d_button);
        View box = current().findViewById(R.id.ptz_3d_view);
        // A box from 10,10 to 60,40 drawn on the window's 3D view.
        press(box, MotionEvent.ACTION_DOWN, 10, 10);
        press(box, MotionEvent.ACTION_MOVE, 60, 40);
        press(box, MotionEvent.ACTION_UP, 60, 40);
        waitForPtz("PTZSelZoom cam-0001");
    }

    @Test
    public void theCameraStopsWhenThePadsGestureIsCancelled() {
        play("李家庙林区", "李家庙");
        click(R.id.isms_video_preview_ptz_view);
        View pad = host.current().findViewById(R.id.ptz_hand_shake_view);
        press(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        press(pad, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, 2);
        // A cancel in place of the up must still send the command ending in 1.
        press(pad, MotionEvent.ACTION_CANCEL, pad.getWidth() / 2f, 2);
        waitForPtz("PTZControl cam-0001 21 1");
    }

    private void press(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One single-finger event at x, y in the view's own coordinates, recycled after dispatch,
        // then 100 ms for the app.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        host.run(100);
    }

    @Test
    public void aCameraWithoutThePtzPrivilegeRefusesPtz() {
        PreviewWindowView window = play("白马岭林区", "松涛岗");
        click(R.id.isms_video_preview_ptz_view);
        // The refusal is a toast, and the PTZ panel stays hidden.
        assertTrue(ShadowToast.showedToast("无此操作权限"));
        assertFalse(window.isPtzVisible());
    }

    /** Taps the camera in the open region list and waits for its window to fail; the window's hint. */
    private String failure(View regions, String camera) {
        tapText(regions, camera);
        PreviewWindowView window = current();
        // Status 4 marks the failed window; its refresh image must show next to the hint.
        waitForStatus(window, 4);
        assertEquals(View.VISIBLE, window.findViewById(R.id.player_refresh_video_image).getVisibility());
        return ((TextView) window.findViewById(R.id.player_hint_text)).getText().toString();
    }

    @Test
    public void camerasThatCannotPlayShowWhyInTheirWindow() {
        openVideo();
        click(R.id.isms_video_organization_layout);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        tapText(regions, "森林防火监控");
        tapText(regions, "白马岭林区");
        // The server refuses the stream of an offline camera.
        String offline = failure(regions, "白马岭东坡");
        // Only the start of the hint is fixed, so the rest may carry the server's details.
        assertTrue(offline, offline.startsWith("获取预览参数失败"));
        // The app itself refuses a camera the user may not preview.
        assertEquals("没有该监控点的预览权限", failure(regions, "白马岭西坡"));
    }

    @Test
    public void aStreamTheClientCannotTakeFailsWithItsDetailsBehindTheHelpButton() {
        PreviewWindowView window = play("白马岭林区", "白马岭北坡");
        showControls(window);
        click(R.id.isms_video_preview_swap_stream_view);
        // The 8K main stream is more than the stream client takes.
        click(R.id.quality_high_layout);
        // The high-quality choice fails the window.
        waitForStatus(window, 4);
        assertEquals("设备连接失败", ((TextView) window.findViewById(R.id.player_hint_text)).getText().toString());
        // The help button opens the fragment tagged error_fragment_preview, with the camera's
        // name, index code, stream URL with its 7680 width and a non-empty error code.
        window.findViewById(R.id.player_error_help).performClick();
        host.run(500);
        android.support.v4.app.FragmentManager fragments = ((android.support.v7.app.AppCompatActivity) host.current()).getSupportFragmentManager();
        android.support.v4.app.Fragment notes = fragments.findFragmentByTag("error_fragment_preview");
        View page = notes.getView();
        assertEquals("白马岭北坡", ((TextView) page.findViewById(R.id.isms_video_camera_name)).getText().toString());
        assertEquals("cam-0009", ((TextView) page.findViewById(R.id.isms_video_camera_index_code)).getText().toString());
        String url = ((TextView) page.findViewById(R.id.isms_video_query_stream_url)).getText().toString();
        assertTrue(url, url.contains("live/cam-0009?w=7680"));
        assertFalse(((TextView) page.findViewById(R.id.isms_video_stream_error_code)).getText().toString().isEmpty());
        page.findViewById(R.id.back_button).performClick();
        host.run(500);
        // The page's back button removes the fragment.
        assertEquals(null, fragments.findFragmentByTag("error_fragment_preview"));
    }

    private boolean talkOpens(PreviewWindowView window) {
        // Taps talk, grants the microphone, waits up to 10 s until talk is on or no longer
        // opening, then reports whether it is on.
        click(R.id.isms_video_preview_talk_view);
        host.answerPermissions(true);
        host.runUntil(() -> window.isVoiceTalk() || !window.isVoiceTalkOpening(), 10000);
        host.run(500);
        return window.isVoiceTalk();
    }

    @Test
    public void talkAsksForTheMicrophoneAndOpens() {
        assertTrue(talkOpens(play("李家庙林区", "李家庙")));
    }

    @Test
    public void talkIsRefusedWithoutTheDevicesIntercomPrivilege() {
        assertFalse(talkOpens(play("白马岭林区", "白马岭")));
    }

    @Test
    public void aCascadedCameraRefusesTalk() {
        PreviewWindowView window = play("万德街道(下级平台)", "万德瞭望塔");
        assertFalse(host.current().findViewById(R.id.isms_video_preview_talk_view).isEnabled());
        assertFalse(talkOpens(window));
        assertTrue(ShadowToast.showedToast("级联设备不支持对讲"));
    }

    /** A finger on the window group at screen points: down, moves (after a pause when long), up. */
    private void gesture(boolean longPress, float x, float y, float dx, float dy) {
        View group = host.current().findViewById(R.id.window_group);
        int[] at = new int[2];
        group.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        // Seven events: index 0 is the down, 6 the up and 1 to 5 moves in fifths, so the up lands
        // where the last move did; dx 100 gives offsets 20, 40, 60, 80, 100 and 100.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 5) / 5f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0);
            // Points are given on screen and shifted by the group's on-screen location into its
            // own coordinates.
            event.offsetLocation(-at[0], -at[1]);
            group.dispatchTouchEvent(event);
            event.recycle();
            // A 1 s pause after the down makes a long press; every other step waits 20 ms.
            host.run(i == 0 && longPress ? 1000 : 20);
        }
        host.run(500);
    }

    private void dragWindow(WindowItemView window, float dx, float dy) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        // A long press at the window's centre, then a move by dx, dy.
        gesture(true, at[0] + window.getWidth() / 2f, at[1] + window.getHeight() / 2f, dx, dy);
    }

    @Test
    public void fiveFavouritesFillTwoPagesAndAWindowDraggedToTheTopCloses() {
        play("李家庙林区", "李家庙");
        collectInto(null, false);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        // The empty entry is a step, not a camera: it goes back to the region list's top and into
        // the second region, where the last three cameras are.
        for (String camera : new String[] {"青龙山", "", "白马岭", "松涛岗", "白马岭护林站鱼眼"}) {
            if (camera.isEmpty()) {
                tapText(regions.findViewById(R.id.region_name_viewPager), "森林防火监控");
                tapText(regions, "白马岭林区");
                continue;
            }
            tapText(regions, camera);
            waitForStatus(current(), 3);
            collectInto(null, false);
        }
        click(R.id.isms_video_collect_layout);
        selectAll(host.current().findViewById(R.id.preview_collect_view), "李家庙");
        click(R.id.goto_play_view);
        List<WindowItemView> all = windows().getWindowItemStructList();
        // Five favourites give five windows over two pages, four on the first.
        assertEquals(5, all.size());
        assertEquals(2, windows().getPageCount());
        for (int i = 0; i < 4; i++) {
            // Only the first four are waited on; the fifth is on the second page.
            waitForStatus((PreviewWindowView) all.get(i), 3);
        }
        // Preview does not swap windows: one dropped on its neighbour stays and plays on.
        dragWindow(all.get(0), all.get(0).getWidth(), 0);
        assertEquals(all, windows().getWindowItemStructList());
        assertEquals(3, ((PreviewWindowView) all.get(0)).getPlayerStatus());
        int[] at = new int[2];
        all.get(1).getLocationOnScreen(at);
        // Moving up by the window's top plus its height carries it past the screen's top edge; it
        // then reads status 1 while its neighbour plays on.
        dragWindow(all.get(1), 0, -at[1] - all.get(1).getHeight());
        assertEquals(1, ((PreviewWindowView) all.get(1)).getPlayerStatus());
        assertEquals(3, ((PreviewWindowView) all.get(2)).getPlayerStatus());
        // A swipe to the left shows the fifth camera.
        all.get(3).getLocationOnScreen(at);
        // The swipe starts 5 px inside the fourth window's right edge and moves left one and a
        // half widths.
        gesture(false, at[0] + all.get(3).getWidth() - 5, at[1] + 10, -all.get(3).getWidth() * 1.5f, 0);
        assertEquals(1, windows().getCurrentPage());
        waitForStatus((PreviewWindowView) all.get(4), 3);
        // One window a page: each camera on a page of its own.
        click(R.id.isms_video_preview_model_one_view);
        assertEquals(1, windows().getWindowMode());
        // One window a page turns the five cameras into five pages.
        assertEquals(5, windows().getPageCount());
    }

    @Test
    public void aWindowHeldAndLetGoWithoutMovingAfterADragToTheTopPlaysOn() {
        play("李家庙林区", "李家庙");
        List<WindowItemView> all = windows().getWindowItemStructList();
        // Tapping the second window selects it, so the camera tapped next plays there.
        tap(all.get(1));
        tapText(host.current().findViewById(R.id.preview_portrait_region_resource_view), "青龙山");
        waitForStatus((PreviewWindowView) all.get(1), 3);
        int[] at = new int[2];
        all.get(1).getLocationOnScreen(at);
        dragWindow(all.get(1), 0, -at[1] - all.get(1).getHeight());
        assertEquals(1, ((PreviewWindowView) all.get(1)).getPlayerStatus());
        // A long press on the first window, released where it began.
        all.get(0).getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        // Down and up at 10,10 with 1 s between them: a long press that never moves.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10, 10, 0);
            all.get(0).dispatchTouchEvent(event);
            event.recycle();
            host.run(1000);
        }
        // The first window must still play after that release.
        assertEquals(3, ((PreviewWindowView) all.get(0)).getPlayerStatus());
    }

    /** The window's control bar, shown by a tap when hidden. */
    private void showControls(PreviewWindowView window) {
        PreviewAutoHideControlView controls = host.current().findViewById(R.id.preview_auto_hide_control_view);
        // Tapping only when the bar is hidden keeps a tap from toggling it away.
        if (!controls.isVisible()) {
            tap(window);
        }
    }

    /** Two fingers spreading apart over the window. */
    private void pinch(View v) {
        long down = SystemClock.uptimeMillis();
        // Seven events: one finger down, a second finger down at pointer index 1, three moves, the
        // second finger up, then the first.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // The spread grows by 60 px a step up to step 4 and then holds; step 2 puts the
            // fingers 130 px either side of the centre.
            int spread = Math.min(step, 4) * 60;
            float left = v.getWidth() / 2f - 10 - spread;
            float right = v.getWidth() / 2f + 10 + spread;
            // The first and last events carry one finger and the rest two, matching the pointer
            // counts of the down and the final up.
            boolean one = step == 0 || step == actions.length - 1;
            touch(v, down, down + step * 50, actions[step], one ? new float[]{left} : new float[]{left, right});
        }
    }

    /** One touch event on the view, a finger at each x, all at half its height. */
    private void touch(View v, long down, long at, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, each a finger.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = v.getHeight() / 2f;
        }
        // The event carries every pointer, a touchscreen source and precision 1; the pointer index
        // in the action picks which finger goes down or up.
        MotionEvent event = MotionEvent.obtain(down, at, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        host.run(50);
    }

    @Test
    public void soundQualityDigitalZoomAndTheTrafficReadoutOfAPlayingWindow() {
        PreviewWindowView window = play("李家庙林区", "李家庙");
        showControls(window);
        click(R.id.isms_video_preview_voice_view);
        assertTrue(window.isOpenAudio());
        showControls(window);
        click(R.id.isms_video_preview_voice_view);
        assertFalse(window.isOpenAudio());
        showControls(window);
        click(R.id.isms_video_preview_swap_stream_view);
        click(R.id.quality_fluent_layout);
        // The fluent choice selects the low sub stream, and the window plays again before the
        // pinch.
        assertEquals(StreamType.SUB_STREAM_LOW, window.getStreamType());
        waitForStatus(window, 3);
        pinch(window);
        // A pinch spreading over a playing window turns on digital zoom.
        assertTrue(window.isZoom());
        TextView speed = host.current().findViewById(R.id.isms_video_preview_multi_mode_network_speed);
        long traffic = window.getTotalTraffic();
        String before = speed.getText().toString();
        host.run(2500);
        // After 2.5 s the traffic total must have grown and the speed readout changed.
        assertTrue(window.getTotalTraffic() > traffic);
        assertFalse(speed.getText().toString(), before.equals(speed.getText().toString()));
    }

    @Test
    public void inLandscapeAFingerDraggedOnTheWindowTurnsTheCamera() {
        PreviewWindowView window = play("李家庙林区", "李家庙");
        showControls(window);
        click(R.id.isms_video_preview_landscape_view);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.current().getResources().getConfiguration().orientation);
        showControls(window);
        click(R.id.isms_video_land_preview_ptz_view);
        assertTrue(window.isPtzVisible());
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        // With PTZ on in landscape, a drag right by a quarter of the window's width sends command
        // 24 ending in 0 and then 1.
        gesture(false, at[0] + window.getWidth() / 2f, at[1] + window.getHeight() / 2f, window.getWidth() / 4f, 0);
        waitForPtz("PTZControl cam-0001 24 0");
        waitForPtz("PTZControl cam-0001 24 1");
        click(R.id.land_back_image_button);
        // The back button returns to portrait.
        assertEquals(Configuration.ORIENTATION_PORTRAIT, host.current().getResources().getConfiguration().orientation);
    }

    /** Fingers on the view, the first at its left and the second at its right. */
    private void fingers(View v, int action, int count) {
        float[] xs = new float[count];
        for (int i = 0; i < count; i++) {
            // Two fingers sit at one third and two thirds of the width; a width of 300 gives 100
            // and 200.
            xs[i] = v.getWidth() * (i + 1) / 3f;
        }
        long now = SystemClock.uptimeMillis();
        touch(v, now, now, action, xs);
    }

    @Test
    public void aTapAfterACancelledTwoFingerGestureOnTheWindowZoomsNothing() {
        PreviewWindowView window = play("李家庙林区", "李家庙");
        showControls(window);
        click(R.id.isms_video_preview_landscape_view);
        showControls(window);
        click(R.id.isms_video_land_preview_ptz_view);
        View gestures = window.findViewById(R.id.ptz_gesture_view);
        fingers(gestures, MotionEvent.ACTION_DOWN, 1);
        // A second finger goes down at pointer index 1, then both are cancelled before a single
        // tap.
        fingers(gestures, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        fingers(gestures, MotionEvent.ACTION_CANCEL, 2);
        fingers(gestures, MotionEvent.ACTION_DOWN, 1);
        fingers(gestures, MotionEvent.ACTION_UP, 1);
        host.run(1500);
        String sent = server.ptzCommands().toString();
        // Neither command 11, which the zoom-in button sent above, nor command 12 may have reached
        // the camera.
        assertFalse(sent, sent.contains("cam-0001 11 ") || sent.contains("cam-0001 12 "));
    }

    @Test
    public void aFishEyeCameraSwitchesBetweenCorrectionModes() {
        PreviewWindowView window = play("白马岭林区", "白马岭护林站鱼眼");
        click(R.id.isms_video_preview_fish_eye_view);
        assertTrue(window.isFishEyeVisible());
        View mode180 = host.current().findViewById(R.id.fish_eye_180_button);
        View mode360 = host.current().findViewById(R.id.fish_eye_360_button);
        mode180.performClick();
        assertTrue(mode180.isSelected() && window.isFishEyeMode());
        mode360.performClick();
        // Choosing 360 deselects 180 while correction stays on.
        assertTrue(mode360.isSelected() && !mode180.isSelected() && window.isFishEyeMode());
        // The chosen mode tapped again turns correction off.
        mode360.performClick();
        assertFalse(mode360.isSelected() || window.isFishEyeMode());
    }
}
