package com.pritarel.labeltec.ui.printer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.widget.SwitchButton;
import com.pritarel.labeltec.widget.printeredit.MyPrinterSeekBar;

/**
 * Print settings before the preview: density, copies and, for pictures, the maximum print height
 * in cm, which the switch keeps as the default for next time. Print hands them to
 * PrinterShowPrintPicActivity through LabelPrintSettings: density, startY (copies) and copies
 * (the maximum height in dot lines).
 */
public class PrinterPrintSetActivity extends BaseActivity {
    private static final int MAX_COPIES = 99;

    @BindView(R.id.printer_show_print_set_nongdu_sb)
    MyPrinterSeekBar myPrinterSeekBar;

    @BindView(R.id.printer_show_print_set_num_tv)
    EditText printNumsEt;

    @BindView(R.id.printer_show_print_set_height_layout)
    LinearLayout printHeightsLayout;

    @BindView(R.id.printer_show_print_set_height_tv)
    EditText printHeightsEt;

    @BindView(R.id.printer_show_print_set_height_hint_tv)
    TextView printHeightsTv;

    @BindView(R.id.pt_show_print_set_default_height_ll)
    LinearLayout ptDefaultHeightLayout;

    @BindView(R.id.pt_show_print_set_default_height_tv)
    TextView ptDefaultHeightTv;

    @BindView(R.id.pt_show_print_set_default_height_sb)
    SwitchButton ptDefaultHeightSb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_print_set;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        // A label prints at its own height (the preview ignores the maximum), so the height
        // settings are shown for pictures only.
        int heightVisibility = LabelPrintSettings.reverse ? View.GONE : View.VISIBLE;
        printHeightsLayout.setVisibility(heightVisibility);
        ptDefaultHeightLayout.setVisibility(heightVisibility);
        float[] defaultHeight = AppPrefs.getPtDefaultHeight(this);
        printHeightsEt.setText(formatHeight(defaultHeight[1]));
        ptDefaultHeightSb.setChecked(defaultHeight[0] == 1);
        ptDefaultHeightSb.setOnCheckedChangeListener(this::saveDefaultHeight);
        myPrinterSeekBar.setProgress(LabelPrintSettings.density > 0 ? LabelPrintSettings.density - 1 : 1);
        printNumsEt.setText("1");
    }

    private static String formatHeight(float height) {
        return height == (int) height ? String.valueOf((int) height) : String.valueOf(height);
    }

    private void saveDefaultHeight(boolean enable) {
        AppPrefs.setPtDefaultHeight(this, enable, getHeightCm());
    }

    /** The height field in cm; the saved default while it holds no positive number. */
    private float getHeightCm() {
        try {
            float height = Float.parseFloat(printHeightsEt.getText().toString().trim());
            if (height > 0) {
                return height;
            }
        } catch (NumberFormatException e) {
            // falls back to the saved default
        }
        return AppPrefs.getPtDefaultHeight(this)[1];
    }

    private int getCopies() {
        try {
            return Math.max(1, Math.min(MAX_COPIES, Integer.parseInt(printNumsEt.getText().toString().trim())));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.printer_show_print_set_back) {
            finish();
        } else if (id == R.id.printer_show_print_set_sub_img) {
            printNumsEt.setText(String.valueOf(Math.max(1, getCopies() - 1)));
        } else if (id == R.id.printer_show_print_set_add_img) {
            printNumsEt.setText(String.valueOf(Math.min(MAX_COPIES, getCopies() + 1)));
        } else if (id == R.id.printer_show_print_set_num_tv) {
            printNumsEt.selectAll();
        } else if (id == R.id.printer_show_set_print_bt) {
            float height = getHeightCm();
            if (ptDefaultHeightSb.isChecked()) {
                AppPrefs.setPtDefaultHeight(this, true, height);
            }
            LabelPrintSettings.density = myPrinterSeekBar.getProgress() + 1;
            LabelPrintSettings.startY = getCopies();
            // getHeadOffset() is the head's dots per mm.
            LabelPrintSettings.copies = Math.round(height * 10 * LabelPrintSettings.getHeadOffset());
            startActivityByClass(PrinterShowPrintPicActivity.class);
        }
    }
}
