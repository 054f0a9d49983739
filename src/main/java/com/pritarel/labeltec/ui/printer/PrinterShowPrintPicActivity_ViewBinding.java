/*
 * Binds the preview screen's scroll view and image view into PrinterShowPrintPicActivity and sends
 * print-button clicks to its onViewClick. All lookups happen once in the constructor; unbind
 * clears both fields and the listener, and a second call throws.
 */
package com.pritarel.labeltec.ui.printer;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class PrinterShowPrintPicActivity_ViewBinding implements Unbinder {
  private PrinterShowPrintPicActivity target;

  private View viewPrintBt;

  @UiThread
  public PrinterShowPrintPicActivity_ViewBinding(PrinterShowPrintPicActivity target) {
    // The window's decor view is the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterShowPrintPicActivity_ViewBinding(final PrinterShowPrintPicActivity target,
      View source) {
    this.target = target;

    View view;
    target.showPrintSl = Utils.findRequiredViewAsType(source, R.id.print_print_show_sl, "field 'showPrintSl'", NestedScrollView.class);
    target.showPrintImg = Utils.findRequiredViewAsType(source, R.id.print_print_show_img, "field 'showPrintImg'", ImageView.class);
    // The print button has no activity field; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.print_print_bt, "method 'onViewClick'");
    viewPrintBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterShowPrintPicActivity target = this.target;
    // Guards against clearing twice, which would reach viewPrintBt after it was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showPrintSl = null;
    target.showPrintImg = null;

    viewPrintBt.setOnClickListener(null);
    viewPrintBt = null;
  }
}
