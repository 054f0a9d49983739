/*
 * Connects the container, the thumbnail and the info text of a template row to
 * LabelTemplateListAdapter.ViewHolder, and clears them on unbind. Lookup happens once in the
 * constructor. unbind must come after it and may run only once.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class LabelTemplateListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelTemplateListAdapter.ViewHolder target;

  @UiThread
  public LabelTemplateListAdapter$ViewHolder_ViewBinding(LabelTemplateListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup, so a row layout without one of these ids or with a wrong view type fails
    // when the binding is created.
    target.llLabelTemplate = Utils.findRequiredViewAsType(source, R.id.ll_label_template, "field 'llLabelTemplate'", LinearLayout.class);
    target.ivLabelTemplateThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_label_template_thumbnail, "field 'ivLabelTemplateThumbnail'", ImageView.class);
    target.tvLabelTemplateInfo = Utils.findRequiredViewAsType(source, R.id.tv_label_template_info, "field 'tvLabelTemplateInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelTemplateListAdapter.ViewHolder target = this.target;
    // Null signals an earlier unbind, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLabelTemplate = null;
    target.ivLabelTemplateThumbnail = null;
    target.tvLabelTemplateInfo = null;
  }
}
