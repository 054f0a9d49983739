/*
 * Decodes the picture file named in the launching intent, shows it, and starts the inherited print
 * check when print is tapped. The check's answer arrives on the main thread as a string array
 * event. On OK or NG this screen puts the bitmap into the shared LabelPrintSettings and opens
 * either the print settings or the printer connection screen.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a template's print picture (extras "print_preview_title" and "print_preview_pic_path", a
 * PNG file) and prints it: print runs the print check; ready opens the print settings, not ready
 * the printer connection, with the picture as LabelPrintSettings.previewBitmap. With
 * "print_preview_pic_show" the caller has set previewBitmap already and that is printed.
 */
public class PreviewPageActivity extends BaseActivity {

    private Bitmap picture;
    private boolean usePreviewBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra("print_preview_title");
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().getTitleView().setText(title);
        }
        usePreviewBitmap = intent.getBooleanExtra("print_preview_pic_show", false);
        String path = intent.getStringExtra("print_preview_pic_path");
        // A missing path leaves picture null, and BitmapFactory.decodeFile also returns null for a
        // file it cannot read; the image view then shows nothing.
        picture = path == null ? null : BitmapFactory.decodeFile(path);
        ((ImageView) findViewById(R.id.iv_preview_pic)).setImageBitmap(picture);
        findViewById(R.id.tv_preview_print).setOnClickListener(v -> startPrintCheck());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // Only the print check's OK and NG event names are handled; any other event returns here
        // unchanged.
        boolean ok = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0]);
        if (!ok && !"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0])) {
            return;
        }
        String currentActivityName = ActivityTracker.getInstance().getActivityName();
        // When another activity is tracked as current, this screen ignores the answer, so only the
        // screen in front acts on it; an empty tracked name does not block it.
        if (!TextUtils.isEmpty(currentActivityName) && !TAG.equals(currentActivityName)) {
            return;
        }
        printCheckOk = true;
        // Unless the caller set the bitmap itself, the decoded picture replaces whatever
        // previewBitmap holds; this has to happen before the null check below.
        if (!usePreviewBitmap) {
            LabelPrintSettings.previewBitmap = picture;
        }
        if (LabelPrintSettings.previewBitmap == null) {
            showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        // OK opens the print settings directly; NG opens the printer connection screen instead.
        startActivityByClass(ok ? PrinterPrintSetActivity.class : ConnectPrinterActivity.class);
    }
}
