/*
 * Wires the views of a Label9510Fragment layout into that fragment's fields, and later clears
 * them. The constructor looks up each view in source by resource id and assigns it, typed, to the
 * matching field. unbind nulls every one of those fields and drops the reference to the fragment.
 * The two calls are paired: bind once, unbind once, and a second unbind is rejected. No click
 * listeners are attached here, so the fragment handles its own events.
 */
package com.pritarel.labeltec.ui.main.label9510;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class Label9510Fragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null, and that is how a repeated unbind
     * is detected.
     */
    private Label9510Fragment target;

    /**
     * Runs on the UI thread. source must already hold every id looked up below, since none of them
     * is optional.
     */
    @UiThread
    public Label9510Fragment_ViewBinding(Label9510Fragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class. The quoted text only names the field in that error.
        target.mTvPtTypeOrState = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_pt_type, "field 'mTvPtTypeOrState'", TextView.class);
        target.mTvDrafts = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_drafts, "field 'mTvDrafts'", TextView.class);
        target.mTvPtType = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_settings_device, "field 'mTvPtType'", TextView.class);
        // This id and a few others below use a label_create prefix rather than label_9510, and the
        // field name does not follow the id. The lookup only needs the id to exist in the inflated
        // layout.
        target.rgPaperShape = Utils.findRequiredViewAsType(source, R.id.rg_label_create_settings_paper_shape, "field 'rgPaperShape'", RadioGroup.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_name, "field 'etName'", EditText.class);
        target.llWidthHeight = Utils.findRequiredViewAsType(source, R.id.ll_label_create_settings_width_height, "field 'llWidthHeight'", LinearLayout.class);
        target.rlWith = Utils.findRequiredViewAsType(source, R.id.rl_label_9510_settings_width, "field 'rlWith'", RelativeLayout.class);
        target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_width, "field 'etWidth'", EditText.class);
        target.rlHeight = Utils.findRequiredViewAsType(source, R.id.rl_label_9510_settings_height, "field 'rlHeight'", RelativeLayout.class);
        target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_height, "field 'etHeight'", EditText.class);
        target.rlDiameter = Utils.findRequiredViewAsType(source, R.id.rl_label_create_settings_diameter, "field 'rlDiameter'", RelativeLayout.class);
        target.etDiameter = Utils.findRequiredViewAsType(source, R.id.et_label_create_settings_diameter, "field 'etDiameter'", EditText.class);
        target.rlPaperType = Utils.findRequiredViewAsType(source, R.id.rl_label_9510_settings_paper_type, "field 'rlPaperType'", RelativeLayout.class);
        target.rgPaperType = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_paper_type, "field 'rgPaperType'", RadioGroup.class);
        target.rlGapInterval = Utils.findRequiredViewAsType(source, R.id.rl_label_9510_settings_gap, "field 'rlGapInterval'", RelativeLayout.class);
        target.rgGapInterval = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_gap, "field 'rgGapInterval'", RadioGroup.class);
        target.rgRotate = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_rotate, "field 'rgRotate'", RadioGroup.class);
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_settings, "field 'tvDone'", TextView.class);
        target.tvQuick = Utils.findRequiredViewAsType(source, R.id.tv_label_create_quick, "field 'tvQuick'", TextView.class);
        target.cvCreateTemplate = Utils.findRequiredViewAsType(source, R.id.cv_label_create_template_9510, "field 'cvCreateTemplate'", CardView.class);
        target.rvLabelDraft = Utils.findRequiredViewAsType(source, R.id.rv_label_9510_draft, "field 'rvLabelDraft'", RecyclerView.class);
        target.tvLabelDraftNull = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_draft_empty, "field 'tvLabelDraftNull'", TextView.class);
    }

    /**
     * Call this once, on the UI thread. A second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        Label9510Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so that any later unbind hits the guard above.
        this.target = null;

        // Nulling each field drops the fragment's references to the old view tree. The fragment
        // must not touch these fields until a new binding assigns them.
        target.mTvPtTypeOrState = null;
        target.mTvDrafts = null;
        target.mTvPtType = null;
        target.rgPaperShape = null;
        target.etName = null;
        target.llWidthHeight = null;
        target.rlWith = null;
        target.etWidth = null;
        target.rlHeight = null;
        target.etHeight = null;
        target.rlDiameter = null;
        target.etDiameter = null;
        target.rlPaperType = null;
        target.rgPaperType = null;
        target.rlGapInterval = null;
        target.rgGapInterval = null;
        target.rgRotate = null;
        target.tvDone = null;
        target.tvQuick = null;
        target.cvCreateTemplate = null;
        target.rvLabelDraft = null;
        target.tvLabelDraftNull = null;
    }

}
