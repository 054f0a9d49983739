/*
 * Binds the print-settings screen's views to fields of PrinterPrintSetActivity and routes clicks
 * from five views to its single onViewClick method. The two-argument constructor does every lookup
 * against a source view, and the one-argument form uses the activity's window decor view as that
 * source. Each view that gets a listener is also kept in a private field so unbind can reach it
 * again. unbind must run only once after binding: it nulls the activity's fields and removes the
 * listeners, and a second call throws.
 */
package com.pritarel.labeltec.ui.printer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.SwitchButton;
import com.pritarel.labeltec.widget.printeredit.MyPrinterSeekBar;

public class PrinterPrintSetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared, which is how a repeated
   * unbind is detected.
   */
  private PrinterPrintSetActivity target;

  /**
   * Views like this one are kept only so unbind can remove their listeners; the back, sub, add and
   * print views have no activity field at all.
   */
  private View viewPrintNums;

  private View viewBack;

  private View viewSubImg;

  private View viewAddImg;

  private View viewPrintBt;

  @UiThread
  public PrinterPrintSetActivity_ViewBinding(PrinterPrintSetActivity target) {
    // Lookups run under the whole window, so the activity's content view must already be set when
    // this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterPrintSetActivity_ViewBinding(final PrinterPrintSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view is not of the given
    // class; the string only names the field in that error.
    target.myPrinterSeekBar = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_nongdu_sb, "field 'myPrinterSeekBar'", MyPrinterSeekBar.class);
    // This view is both stored as a field and given a listener, so it is found as a plain View
    // first and cast afterwards, keeping one reference for both uses.
    view = Utils.findRequiredView(source, R.id.printer_show_print_set_num_tv, "field 'printNumsEt' and method 'onViewClick'");
    target.printNumsEt = Utils.castView(view, R.id.printer_show_print_set_num_tv, "field 'printNumsEt'", EditText.class);
    viewPrintNums = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until a task posted to
    // the main thread re-enables them, so rapid taps reach onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.printHeightsLayout = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_height_layout, "field 'printHeightsLayout'", LinearLayout.class);
    target.printHeightsEt = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_height_tv, "field 'printHeightsEt'", EditText.class);
    target.printHeightsTv = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_height_hint_tv, "field 'printHeightsTv'", TextView.class);
    target.ptDefaultHeightLayout = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_ll, "field 'ptDefaultHeightLayout'", LinearLayout.class);
    target.ptDefaultHeightTv = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_tv, "field 'ptDefaultHeightTv'", TextView.class);
    target.ptDefaultHeightSb = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_sb, "field 'ptDefaultHeightSb'", SwitchButton.class);
    // No activity field here; onViewClick tells these views apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.printer_show_print_set_back, "method 'onViewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.printer_show_print_set_sub_img, "method 'onViewClick'");
    viewSubImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.printer_show_print_set_add_img, "method 'onViewClick'");
    viewAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.printer_show_set_print_bt, "method 'onViewClick'");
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
    PrinterPrintSetActivity target = this.target;
    // Without this guard a second call would reach the listener fields after they were nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call fails the check above.
    this.target = null;

    target.myPrinterSeekBar = null;
    target.printNumsEt = null;
    target.printHeightsLayout = null;
    target.printHeightsEt = null;
    target.printHeightsTv = null;
    target.ptDefaultHeightLayout = null;
    target.ptDefaultHeightTv = null;
    target.ptDefaultHeightSb = null;

    // Removing the listeners drops each anonymous class's reference to the activity, so the views
    // no longer hold it.
    viewPrintNums.setOnClickListener(null);
    viewPrintNums = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubImg.setOnClickListener(null);
    viewSubImg = null;
    viewAddImg.setOnClickListener(null);
    viewAddImg = null;
    viewPrintBt.setOnClickListener(null);
    viewPrintBt = null;
  }
}
