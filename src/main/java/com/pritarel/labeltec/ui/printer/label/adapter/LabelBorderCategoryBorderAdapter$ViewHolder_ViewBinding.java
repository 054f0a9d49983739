/*
 * Connects the image view and the placeholder text of a border row to
 * LabelBorderCategoryBorderAdapter.ViewHolder, and clears them again on unbind. Lookup happens
 * once in the constructor. unbind must come after it and may run only once.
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

public class LabelBorderCategoryBorderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelBorderCategoryBorderAdapter.ViewHolder target;

  @UiThread
  public LabelBorderCategoryBorderAdapter$ViewHolder_ViewBinding(
      LabelBorderCategoryBorderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both views are required, so a row layout without either id fails here instead of later in
    // bind.
    target.ivBorderCategoryBorderPic = Utils.findRequiredViewAsType(source, R.id.iv_border_category_border_pic, "field 'ivBorderCategoryBorderPic'", ImageView.class);
    target.tvBorderCategoryBorderNone = Utils.findRequiredViewAsType(source, R.id.tv_border_category_border_none, "field 'tvBorderCategoryBorderNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelBorderCategoryBorderAdapter.ViewHolder target = this.target;
    // A binding that is already cleared throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBorderCategoryBorderPic = null;
    target.tvBorderCategoryBorderNone = null;
  }
}
