package com.pritarel.labeltec.ui.bt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pritarel.labeltec.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Joins the app's EventBus requests to {@link PrintBluetoothManager}: scanning, connecting, the
 * print check, the final print and disconnecting. Started by AppContext.ensurePtService, in the
 * foreground from Android 8.0 on.
 */
public class VsonPtService extends Service {
    private static final String CHANNEL_ID = "vson_pt_service";
    private static final String ACTION_PREFIX = "com.pritarel.labeltec.ui.fragment.MainActivity.";

    /** Density and copies of the DO_FINAL_PRINT request, used when its rows arrive. */
    private int printDensity = 1;
    private int printCopies = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.pt_service_running))
                    .build();
            startForeground(1, notification);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PrintBluetoothManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        PrintBluetoothManager manager = PrintBluetoothManager.getInstance();
        if ((ACTION_PREFIX + "VSON_BLE_START_SCAN").equals(event)) {
            manager.scanForPrinters();
        } else if ((ACTION_PREFIX + "VSON_BLE_DO_PRINT_CHECK").equals(event)) {
            if (manager.isConnected()) {
                manager.checkPrintReady();
            } else {
                EventBus.getDefault().post(new String[]{ACTION_PREFIX + "VSON_BLE_DO_PRINT_CHECK_NG"});
            }
        } else if ((ACTION_PREFIX + "BT_DIS_CONN").equals(event)) {
            // The manager posts this itself once a link is down; only a live link is closed.
            if (manager.isConnected()) {
                manager.disconnectByUser();
            }
        } else if ((ACTION_PREFIX + "VSON_BLE_NO_RECEIVE").equals(event)) {
            manager.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        if (event.length < 2) {
            return;
        }
        if ((ACTION_PREFIX + "VSON_BLE_START_SCAN_MAC").equals(event[0])) {
            PrintBluetoothManager.getInstance().connect(true, event[1]);
        } else if ((ACTION_PREFIX + "VSON_BLE_START_CONN_MAC").equals(event[0])) {
            PrintBluetoothManager.getInstance().connect(false, event[1]);
        } else if ("com.pritarel.labeltec.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT".equals(event[0])) {
            printDensity = Integer.parseInt(event[1]);
            printCopies = Integer.parseInt(event[2]);
        }
    }

    /** The rows of the final print, posted right after its DO_FINAL_PRINT settings. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(byte[][] rows) {
        PrintBluetoothManager.getInstance().setPrintData(printCopies, printDensity, rows);
    }
}
