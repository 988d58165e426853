/*
 * Robolectric tests of the camera screen that is opened from the report's photo picker. Every test
 * starts from a back camera at index 0 and the Gallery test provider. openCamera fires
 * surfaceCreated on the fake surface holder by hand to bring the preview up. touch then drives the
 * shutter button with single DOWN and UP events. A test swaps in BusyCamera or
 * SizeRefusingRecorder through @Config to check that neither a tap nor a hold leaves anything to
 * confirm. The main test checks that a tap takes a photo, that a hold under a second is dropped,
 * and that a longer hold records a video. It also checks that a held button ends the recording
 * after 10 s.
 */
package hik.business.ga.message.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import hik.business.ga.message.R;
import hik.business.ga.message.main.alarm_upload.FireSubmitActivity;
import hik.business.ga.message.main.alarm_upload.GridContentAdapter;
import hik.business.ga.message.main.photoselect.PhotoSelectActivity;
import hik.business.ga.message.main.photoselect.bean.Photo;

/**
 * The camera screen on a device with a back camera. Robolectric's camera hands over an empty shot
 * and its recorder writes nothing; the recorder below stands in for the device's, writing the clip
 * and making its length known to the media player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.DeviceRecorder.class)
public class CameraTest extends ReportScreens {

    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Device uptime at start, in ms, read back in stop to get the clip's length.
         */
        private long startedAt;

        @Implementation
        protected void start() {
            super.start();
            // Uses the device clock, which holdForAVideo advances, so a 1.5 s hold yields a length
            // of 1500.
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            // The elapsed ms serve both as the file's size in bytes and as its duration; a 1500 ms
            // hold writes 1500 zero bytes and registers 1500 ms.
            int length = (int) (SystemClock.uptimeMillis() - startedAt);
            // Writes to the path the app gave the recorder, so the recorded file exists where the
            // app looks for it.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[length]);
            } catch (IOException e) {
                // A write failure is rethrown unchecked, because the shadowed stop() declares no
                // checked exceptions.
                throw new IllegalStateException(e);
            }
            // Registers the duration (and no preparation delay) for this path, so a MediaPlayer
            // opened on the file reports the length of the hold; the 10 s recording shows as
            // "00:10".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()),
                    new ShadowMediaPlayer.MediaInfo(length, 0));
        }
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Every open attempt fails, as it does when another app holds the camera, so the screen
         * never gets a camera object.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A recorder that does not take the size the camera streams. */
    @Implements(MediaRecorder.class)
    public static class SizeRefusingRecorder extends ShadowMediaRecorder {
        /**
         * Start always fails, so a hold in video mode never records anything.
         */
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    /**
     * Registers camera 0 as back-facing, mounted at 90 degrees, before each test opens the camera
     * screen.
     */
    @Before
    public void deviceWithABackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Each test gets a fresh media-store provider, so the picker lists only the files that the
     * test itself adds.
     */
    @Before
    public void deviceWithAGallery() {
        Gallery.install();
    }

    /** Taps the picker's camera cell; the preview surface appears. */
    private void openCamera(PhotoSelectActivity picker) {
        ((GridView) picker.findViewById(R.id.grid_photo)).performItemClick(null, 0, 0);
        // Lets the camera screen start before waitFor takes it as the current screen.
        host.run(100);
        CameraActivity camera = waitFor(CameraActivity.class);
        SurfaceView surface = camera.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so the screen's callbacks are
        // called directly to start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Sends one event at (10, 10) inside the shutter button, with down time and event time both
     * set to the current device uptime.
     */
    private void touch(int action) {
        View button = host.current().findViewById(R.id.btn_take_pic);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        button.dispatchTouchEvent(event);
        // Events from MotionEvent.obtain are pooled, so each one is handed back after dispatch.
        event.recycle();
    }

    private int visibility(int id) {
        return host.current().findViewById(id).getVisibility();
    }

    /** Holds the button for 1.5 s. (The button times the hold by the wall clock, the recorder by the device's.) */
    private void holdForAVideo() throws InterruptedException {
        // Sleeps for real and also advances the device clock, so that both clocks see a 1.5 s hold
        // before UP is sent.
        touch(MotionEvent.ACTION_DOWN);
        Thread.sleep(1500);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        touch(MotionEvent.ACTION_UP);
        host.run(100);
    }

    /** Confirms the shot and takes it from the picker (where it is chosen) to the report. */
    private void confirm() {
        // After ib_ok the picker is current again, and its done button carries the chosen shot to
        // the report.
        click(R.id.ib_ok);
        waitFor(PhotoSelectActivity.class);
        click(R.id.tv_photo_done);
        waitFor(FireSubmitActivity.class);
    }

    @Test
    public void aTapTakesAPhotoAndAHoldRecordsAVideoOfAtMostTenSeconds() throws Exception {
        FireSubmitActivity report = openReport();
        openCamera(openPicker(report));
        // A DOWN alone counts as a tap in photo mode: 100 ms later the confirm button shows.
        touch(MotionEvent.ACTION_DOWN);
        host.run(100);
        assertEquals(View.VISIBLE, visibility(R.id.ib_ok));
        confirm();
        // The confirmed shot is the first cell of the report's grid; its path is compared with the
        // gallery entry below.
        String shot = ((GridContentAdapter) ((GridView) report.findViewById(R.id.grid_content)).getAdapter())
                .getItem(0).getPath();

        // The shot went into the device's gallery.
        PhotoSelectActivity picker = openPicker(report);
        GridView photos = picker.findViewById(R.id.grid_photo);
        // Two cells: the camera cell at index 0 and the new shot at index 1.
        assertEquals(2, photos.getCount());
        assertEquals(shot, ((Photo) photos.getAdapter().getItem(1)).getPath());
        openCamera(picker);
        // Switches the shutter from photo to video mode.
        click(R.id.tv_take_video);
        // A hold under a second is dropped.
        touch(MotionEvent.ACTION_DOWN);
        // DOWN and UP at the same device time make a zero-length hold; after 1.2 s there is still
        // nothing to confirm and the shutter is back.
        touch(MotionEvent.ACTION_UP);
        host.run(1200);
        assertEquals(View.GONE, visibility(R.id.ib_ok));
        assertEquals(View.VISIBLE, visibility(R.id.btn_take_pic));
        // A longer one is kept; the user takes it again.
        holdForAVideo();
        assertEquals(View.VISIBLE, visibility(R.id.ib_ok));
        // Cancelling discards the clip and brings the shutter back for another take.
        click(R.id.ib_cancel);
        assertEquals(View.VISIBLE, visibility(R.id.btn_take_pic));
        host.run(1200);
        // Held on, the recording ends by itself after 10 s of the device's clock (its animation
        // clock, which Robolectric runs ahead).
        long start = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        host.run(100);
        assertEquals(View.VISIBLE, visibility(R.id.ib_ok));
        long held = SystemClock.uptimeMillis() - start;
        assertTrue(String.valueOf(held), held >= 10000 && held < 11000);
        confirm();

        GridContentAdapter grid = (GridContentAdapter) ((GridView) report.findViewById(R.id.grid_content)).getAdapter();
        // The report holds two entries: the photo from the first take and the 10 s video.
        assertEquals(2, grid.getListSize());
        Photo photo = grid.getItem(0);
        Photo video = grid.getItem(1);
        // The photo file has to hold bytes, and the video file only has to exist; its length comes
        // from DeviceRecorder.
        assertTrue(!photo.isVideo() && new File(photo.getPath()).length() > 0);
        assertTrue(video.isVideo() && new File(video.getPath()).exists());
        assertEquals("00:10", video.getDuration());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheScreenOpen() throws Exception {
        // Opening the camera screen still works even though the camera cannot be opened.
        openCamera(openPicker(openReport()));
        assertTrue(host.screen(), host.current() instanceof CameraActivity);
        // Neither a tap nor a hold takes anything.
        touch(MotionEvent.ACTION_DOWN);
        host.run(100);
        click(R.id.tv_take_video);
        // In video mode, a 1.5 s hold against the busy camera also offers nothing to confirm.
        holdForAVideo();
        assertEquals(View.GONE, visibility(R.id.ib_ok));
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        host.run(1200);
        // After every attempt the camera screen is still current, so a failed open does not close
        // it.
        assertTrue(host.screen(), host.current() instanceof CameraActivity);
    }

    @Test
    @Config(shadows = SizeRefusingRecorder.class)
    public void aVideoTheRecorderCannotTakeIsNotOffered() throws Exception {
        openCamera(openPicker(openReport()));
        click(R.id.tv_take_video);
        // The recorder refuses to start, so the 1.5 s hold leaves no confirm button and the
        // shutter stays visible.
        holdForAVideo();
        assertEquals(View.GONE, visibility(R.id.ib_ok));
        assertEquals(View.VISIBLE, visibility(R.id.btn_take_pic));
    }

    @Test
    public void theShotStaysInThePickerWhenItsFolderIsChosenAgain() {
        PhotoSelectActivity picker = openPicker(openReport());
        openCamera(picker);
        touch(MotionEvent.ACTION_DOWN);
        host.run(100);
        click(R.id.ib_ok);
        waitFor(PhotoSelectActivity.class);
        // Opens the folder dialog after the shot is confirmed but before done is pressed.
        click(R.id.tv_photo_folder);
        ListView folders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The all-files entry counts one gallery file, the new shot; the camera cell is not
        // counted.
        assertEquals("全部 (1)", folders.getItemAtPosition(0));
        folders.performItemClick(null, 0, 0);
        host.run(100);
        // After the folder is chosen again, the grid still shows the camera cell plus the shot.
        assertEquals(2, ((GridView) picker.findViewById(R.id.grid_photo)).getCount());
    }
}
