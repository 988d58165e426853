/*
 * Robolectric tests of the local file manager, driven end to end as a user would. playInPreview
 * logs in and starts a live stream by tapping through the organization tree, capture and record
 * make files with the preview's buttons, and openFiles goes back to the main screen and into
 * settings to open FilesManagerActivity. The list is then read only through visible views: days
 * gives the day headers, day gives a grid's LocalPicture items and tapFile clicks a cell. The
 * @Before step clears FileProvider's static root cache, since each test has its own data folder
 * and stale roots would belong to an earlier test.
 */
package hik.bussiness.isms.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.forest.view.VideoActivity;
import hik.business.pbg.portal.view.setting.SettingActivity;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.image.FileImageActivity;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;
import hik.bussiness.isms.filemanager.video.VideoPlayActivity;
import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import host.AppTest;

/**
 * Local files as a user makes and sees them: captures and records made in the live preview
 * (camera 李家庙, whose stand-in stream is one plain colour), then settings' file row.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest extends AppTest {

    /**
     * The player status a PreviewWindowView reports while its stream plays; playInPreview waits
     * for it before returning.
     */
    private static final int VMS_PREVIEW_PLAYING = 3;

    @Before
    public void forgetTheLastTestsFileRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and each test has its own
        // data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it; once the map is empty, FileProvider reads
        // its roots again for this test's data folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- the preview: play, capture, record ----

    private PreviewWindowView playInPreview() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_video);
        waitFor(VideoActivity.class);
        host.run(300);
        click(hik.bussiness.isms.vmsphone.R.id.isms_video_organization_layout);
        tapText("森林防火监控");
        tapText("李家庙林区");
        tapText("李家庙");
        // The group's current window is the one the tapped camera plays in.
        WindowGroup group = host.current().findViewById(hik.bussiness.isms.vmsphone.R.id.window_group);
        PreviewWindowView window = (PreviewWindowView) group.getWindowGroupAdapter().getCurrentWindowItem();
        // Wall-clock time bounds the loop at 20 s, since each pass lets the host run for only 100
        // ms.
        long end = System.currentTimeMillis() + 20000;
        while (window.getPlayerStatus() != VMS_PREVIEW_PLAYING && System.currentTimeMillis() < end) {
            // Robolectric draws in software: each texture view gets the surface a device's GPU gives it.
            for (WindowItemView item : group.getWindowGroupAdapter().getWindowItemStructAllList()) {
                TextureView view = item.findViewById(hik.bussiness.isms.vmsphone.R.id.player_play_texture_view);
                // Only views still without a surface get one, so a window that already has a
                // texture keeps it between passes.
                if (view.getSurfaceTexture() == null) {
                    // The window is then told of the surface directly, with a 640 by 360 size,
                    // which lets its player start drawing.
                    SurfaceTexture surface = new SurfaceTexture(0);
                    view.setSurfaceTexture(surface);
                    ((PreviewWindowView) item).onSurfaceTextureAvailable(surface, 640, 360);
                }
            }
            host.run(100);
        }
        // When the 20 s run out without playing, the message carries the screen dump.
        assertEquals(host.screen(), VMS_PREVIEW_PLAYING, window.getPlayerStatus());
        return window;
    }

    private void capture() {
        click(hik.bussiness.isms.vmsphone.R.id.isms_video_preview_capture_view);
        // The short run lets the capture be written before the next step.
        host.run(50);
    }

    private void record(long millis) {
        // The same button starts and stops recording, so the record lasts about millis of host
        // time.
        click(hik.bussiness.isms.vmsphone.R.id.isms_video_preview_record_view);
        host.run(millis);
        click(hik.bussiness.isms.vmsphone.R.id.isms_video_preview_record_view);
    }

    /** Back from the video screen to the main screen, then settings' file row. */
    private FilesManagerActivity openFiles() {
        // At most three back presses, stopping early once the main screen is on top.
        for (int i = 0; i < 3 && !(host.current() instanceof ForestMainActivity); i++) {
            host.current().onBackPressed();
            host.run(300);
        }
        click(hik.business.pbg.forest.R.id.img_setting);
        waitFor(SettingActivity.class);
        click(hik.business.pbg.portal.R.id.pgb_portal_setting_file);
        FilesManagerActivity files = waitFor(FilesManagerActivity.class);
        // The list is read only after the loading spinner hides.
        waitGone(R.id.file_progress);
        return files;
    }

    // ---- reading and tapping the screens ----

    private static void collect(View v, Class<?> type, int id, List<View> out) {
        // A view that is not visible is skipped with its whole subtree, so hidden pages and gone
        // rows never count.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id of 0 matches any id, which tapText uses to gather every TextView.
        if (type.isInstance(v) && (id == 0 || v.getId() == id)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, id, out);
            }
        }
    }

    private List<View> shown(Class<?> type, int id) {
        List<View> out = new ArrayList<>();
        // Results come in tree order, top down for a vertical list, which the indexes of days and
        // day rely on.
        collect(host.current().getWindow().getDecorView(), type, id, out);
        return out;
    }

    private void tapText(String text) {
        // Bounded at 15 s of wall-clock time; each pass lets the app run 100 ms first, so a text
        // that loads late is still found.
        long end = System.currentTimeMillis() + 15000;
        View found = null;
        while (found == null && System.currentTimeMillis() < end) {
            host.run(100);
            if (host.current() instanceof SwipeHelperActivity) {
                // The one-time hint over the region list.
                click(hik.bussiness.isms.vmsphone.R.id.swipe_ok_view);
            }
            // If the text shows more than once, the last match in tree order is the one tapped.
            for (View v : shown(TextView.class, 0)) {
                if (text.contentEquals(((TextView) v).getText())) {
                    found = v;
                }
            }
        }
        assertNotNull(text + "\n" + host.screen(), found);
        // A label often has no click listener itself, so the click goes to the nearest ancestor
        // that has one, or to the topmost view when none does.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        host.run(300);
    }

    private void waitGone(int id) {
        // Waits up to 10 s for the view to leave VISIBLE, then 200 ms more for what it uncovers to
        // draw.
        host.runUntil(() -> host.current().findViewById(id).getVisibility() != View.VISIBLE, 10000);
        host.run(200);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The day headers of the list, top down, e.g. "2024-05-01(3)". */
    private List<String> days() {
        List<String> days = new ArrayList<>();
        // Only visible headers are read, so the list matches the grids that day counts.
        for (View v : shown(TextView.class, R.id.group_date_text)) {
            days.add(((TextView) v).getText().toString());
        }
        return days;
    }

    /** The files of the day's grid, as the grid shows them. */
    private List<LocalPicture> day(int index) {
        // The index counts visible grids only, so day 0 is the grid under the first header from
        // days.
        GridView grid = (GridView) shown(GridView.class, R.id.files_grid_view).get(index);
        List<LocalPicture> files = new ArrayList<>();
        // Items come from the adapter, not the child views, so cells outside the grid's laid-out
        // area still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            files.add((LocalPicture) grid.getAdapter().getItem(i));
        }
        return files;
    }

    private void tapFile(int day, int cell) {
        GridView grid = (GridView) shown(GridView.class, R.id.files_grid_view).get(day);
        // The cell's child view is passed too, so cell must be one the grid has laid out.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // On a device the extras cross to the next screen as a parcel, so that screen's list is a
        // copy; Robolectric hands over the list itself.
        Intent next = shadowOf(host.current()).peekNextStartedActivity();
        // The copy is made only when the click started a screen that has extras.
        if (next != null && next.getExtras() != null) {
            // Writing the bundle to a parcel and reading it back gives the next screen its own
            // LocalPicture objects; LocalPicture's class loader is needed to unparcel them.
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(next.getExtras());
            parcel.setDataPosition(0);
            next.replaceExtras(parcel.readBundle(LocalPicture.class.getClassLoader()));
            parcel.recycle();
        }
        host.run(300);
    }

    /**
     * The cell's thumbnail shows the picture at path, not the error drawable: the colour at its centre
     * (Glide keeps pictures as RGB 565, so each channel within 8).
     */
    private void assertThumbnailShows(int day, int cell, String path) {
        GridView grid = (GridView) shown(GridView.class, R.id.files_grid_view).get(day);
        ImageView image = grid.getChildAt(cell).findViewById(R.id.img_images_thumbnail_item);
        // The wait ends once Glide's drawable is set, or after 10 s; the assert then names
        // whatever drawable is there instead.
        host.runUntil(() -> image.getDrawable() instanceof GlideDrawable, 10000);
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof GlideDrawable);
        // The image view is drawn into an ARGB 8888 bitmap of its own size, and the centre pixel
        // is taken as what the cell shows.
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shown));
        int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The capture is one plain colour, so the file's pixel at 8,8 stands for the whole
        // picture.
        int expected = BitmapFactory.decodeFile(path).getPixel(8, 8);
        // Shifts 0, 8 and 16 compare blue, green and red in turn, alpha left out; an expected red
        // of 0xF8 passes for any shown red from 0xF0 to 0xFF.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, colour >> shift & 0xff, 8);
        }
    }

    private void confirmDialog() {
        // The right button of the dialog confirms; it is found through the dialog's window, which
        // holds its content.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_normal_rightbtn).performClick();
        host.run(500);
    }

    private static String today() {
        // Locale.US keeps the digits plain whatever the default locale, so the string matches the
        // day headers and folder names.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- the jobs ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void capturesAndRecordsAreListedByDayNewestFirstAndEditModeSharesAndDeletesPictures() {
        playInPreview();
        capture();
        // The first capture is a day old: its day folder is renamed to yesterday's.
        HiMediaManager.getInstance().loadMediaFiles();
        // The capture's file lies two folders below its day folder, so two getParentFile calls
        // reach the day folder.
        File todayDir = new File(HiMediaManager.getInstance().getMediaFiles().get(today()).get(0).getMediaFilePath())
                .getParentFile().getParentFile();
        // 86400000 ms is one day, so this is yesterday's date in the same format.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        // Renaming the day folder moves the first capture to yesterday without touching the file
        // itself.
        assertTrue(todayDir.renameTo(new File(todayDir.getParentFile(), yesterday)));
        capture();
        record(1000);
        openFiles();

        // Two days: today holds the second capture and the record, yesterday holds the first
        // capture.
        assertEquals(2, days().size());
        assertEquals(today() + "(2)", days().get(0));
        assertEquals(yesterday + "(1)", days().get(1));
        // Within a day the newest comes first, so the record precedes the second capture.
        assertEquals(LocalPicture.ImageType.VIDEO, day(0).get(0).getType());
        assertEquals(LocalPicture.ImageType.PICTURE, day(0).get(1).getType());
        LocalPicture oldPicture = day(1).get(0);
        LocalPicture newPicture = day(0).get(1);
        // The renamed capture's thumbnail must still load from its new path.
        assertThumbnailShows(1, 0, oldPicture.getImagePath());

        // The title's right view enters edit mode, where tapping a cell selects it.
        click(R.id.isms_portal_title_right_view);
        tapFile(0, 1);
        tapFile(1, 0);
        // In edit mode the title adds the number of selected files.
        assertEquals("我的文件(2)", text(R.id.isms_file_title_text));
        host.current().findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser that carries the real share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(host.current()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        for (Uri uri : streams) {
            // Each file leaves as a content URI with read permission granted, not as a file path.
            assertEquals("content", uri.getScheme());
        }
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(R.id.delete_btn);
        confirmDialog();
        waitGone(R.id.file_progress);
        // Both selected pictures are gone from disk, and yesterday's header with them, leaving
        // only the record under today.
        assertFalse(new File(oldPicture.getImagePath()).exists());
        assertFalse(new File(newPicture.getImagePath()).exists());
        assertEquals(1, days().size());
        assertEquals(today() + "(1)", days().get(0));
        // Deleting ends edit mode, so the count leaves the title.
        assertEquals("我的文件", text(R.id.isms_file_title_text));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyTextAndNoEditMode() {
        // Only a login, so no capture or record exists in this test's data folder.
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        openFiles();
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.empty_picture_text).getVisibility());
        assertTrue(host.current().findViewById(R.id.thumb_picture_list_view).getVisibility() != View.VISIBLE);
        // With nothing listed, the edit toggle must stay unchecked and the delete bar hidden.
        click(R.id.isms_portal_title_right_view);
        assertFalse(((CheckBox) host.current().findViewById(R.id.isms_portal_title_right_view)).isChecked());
        assertTrue(host.current().findViewById(R.id.del_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aFailedDeleteLeavesThatFileAndStillDeletesTheOthers() {
        playInPreview();
        capture();
        capture();
        openFiles();
        // Newest first, so kept is the second capture and deleted the first.
        LocalPicture kept = day(0).get(0);
        LocalPicture deleted = day(0).get(1);
        click(R.id.isms_portal_title_right_view);
        tapFile(0, 0);
        tapFile(0, 1);
        // The first picture can't be deleted any more: a folder with a file in it stands at its path.
        File keptFile = new File(kept.getImagePath());
        assertTrue(keptFile.delete() && keptFile.mkdir());
        // A folder with something in it makes File.delete fail, where an empty folder would simply
        // be removed.
        assertTrue(new File(keptFile, "inside").mkdir());
        click(R.id.delete_btn);
        confirmDialog();
        waitGone(R.id.file_progress);
        // The blocked path survives while the other selected file is removed.
        assertTrue(keptFile.exists());
        assertFalse(new File(deleted.getImagePath()).exists());
        // Even after a partial failure edit mode ends and the title drops its count.
        assertFalse(((CheckBox) host.current().findViewById(R.id.isms_portal_title_right_view)).isChecked());
        assertEquals("我的文件", text(R.id.isms_file_title_text));
    }

    @Test
    public void thePagerSwipesSharesDeletesTheLastPageAndShowsANewCapture() {
        playInPreview();
        capture();
        capture();
        record(1500);
        openFiles();
        // Newest first: the record, the second capture, the first capture.
        File first = new File(day(0).get(2).getImagePath());
        // Cell 1 is the second capture, so the pager opens on page 2 of 3.
        tapFile(0, 1);
        FileImageActivity pager = waitFor(FileImageActivity.class);
        ViewPager pages = pager.findViewById(R.id.images_viewpager);
        assertEquals("2/3", text(R.id.isms_file_title_text));
        // Page index 2 is the last page, the first capture.
        pages.setCurrentItem(2, false);
        host.run(300);
        assertEquals("3/3", text(R.id.isms_file_title_text));

        // Some app takes shared pictures.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked exception from addDataType becomes a test failure.
            throw new AssertionError(e);
        }
        android.content.ComponentName gallery = new android.content.ComponentName("com.example.gallery", "com.example.gallery.Share");
        // The activity and its filter make an image share resolvable in Robolectric's package
        // manager.
        shadowOf(pager.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(pager.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        pager.findViewById(R.id.isms_file_title_share_image).performClick();
        // As in the list, the chooser wraps the real share intent.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(R.id.isms_file_title_delete_image);
        confirmDialog();
        // Deleting the last page leaves two pages and moves to the new last one, index 1.
        assertEquals("2/2", text(R.id.isms_file_title_text));
        assertEquals(1, pages.getCurrentItem());
        assertFalse(first.exists());

        pages.setCurrentItem(0, false);
        host.run(300);
        assertEquals("1/2", text(R.id.isms_file_title_text));
        // Each visible play view on the pages is clicked to start the record.
        for (View play : shown(View.class, R.id.img_video_view)) {
            play.performClick();
        }
        waitFor(VideoPlayActivity.class);
        waitPlaying();
        // A capture taken from the playing record becomes a new file.
        click(R.id.player_action_capture_button);
        host.current().onBackPressed();
        waitFor(FileImageActivity.class);
        host.run(1000);
        // The capture is the first page; the video is still shown, one place on.
        assertEquals("2/3", text(R.id.isms_file_title_text));
        assertEquals(1, pages.getCurrentItem());
    }

    private void waitPlaying() {
        // The visible progress layout is taken as playing; the assert after the wait fails if 10 s
        // pass without it.
        host.runUntil(() -> host.current().findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.progress_layout).getVisibility());
    }

    private static int seconds(String hhmmss) {
        // Parses h:mm:ss text into seconds; 00:01:05 gives 65, and the text needs three fields.
        String[] parts = hhmmss.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    @Test
    public void aRecordPlaysPausesSeeksTurnsSoundOffAndItsCaptureIsListed() {
        playInPreview();
        record(8000);
        openFiles();
        tapFile(0, 0);
        VideoPlayActivity player = waitFor(VideoPlayActivity.class);
        waitPlaying();
        assertEquals("1/1", text(R.id.isms_file_title_text));
        int total = seconds(text(R.id.duration_text));
        // At least 6 of the 8 recorded seconds must show in the duration.
        assertTrue(text(R.id.duration_text), total >= 6);
        // Sound comes on with the picture; a tap turns it off.
        View sound = player.findViewById(R.id.player_action_sound_button);
        assertTrue(sound.isSelected());
        click(R.id.player_action_sound_button);
        assertFalse(sound.isSelected());

        click(R.id.player_action_pause_button);
        // While paused the capture button is disabled.
        assertFalse(player.findViewById(R.id.player_action_capture_button).isEnabled());
        int pausedAt = seconds(text(R.id.position_text));
        host.run(2500);
        click(R.id.player_action_pause_button);
        host.run(200);
        // Over 2.5 s of pause the position may move by at most one second.
        assertTrue(text(R.id.position_text), seconds(text(R.id.position_text)) <= pausedAt + 1);

        click(R.id.player_action_capture_button);
        // After resuming, the capture adds a file and the title's count grows from 1/1 to 2/2.
        assertEquals("2/2", text(R.id.isms_file_title_text));

        // The user drags the seek bar near the end.
        SeekBar seek = player.findViewById(R.id.preview_seek_bar);
        // The first child of the content view is the play view, which listens to the seek bar;
        // calling it with fromUser true acts as a drag to total - 2, so 6 for an 8 s record.
        View playView = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar.OnSeekBarChangeListener) playView).onProgressChanged(seek, total - 2, true);
        host.run(500);
        assertTrue(text(R.id.position_text), seconds(text(R.id.position_text)) >= total - 2);

        // The end of the record closes the player; the list shows the capture beside the record.
        waitFor(FilesManagerActivity.class);
        waitGone(R.id.file_progress);
        assertEquals(today() + "(2)", days().get(0));
        // The capture is newer than the record, so it takes the first cell.
        assertEquals(LocalPicture.ImageType.PICTURE, day(0).get(0).getType());
    }
}
