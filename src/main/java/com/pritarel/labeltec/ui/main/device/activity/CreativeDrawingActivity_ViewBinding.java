/*
 * Connects CreativeDrawingActivity to its views in the way ButterKnife bindings do. The
 * constructor finds each view by id in source and writes thirty of them into the activity's
 * fields. It also sets a click listener on eleven views, and all eleven forward to the single
 * onViewClick. Those eleven are also kept in this object's own fields, because unbind has to take
 * their listeners off after it has nulled the activity's fields. The canvas frame and its parent
 * are each both a field and a click target, and the sixth function button is bound as mainRbtn6 as
 * well as a click target.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.printeredit.BounceScrollView;
import com.pritarel.labeltec.widget.treasurebox.NumberSeekBar;
import com.pritarel.labeltec.widget.treasurebox.ToggleRadioButton;

/**
 * Binds the canvas, the text tool bars and the function buttons of CreativeDrawingActivity; the
 * top buttons, the six functions and taps on the canvas go to onViewClick.
 */
public class CreativeDrawingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the binding is already cleared.
   */
  private CreativeDrawingActivity target;
  /**
   * The views that get click listeners, kept only so unbind can remove those listeners; they are
   * not written into the activity.
   */
  private View view_iv_creative_drawing_back;
  private View view_iv_creative_drawing_print;
  private View view_iv_creative_drawing_save;
  private View view_rb_creative_drawing_functions1;
  private View view_rb_creative_drawing_functions2;
  private View view_rb_creative_drawing_functions3;
  private View view_rb_creative_drawing_functions4;
  private View view_rb_creative_drawing_functions5;
  private View view_rb_creative_drawing_functions6;
  private View view_fl_creative_drawing;
  private View view_rl_creative_drawing;

  /**
   * Used for an activity: the window's decor view is the root searched for the ids, so every id
   * below must be inside the activity's window.
   */
  @UiThread
  public CreativeDrawingActivity_ViewBinding(CreativeDrawingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listeners below capture it. A view that is missing
   * or of another class makes the lookup throw, so the layout must hold every id used here.
   */
  @UiThread
  public CreativeDrawingActivity_ViewBinding(final CreativeDrawingActivity target, View source) {
    this.target = target;

    // Each lookup casts to the class passed last, so the view with id bsv_creative_drawing must be
    // a BounceScrollView. Changing the layout to another class fails here rather than where the
    // field is used.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.bsv_creative_drawing, "field 'scrollView'", BounceScrollView.class);
    // rl_creative_drawing is found again below as a click target, so containerParent and
    // view_rl_creative_drawing hold the same view.
    target.containerParent = Utils.findRequiredViewAsType(source, R.id.rl_creative_drawing, "field 'containerParent'", RelativeLayout.class);
    // The same holds for fl_creative_drawing: containerLayout and view_fl_creative_drawing hold
    // one view, and it also gets a click listener.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.fl_creative_drawing, "field 'containerLayout'", FrameLayout.class);
    target.mIvCtBgHeader = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_header, "field 'mIvCtBgHeader'", ImageView.class);
    target.mIvCtBgFooter = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_footer, "field 'mIvCtBgFooter'", ImageView.class);
    target.tvStickerInputTtfOK = Utils.findRequiredViewAsType(source, R.id.tv_conventional_expand_bar_font_ok, "field 'tvStickerInputTtfOK'", TextView.class);
    target.ivToolBarFont = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_font, "field 'ivToolBarFont'", ImageView.class);
    target.cbToolBarBold = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_bold, "field 'cbToolBarBold'", AppCompatCheckBox.class);
    target.cbToolBarTilt = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_tilt, "field 'cbToolBarTilt'", AppCompatCheckBox.class);
    target.ivToolBarUnderline = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_underline, "field 'ivToolBarUnderline'", ImageView.class);
    target.cbToolBarLine = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_line, "field 'cbToolBarLine'", AppCompatCheckBox.class);
    target.ivToolBarAlign = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_align, "field 'ivToolBarAlign'", ImageView.class);
    target.ivHideExpandBar = Utils.findRequiredViewAsType(source, R.id.iv_conventional_hide_expand_bar, "field 'ivHideExpandBar'", ImageView.class);
    target.svExpandBar = Utils.findRequiredViewAsType(source, R.id.sv_conventional_expand_bar, "field 'svExpandBar'", NestedScrollView.class);
    target.llExpandBarFont = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_font, "field 'llExpandBarFont'", LinearLayout.class);
    target.ivExpandBarFontReduce = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_reduce, "field 'ivExpandBarFontReduce'", ImageView.class);
    target.ivExpandBarFontAdd = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_add, "field 'ivExpandBarFontAdd'", ImageView.class);
    // NumberSeekBar and ToggleRadioButton come from the app's widget packages; the layout has to
    // declare these classes, not the plain framework ones.
    target.sbExpandBarFont = Utils.findRequiredViewAsType(source, R.id.sb_conventional_expand_bar_font, "field 'sbExpandBarFont'", NumberSeekBar.class);
    // Only references are stored for the two lists; no adapter or layout manager is set here.
    target.rvExpandBarFontSelect = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_font_select, "field 'rvExpandBarFontSelect'", RecyclerView.class);
    target.rvExpandBarLineSpacing = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_line_spacing, "field 'rvExpandBarLineSpacing'", RecyclerView.class);
    target.llExpandBarUnderline = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_underline, "field 'llExpandBarUnderline'", LinearLayout.class);
    target.rbExpandBarUnderlineSolid = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_solid, "field 'rbExpandBarUnderlineSolid'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineDotted = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_dotted, "field 'rbExpandBarUnderlineDotted'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineWavy = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_wavy, "field 'rbExpandBarUnderlineWavy'", ToggleRadioButton.class);
    target.rgExpandBarUnderline = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_underline, "field 'rgExpandBarUnderline'", RadioGroup.class);
    target.llExpandBarAlign = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_align, "field 'llExpandBarAlign'", LinearLayout.class);
    target.rgExpandBarAlign = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_align, "field 'rgExpandBarAlign'", RadioGroup.class);
    target.ivExpandBarIndentLeft = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_left, "field 'ivExpandBarIndentLeft'", ImageView.class);
    target.ivExpandBarIndentRight = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_right, "field 'ivExpandBarIndentRight'", ImageView.class);
    // The sixth function button is stored here and also gets a click listener further down, while
    // functions 1 to 5 are click targets only.
    target.mainRbtn6 = Utils.findRequiredViewAsType(source, R.id.rb_creative_drawing_functions6, "field 'mainRbtn6'", RadioButton.class);
    // One local is reused for every click target; each found view is copied into its own field
    // before its listener is set.
    View view;
    // Looked up without a class because only View.setOnClickListener is used on it; it still
    // throws if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_back, "method 'onViewClick'");
    view_iv_creative_drawing_back = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the re-enable it
    // posted after the last click has run on the main thread. A quick double tap therefore reaches
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All click targets forward here with the tapped view, so onViewClick must tell the eleven
        // views apart itself.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_print, "method 'onViewClick'");
    view_iv_creative_drawing_print = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_save, "method 'onViewClick'");
    view_iv_creative_drawing_save = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions1, "method 'onViewClick'");
    view_rb_creative_drawing_functions1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions2, "method 'onViewClick'");
    view_rb_creative_drawing_functions2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions3, "method 'onViewClick'");
    view_rb_creative_drawing_functions3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions4, "method 'onViewClick'");
    view_rb_creative_drawing_functions4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions5, "method 'onViewClick'");
    view_rb_creative_drawing_functions5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions6, "method 'onViewClick'");
    view_rb_creative_drawing_functions6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The canvas frame is clickable as a whole; taps on it reach onViewClick just as taps on the
    // buttons do.
    view = Utils.findRequiredView(source, R.id.fl_creative_drawing, "method 'onViewClick'");
    view_fl_creative_drawing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The canvas's parent layout gets its own listener, so onViewClick also receives taps that
    // land on it rather than on the frame.
    view = Utils.findRequiredView(source, R.id.rl_creative_drawing, "method 'onViewClick'");
    view_rl_creative_drawing = view;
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
    CreativeDrawingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call fails at the check above instead of calling
    // setOnClickListener on view fields that are already null.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; code that reads these
    // fields after unbind gets null.
    target.scrollView = null;
    target.containerParent = null;
    target.containerLayout = null;
    target.mIvCtBgHeader = null;
    target.mIvCtBgFooter = null;
    target.tvStickerInputTtfOK = null;
    target.ivToolBarFont = null;
    target.cbToolBarBold = null;
    target.cbToolBarTilt = null;
    target.ivToolBarUnderline = null;
    target.cbToolBarLine = null;
    target.ivToolBarAlign = null;
    target.ivHideExpandBar = null;
    target.svExpandBar = null;
    target.llExpandBarFont = null;
    target.ivExpandBarFontReduce = null;
    target.ivExpandBarFontAdd = null;
    target.sbExpandBarFont = null;
    target.rvExpandBarFontSelect = null;
    target.rvExpandBarLineSpacing = null;
    target.llExpandBarUnderline = null;
    target.rbExpandBarUnderlineSolid = null;
    target.rbExpandBarUnderlineDotted = null;
    target.rbExpandBarUnderlineWavy = null;
    target.rgExpandBarUnderline = null;
    target.llExpandBarAlign = null;
    target.rgExpandBarAlign = null;
    target.ivExpandBarIndentLeft = null;
    target.ivExpandBarIndentRight = null;
    target.mainRbtn6 = null;

    // Each listener captured the activity, so the listener is removed from its view before this
    // binding's reference to the view is dropped.
    view_iv_creative_drawing_back.setOnClickListener(null);
    view_iv_creative_drawing_back = null;
    view_iv_creative_drawing_print.setOnClickListener(null);
    view_iv_creative_drawing_print = null;
    view_iv_creative_drawing_save.setOnClickListener(null);
    view_iv_creative_drawing_save = null;
    view_rb_creative_drawing_functions1.setOnClickListener(null);
    view_rb_creative_drawing_functions1 = null;
    view_rb_creative_drawing_functions2.setOnClickListener(null);
    view_rb_creative_drawing_functions2 = null;
    view_rb_creative_drawing_functions3.setOnClickListener(null);
    view_rb_creative_drawing_functions3 = null;
    view_rb_creative_drawing_functions4.setOnClickListener(null);
    view_rb_creative_drawing_functions4 = null;
    view_rb_creative_drawing_functions5.setOnClickListener(null);
    view_rb_creative_drawing_functions5 = null;
    view_rb_creative_drawing_functions6.setOnClickListener(null);
    view_rb_creative_drawing_functions6 = null;
    view_fl_creative_drawing.setOnClickListener(null);
    view_fl_creative_drawing = null;
    view_rl_creative_drawing.setOnClickListener(null);
    view_rl_creative_drawing = null;
  }
}
