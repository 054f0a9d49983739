package com.pritarel.labeltec.ui.scanpic;

import com.pritarel.labeltec.widget.VsonPdfView;

import java.io.File;
import java.util.Locale;

/**
 * A presentation (pptx: a page for each slide's text) or a spreadsheet (xlsx: each sheet's rows)
 * laid out on pages for printing. The old binary formats (ppt, xls) can't be read.
 */
public class ScanFilePptDetailActivity extends ScanFilePdfDetailActivity {

    @Override
    protected boolean loadPages() {
        boolean sheet = document.getPath().toLowerCase(Locale.ROOT).endsWith(".xlsx");
        String text = VsonPdfView.readOfficeText(new File(document.getPath()),
                sheet ? "xl/worksheets/sheet(\\d+)\\.xml" : "ppt/slides/slide(\\d+)\\.xml");
        return text != null && getPageView().loadText(text, TEXT_SIZE, 1f);
    }
}
