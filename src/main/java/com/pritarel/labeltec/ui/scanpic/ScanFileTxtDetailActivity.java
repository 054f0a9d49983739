package com.pritarel.labeltec.ui.scanpic;

import com.pritarel.labeltec.util.FileUtil;

/**
 * A text file (UTF-8) laid out on pages for printing.
 */
public class ScanFileTxtDetailActivity extends ScanFilePdfDetailActivity {

    @Override
    protected boolean loadPages() {
        String text = FileUtil.readFile(document.getPath(), "UTF-8");
        return text != null && getPageView().loadText(text, TEXT_SIZE, 1f);
    }
}
