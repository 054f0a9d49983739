/*
 * Loads the photo scaled to the screen width and lets the user mirror it any number of times along
 * either axis. On print it asks for a print check, and the EventBus answer picks the next screen.
 * Each flip replaces the photo field with a new mirrored bitmap, and that same bitmap is handed to
 * the print settings through LabelPrintSettings.previewBitmap.
 */
package com.pritarel.labeltec.ui.draw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mirrors a photo (extra imagePath) left to right or top to bottom, e.g. for iron-on transfers,
 * and prints it: print check, then print settings (OK) or the printer connection (NG).
 */
public class FlipPhotoActivity extends BaseActivity {

    private ImageView photoIv;
    private Bitmap photo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flip_photo;
    }

    @Override
    public void initView() {
        photoIv = findViewById(R.id.iv_flip_photo);
        photo = ImageUtils.decodeScaledBitmap(getIntent().getStringExtra("imagePath"), ScreenUtils.getScreenWidth(this));
        // When decoding fails only a tip is shown; the buttons stay, but flip and print do nothing
        // while photo is null.
        if (photo == null) {
            showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
        }
        photoIv.setImageBitmap(photo);
        // A scale of -1 on x mirrors left to right; a scale of -1 on y mirrors top to bottom.
        findViewById(R.id.tv_flip_photo_horizontal).setOnClickListener(v -> flip(-1, 1));
        findViewById(R.id.tv_flip_photo_vertical).setOnClickListener(v -> flip(1, -1));
        findViewById(R.id.tv_flip_photo_print).setOnClickListener(v -> {
            if (photo != null) {
                startPrintCheck();
            }
        });
    }

    private void flip(float scaleX, float scaleY) {
        if (photo == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        // createBitmap applies the matrix and returns a new bitmap of the same size, so flipping
        // twice along one axis restores the first orientation.
        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        photoIv.setImageBitmap(photo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] event) {
        boolean ok = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0]);
        boolean ng = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0]);
        String activityName = ActivityTracker.getInstance().getActivityName();
        // The answer is handled only when there is a photo, the event is the OK or NG answer, and
        // this screen is the tracked one (or none is tracked). This keeps other open screens that
        // get the same answer from also starting the next screen.
        if (photo == null || !(ok || ng) || !TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
            return;
        }
        printCheckOk = true;
        // The mirrored bitmap reaches the next screen through this static field, not through the
        // intent.
        LabelPrintSettings.previewBitmap = photo;
        startActivityByClass(ok ? PrinterPrintSetActivity.class : ConnectPrinterActivity.class);
    }
}
