/*
 * Connects the preview image and the five text views of a draft row to
 * LabelDraftAdapter.ViewHolder, and clears them on unbind. Both draft layouts chosen by the
 * adapter are bound through this one class, so each layout must carry all six ids. unbind must
 * follow construction and may run only once.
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

public class LabelDraftAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the holder's fields; null once released.
   */
  private LabelDraftAdapter.ViewHolder target;

  @UiThread
  public LabelDraftAdapter$ViewHolder_ViewBinding(LabelDraftAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails as soon as the
    // binding is created.
    target.ivLabelDraftImg = Utils.findRequiredViewAsType(source, R.id.iv_label_draft_img, "field 'ivLabelDraftImg'", ImageView.class);
    target.tvLabelDraftName = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_name, "field 'tvLabelDraftName'", TextView.class);
    target.tvLabelDraftType = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_type, "field 'tvLabelDraftType'", TextView.class);
    target.tvLabelDraftSize = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_size, "field 'tvLabelDraftSize'", TextView.class);
    target.tvLabelDraftPapertype = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_papertype, "field 'tvLabelDraftPapertype'", TextView.class);
    target.tvLabelDraftTime = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_time, "field 'tvLabelDraftTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelDraftAdapter.ViewHolder target = this.target;
    // Null means the fields were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLabelDraftImg = null;
    target.tvLabelDraftName = null;
    target.tvLabelDraftType = null;
    target.tvLabelDraftSize = null;
    target.tvLabelDraftPapertype = null;
    target.tvLabelDraftTime = null;
  }
}
