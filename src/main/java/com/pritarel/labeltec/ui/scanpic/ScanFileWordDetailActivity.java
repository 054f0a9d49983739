/*
 * Reads the docx body text once, lays it out in the page view at the current text size and line
 * spacing, and lays it out again whenever a bottom-bar control changes either. Relayout keeps the
 * page index shown, and each load refreshes the print total. The base activity's Print asks
 * isPrintAllPages, so the check box also decides what is printed.
 */
package com.pritarel.labeltec.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.widget.VsonPdfView;

import java.io.File;

/**
 * A Word document (docx; the old binary doc can't be read) laid out on pages for printing. The
 * bottom bar turns pages and has two panels: font size (smaller, larger) and line spacing (1, 1.5,
 * or a custom one stepping 2 - 3). The check box prints all pages instead of the one shown; the
 * panel shown first follows the open mode the document list saves (AppPrefs.isFileOpenDetailSet).
 */
public class ScanFileWordDetailActivity extends ScanFileDetailActivity {

    /**
     * The font buttons step the size by 4 and clamp it to this range, so from the starting 24 it
     * takes three taps to reach 12 and ten to reach 64.
     */
    private static final float MIN_TEXT_SIZE = 12f;
    private static final float MAX_TEXT_SIZE = 64f;

    @BindView(R.id.container_word_detail)
    FrameLayout flContainer;
    @BindView(R.id.pdfView_word_detail)
    VsonPdfView pdfView;
    @BindView(R.id.cb_scan_file_detail_word_detail)
    CheckBox checkBoxPrint;
    @BindView(R.id.tv_scan_file_detail_print_total_word_detail)
    TextView tvBottomPrintTotal;
    @BindView(R.id.rgs_scan_file_detail_word_detail)
    RadioGroup bottomFunRg;
    @BindView(R.id.rgs_scan_file_detail_setting_word_detail)
    RadioGroup bottomFunSettingRg;
    @BindView(R.id.tv_scan_file_detail_setting3_word_detail)
    TextView bottomFunSetting3Tv;
    @BindView(R.id.rl_scan_file_detail_font_word_detail)
    RelativeLayout bottomFunFontLayout;
    @BindView(R.id.ll_scan_file_detail_setting_word_detail)
    LinearLayout bottomFunSettingLayout;

    /**
     * Kept once read, so a relayout lays out the same text without opening the file again.
     */
    private String text;
    /**
     * The settings passed to loadText on every load; lineSpacing is the one in use, and
     * customLineSpacing is what the third spacing button applies.
     */
    private float textSize = TEXT_SIZE;
    private float lineSpacing = 1f;
    private float customLineSpacing = 2f;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_word_detail;
    }

    @Override
    protected VsonPdfView getPageView() {
        return pdfView;
    }

    @Override
    public void initViews() {
        bottomFunRg.setOnCheckedChangeListener((group, checkedId) -> {
            boolean font = checkedId == R.id.rb_scan_file_detail_font_word_detail;
            bottomFunFontLayout.setVisibility(font ? View.VISIBLE : View.GONE);
            bottomFunSettingLayout.setVisibility(font ? View.GONE : View.VISIBLE);
        });
        // The listener is set first so that, when this check changes the checked tab, the panels'
        // visibility follows it.
        bottomFunRg.check(AppPrefs.isFileOpenDetailSet(this) ? R.id.rb_scan_file_detail_setting_word_detail : R.id.rb_scan_file_detail_font_word_detail);
        // The first two spacing buttons keep the current text size and set spacing 1 or 1.5; the
        // third is handled in onTestClick.
        bottomFunSettingRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_scan_file_detail_setting1_word_detail) {
                relayout(textSize, 1f);
            } else if (checkedId == R.id.rb_scan_file_detail_setting2_word_detail) {
                relayout(textSize, 1.5f);
            }
        });
        bottomFunSetting3Tv.setText(String.valueOf(customLineSpacing));
        checkBoxPrint.setOnCheckedChangeListener((button, checked) -> updatePrintTotal());
    }

    @Override
    protected boolean loadPages() {
        // The file is read only while no text is held, so a failed read is tried again on the next
        // load but a successful one is never repeated.
        if (text == null) {
            text = VsonPdfView.readOfficeText(new File(document.getPath()), "word/document\\.xml");
        }
        // Null text gives false without touching the view, which makes loadData close the screen.
        boolean loaded = text != null && pdfView.loadText(text, textSize, lineSpacing);
        updatePrintTotal();
        return loaded;
    }

    /** Lays the text out again at the size and spacing, staying on the page shown. */
    private void relayout(float size, float spacing) {
        textSize = size;
        lineSpacing = spacing;
        // The index is taken before the reload so the reader stays on it afterwards; for example,
        // page 3 stays page 3 even though larger text adds pages.
        int page = pdfView.getCurrentPage();
        // Without text, only the settings are stored, and they apply on the next successful load.
        if (text != null) {
            loadPages();
            pdfView.showPage(page);
        }
    }

    private void updatePrintTotal() {
        // With the box ticked the total is the page count, for example 5; otherwise it is 1, for
        // the page shown.
        tvBottomPrintTotal.setText(getString(R.string.scan_file_print_total, checkBoxPrint.isChecked() ? pdfView.getPageCount() : 1));
    }

    @Override
    protected boolean isPrintAllPages() {
        return checkBoxPrint.isChecked();
    }

    @OnClick({R.id.iv_scan_file_detail_left_word_detail, R.id.iv_scan_file_detail_right_word_detail,
            R.id.bt_scan_file_detail_font_small_word_detail, R.id.bt_scan_file_detail_font_large_word_detail,
            R.id.rb_scan_file_detail_setting3_word_detail})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_file_detail_left_word_detail:
                pdfView.turnPage(-1);
                break;
            case R.id.iv_scan_file_detail_right_word_detail:
                pdfView.turnPage(1);
                break;
            case R.id.bt_scan_file_detail_font_small_word_detail:
                // From 14, a tap gives max(12, 10) = 12; the line spacing is kept.
                relayout(Math.max(MIN_TEXT_SIZE, textSize - 4), lineSpacing);
                break;
            case R.id.bt_scan_file_detail_font_large_word_detail:
                relayout(Math.min(MAX_TEXT_SIZE, textSize + 4), lineSpacing);
                break;
            case R.id.rb_scan_file_detail_setting3_word_detail:
                // The first tap applies the custom spacing; each further tap steps it by 0.5 within 2 - 3.
                customLineSpacing = lineSpacing >= 2f ? (customLineSpacing >= 3f ? 2f : customLineSpacing + 0.5f) : customLineSpacing;
                bottomFunSetting3Tv.setText(String.valueOf(customLineSpacing));
                // relayout stores this spacing as lineSpacing, which is how the next tap knows the
                // custom spacing is already applied.
                relayout(textSize, customLineSpacing);
                break;
            default:
                break;
        }
    }
}
