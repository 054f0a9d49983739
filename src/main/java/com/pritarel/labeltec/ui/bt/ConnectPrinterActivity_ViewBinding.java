/*
 * Binds ConnectPrinterActivity's annotated view fields and its back-button click. The constructor
 * finds each required view by id in the source hierarchy and assigns it, and unbind clears those
 * fields and the click listener. The one-argument constructor uses the activity's decor view as
 * the source, so the layout must already be set when it runs.
 */
package com.pritarel.labeltec.ui.bt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class ConnectPrinterActivity_ViewBinding implements Unbinder {
  private ConnectPrinterActivity target;

  /**
   * Kept so unbind can remove the click listener it installed on the back view.
   */
  private View backImgView;

  @UiThread
  public ConnectPrinterActivity_ViewBinding(ConnectPrinterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectPrinterActivity_ViewBinding(final ConnectPrinterActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the lookup fails with this description, which names both the field and
    // the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.connect_printer_img_back, "field 'backImg' and method 'onViewClick'");
    target.backImg = Utils.castView(view, R.id.connect_printer_img_back, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener drops back-to-back repeat clicks before forwarding to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.failImg = Utils.findRequiredViewAsType(source, R.id.connect_printer_fail_img, "field 'failImg'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.connect_printer_top_layout, "field 'topLayout'", LinearLayout.class);
    target.deviceImg = Utils.findRequiredViewAsType(source, R.id.iv_connect_printer_top, "field 'deviceImg'", ImageView.class);
    target.pointImg = Utils.findRequiredViewAsType(source, R.id.connect_printer_point_img, "field 'pointImg'", ImageView.class);
    target.btHintTv = Utils.findRequiredViewAsType(source, R.id.connect_printer_hint_tv, "field 'btHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectPrinterActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.failImg = null;
    target.topLayout = null;
    target.deviceImg = null;
    target.pointImg = null;
    target.btHintTv = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
