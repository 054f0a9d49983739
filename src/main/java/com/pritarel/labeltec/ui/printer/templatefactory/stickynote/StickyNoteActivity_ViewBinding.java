/*
 * Binds the activity's view fields with ButterKnife. The constructor looks up each field's view by
 * id inside the given source view, or inside the window's decor view for the one-argument form,
 * and assigns it. Each lookup fails with an error naming the field if the id is absent or has the
 * wrong type. unbind nulls every bound field and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.stickynote;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.templatefac.HandWritingView;
import com.pritarel.labeltec.widget.templatefac.SliderProgressView;

public class StickyNoteActivity_ViewBinding implements Unbinder {

  /**
   * Activity whose fields are filled; unbind sets it to null to mark the bindings cleared.
   */
  private StickyNoteActivity target;

  @UiThread
  public StickyNoteActivity_ViewBinding(StickyNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StickyNoteActivity_ViewBinding(StickyNoteActivity target, View source) {
    this.target = target;

    // The description string is the field name that appears in the error if this view is missing
    // or has an unexpected type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_back, "field 'ivBack'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_save, "field 'ivSave'", TextView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_print, "field 'ivPrint'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'llContent'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.hwvInput = Utils.findRequiredViewAsType(source, R.id.hwv_input, "field 'hwvInput'", HandWritingView.class);
    target.ivSpace = Utils.findRequiredViewAsType(source, R.id.iv_space, "field 'ivSpace'", ImageView.class);
    target.ivLinebreak = Utils.findRequiredViewAsType(source, R.id.iv_linebreak, "field 'ivLinebreak'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.ivKeyboard = Utils.findRequiredViewAsType(source, R.id.iv_keyboard, "field 'ivKeyboard'", ImageView.class);
    target.sbSelection = Utils.findRequiredViewAsType(source, R.id.sb_selection, "field 'sbSelection'", SliderProgressView.class);
    target.ivHandwriting = Utils.findRequiredViewAsType(source, R.id.iv_handwriting, "field 'ivHandwriting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickyNoteActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity once unbound.
    target.ivBack = null;
    target.ivSave = null;
    target.ivPrint = null;
    target.llContent = null;
    target.etContent = null;
    target.hwvInput = null;
    target.ivSpace = null;
    target.ivLinebreak = null;
    target.ivDelete = null;
    target.ivKeyboard = null;
    target.sbSelection = null;
    target.ivHandwriting = null;
  }
}
