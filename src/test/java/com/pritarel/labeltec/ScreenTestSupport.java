package com.pritarel.labeltec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.pritarel.labeltec.printer.StandInPrinter;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.PrintBluetoothManager;
import com.pritarel.labeltec.ui.bt.VsonPtService;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labeltec.util.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Screens started as Android starts them, under the app's Application, on a fresh database; every
 * screen and service a test starts is destroyed after it (they stay EventBus subscribers until
 * then).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public abstract class ScreenTestSupport {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private StandInPrinter printer;

    @Before
    public void freshState() {
        // ButterKnife drops clicks on bound views until the main looper runs the re-enable it
        // posted; a test that ended before that would leave them dropped here.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the folders of the first test it served; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppContext.getInstance().setDaoSession(null);
        LabelPrintSettings.previewBitmap = null;
        LabelPrintSettings.autoCut = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void destroyAll() {
        if (printer != null) {
            printer.stop();
        }
        // Runs what is still queued, e.g. ButterKnife's re-enabling of debounced clicks, which a
        // later test would otherwise miss.
        idle(0);
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        idle(0);
        return controller.get();
    }

    protected <T extends Service> T startService(Class<T> cls) {
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        services.add(controller);
        return controller.get();
    }

    /** Runs the main thread's tasks due within ms. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets background work and the main thread run until the condition holds: the clock moves
     * 10 ms for each 5 ms the threads get (at most 30 s of the clock).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(5);
        }
    }

    /** The screen the activity started last, with its extras. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    protected static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps the view showing the text (or the nearest ancestor that takes the tap). */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in printer, connected as a pick on the connect screen connects it; its pages go to pages. */
    protected StandInPrinter connectPrinter(File pages) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        printer = StandInPrinter.install("9503#P", "00:11:22:33:44:55", pages);
        startService(VsonPtService.class);
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", printer.getAddress()});
        waitFor(() -> PrintBluetoothManager.getInstance().isConnected());
        return printer;
    }

    /**
     * Prints from the print settings screen the screen opens once its print check passed: settings,
     * print, the dots preview, print. Gives the page the stand-in printer printed.
     */
    protected File printFrom(Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        PrinterPrintSetActivity settings = start(PrinterPrintSetActivity.class, nextStarted(screen));
        settings.findViewById(R.id.printer_show_set_print_bt).performClick();
        PrinterShowPrintPicActivity show = start(PrinterShowPrintPicActivity.class, nextStarted(settings));
        ImageView dots = show.findViewById(R.id.print_print_show_img);
        waitFor(() -> dots.getDrawable() != null);
        show.findViewById(R.id.print_print_bt).performClick();
        waitFor(() -> printer.getPages().size() == 1);
        assertEquals(1, printer.getPages().size());
        return printer.getPages().get(0);
    }

    /** A picture file of one colour, as a camera or the album would give. */
    protected static File pictureFile(String name, int width, int height) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        BitmapUtils.saveBitmap(bitmap, file.getPath());
        return file;
    }
}
