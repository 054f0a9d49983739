/*
 * Connects the default-name text and the typeface picture of a typeface row to
 * LabelEditSelectTypefaceAdapter.NormalViewHolder, and clears them on unbind. Views are found once
 * in the constructor. unbind must follow it and may run only once.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class LabelEditSelectTypefaceAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private LabelEditSelectTypefaceAdapter.NormalViewHolder target;

  @UiThread
  public LabelEditSelectTypefaceAdapter$NormalViewHolder_ViewBinding(
      LabelEditSelectTypefaceAdapter.NormalViewHolder target, View source) {
    this.target = target;

    // Both views are required, so a row layout without either id fails here at construction.
    target.tvTypefaceDefault = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_typeface_default, "field 'tvTypefaceDefault'", TextView.class);
    target.ivTypefacePic = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_typeface_pic, "field 'ivTypefacePic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelEditSelectTypefaceAdapter.NormalViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypefaceDefault = null;
    target.ivTypefacePic = null;
  }
}
