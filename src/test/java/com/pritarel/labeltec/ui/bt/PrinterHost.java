package com.pritarel.labeltec.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.pritarel.labeltec.printer.StandInPrinter;
import com.pritarel.labeltec.ui.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's printing side as Android would run it, next to the stand-in printer: permissions
 * granted, location on, the printer service started through AppContext.ensurePtService, and the
 * screens the app starts built in turn.
 */
class PrinterHost {
    static final String MAC = "00:11:22:33:44:55";

    final Application app = RuntimeEnvironment.getApplication();
    final StandInPrinter printer;
    private final ServiceController<VsonPtService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    PrinterHost(File pages) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        printer = StandInPrinter.install("9520#P", MAC, pages);
        AppContext.getInstance().ensurePtService();
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VsonPtService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(VsonPtService.class, started).create().startCommand(0, 1);
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen the app started last, built as Android would. */
    <T extends Activity> T startNext(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Connects to the stand-in as a pick on the connect screen does. */
    void connect() {
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", MAC});
        waitFor(() -> PrintBluetoothManager.getInstance().isConnected());
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the clock and the link threads run until condition holds: the clock moves 10 ms for
     * each 5 ms the threads get, so the app's timeouts do not outrun a slow machine.
     */
    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(10);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out");
    }

    void close() {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        printer.stop();
    }
}
