// Host for the start (not the app): one run of the app under Robolectric, driven by typed commands.
package com.pritarel.labeltec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.labeltec.server.StandInServer;
import com.pritarel.labeltec.ui.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Session {

    /** An activity on the back stack, with the request that started it when it was for a result. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent request;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent request, int requestCode) {
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    /** An outside request (picker, camera) waiting for `pick FILE`. */
    private Activity pendingActivity;
    private Intent pendingRequest;
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Environment.isExternalStorageManager() (the document list) reads the first external folder Robolectric knows.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        StandInServer server = StandInServer.start(0);
        Constant.apiBaseUrl = server.baseUrl();
        Constant.resourcesBaseUrl = server.baseUrl();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launch, -1);
        settle(Duration.ofSeconds(1));
        show();

        String file = System.getProperty("start.commands");
        InputStream in = file == null ? System.in : new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            show();
        }
        server.stop();
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(line.indexOf(words[1])) : "";
        switch (words[0]) {
            case "tap":
                View view = find(arg);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view == null) throw new IllegalArgumentException("no view " + arg);
                view.performClick();
                break;
            case "type":
                View field = find(words[1]);
                if (!(field instanceof TextView)) throw new IllegalArgumentException("no field " + words[1]);
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "grant":
                grant(arg.split("\\s+"));
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "wait":
                settle(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                return;
            case "shot":
                shot(new File(arg));
                return;
            default:
                throw new IllegalArgumentException("commands: tap ID|TEXT, type ID TEXT, back, grant PERMISSION..., pick FILE, wait SECONDS, shot FILE.png");
        }
        settle(Duration.ofMillis(300));
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    private void push(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent), intent, requestCode));
        stack.get(stack.size() - 1).controller.setup();
    }

    /** Runs the main looper and real time together, following activity starts and finishes. */
    private void settle(Duration duration) throws Exception {
        long end = System.currentTimeMillis() + duration.toMillis();
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Activity top = top();
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (forResult != null || started != null) {
                Intent intent = forResult != null ? forResult.intent : started;
                int requestCode = forResult != null ? forResult.requestCode : -1;
                changed = true;
                if (resolvesHere(intent)) {
                    push(intent, requestCode);
                } else {
                    pendingActivity = top;
                    pendingRequest = intent;
                    System.out.println("  (waiting for `pick FILE`: " + intent.getAction() + ")");
                }
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (!screen.activity().isFinishing()) {
                    continue;
                }
                changed = true;
                stack.remove(i);
                boolean wasTop = i == stack.size();
                screen.controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    Screen below = stack.get(stack.size() - 1);
                    below.controller.restart().resume();
                    if (screen.requestCode >= 0) {
                        ShadowActivity finished = shadowOf(screen.activity());
                        shadowOf(below.activity()).receiveResult(screen.request, finished.getResultCode(), finished.getResultIntent());
                    }
                }
            }
        }
    }

    private boolean resolvesHere(Intent intent) {
        if (intent.getComponent() == null) {
            return false;
        }
        try {
            Class.forName(intent.getComponent().getClassName());
            return intent.getComponent().getPackageName().equals(app.getPackageName());
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void grant(String[] permissions) {
        shadowOf(app).grantPermissions(permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answeredPermissions) {
            answeredPermissions = request;
            List<String> granted = Arrays.asList(permissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = granted.contains(request.requestedPermissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Answers the waiting picker or camera request with the given file. */
    private void pick(File file) throws Exception {
        if (pendingRequest == null) throw new IllegalStateException("no picker or camera is waiting");
        Intent data = new Intent();
        Uri output = pendingRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath())
                    : app.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            data = null;
        } else {
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        Activity activity = pendingActivity;
        Intent request = pendingRequest;
        pendingActivity = null;
        pendingRequest = null;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private void shot(File file) throws Exception {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getAbsolutePath());
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A view by its id name, else a shown text view whose text is (or, failing that, holds) the key. */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (View root : roots()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view != null && view.isShown()) return view;
        }
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots()) {
                View view = findText(root, key, exact);
                if (view != null) return view;
            }
        }
        return null;
    }

    private View findText(View view, String key, boolean exact) {
        if (!view.isShown()) return null;
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (exact ? text.equals(key) : !text.isEmpty() && text.contains(key)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), key, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Prints the current activity and the texts a user sees. */
    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== (app closed)");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        for (View root : roots()) {
            printTexts(root);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
    }

    private void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
