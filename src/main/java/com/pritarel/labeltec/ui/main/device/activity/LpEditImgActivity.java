/*
 * initView decodes the photo, and showEdited then rebuilds the shown bitmap each time the clarity
 * bar moves or rotate turns the photo. photo holds the turned original and edited holds the
 * version on screen. edited is what a print check result hands to the next screen through
 * LabelPrintSettings.previewBitmap.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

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
 * Makes a photo (extra EXTRA_IMAGE_SAVE_PATH) ready to print: turned in quarter turns and, with
 * the clarity bar above 0, drawn in black and white at that threshold. Prints the result: print
 * check, then print settings (OK) or the printer connection (NG).
 */
public class LpEditImgActivity extends BaseActivity {

    private ImageView photoIv;
    private SeekBar claritySb;
    private Bitmap photo;
    /**
     * Null until the first showEdited; while it is null, print check events are ignored.
     */
    private Bitmap edited;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lp_edit_img;
    }

    @Override
    public void initView() {
        photoIv = findViewById(R.id.iv_lp_edit_img);
        claritySb = findViewById(R.id.sb_lp_edit_img_clarity);
        // The width limit passed is the screen width in pixels.
        photo = ImageUtils.decodeScaledBitmap(getIntent().getStringExtra("EXTRA_IMAGE_SAVE_PATH"), ScreenUtils.getScreenWidth(this));
        if (photo == null) {
            showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
            // Returns before any listener is set, so the bar and buttons do nothing and edited
            // stays null.
            return;
        }
        showEdited();
        claritySb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showEdited();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.tv_lp_edit_img_rotate).setOnClickListener(v -> rotate());
        findViewById(R.id.tv_lp_edit_img_print).setOnClickListener(v -> startPrintCheck());
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Each turn builds a new filtered bitmap from the current photo with width and height
        // swapped; for example, 800×600 becomes 600×800. Four turns bring back the original
        // orientation.
        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        showEdited();
    }

    private void showEdited() {
        int threshold = claritySb.getProgress();
        // Clarity is applied to photo, never to the last result, so moving the bar back and forth
        // does not compound. At 0, photo itself is shown without a copy.
        edited = threshold == 0 ? photo : ImageUtils.applyClarity(photo, threshold, false);
        photoIv.setImageBitmap(edited);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] event) {
        boolean ok = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0]);
        boolean ng = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0]);
        String activityName = ActivityTracker.getInstance().getActivityName();
        // Because && binds before ||, the event is handled only when edited exists, the event is
        // one of the two check results, and the tracked activity name is empty or equals this
        // screen's TAG.
        if (edited == null || !(ok || ng) || !TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
            return;
        }
        printCheckOk = true;
        // The bitmap reaches the next screen through this static field, not through the intent.
        LabelPrintSettings.previewBitmap = edited;
        startActivityByClass(ok ? PrinterPrintSetActivity.class : ConnectPrinterActivity.class);
    }
}
