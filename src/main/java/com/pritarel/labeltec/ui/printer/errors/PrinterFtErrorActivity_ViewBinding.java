/*
 * Binds PrinterFtErrorActivity's views for ButterKnife. It finds the recycler and hint views under
 * a root view and sends clicks on the select and add views to onViewClick. unbind clears the
 * target's fields and listeners, and a second call throws.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class PrinterFtErrorActivity_ViewBinding implements Unbinder {
  private PrinterFtErrorActivity target;

  private View selectView;

  private View addView;

  @UiThread
  public PrinterFtErrorActivity_ViewBinding(PrinterFtErrorActivity target) {
    // Uses the activity window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterFtErrorActivity_ViewBinding(final PrinterFtErrorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.printer_function_error_rev, "field 'mRecyclerView'", RecyclerView.class);
    target.nullHIntTv = Utils.findRequiredViewAsType(source, R.id.printer_function_error_null_hint_tv, "field 'nullHIntTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.printer_function_error_select, "method 'onViewClick'");
    selectView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.printer_function_error_add, "method 'onViewClick'");
    addView = view;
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
    PrinterFtErrorActivity target = this.target;
    // target is cleared below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.nullHIntTv = null;

    selectView.setOnClickListener(null);
    selectView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
