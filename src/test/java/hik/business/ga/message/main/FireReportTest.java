/*
 * Robolectric tests of the fire report screen and the screens it opens: the map pin that sets the
 * address, the description field, the gallery picker with its size, duration, count and folder
 * rules, the viewer of the chosen files, and the upload. Every test starts with the Gallery
 * provider and an empty set of gallery files. Each test adds its own files through Gallery, so
 * later files are newer. A stored report is found with waitForHead. Its pictures are checked byte
 * for byte through the detail screen's addresses and its video through the test server.
 */
package hik.business.ga.message.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.main.alarm_upload.FireSubmitActivity;
import hik.business.ga.message.main.photoselect.PhotoSelectActivity;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoview.PhotoViewActivity;

@RunWith(RobolectricTestRunner.class)
public class FireReportTest extends ReportScreens {

    /**
     * Address of the device's first location fix; tests wait for it before they move the pin or
     * submit.
     */
    private static final String PLACE = "浙江省杭州市西湖区灵隐街道灵隐寺";

    @Before
    public void deviceWithAGallery() {
        Gallery.install();
    }

    /** Drags the map so that the point goes under the pin at its centre. */
    private void dragUnderThePin(MapView map, LatLng point) {
        Point from = map.getMap().getProjection().toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        int x = map.getWidth() / 2;
        int y = map.getHeight() / 2;
        int[][] moves = {{MotionEvent.ACTION_DOWN, from.x, from.y}, {MotionEvent.ACTION_MOVE, x, y},
                {MotionEvent.ACTION_UP, x, y}};
        for (int[] m : moves) {
            MotionEvent event = MotionEvent.obtain(now, now, m[0], m[1], m[2], 0);
            map.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the map and the address look-up 200 ms to follow the drag.
        host.run(200);
    }

    @Test
    public void aReportWithTwoPhotosAndAVideoIsStoredAndHeadsTheAlarmList() throws Exception {
        File hill = Gallery.addImage("Camera", "hill.jpg", 20000);
        File smoke = Gallery.addImage("Camera", "smoke.jpg", 30000);
        File clip = Gallery.addVideo("Camera", "clip.mp4", 5000);
        FireSubmitActivity report = openReport();
        // The first fix: the place nearest the device. The user drags the bridge under the pin.
        waitForText(R.id.tv_location_gps_address, PLACE);
        // Drags the point for the bridge's coordinates under the centre pin.
        dragUnderThePin(report.findViewById(R.id.submit_map), new LatLng(30.2590, 120.1513));
        waitForText(R.id.tv_location_gps_address, "浙江省杭州市西湖区北山街道断桥残雪");
        // The detail name field gets the address without its province, city and district part.
        assertEquals("北山街道断桥残雪", textOf(R.id.cet_location_name_detail));
        // Keyboard symbols are dropped from the description as it is typed.
        type(R.id.et_fire_content, "山脚有烟!");
        PhotoSelectActivity picker = openPicker(report);
        tapFile(picker, hill);
        tapFile(picker, smoke);
        tapFile(picker, clip);
        click(R.id.tv_photo_done);
        waitFor(FireSubmitActivity.class);
        // Three grid cells: two pictures and one video.
        assertEquals(3, ((GridView) report.findViewById(R.id.grid_content)).getCount());
        click(R.id.pbg_portal_title_upload);

        // Waits until the alarm list's first entry has this description, and returns it.
        AlarmItemBean alarm = waitForHead("山脚有烟");
        // Allows 0.0015 degrees each way, because the drag puts the point only close to the pin's
        // centre.
        assertEquals(30.2590, Double.parseDouble(alarm.getLatitude()), 0.0015);
        assertEquals(120.1513, Double.parseDouble(alarm.getLongitude()), 0.0015);
        assertEquals("admin", alarm.getReport_name());
        assertEquals("/video/clip.mp4", alarm.getVideo_url());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), read("http://127.0.0.1:6201/video/clip.mp4"));
        assertTrue(ShadowToast.showedToast(report.getString(R.string.pbg_message_fire_submit_success)));
        assertPicturesStored(alarm, hill, smoke);
    }

    /** The alarm's picture keys, read through the detail's signed addresses, give the files in order. */
    private void assertPicturesStored(AlarmItemBean alarm, File... files) throws Exception {
        // pic_urls holds the picture keys joined by ';'. If the count differs, the raw value is
        // shown in the failure.
        String[] keys = alarm.getPic_urls().split(";");
        assertEquals(alarm.getPic_urls(), files.length, keys.length);
        ListView rows = ((PullToRefreshListView) all().getView().findViewById(R.id.ga_message_list)).getRefreshableView();
        // Opens the list row at position 1 to reach the detail screen, whose URL builder makes a
        // readable address from each key.
        rows.performItemClick(null, 1, 1);
        MessageDetailActivity detail = waitFor(MessageDetailActivity.class);
        for (int i = 0; i < files.length; i++) {
            // Key i must resolve to file i's bytes, so the order of the files passed in is also
            // checked.
            assertArrayEquals(files[i].getName(), Files.readAllBytes(files[i].toPath()),
                    read(detail.generatePersonFaceUrl(keys[i])));
        }
    }

    /**
     * Gives the picker grid as space-separated names, with "camera" for the camera cell, e.g.
     * "camera clip.mp4 hill.jpg".
     */
    private static String names(GridView photos) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < photos.getCount(); i++) {
            Photo photo = (Photo) photos.getAdapter().getItem(i);
            out.append(photo.isCamera() ? "camera" : new File(photo.getPath()).getName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void thePickerOffersTheGalleryWithinItsLimitsAndTheViewerShowsTheChoice() throws Exception {
        File river = Gallery.addImage("Screenshots", "river.jpg", 10000);
        // At 3 MB this picture is over the 2 MB limit and must not be listed.
        Gallery.addImage("Camera", "big.jpg", 3 * 1024 * 1024);
        File hill = Gallery.addImage("Camera", "hill.jpg", 20000);
        File smoke = Gallery.addImage("Camera", "smoke.jpg", 30000);
        // blink.mp4 (1.5 s) is under and long.mp4 (12 s) is over the allowed range for videos, so
        // neither is listed.
        Gallery.addVideo("Camera", "blink.mp4", 1500);
        Gallery.addVideo("Camera", "long.mp4", 12000);
        File clip = Gallery.addVideo("Camera", "clip.mp4", 5000);
        File clip2 = Gallery.addVideo("Camera", "clip2.mp4", 6000);
        FireSubmitActivity report = openReport();
        PhotoSelectActivity picker = openPicker(report);
        // Pictures up to 2 MB and videos of 2 to 10 s, newest first, after the camera cell.
        GridView photos = picker.findViewById(R.id.grid_photo);
        // Newest first, because Gallery moves each saved file's time one minute later: clip2 was
        // added last among the eligible files, river first.
        assertEquals("camera clip2.mp4 clip.mp4 smoke.jpg hill.jpg river.jpg", names(photos));
        tapFile(picker, hill);
        tapFile(picker, smoke);
        tapFile(picker, river);
        // A third picture is refused with this toast, so the choice is still hill and smoke.
        assertEquals("最多只能选择两张照片", ShadowToast.getTextOfLatestToast());
        tapFile(picker, clip);
        tapFile(picker, clip2);
        // A second video is refused, so clip stays the only video; the done button counts 3 of 3.
        assertEquals(picker.getString(R.string.msg_video_maxi_capacity), ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", ((TextView) picker.findViewById(R.id.tv_photo_done)).getText().toString());
        // A folder shows its own files.
        click(R.id.tv_photo_folder);
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folderList = folders.getListView();
        // Searches the folder dialog for the Screenshots entry, whose position is not fixed.
        int screenshots = -1;
        for (int i = 0; i < folderList.getCount(); i++) {
            if ("Screenshots (1)".equals(folderList.getItemAtPosition(i))) {
                screenshots = i;
            }
        }
        // Entry 0 counts all five listed files: clip2, clip, smoke, hill and river.
        assertEquals("全部 (5)", folderList.getItemAtPosition(0));
        // Screenshots must be found, and at a position other than the all-files entry.
        assertTrue(screenshots > 0);
        folderList.performItemClick(null, screenshots, screenshots);
        host.run(100);
        // Only river is in Screenshots; the camera cell still comes first.
        assertEquals("camera river.jpg", names(photos));
        click(R.id.tv_photo_done);
        waitFor(FireSubmitActivity.class);

        // The viewer pages through the choice; the video page plays the file.
        PhotoViewActivity viewer = viewFirstChoice(report);
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        // The viewer pages through all three choices made in the all-files view, although the
        // picker now shows one folder.
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps straight to the third page, the video, without animation.
        pages.setCurrentItem(2, false);
        host.run(200);
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());
        VideoView video = null;
        // The pager also keeps neighbouring pages as children, so the video view that is visible
        // marks the current page.
        for (int i = 0; i < pages.getChildCount(); i++) {
            VideoView v = pages.getChildAt(i).findViewById(R.id.video_main);
            if (v.getVisibility() == View.VISIBLE) {
                video = v;
            }
        }
        assertNotNull(video);
        // The video page plays the chosen file's path.
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        click(R.id.close);
        waitFor(FireSubmitActivity.class);
    }

    /** The viewer, opened on the report's first chosen file. */
    private PhotoViewActivity viewFirstChoice(FireSubmitActivity report) {
        GridView grid = report.findViewById(R.id.grid_content);
        // Taps the report grid's first cell, then gives the viewer 100 ms to start.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.run(100);
        return waitFor(PhotoViewActivity.class);
    }

    @Test
    public void thePickerOffersAVideoRecordedAs3gp() throws Exception {
        // Gallery enters .3gp files as video/3gpp, and the picker has to list them like mp4 files.
        Gallery.addVideo("Camera", "clip.3gp", 5000);
        PhotoSelectActivity picker = openPicker(openReport());
        assertEquals("camera clip.3gp", names(picker.findViewById(R.id.grid_photo)));
    }

    @Test
    public void aVideoPausedByATapInTheViewerPlaysAgain() throws Exception {
        File clip = Gallery.addVideo("Camera", "clip.mp4", 5000);
        FireSubmitActivity report = openReport();
        tapFile(openPicker(report), clip);
        click(R.id.tv_photo_done);
        waitFor(FireSubmitActivity.class);
        VideoView video = viewFirstChoice(report).findViewById(R.id.video_main);
        // The button starts the video, a tap on the video pauses it, and the button starts it
        // again.
        click(R.id.img_video_button);
        video.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        click(R.id.img_video_button);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aPictureThatFailsToUploadStopsTheReportAndTheRetrySendsEachFileOnce() throws Exception {
        File hill = Gallery.addImage("Camera", "hill.jpg", 20000);
        File smoke = Gallery.addImage("Camera", "smoke.jpg", 30000);
        FireSubmitActivity report = openReport();
        waitForText(R.id.tv_location_gps_address, PLACE);
        type(R.id.et_fire_content, "复燃");
        PhotoSelectActivity picker = openPicker(report);
        tapFile(picker, hill);
        tapFile(picker, smoke);
        click(R.id.tv_photo_done);
        waitFor(FireSubmitActivity.class);
        // The gallery loses one file before the upload.
        byte[] smokeBytes = Files.readAllBytes(smoke.toPath());
        // Deletes the second picture after it was chosen, so its upload fails.
        assertTrue(smoke.delete());
        click(R.id.pbg_portal_title_upload);
        String failed = report.getString(R.string.notify_attachment_upload_failed);
        // Waits up to 20 s for the failure message, then asserts it with the screen's text shown
        // on failure.
        host.runUntil(() -> host.screen().contains(failed), 20000);
        assertTrue(host.screen(), host.screen().contains(failed));
        // The failed upload leaves the report screen open, and nothing is submitted.
        assertTrue(host.current() instanceof FireSubmitActivity);
        // Dismisses the failure dialog through its yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Back in the gallery, the retry sends it and not the stored one again.
        Files.write(smoke.toPath(), smokeBytes);
        click(R.id.pbg_portal_title_upload);
        // Exactly two keys, resolving in order to hill and smoke, show that the retry stored each
        // picture once.
        assertPicturesStored(waitForHead("复燃"), hill, smoke);
    }
}
