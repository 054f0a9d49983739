/*
 * Wires a ScanFileWordDetailActivity's view fields and click handlers to views in a layout, and
 * undoes that wiring in unbind. The constructor looks up each required view by id under the source
 * view, casts it to the field's type and assigns it into the activity. It then attaches a
 * debouncing click listener to five more views, each forwarding to target.onTestClick, and keeps
 * those views in its own fields. unbind nulls the activity's fields and detaches those listeners,
 * and may run only once per binding.
 */
package com.pritarel.labeltec.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.VsonPdfView;

public class ScanFileWordDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bindings; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private ScanFileWordDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the four fields below
   * serve the same purpose.
   */
  private View viewLeft;

  private View viewRight;

  private View viewFontSmall;

  private View viewFontLarge;

  private View viewSetting3;

  @UiThread
  public ScanFileWordDetailActivity_ViewBinding(ScanFileWordDetailActivity target) {
    // Searches the whole window through its decor view, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFileWordDetailActivity_ViewBinding(final ScanFileWordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, if the id is absent or the
    // view has another type, so the layout must contain every id bound here.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container_word_detail, "field 'flContainer'", FrameLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_word_detail, "field 'pdfView'", VsonPdfView.class);
    target.checkBoxPrint = Utils.findRequiredViewAsType(source, R.id.cb_scan_file_detail_word_detail, "field 'checkBoxPrint'", CheckBox.class);
    target.tvBottomPrintTotal = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_print_total_word_detail, "field 'tvBottomPrintTotal'", TextView.class);
    target.bottomFunRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_word_detail, "field 'bottomFunRg'", RadioGroup.class);
    target.bottomFunSettingRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_setting_word_detail, "field 'bottomFunSettingRg'", RadioGroup.class);
    target.bottomFunSetting3Tv = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_setting3_word_detail, "field 'bottomFunSetting3Tv'", TextView.class);
    target.bottomFunFontLayout = Utils.findRequiredViewAsType(source, R.id.rl_scan_file_detail_font_word_detail, "field 'bottomFunFontLayout'", RelativeLayout.class);
    target.bottomFunSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_scan_file_detail_setting_word_detail, "field 'bottomFunSettingLayout'", LinearLayout.class);
    // All five clickable views forward to the same onTestClick, which has to tell them apart by
    // the View argument it receives.
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_left_word_detail, "method 'onTestClick'");
    viewLeft = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onTestClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_right_word_detail, "method 'onTestClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_small_word_detail, "method 'onTestClick'");
    viewFontSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_large_word_detail, "method 'onTestClick'");
    viewFontLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_scan_file_detail_setting3_word_detail, "method 'onTestClick'");
    viewSetting3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFileWordDetailActivity target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the layout's views.
    target.flContainer = null;
    target.pdfView = null;
    target.checkBoxPrint = null;
    target.tvBottomPrintTotal = null;
    target.bottomFunRg = null;
    target.bottomFunSettingRg = null;
    target.bottomFunSetting3Tv = null;
    target.bottomFunFontLayout = null;
    target.bottomFunSettingLayout = null;

    // Each listener is an anonymous class that captures target, so removing it stops the views
    // from keeping the activity reachable.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewFontSmall.setOnClickListener(null);
    viewFontSmall = null;
    viewFontLarge.setOnClickListener(null);
    viewFontLarge = null;
    viewSetting3.setOnClickListener(null);
    viewSetting3 = null;
  }
}
