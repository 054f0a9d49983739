package com.pritarel.labeltec.ui.scanpic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.VsonDocument;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.widget.VsonPdfView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A received document opened for printing (extra file_bean: a Bundle holding the VsonDocument as
 * file_bean). Its pages are shown in a VsonPdfView; the title bar's Print runs the print check and
 * hands the page shown (or all pages) to the print settings, or to the connect screen when no
 * printer is ready. A file that can't be read or shows nothing closes with a tip.
 */
public abstract class ScanFileDetailActivity extends BaseActivity {

    /** Text is laid out at this size (px) on the printer-wide pages. */
    protected static final float TEXT_SIZE = 24f;

    protected VsonDocument document;

    /** The view the pages are shown in. */
    protected abstract VsonPdfView getPageView();

    /** Renders the document into the page view; false when it can't be read or is empty. */
    protected abstract boolean loadPages();

    /** Whether Print sends all pages instead of the one shown. */
    protected boolean isPrintAllPages() {
        return false;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_scan_file_detail;
    }

    @Override
    public void loadData() {
        Bundle bundle = getIntent().getBundleExtra("file_bean");
        if (bundle != null) {
            bundle.setClassLoader(VsonDocument.class.getClassLoader());
            document = bundle.getParcelable("file_bean");
        }
        ((TextView) findViewById(R.id.tv_title_bar_right)).setText(R.string.print);
        if (document != null) {
            getTitleBar().getTitleView().setText(document.getTitle());
        }
        if (document == null || TextUtils.isEmpty(document.getPath()) || !loadPages()) {
            showTipDialogDelayed(activity, getString(R.string.scan_file_open_fail), 1500);
            getMessageHandler().postDelayed(this::finish, 1500);
        }
    }

    @Override
    public void onRightClick(View v) {
        if (getPageView().getPageCount() > 0) {
            startPrintCheck();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strings) {
        boolean ready = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(strings[0]);
        if (!ready && !"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(strings[0])) {
            return;
        }
        String nowActivityName = ActivityTracker.getInstance().getActivityName();
        if (!TextUtils.isEmpty(nowActivityName) && !TAG.equals(nowActivityName)) {
            return;
        }
        printCheckOk = true;
        LabelPrintSettings.previewBitmap = getPageView().getPrintBitmap(isPrintAllPages());
        startActivityByClass(ready ? PrinterPrintSetActivity.class : ConnectPrinterActivity.class);
    }
}
