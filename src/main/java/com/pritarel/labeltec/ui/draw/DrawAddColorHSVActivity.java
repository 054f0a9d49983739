/*
 * Lets the user pick a drawing colour, starting from the intent extra "currentDrawColor", and
 * hands the result back by posting int[]{REQUEST_COLOR, colour} on the default EventBus whenever
 * the screen is left. The colour can be set by a ColorPicker tied to hue, saturation, value, red,
 * green and blue bars, or by a six-column grid of preset colours; either one updates currentColor
 * through the listener callbacks or onItemClick. oldColor holds the starting colour, survives
 * recreation through saved state, and is what cancel returns. A radio group shows one of three
 * panels at a time, starting with the preset grid.
 */
package com.pritarel.labeltec.ui.draw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.widget.CustomGridLayoutManager;
import com.pritarel.labeltec.widget.colorpicker.BlueBar;
import com.pritarel.labeltec.widget.colorpicker.ColorPicker;
import com.pritarel.labeltec.widget.colorpicker.GreenBar;
import com.pritarel.labeltec.widget.colorpicker.HueBar;
import com.pritarel.labeltec.widget.colorpicker.RedBar;
import com.pritarel.labeltec.widget.colorpicker.SaturationBar;
import com.pritarel.labeltec.widget.colorpicker.ValueBar;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class DrawAddColorHSVActivity extends BaseActivity implements
        ColorPicker.OnColorChangedListener,
        ColorPicker.OnColorSelectedListener,
        RadioGroup.OnCheckedChangeListener, OnItemClickListener {

    public final String TAG = getClass().getSimpleName();
    /**
     * First element of the posted array, so subscribers can recognise this result.
     */
    public static final int REQUEST_COLOR = 2001;
    public static final String MODE_HSB = "com.pritarel.labeltec.activity.DrawAddColorHSVActivity.MODE.HSB";
    public static final String MODE_RGB = "com.pritarel.labeltec.activity.DrawAddColorHSVActivity.MODE.RGB";
    public static final String MODE_NORMAL = "com.pritarel.labeltec.activity.DrawAddColorHSVActivity.MODE.NORMAL";

    /**
     * 预览OLD颜色
     */
    @BindView(R.id.pick_color_old)
    View oldColorView;
    /**
     * 预览当前选择颜色
     */
    @BindView(R.id.pick_color_current)
    View cuttentColorView;

    /**
     * 颜色选择器
     */
    @BindView(R.id.zhou_colorpalette)
    ColorPicker colorPicker;
    /**
     * 颜色切换模式
     */
    @BindView(R.id.color_add_rgs)
    RadioGroup colorAddRGs;

    /**
     * RGB显示内容
     */
    @BindView(R.id.color_add_rgb_layout)
    LinearLayout colorRgbLayout;
    /**
     * HSB显示内容
     */
    @BindView(R.id.color_add_hsb_layout)
    LinearLayout colorHsbLayout;

    /**
     * 常规颜色显示内容
     */
    @BindView(R.id.color_add_normal_layout)
    CardView colorNormalLayout;

    /**
     * 常规颜色列表
     */
    @BindView(R.id.color_add_normal_recyclerView)
    RecyclerView colorNormalReview;

    @BindView(R.id.pick_color_sbr)
    RedBar redBar;

    @BindView(R.id.pick_color_sbg)
    GreenBar greenBar;

    @BindView(R.id.pick_color_sbb)
    BlueBar blueBar;
    @BindView(R.id.color_hu_bar)
    HueBar mHueBar;
    @BindView(R.id.color_st_bar)
    SaturationBar saturationBar;
    @BindView(R.id.color_vl_bar)
    ValueBar valueBar;

    @BindView(R.id.pick_color_sbr_tv)
    TextView sbRTv;
    @BindView(R.id.pick_color_sbg_tv)
    TextView sbGTv;
    @BindView(R.id.pick_color_sbb_tv)
    TextView sbBTv;

    @BindView(R.id.pick_color_sbh_tv)
    TextView sbHTv;
    @BindView(R.id.pick_color_st_tv)
    TextView sbSTv;
    @BindView(R.id.pick_color_v_tv)
    TextView sbVTv;




    /**
     * 当前选择的颜色
     */
    private int currentColor = Color.BLACK;
    /**
     * Colour the screen opened with. It is put back into currentColor on cancel and saved under
     * "oldColors".
     */
    private int oldColor = Color.BLACK;
    private ColorAdapter colorAdapter;
    /**
     * initViews overwrites this with MODE_NORMAL, to match the panel that is shown first.
     */
    private String currentMode = MODE_RGB;


    @Override
    public void initViews() {
        // All six bars are handed to the one picker; the activity reads colours back only through
        // the two listeners set below.
        colorPicker.addHueBar(mHueBar);
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);
        colorPicker.addRedBar(redBar);
        colorPicker.addGreenBar(greenBar);
        colorPicker.addBlueBar(blueBar);
        colorPicker.setOnColorChangedListener(this);
        colorPicker.setOnColorSelectedListener(this);

        colorAddRGs.setOnCheckedChangeListener(this);
        //获取常规颜色RecyclerView
        colorAdapter = new ColorAdapter();
        // Six columns, scrolling vertically.
        colorNormalReview.setLayoutManager(new CustomGridLayoutManager(activityContext, 6, LinearLayoutManager.VERTICAL, false));
        colorNormalReview.setAdapter(colorAdapter);
        // Taps on a preset colour arrive in onItemClick.
        colorAdapter.setOnColorClickListener(this);
        //默认是常规颜色
        currentMode = MODE_NORMAL;
        colorRgbLayout.setVisibility(View.GONE);
        colorHsbLayout.setVisibility(View.GONE);
        colorNormalLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_add_color_hsv;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initData(Bundle bundle) {
        // isFirstCreate comes from BaseActivity. An extra of 0 counts as absent, so the colour
        // stays Color.BLACK. On recreation only oldColor is read back and currentColor restarts
        // from it, so a choice that was not yet confirmed is not kept.
        if(isFirstCreate){
            Intent intent=getIntent();
            if(intent!=null&&intent.getIntExtra("currentDrawColor",0)!=0){
                oldColor =intent.getIntExtra("currentDrawColor",0);
            }
        }else{
            oldColor = bundle.getInt("oldColors", 0);
        }
        oldColorView.setBackgroundColor(oldColor);
        cuttentColorView.setBackgroundColor(oldColor);
        currentColor= oldColor;
        // Starts the picker on the same colour that both previews show.
        colorPicker.setmShowNewColor(oldColor);

    }

    /**
     * Updates only the preview. The numeric R, G, B, H, S and V fields are refreshed only in
     * onColorSelected.
     */
    @Override
    public void onColorChanged(int color) {
        currentColor = color;
        cuttentColorView.setBackgroundColor(currentColor);
    }

    @Override
    public void onColorSelected(int color) {
        currentColor = color;
        cuttentColorView.setBackgroundColor(currentColor);
        updateColorValues();
    }

    @Override
    public void onColorPickerReady() {

    }

    /**
     * Hue is shown truncated to an int. Saturation and value are multiplied by 100 and then
     * truncated, so 0.756 shows as 75.
     */
    private void updateColorValues() {
        sbRTv.setText(String.valueOf(colorPicker.getmRValue()));
        sbGTv.setText(String.valueOf(colorPicker.getmGValue()));
        sbBTv.setText(String.valueOf(colorPicker.getmBValue()));

        sbHTv.setText(String.valueOf((int) (colorPicker.getmHValue())));
        sbSTv.setText(String.valueOf((int) (colorPicker.getmSValue() * 100)));
        sbVTv.setText(String.valueOf((int) (colorPicker.getmVValue() * 100)));
        // printLog comes from BaseActivity; this writes all six values for one selection on a
        // single line.
        printLog("--R->" + colorPicker.getmRValue() +
                     "--G->" + colorPicker.getmGValue() +
                     "--B->" + colorPicker.getmBValue() +
                     "--H->" + colorPicker.getmHValue() +
                     "--S->" + colorPicker.getmSValue() +
                     "--V->" + colorPicker.getmVValue());
    }

    /**
     * Both buttons leave through onBackPressed, so every exit posts a result. The two differ only
     * in which colour is in currentColor at that moment.
     */
    @OnClick({R.id.draw_add_color_hsv_all, R.id.draw_add_color_hsv_ok})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.draw_add_color_hsv_all:
                // Cancel: the colour the screen was opened with goes back unchanged.
                currentColor = oldColor;
                onBackPressed();
                break;
            case R.id.draw_add_color_hsv_ok:
                onBackPressed();
                break;
        }
    }

    /**
     * A preset tap also moves the picker to that colour, but it does not call updateColorValues,
     * so the numeric fields keep their previous values.
     */
    @Override
    public void onItemClick(View view, int position) {
        currentColor = colorAdapter.getColor(position);
        colorPicker.setmShowNewColor(currentColor);
        cuttentColorView.setBackgroundColor(currentColor);
    }

    /**
     * Because the post happens before super.onBackPressed, the system back key also returns
     * currentColor, acting like OK rather than cancel.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new int[]{REQUEST_COLOR, currentColor});
        super.onBackPressed();
    }


    /**
     * Keeps exactly one of the three panels visible; an unlisted id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.color_add_showRGB:
                currentMode = MODE_RGB;
                colorRgbLayout.setVisibility(View.VISIBLE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showHSB:
                currentMode = MODE_HSB;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.VISIBLE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showNormal:
                currentMode = MODE_NORMAL;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Only oldColor is saved, and initData reads it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("oldColors",oldColor);
        super.onSaveInstanceState(outState);
    }



}
