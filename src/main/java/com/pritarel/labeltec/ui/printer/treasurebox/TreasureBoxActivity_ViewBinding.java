/*
 * Fills the six @BindView fields of TreasureBoxActivity from a root view and clears them again on
 * unbind. Utils.findRequiredViewAsType throws when an id is missing or its view has another type,
 * so the layout must contain all six ids with these types.
 */
package com.pritarel.labeltec.ui.printer.treasurebox;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.pritarel.labeltec.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TreasureBoxActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. The constructor sets it and unbind nulls it; null means the
     * bindings are already cleared.
     */
    private TreasureBoxActivity target;

    @UiThread
    public TreasureBoxActivity_ViewBinding(TreasureBoxActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TreasureBoxActivity_ViewBinding(TreasureBoxActivity target, View source) {
        this.target = target;

        target.ivTextEditBack = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_back,
                "field 'ivTextEditBack'", ImageView.class);
        target.ivTextEditSave = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_save,
                "field 'ivTextEditSave'", TextView.class);
        target.ivTextEditPrint = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_print,
                "field 'ivTextEditPrint'", ImageView.class);
        target.ablTextEdit = Utils.findRequiredViewAsType(source, R.id.abl_text_edit,
                "field 'ablTextEdit'", AppBarLayout.class);
        target.midTextEdit = Utils.findRequiredViewAsType(source, R.id.mid_text_edit,
                "field 'midTextEdit'", MagicIndicator.class);
        target.flTextEdit = Utils.findRequiredViewAsType(source, R.id.fl_text_edit,
                "field 'flTextEdit'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TreasureBoxActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw; the fields are then nulled so the
        // activity no longer holds the views.
        this.target = null;

        target.ivTextEditBack = null;
        target.ivTextEditSave = null;
        target.ivTextEditPrint = null;
        target.ablTextEdit = null;
        target.midTextEdit = null;
        target.flTextEdit = null;
    }
}
