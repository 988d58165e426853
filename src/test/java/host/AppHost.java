package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric as the app's host: starts the launcher activity of the manifest, starts the activities
 * the app asks for, finishes those it finishes, lets time pass, answers permission requests as a user
 * would, and reads what the screen shows.
 */
public final class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // An activity started for a result -> the activity that asked and its intent.
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();

    public static AppHost launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHost host = new AppHost();
        host.start(intent);
        host.run(0);
        return host;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The newest activity of the given class in the stack, also under the activities started above it. */
    public <T extends Activity> T activity(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return type.cast(stack.get(i).get());
            }
        }
        return null;
    }

    /** Lets the given real time pass, running the main looper and following the activities started. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (millis > 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The main looper's clock moves on with the real time, so delayed posts run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs until the current activity is of the given class or the time is out. */
    public <T extends Activity> T runUntil(Class<T> type, long timeoutMillis) {
        runUntil(() -> type.isInstance(current()), timeoutMillis);
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** Runs until the condition holds or the time is out. */
    public void runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /** Finishes and destroys every activity the host holds, top first. */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
            stack.get(i).close();
        }
        stack.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last permission request of the current activity: all granted, or all refused. */
    public void answerPermissions(boolean grant) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run(0);
    }

    /** The texts the screen shows: every visible text view of the current activity and of a dialog. */
    public String screen() {
        return screen(current());
    }

    /** The texts the given activity shows, and a dialog's. */
    public String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity != null) {
            out.append("[").append(activity.getClass().getSimpleName()).append("]\n");
            collect(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    public File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent, e);
        }
    }

    /** Starts what the activities asked for and destroys those that finished. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity caller = stack.get(i).get();
                ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    start(next.intent);
                    if (next.requestCode >= 0) {
                        requests.put(current(), next);
                        callers.put(current(), caller);
                    }
                    changed = true;
                    break;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    boolean top = i == stack.size() - 1;
                    if (top) {
                        controller.pause();
                    }
                    controller.stop().destroy();
                    stack.remove(i);
                    Activity finished = controller.get();
                    if (requests.containsKey(finished)) {
                        shadowOf(callers.remove(finished)).receiveResult(requests.remove(finished).intent,
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    if (top && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).resume();
                    }
                    changed = true;
                }
            }
        }
        turnScreen();
    }

    /** Turns the screen to the orientation the top activity asks for, as a device does. */
    private void turnScreen() {
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        int asked = top.get().getRequestedOrientation();
        int shown = top.get().getResources().getConfiguration().orientation;
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if ((land && shown != Configuration.ORIENTATION_LANDSCAPE)
                || (asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && shown != Configuration.ORIENTATION_PORTRAIT)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            top.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
