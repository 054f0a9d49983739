/*
 * Builds a grid of EditText cells at startup, one row per entry of the period array and one column
 * per entry of the weekday array, with the first row and column prefilled with those headers.
 * Printing renders the content layout to a PNG in the app's pictures folder and opens the preview
 * screen with that path, which then prints the picture.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.util.BitmapUtils;

import java.io.File;

/**
 * The freely editable timetable: a title and a table whose every cell, the weekday and period
 * headers included, is typed in. Print captures it like the fixed timetables.
 */
public class EditableScheduleTableActivity extends BaseActivity {

    private LinearLayout llContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_editable_schedule_table;
    }

    @Override
    public int getTitleBarId() {
        // The layout brings its own back and print buttons, which initView wires up.
        return 0;
    }

    @Override
    public void initView() {
        llContent = findViewById(R.id.ll_editable_schedule_content);
        findViewById(R.id.iv_editable_schedule_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_editable_schedule_print).setOnClickListener(this::onPrintClick);
        String[] weeks = getResources().getStringArray(R.array.weeks_scheduletablestyle1_all);
        String[] classes = getResources().getStringArray(R.array.classes_scheduletablestyle1_all);
        LinearLayout table = findViewById(R.id.ll_editable_schedule_table);
        // Cell text by position: (0, 3) gets weeks[3], (2, 0) gets classes[2], (0, 0) gets
        // weeks[0], so classes[0] is never shown; every other cell starts empty.
        for (int i = 0; i < classes.length; i++) {
            LinearLayout row = new LinearLayout(this);
            table.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < weeks.length; j++) {
                EditText cell = new EditText(this);
                cell.setBackgroundResource(R.drawable.table_line_black);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(12);
                cell.setTextColor(Color.BLACK);
                cell.setText(i == 0 ? weeks[j] : j == 0 ? classes[i] : "");
                // Width 0 with weight 1 gives every column an equal share of the row, and
                // MATCH_PARENT height makes the cells in a row as tall as the tallest one.
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    private void onPrintClick(View view) {
        // The same file name is used on every print, so each capture replaces the previous one.
        String previewPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "schedule_table_print_preview.png").getAbsolutePath();
        // Focus moves to the (focusable) table so no cell's cursor is captured.
        llContent.requestFocus();
        // If saving fails, the preview does not open and no message is shown.
        if (BitmapUtils.saveBitmap(BitmapUtils.getViewBitmap(llContent), previewPath)) {
            Intent intent = new Intent(this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", previewPath);
            startActivity(intent);
        }
    }
}
