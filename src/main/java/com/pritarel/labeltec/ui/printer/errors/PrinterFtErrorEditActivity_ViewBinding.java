/*
 * Looks up the adding screen's views in the given root, assigns them to the activity's fields, and
 * routes clicks on the image and on the two radio options to the activity's onViewClick. The click
 * views are kept in fields so unbind can detach their listeners and null every field it set.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

/**
 * Butter Knife binder for the adding screen's views and its onViewClick handler. unbind may be
 * called only once.
 */
public class PrinterFtErrorEditActivity_ViewBinding implements Unbinder {
  private PrinterFtErrorEditActivity target;

  private View imageView;

  private View rgsF1View;

  private View rgsF2View;

  @UiThread
  public PrinterFtErrorEditActivity_ViewBinding(PrinterFtErrorEditActivity target) {
    // Uses the window's decor view as the root, so all the ids must be present somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterFtErrorEditActivity_ViewBinding(final PrinterFtErrorEditActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw, with the quoted description, if the id is missing or the view
    // has the wrong type.
    target.bottomRgs = Utils.findRequiredViewAsType(source, R.id.printer_error_edit_rgs, "field 'bottomRgs'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.printer_error_edit_img, "field 'mImageView' and method 'onViewClick'");
    target.mImageView = Utils.castView(view, R.id.printer_error_edit_img, "field 'mImageView'", ImageView.class);
    imageView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.printNumsEt = Utils.findRequiredViewAsType(source, R.id.printer_show_error_select_et, "field 'printNumsEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.printer_error_edit_rgs_f1, "method 'onViewClick'");
    rgsF1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.printer_error_edit_rgs_f2, "method 'onViewClick'");
    rgsF2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterFtErrorEditActivity target = this.target;
    // target is nulled on the first call, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomRgs = null;
    target.mImageView = null;
    target.printNumsEt = null;

    // Removing the listeners stops the views from keeping a reference to the unbound activity
    // through the click callbacks.
    imageView.setOnClickListener(null);
    imageView = null;
    rgsF1View.setOnClickListener(null);
    rgsF1View = null;
    rgsF2View.setOnClickListener(null);
    rgsF2View = null;
  }
}
