/*
 * Binds DrawAddColorHSVActivity's view fields by id, routes clicks on its two buttons to
 * onViewClick, and undoes both in unbind. Each findRequired lookup throws if the id is missing,
 * and the typed form also throws if the view is of another class, so a layout that drops an id
 * fails at construction. The one-argument constructor searches the whole window from its decor
 * view. The two button views are kept in fields so that unbind can remove their listeners.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.colorpicker.BlueBar;
import com.pritarel.labeltec.widget.colorpicker.ColorPicker;
import com.pritarel.labeltec.widget.colorpicker.GreenBar;
import com.pritarel.labeltec.widget.colorpicker.HueBar;
import com.pritarel.labeltec.widget.colorpicker.RedBar;
import com.pritarel.labeltec.widget.colorpicker.SaturationBar;
import com.pritarel.labeltec.widget.colorpicker.ValueBar;

public class DrawAddColorHSVActivity_ViewBinding implements Unbinder {
    private DrawAddColorHSVActivity target;

    /**
     * Holds the draw_add_color_hsv_all button until unbind removes its listener.
     */
    private View allButton;

    /**
     * Holds the draw_add_color_hsv_ok button for the same reason.
     */
    private View page;

    @UiThread
    public DrawAddColorHSVActivity_ViewBinding( DrawAddColorHSVActivity target) {
        // The lookup starts from the window's decor view, so the layout must already be set on the
        // activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DrawAddColorHSVActivity_ViewBinding(final DrawAddColorHSVActivity target, View source) {
        this.target = target;

        View view;
        // These two fields are plain Views, so the untyped lookup is enough.
        target.oldColorView = Utils.findRequiredView(source, R.id.pick_color_old, "field 'oldColorView'");
        target.cuttentColorView = Utils.findRequiredView(source, R.id.pick_color_current, "field 'cuttentColorView'");
        target.colorPicker = Utils.findRequiredViewAsType(source, R.id.zhou_colorpalette, "field 'colorPicker'", ColorPicker.class);
        target.colorAddRGs= Utils.findRequiredViewAsType(source, R.id.color_add_rgs, "field 'colorAddRGs'", RadioGroup.class);
        target.colorRgbLayout = Utils.findRequiredViewAsType(source, R.id.color_add_rgb_layout, "field 'colorRgbLayout'", LinearLayout.class);
        target.colorHsbLayout = Utils.findRequiredViewAsType(source, R.id.color_add_hsb_layout, "field 'colorHsbLayout'", LinearLayout.class);
        target.colorNormalLayout = Utils.findRequiredViewAsType(source, R.id.color_add_normal_layout, "field 'colorNormalLayout'", CardView.class);
        target.colorNormalReview = Utils.findRequiredViewAsType(source, R.id.color_add_normal_recyclerView, "field 'colorNormalReview'", RecyclerView.class);

        target.redBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbr, "field 'redBar'", RedBar.class);
        target.greenBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbg, "field 'greenBar'", GreenBar.class);
        target.blueBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbb, "field 'blueBar'", BlueBar.class);

        target.mHueBar = Utils.findRequiredViewAsType(source, R.id.color_hu_bar, "field 'mHueBar'", HueBar.class);
        target.saturationBar = Utils.findRequiredViewAsType(source, R.id.color_st_bar, "field 'saturationBar'", SaturationBar.class);
        target.valueBar = Utils.findRequiredViewAsType(source, R.id.color_vl_bar, "field 'valueBar'", ValueBar.class);

        target.sbRTv=Utils.findRequiredViewAsType(source,R.id.pick_color_sbr_tv,"field 'sbRTv'", TextView.class);
        target.sbGTv=Utils.findRequiredViewAsType(source,R.id.pick_color_sbg_tv,"field 'sbGTv'",TextView.class);
        target.sbBTv=Utils.findRequiredViewAsType(source,R.id.pick_color_sbb_tv,"field 'sbBTv'",TextView.class);

        target.sbHTv = Utils.findRequiredViewAsType(source, R.id.pick_color_sbh_tv, "field 'sbHTv'", TextView.class);
        target.sbSTv = Utils.findRequiredViewAsType(source, R.id.pick_color_st_tv, "field 'sbSTv'", TextView.class);
        target.sbVTv = Utils.findRequiredViewAsType(source, R.id.pick_color_v_tv, "field 'sbVTv'", TextView.class);
        // The description string appears only in the exception message if the id is missing.
        view = Utils.findRequiredView(source, R.id.draw_add_color_hsv_all, "method 'onViewClick'");
        allButton = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has finished
        // handling the last one, so a quick double tap calls onViewClick, and with it
        // onBackPressed, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_add_color_hsv_ok, "method 'onViewClick'");
        page = view;
        // Same debounced wiring for the OK button, into the same handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });



    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field and then nulling it makes a second unbind throw.
        DrawAddColorHSVActivity target =this.target;

        if(target==null)throw new IllegalStateException("Bindings already cleared.");

        this.target = null;




        // After this the activity holds no references to its bound views.
        target.oldColorView=null;
        target.cuttentColorView=null;
        target.colorPicker = null;
        target.colorAddRGs= null;
        target.colorRgbLayout= null;
        target.colorHsbLayout= null;

        target.colorNormalLayout = null;
        target.colorNormalReview = null;
        target.redBar = null;
        target.greenBar = null;
        target.blueBar = null;
        target.mHueBar = null;
        target.saturationBar = null;
        target.valueBar = null;

        target.sbRTv = null;
        target.sbGTv = null;
        target.sbBTv = null;
        target.sbHTv = null;
        target.sbSTv = null;
        target.sbVTv = null;

        // Removing the listeners drops the anonymous classes' reference to the activity before the
        // fields are nulled.
        this.allButton.setOnClickListener(null);
        this.allButton = null;
        this.page.setOnClickListener(null);
        this.page = null;


    }
}
