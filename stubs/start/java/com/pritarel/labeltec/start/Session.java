// Host for the start (not the app): one run of the app under Robolectric, driven by typed commands.
package com.pritarel.labeltec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritarel.labeltec.printer.StandInPrinter;
import com.pritarel.labeltec.server.StandInServer;
import com.pritarel.labeltec.ui.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.res.android.NativeObjRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayEventReceiver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A phone-sized screen at a phone's density, so the editors' bars leave room for their canvas and
 * text sized in pixels reads as on a phone; native graphics, so text and pictures are drawn into what
 * is printed and into screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-420dpi", shadows = {Session.PhoneStorage.class, Session.PhoneAppFolders.class, Session.ClockFrames.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    /** The app's external folders lie where a phone has them: Android/data/<package>/files and .../cache of the phone's storage. */
    private static File appFolder(String packageName, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/" + name);
        folder.mkdirs();
        return folder;
    }

    @Implements(Environment.class)
    public static class PhoneStorage extends ShadowEnvironment {
        @Implementation
        protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
            return new File[]{appFolder(packageName, "cache")};
        }
    }

    @Implements(className = "android.app.ContextImpl")
    public static class PhoneAppFolders extends ShadowContextImpl {
        @Implementation
        protected File getExternalFilesDir(String type) {
            return appFolder(RuntimeEnvironment.getApplication().getPackageName(), type == null ? "files" : "files/" + type);
        }
    }

    /**
     * Frames come as the clock moves. Robolectric's Choreographer moved the clock a frame's time and drew
     * at once each time one was asked for, so an animation ran the clock ahead inside a single idle of the
     * main looper, and tasks due later ran before the host followed a started screen. Here a frame asked
     * for is drawn once the host has moved the clock that far, and a new screen's first frame at once.
     */
    @Implements(className = "android.view.DisplayEventReceiver", isInAndroidSdk = false)
    public static class ClockFrames extends ShadowDisplayEventReceiver {
        /** Receivers waiting for a frame, with the time it is due. */
        private static final Map<Long, Long> waiting = new LinkedHashMap<>();

        @Implementation
        protected static void nativeScheduleVsync(long receiverPtr) {
            waiting.putIfAbsent(receiverPtr, SystemClock.uptimeMillis() + ShadowChoreographer.getFrameDelay().toMillis());
        }

        /** When the next frame is due, Long.MAX_VALUE when none is asked for. */
        static long due() {
            return waiting.values().stream().min(Long::compare).orElse(Long.MAX_VALUE);
        }

        /** Draws the frames due by now (every one asked for with `all`) without moving the clock. */
        static void draw(boolean all) {
            NativeObjRegistry<?> receivers = ReflectionHelpers.getStaticField(ShadowDisplayEventReceiver.class, "nativeObjRegistry");
            for (Long receiver : new ArrayList<>(waiting.keySet())) {
                if (all || waiting.get(receiver) <= SystemClock.uptimeMillis()) {
                    waiting.remove(receiver);
                    ReflectionHelpers.callInstanceMethod(receivers.getNativeObject(receiver), "doVsync");
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
    /** Started services by class name, created and started as Android would. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private StandInPrinter printer;
    private int pagesShown;
    private int firmwareShown;
    private Application app;
    /** An outside request (picker, camera) waiting for `pick FILE`. */
    private Activity pendingActivity;
    private Intent pendingRequest;
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // -Dstart.locale=ko-KR: the phone's language and region.
        String locale = System.getProperty("start.locale");
        if (locale != null) {
            Locale language = Locale.forLanguageTag(locale);
            Locale.setDefault(language);
            RuntimeEnvironment.setQualifiers("+" + language.getLanguage() + (language.getCountry().isEmpty() ? "" : "-r" + language.getCountry()));
        }
        // Environment.isExternalStorageManager() (the document list) reads the first external folder Robolectric knows.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // As on a phone, the public folders (DCIM, Pictures, Download, ...) are folders of that storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        StandInServer server = StandInServer.start(0);
        Constant.apiBaseUrl = server.baseUrl();
        Constant.resourcesBaseUrl = server.baseUrl();
        // The printer is on and in reach, and location is on (Android needs it for a Bluetooth scan).
        printer = StandInPrinter.install(System.getProperty("start.printer", "9510#P"), "00:11:22:33:44:55",
                new File(System.getProperty("start.pages", "target/start-pages")));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Another app's files, which `share` hands to the app.
        Robolectric.buildContentProvider(SharedFiles.class).create(SharedFiles.AUTHORITY);
        System.out.println("  phone storage: " + Environment.getExternalStorageDirectory().getAbsolutePath());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(launch, -1);
        settle(Duration.ofSeconds(2));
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
        printer.stop();
        server.stop();
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(line.indexOf(words[1])) : "";
        switch (words[0]) {
            case "tap":
                View view = find(arg);
                if (view == null) throw new IllegalArgumentException("no view " + arg);
                // A row of a list (an AdapterView) is clicked through its list, as a touch would.
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    // A finger holds the view pressed while its click runs.
                    view.setPressed(true);
                    view.performClick();
                    view.setPressed(false);
                }
                break;
            case "doubletap":
                View target = find(arg);
                if (target == null) throw new IllegalArgumentException("no view " + arg);
                doubleTap(target);
                break;
            case "swipe":
                View area = find(arg);
                if (area == null) throw new IllegalArgumentException("no view " + arg);
                swipe(area);
                break;
            case "type":
                View field = find(words[1]);
                if (!(field instanceof TextView)) throw new IllegalArgumentException("no field " + words[1]);
                if (!field.isEnabled()) throw new IllegalArgumentException("the field " + words[1] + " is turned off");
                // A touch focuses the field first (the one that had the focus loses it).
                field.requestFocus();
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                // As after typing, the cursor stands after the text.
                if (field instanceof EditText) ((EditText) field).setSelection(((EditText) field).length());
                break;
            case "back":
                // As Android does: the back key goes down and up through the dialog's or the
                // activity's window, so onKeyDown/onKeyUp overrides see it.
                Dialog dialog = dialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                break;
            case "grant":
                grant(arg.split("\\s+"));
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "put":
                if (words.length < 3) throw new IllegalArgumentException("put FILE FOLDER");
                put(new File(words[1]), words[2]);
                break;
            case "share":
                share(new File(arg));
                break;
            case "wait":
                settle(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                return;
            case "shot":
                shot(new File(arg));
                return;
            default:
                throw new IllegalArgumentException("commands: tap ID|TEXT|#N, doubletap ID|TEXT, swipe ID|TEXT, type ID TEXT, back, grant PERMISSION..., pick FILE, put FILE FOLDER, share FILE, wait SECONDS, shot FILE.png");
        }
        settle(Duration.ofMillis(300));
    }

    /** Two quick touches on the middle of the view, entering at its window as a finger's would. */
    private void doubleTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        long[] times = {0, 10, 110, 120};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < times.length; i++) {
            long downTime = start + times[i - i % 2];
            MotionEvent event = MotionEvent.obtain(downTime, start + times[i], actions[i], x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A finger drawn across the middle of the view, from three quarters to a quarter of its width (a pager
     * turns to its next page), dipping down a little on the way (a stroke on a drawing pad).
     */
    private void swipe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long start = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            float x = at[0] + view.getWidth() * (0.75f - 0.5f * i / steps);
            float y = at[1] + view.getHeight() * 0.5f + view.getWidth() * 0.05f * (float) Math.sin(Math.PI * i / steps);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + 20L * i, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    private void push(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.windowFocusChanged(false).pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent), intent, requestCode));
        stack.get(stack.size() - 1).controller.setup();
        ClockFrames.draw(true);
        stack.get(stack.size() - 1).controller.windowFocusChanged(true);
    }

    /**
     * Runs the main looper and real time together for the duration, following activity and service
     * starts and finishes as soon as they are made: before the clock moves, and after each time the
     * main thread's tasks run. The clock moves to the next task or frame due, 10 ms at most, never past
     * the end; the frames due are drawn after each move.
     */
    private void settle(Duration duration) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        follow();
        while (!stack.isEmpty() && SystemClock.uptimeMillis() < end) {
            long now = SystemClock.uptimeMillis();
            long next = main.getNextScheduledTaskTime().toMillis();
            long step = Math.min(Math.min(end - now, next > now ? Math.min(next - now, 10) : 10), Math.max(ClockFrames.due() - now, 1));
            Thread.sleep(step);
            main.idleFor(Duration.ofMillis(step));
            ClockFrames.draw(false);
            follow();
        }
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                ServiceController<? extends Service> controller = services.get(service.getComponent().getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
                    services.put(service.getComponent().getClassName(), controller);
                }
                controller.withIntent(service).startCommand(0, services.size());
                changed = true;
            }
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
                    below.controller.restart().resume().windowFocusChanged(true);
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

    /** Copies the file into that folder of the phone's storage (DCIM/Camera, Download, ...). */
    private void put(File file, String folder) throws Exception {
        File copy = new File(new File(Environment.getExternalStorageDirectory(), folder), file.getName());
        copy.getParentFile().mkdirs();
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("  put " + copy.getAbsolutePath());
    }

    /**
     * Shares the file into the app as another app would: ACTION_SEND with a content:// link and the
     * file's type, to the activity whose intent filter in the manifest takes it.
     */
    private void share(File file) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType(SharedFiles.typeOf(file))
                .putExtra(Intent.EXTRA_STREAM, SharedFiles.add(file.getAbsoluteFile()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(send, 0);
        if (targets.isEmpty()) throw new IllegalArgumentException("the app takes no " + send.getType() + " share");
        push(send.setClassName(app, targets.get(0).activityInfo.name), -1);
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

    /** The newest showing dialog of the screen in front (one over a screen behind it is not seen). */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return dialog;
            }
        }
        return null;
    }

    /** The content of a showing popup window, laid out to the screen when its window has not done so. */
    private View popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        View content = popup.getContentView();
        if (content.getWidth() == 0) {
            DisplayMetrics screen = app.getResources().getDisplayMetrics();
            content.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        return content;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A view by its id name, else a shown text view whose text is (or, failing that, holds) the key. */
    private View find(String key) {
        if (key.matches("#\\d+")) {
            List<View> pictures = numbered();
            int n = Integer.parseInt(key.substring(1));
            return n >= 1 && n <= pictures.size() ? pictures.get(n - 1) : null;
        }
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        // Pages of a pager hold views of the same id: the one on the screen first, else any shown one.
        for (boolean onScreen : new boolean[]{true, false}) {
            for (View root : roots()) {
                View view = id != 0 ? findId(root, id, onScreen) : null;
                if (view != null) return view;
            }
        }
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots()) {
                View view = findText(root, key, exact);
                if (view != null) return view;
            }
        }
        return null;
    }

    private View findId(View view, int id, boolean onScreen) {
        if (!view.isShown()) return null;
        if (view.getId() == id && (!onScreen || view.getGlobalVisibleRect(new Rect()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findId(group.getChildAt(i), id, onScreen);
                if (found != null) return found;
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
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + (popup() != null ? " + popup" : ""));
        List<View> pictures = numbered();
        for (View root : roots()) {
            printTexts(root, pictures);
        }
        for (; pagesShown < printer.getPages().size(); pagesShown++) {
            System.out.println("  printed: " + printer.getPages().get(pagesShown).getAbsolutePath());
        }
        if (printer.getFirmwareVersion() != firmwareShown) {
            firmwareShown = printer.getFirmwareVersion();
            System.out.println("  printer firmware: version " + firmwareShown);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
    }

    /**
     * Shown views a user can tap or type into that have no name to reach them by, in screen order: `tap #N`,
     * `type #N TEXT`. These are pictures (clickable themselves or in a clickable parent), fields without an
     * id and blank clickable views (neither id nor text).
     */
    private List<View> numbered() {
        List<View> pictures = new ArrayList<>();
        for (View root : roots()) {
            collectNumbered(root, pictures);
        }
        return pictures;
    }

    private void collectNumbered(View view, List<View> pictures) {
        if (!view.isShown()) return;
        if (view instanceof ImageView && (view.isClickable() || view.getParent() instanceof View && ((View) view.getParent()).isClickable())) {
            pictures.add(view);
        } else if (idName(view).isEmpty() && (view instanceof EditText
                || view.isClickable() && !(view instanceof ViewGroup) && !(view instanceof TextView && ((TextView) view).length() > 0))) {
            pictures.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectNumbered(group.getChildAt(i), pictures);
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return ""; // an id made in code has no name
        }
    }

    private void printTexts(View view, List<View> pictures) {
        if (!view.isShown()) return;
        String number = pictures.contains(view) ? " #" + (pictures.indexOf(view) + 1) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + idName(view) + "] " + ((TextView) view).getText() + (number.isEmpty() ? "" : " (field" + number + ")"));
        } else if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            System.out.println("  [" + idName(view) + "] (empty field" + number + (hint == null || hint.length() == 0 ? "" : ": " + hint) + ")");
        } else if (pictures.contains(view)) {
            System.out.println("  [" + idName(view) + "] (" + (view instanceof ImageView ? "picture" : "blank") + number + ")");
        } else if (!(view instanceof ViewGroup) && !(view instanceof TextView) && !(view instanceof ImageView) && !idName(view).isEmpty()) {
            System.out.println("  [" + idName(view) + "] (area)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), pictures);
            }
        }
    }
}
