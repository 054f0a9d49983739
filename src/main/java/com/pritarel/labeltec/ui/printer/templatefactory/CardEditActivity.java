package com.pritarel.labeltec.ui.printer.templatefactory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.util.BitmapUtils;

import java.io.File;

/**
 * A card template's editor: the card picture of the style in the start extra, four lines of text
 * on it, and print, which captures the card for the print preview like the other templates.
 */
public abstract class CardEditActivity extends BaseActivity {

    private static final int[] LINE_IDS = {R.id.et_card_line1, R.id.et_card_line2, R.id.et_card_line3, R.id.et_card_line4};

    private LinearLayout llCard;
    private int style;

    /** The start extra holding the style, 0 for the first picture. */
    protected abstract String getStyleKey();

    protected abstract int[] getStylePictures();

    /** The four lines' hints. */
    protected abstract int getHintsArray();

    /** The print picture's file name. */
    protected abstract String getPreviewFileName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_edit;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(getStyleKey(), style);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        style = isFirstCreate ? getIntent().getIntExtra(getStyleKey(), 0) : savedInstanceState.getInt(getStyleKey());
        llCard = findViewById(R.id.ll_card_content);
        llCard.setBackgroundResource(getStylePictures()[style]);
        String[] hints = getResources().getStringArray(getHintsArray());
        for (int i = 0; i < LINE_IDS.length; i++) {
            ((EditText) findViewById(LINE_IDS[i])).setHint(hints[i]);
        }
        findViewById(R.id.iv_card_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_card_print).setOnClickListener(this::onPrintClick);
    }

    private void onPrintClick(View view) {
        String previewPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getPreviewFileName()).getAbsolutePath();
        // Focus moves to the (focusable) card so no field's cursor is captured.
        llCard.requestFocus();
        if (BitmapUtils.saveBitmap(BitmapUtils.getViewBitmap(llCard), previewPath)) {
            Intent intent = new Intent(this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", previewPath);
            startActivity(intent);
        }
    }
}
