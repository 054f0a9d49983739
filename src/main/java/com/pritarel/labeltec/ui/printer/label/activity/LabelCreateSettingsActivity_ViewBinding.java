package com.pritarel.labeltec.ui.printer.label.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Butter Knife-style view binding for LabelCreateSettingsActivity. The constructor finds each
 * settings view by id under a root view, checks it against the stated class and stores it in the
 * activity's field of the same name. unbind nulls every one of those fields again and may run only
 * once. The lookups run in order, so the first missing id or wrong view type throws an exception
 * naming that field and leaves the later fields unset.
 */
public class LabelCreateSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind uses this to detect the repeat.
   */
  private LabelCreateSettingsActivity target;

  @UiThread
  public LabelCreateSettingsActivity_ViewBinding(LabelCreateSettingsActivity target) {
    // The window's decor view holds the whole hierarchy. The activity's layout must therefore be
    // set before this constructor runs, or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelCreateSettingsActivity_ViewBinding(LabelCreateSettingsActivity target, View source) {
    // Kept so unbind can clear the same activity's fields.
    this.target = target;

    // The quoted text only labels the field in the failure message. The class argument is what the
    // found view is checked against, and it must fit the field's declared type or this does not
    // compile.
    target.rlLabelHeight = Utils.findRequiredViewAsType(source, R.id.rl_label_create_settings_height, "field 'rlLabelHeight'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_label_create_settings_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_label_create_settings_title, "field 'tvTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_label_create_settings_name, "field 'etName'", EditText.class);
    target.cvDevice = Utils.findRequiredViewAsType(source, R.id.cv_label_create_settings_device, "field 'cvDevice'", CardView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_label_create_settings_device, "field 'tvDevice'", TextView.class);
    target.rgPaperShape = Utils.findRequiredViewAsType(source, R.id.rg_label_create_settings_paper_shape, "field 'rgPaperShape'", RadioGroup.class);
    target.llWidthHeight = Utils.findRequiredViewAsType(source, R.id.ll_label_create_settings_width_height, "field 'llWidthHeight'", LinearLayout.class);
    target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_label_create_settings_width, "field 'etWidth'", EditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_label_create_settings_height, "field 'etHeight'", EditText.class);
    target.rlDiameter = Utils.findRequiredViewAsType(source, R.id.rl_label_create_settings_diameter, "field 'rlDiameter'", RelativeLayout.class);
    target.etDiameter = Utils.findRequiredViewAsType(source, R.id.et_label_create_settings_diameter, "field 'etDiameter'", EditText.class);
    target.rgPaperType = Utils.findRequiredViewAsType(source, R.id.rg_label_create_settings_paper_type, "field 'rgPaperType'", RadioGroup.class);
    target.rlPaperType = Utils.findRequiredViewAsType(source, R.id.rl_label_create_settings_paper_type, "field 'rlPaperType'", RelativeLayout.class);
    target.tvCreateSettings = Utils.findRequiredViewAsType(source, R.id.tv_label_create_settings, "field 'tvCreateSettings'", TextView.class);
    // The field tvCreateQuickEdit holds a CardView, bound from the id cv_label_create_quick.
    target.tvCreateQuickEdit = Utils.findRequiredViewAsType(source, R.id.cv_label_create_quick, "field 'tvCreateQuickEdit'", CardView.class);
    target.rlGapInterval = Utils.findRequiredViewAsType(source, R.id.rl_label_create_settings_gap, "field 'rlGapInterval'", RelativeLayout.class);
    target.rgGapInterval = Utils.findRequiredViewAsType(source, R.id.rg_label_create_settings_gap, "field 'rgGapInterval'", RadioGroup.class);
    target.rgRotate = Utils.findRequiredViewAsType(source, R.id.rg_label_create_settings_rotate, "field 'rgRotate'", RadioGroup.class);
    // The draft list and its empty-state text are bound together with the wrapping layout
    // ll_label_all_type_draft.
    target.rvLabelDraft = Utils.findRequiredViewAsType(source, R.id.rv_label_all_type_draft, "field 'rvLabelDraft'", RecyclerView.class);
    target.tvLabelDraftNull = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_empty, "field 'tvLabelDraftNull'", TextView.class);
    target.llLabelDraft = Utils.findRequiredViewAsType(source, R.id.ll_label_all_type_draft, "field 'llLabelDraft'", LinearLayout.class);
    target.cvCreateTemplate = Utils.findRequiredViewAsType(source, R.id.cv_label_create_template, "field 'cvCreateTemplate'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelCreateSettingsActivity target = this.target;
    // A second call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here in the same order. This only drops the
    // activity's references; the views themselves are untouched.
    target.rlLabelHeight = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.etName = null;
    target.cvDevice = null;
    target.tvDevice = null;
    target.rgPaperShape = null;
    target.llWidthHeight = null;
    target.etWidth = null;
    target.etHeight = null;
    target.rlDiameter = null;
    target.etDiameter = null;
    target.rgPaperType = null;
    target.rlPaperType = null;
    target.tvCreateSettings = null;
    target.tvCreateQuickEdit = null;
    target.rlGapInterval = null;
    target.rgGapInterval = null;
    target.rgRotate = null;
    target.rvLabelDraft = null;
    target.tvLabelDraftNull = null;
    target.llLabelDraft = null;
    target.cvCreateTemplate = null;
  }
}
