package hik.bussiness.isms.vmsphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import hik.business.pbg.forest.view.ForestMainActivity;
import hik.business.pbg.forest.view.VideoActivity;
import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import host.AppTest;

/** Video screens as a user reaches them: main screen, video button, the live preview tab. */
public abstract class VideoTest extends AppTest {

    protected VideoActivity openVideo() {
        logIn("admin", "Admin@12345");
        waitFor(ForestMainActivity.class);
        click(hik.business.pbg.forest.R.id.img_video);
        VideoActivity video = waitFor(VideoActivity.class);
        host.run(500);
        return video;
    }

    /** Opens the video screen and plays the camera of the region from the resource list. */
    protected PreviewWindowView play(String region, String camera) {
        openVideo();
        click(R.id.isms_video_organization_layout);
        View regions = host.current().findViewById(R.id.preview_portrait_region_resource_view);
        tapText(regions, "森林防火监控");
        tapText(regions, region);
        tapText(regions, camera);
        PreviewWindowView window = current();
        waitForStatus(window, 3);
        return window;
    }

    protected WindowGroupAdapter windows() {
        return ((WindowGroup) host.current().findViewById(R.id.window_group)).getWindowGroupAdapter();
    }

    protected PreviewWindowView current() {
        return (PreviewWindowView) windows().getCurrentWindowItem();
    }

    /**
     * A device's GPU gives each shown texture view its surface on the first draw; Robolectric draws
     * in software, so the test hands each window without one a surface as Android would.
     */
    protected void giveSurfaces() {
        for (WindowItemView item : windows().getWindowItemStructAllList()) {
            TextureView view = item.findViewById(R.id.player_play_texture_view);
            if (view.getSurfaceTexture() == null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                view.setSurfaceTexture(surface);
                ((PreviewWindowView) item).onSurfaceTextureAvailable(surface, 640, 360);
            }
        }
    }

    /** Waits until the window reaches the player status (3 playing, 4 failed). */
    protected void waitForStatus(PreviewWindowView window, int status) {
        long end = System.currentTimeMillis() + 20000;
        while (window.getPlayerStatus() != status && System.currentTimeMillis() < end) {
            giveSurfaces();
            host.run(100);
        }
        assertEquals(host.screen(), status, window.getPlayerStatus());
    }

    /** The shown text view with exactly this text under the view, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected View waitForText(View root, String text) {
        host.runUntil(() -> find(root, text) != null, 10000);
        View found = find(root, text);
        assertNotNull(text + "\n" + host.screen(), found);
        return found;
    }

    /** Taps the row or button showing the text (the nearest view that takes clicks). */
    protected void tapText(View root, String text) {
        View v = waitForText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.run(300);
        // The first step into a region shows a one-time swipe hint over the screen.
        if (host.current() instanceof SwipeHelperActivity) {
            find(host.current().getWindow().getDecorView(), "我知道了").performClick();
            host.run(300);
        }
    }

    /** Types the name into the open name dialog (new or rename) and confirms. */
    protected void nameInDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit_text)).setText(name);
        dialog.findViewById(R.id.confirm_btn).performClick();
        host.run(300);
    }

    /** From the playing window's collect button into the named group (made here when new; null: the top level). */
    protected void collectInto(String group, boolean create) {
        tap(current());
        click(R.id.isms_video_preview_collect_view);
        host.run(500);
        chooseGroup(group, create);
    }

    /** In the open group picker: the named group (made here when new; null: the top level), saved. */
    protected void chooseGroup(String group, boolean create) {
        if (create) {
            click(R.id.menu_add_view);
            nameInDialog(group);
        }
        if (group == null) {
            click(R.id.root_collect_view);
        } else {
            tapText(host.current().findViewById(R.id.easy_recycler_view), group);
        }
        click(R.id.save_view);
        host.run(300);
    }

    /** Long-presses the favourite row into edit mode and selects every row of the list. */
    protected void selectAll(View list, String row) {
        View v = waitForText(list, row);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        click(R.id.select_all_text);
    }

    protected void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        host.run(300);
    }

    /** A single tap: down and up at once, then past the double-tap wait. */
    protected void tap(View v) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        host.run(500);
    }

    protected View screenRoot() {
        return host.current().getWindow().getDecorView();
    }
}
