/*
 * Lets the user pick a stroke size, and for the marker an opacity, on two seek bars; each change
 * redraws a sample bar at once. The size bar holds size minus one (0 to 29), so its range maps to
 * sizes 1 to 30, while the alpha bar runs 0 to 255. The chosen values leave only in onBackPressed,
 * as int arrays on the EventBus.
 */
package com.pritarel.labeltec.ui.draw;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Pen settings: the size (1-30 dp) of the pen or the marker and the marker's opacity, shown on a
 * sample stroke. Extras: penType (true for the marker), penColor, penSize, penAlpha. Going back
 * posts int[]{2003, size} and, for the marker, int[]{2002, alpha} to the drawing screen.
 */
public class DrawPenSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * A SeekBar starts at 0, so its maximum is set one below this value and 1 is added back
     * wherever a size is read.
     */
    public static final int MAX_PEN_SIZE = 30;

    private boolean marker;
    private int penColor;
    private View sample;
    private SeekBar sizeBar;
    private SeekBar alphaBar;
    private TextView sizeText;
    private TextView alphaText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_pen_set;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        marker = intent.getBooleanExtra("penType", false);
        penColor = intent.getIntExtra("penColor", Color.BLACK);
        getTitleBar().getTitleView().setText(marker ? R.string.draw_marker : R.string.draw_pen);
        sample = findViewById(R.id.v_draw_pen_set_sample);
        sizeBar = findViewById(R.id.sb_draw_pen_set_size);
        alphaBar = findViewById(R.id.sb_draw_pen_set_alpha);
        sizeText = findViewById(R.id.tv_draw_pen_set_size);
        alphaText = findViewById(R.id.tv_draw_pen_set_alpha);
        // The opacity row is shown only for the marker; the pen keeps the alpha of its own colour.
        findViewById(R.id.ll_draw_pen_set_alpha).setVisibility(marker ? View.VISIBLE : View.GONE);
        sizeBar.setMax(MAX_PEN_SIZE - 1);
        // The default penSize of 2 gives progress 1. ProgressBar clamps the value to 0..max, so a
        // size outside 1-30 shows as 1 or 30.
        sizeBar.setProgress(intent.getIntExtra("penSize", 2) - 1);
        alphaBar.setMax(255);
        alphaBar.setProgress(intent.getIntExtra("penAlpha", 255));
        sizeBar.setOnSeekBarChangeListener(this);
        alphaBar.setOnSeekBarChangeListener(this);
        // The listeners are attached after the starting progress is set, so those setProgress
        // calls do not redraw; this call draws the sample the first time.
        updateSample();
    }

    private void updateSample() {
        int size = sizeBar.getProgress() + 1;
        sizeText.setText(String.valueOf(size));
        alphaText.setText(String.valueOf(alphaBar.getProgress()));
        // The sample's height is the chosen size in dp, turned into pixels by DensityUtils.
        sample.getLayoutParams().height = DensityUtils.dpToPx(this, size);
        // For the marker, the RGB of penColor is kept and its alpha byte is replaced by the bar
        // value: 0xFFFF0000 with alpha 128 gives 0x80FF0000.
        sample.setBackgroundColor(marker ? (penColor & 0x00FFFFFF) | (alphaBar.getProgress() << 24) : penColor);
        // The height was changed directly on the layout params, and it only takes effect after a
        // new layout pass.
        sample.requestLayout();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateSample();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        // Code 2003 carries the size (progress + 1); code 2002, sent only for the marker, carries
        // the alpha.
        EventBus.getDefault().post(new int[]{2003, sizeBar.getProgress() + 1});
        if (marker) {
            EventBus.getDefault().post(new int[]{2002, alphaBar.getProgress()});
        }
        super.onBackPressed();
    }
}
