/*
 * Shows a PDF file in the detail layout's page view and turns pages with the previous and next
 * buttons; the text, presentation and spreadsheet screens extend it and change only how pages are
 * loaded.
 */
package com.pritarel.labeltec.ui.scanpic;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.VsonPdfView;

import java.io.File;

/**
 * A PDF opened for printing, a page at a time.
 */
public class ScanFilePdfDetailActivity extends ScanFileDetailActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_detail;
    }

    @Override
    protected VsonPdfView getPageView() {
        return findViewById(R.id.pdfView_scan_file_detail);
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_scan_file_detail_previous).setOnClickListener(v -> getPageView().turnPage(-1));
        findViewById(R.id.tv_scan_file_detail_next).setOnClickListener(v -> getPageView().turnPage(1));
    }

    @Override
    protected boolean loadPages() {
        // A false result makes loadData show the open-failure tip and close the screen.
        return getPageView().loadPdf(new File(document.getPath()));
    }
}
