/*
 * Fills the activity's annotated view fields by looking up each id under a root view and casting
 * it to the field's type. unbind sets the same fields to null again. The one-argument constructor
 * uses the window's decor view as the root, so it needs the content view to be set first.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class PrinterDraftDetailActivity_ViewBinding implements Unbinder {
  private PrinterDraftDetailActivity target;

  @UiThread
  public PrinterDraftDetailActivity_ViewBinding(PrinterDraftDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterDraftDetailActivity_ViewBinding(PrinterDraftDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing or
    // the view has another type.
    target.ivLabelDraftDetail = Utils.findRequiredViewAsType(source, R.id.iv_label_draft_detail, "field 'ivLabelDraftDetail'", ImageView.class);
    target.tvLabelDraftDetailName = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_name1, "field 'tvLabelDraftDetailName'", TextView.class);
    target.tvLabelDraftDetailSize = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_size1, "field 'tvLabelDraftDetailSize'", TextView.class);
    target.tvLabelDraftDetailType = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_type1, "field 'tvLabelDraftDetailType'", TextView.class);
    target.tvLabelDraftDetailDirection = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_direction1, "field 'tvLabelDraftDetailDirection'", TextView.class);
    target.tvLabelDraftDetailPaperType = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_paper_type1, "field 'tvLabelDraftDetailPaperType'", TextView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_label_draft_bottom_delete, "field 'llDelete'", LinearLayout.class);
    target.llPrint = Utils.findRequiredViewAsType(source, R.id.ll_label_draft_bottom_print, "field 'llPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterDraftDetailActivity target = this.target;
    // unbind works only once. A second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    target.ivLabelDraftDetail = null;
    target.tvLabelDraftDetailName = null;
    target.tvLabelDraftDetailSize = null;
    target.tvLabelDraftDetailType = null;
    target.tvLabelDraftDetailDirection = null;
    target.tvLabelDraftDetailPaperType = null;
    target.llDelete = null;
    target.llPrint = null;
  }
}
