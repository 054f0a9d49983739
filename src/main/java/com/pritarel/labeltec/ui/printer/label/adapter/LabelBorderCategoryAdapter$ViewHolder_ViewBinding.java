/*
 * Connects the three views of a border-category row to the fields of
 * LabelBorderCategoryAdapter.ViewHolder, and later releases them. The constructor looks up each
 * view by id in the row's root view and stores it on the holder. unbind clears those fields, so it
 * must follow construction and may run only once.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class LabelBorderCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as released.
   */
  private LabelBorderCategoryAdapter.ViewHolder target;

  @UiThread
  public LabelBorderCategoryAdapter$ViewHolder_ViewBinding(
      LabelBorderCategoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookups fail at construction when an id is absent from the row, rather than leaving
    // a null field to fail later during bind.
    target.vLabelBorderCategorySelected = Utils.findRequiredView(source, R.id.v_label_border_category_selected, "field 'vLabelBorderCategorySelected'");
    target.tvLabelBorderCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_label_border_category_name, "field 'tvLabelBorderCategoryName'", TextView.class);
    target.rlLabelBorderCategory = Utils.findRequiredViewAsType(source, R.id.rl_label_border_category, "field 'rlLabelBorderCategory'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelBorderCategoryAdapter.ViewHolder target = this.target;
    // A second unbind finds null here and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLabelBorderCategorySelected = null;
    target.tvLabelBorderCategoryName = null;
    target.rlLabelBorderCategory = null;
  }
}
