/*
 * Crops the image at imgPath with uCrop into a fixed cache file, then routes the result. A camera
 * photo is deleted once the crop returns. A crop that fails or is cancelled closes the screen. For
 * DO_TYPE 5000, the screen starts a print check and waits for its outcome as a String[] event. The
 * events are acted on only while pendingPrint is set and this screen is in front. Otherwise the
 * edit screen is opened and the cropped bitmap follows as a sticky event.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Crops a photo (extra imgPath) and hands the crop on by DO_TYPE: 5001 opens the wrong-question
 * book's edit screen, which gets the crop as a Bitmap event; 5000 prints it after the print check.
 * A camera photo (DO_TYPE_FROM_ALBUM false) is the app's own temporary file and is deleted.
 */
public class PtCameraCropActivity extends BaseActivity {

    public static final int DO_TYPE_PRINT = 5000;
    public static final int DO_TYPE_ERROR_BOOK = 5001;

    private Bitmap cropBitmap;

    @Override
    public void initArgs(Bundle savedInstanceState) {
        // The crop screen is opened only on first creation, so a recreated activity does not open
        // it twice.
        if (isFirstCreate) {
            Uri source = Uri.fromFile(new File(getIntent().getStringExtra("imgPath")));
            // Each crop overwrites this one destination file.
            Uri destination = Uri.fromFile(new File(getExternalCacheDir(), "pt_camera_crop.jpg"));
            UCrop.of(source, destination).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UCrop.REQUEST_CROP) {
            return;
        }
        // The temporary camera file is removed whether the crop succeeded or was cancelled.
        if (!getIntent().getBooleanExtra("DO_TYPE_FROM_ALBUM", false)) {
            new File(getIntent().getStringExtra("imgPath")).delete();
        }
        // A cancelled or failed crop leaves cropBitmap null, and the screen closes.
        cropBitmap = resultCode == RESULT_OK ? ImageUtils.loadBitmap(this, UCrop.getOutput(data).getPath()) : null;
        if (cropBitmap == null) {
            finish();
        } else if (getIntent().getIntExtra("DO_TYPE", DO_TYPE_ERROR_BOOK) == DO_TYPE_PRINT) {
            // The flag is set before the check starts; onEventMainThread ignores check results
            // while it is false.
            pendingPrint = true;
            startPrintCheck();
        } else {
            Intent intent = new Intent(this, PrinterFtErrorEditActivity.class);
            intent.putExtra("PT_CROP_EDIT_ADD", true);
            startActivity(intent);
            // The edit screen takes the sticky bitmap once it is created.
            getMessageHandler().postDelayed(() -> {
                EventBus.getDefault().postSticky(cropBitmap);
                finish();
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] event) {
        boolean ok = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0]);
        boolean ng = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0]);
        String activityName = ActivityTracker.getInstance().getActivityName();
        // && binds tighter than ||, so the last test rejects only a named foreground activity that
        // is not this one. An empty name or this screen's TAG lets the event through.
        if (!pendingPrint || !(ok || ng) || !TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
            return;
        }
        printCheckOk = true;
        LabelPrintSettings.previewBitmap = cropBitmap;
        // An OK check opens the print settings; an NG check opens the printer connection screen
        // instead.
        startActivityByClass(ok ? PrinterPrintSetActivity.class : ConnectPrinterActivity.class);
        finish();
    }
}
