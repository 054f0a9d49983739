/*
 * ButterKnife view binding for LabelQuickEditActivity. The constructor looks up each view by its
 * R.id under a root view and stores it in the activity's matching field, and unbind clears the
 * same fields in the same order. Binding has to come after the activity's layout is set, because
 * every lookup is required and fails if the view is absent. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.label.CircleFrameLayout;
import com.pritarel.labeltec.widget.label.DrawableCenterCheckBox;
import com.pritarel.labeltec.widget.label.LabelQuickEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LabelQuickEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the bindings as cleared.
   */
  private LabelQuickEditActivity target;

  @UiThread
  public LabelQuickEditActivity_ViewBinding(LabelQuickEditActivity target) {
    // Uses the window's decor view as the root, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view can be passed here; every ID below must be found somewhere under it.
   */
  @UiThread
  public LabelQuickEditActivity_ViewBinding(LabelQuickEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the view is missing or has the
    // wrong type. The quoted field name is used only in that message.
    target.tvLabelQuickEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_label_quick_edit_title, "field 'tvLabelQuickEditTitle'", TextView.class);
    target.tvLabelQuickEditSize = Utils.findRequiredViewAsType(source, R.id.tv_label_quick_edit_size, "field 'tvLabelQuickEditSize'", TextView.class);
    target.cflLabelQuickEditLayout = Utils.findRequiredViewAsType(source, R.id.cfl_label_quick_edit_layout, "field 'cflLabelQuickEditLayout'", CircleFrameLayout.class);
    target.ivLabelQuickEditModel = Utils.findRequiredViewAsType(source, R.id.iv_label_quick_edit_model, "field 'ivLabelQuickEditModel'", ImageView.class);
    // Each edit field uses the custom LabelQuickEditText type, so the layout must declare that
    // class or the type check fails.
    target.etLabelQuickEditLayoutOne = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_one, "field 'etLabelQuickEditLayoutOne'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutTwoLeft = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_two_left, "field 'etLabelQuickEditLayoutTwoLeft'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutTwoRight = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_two_right, "field 'etLabelQuickEditLayoutTwoRight'", LabelQuickEditText.class);
    // The two- and three-part groups bind both their fields and the LinearLayout that holds them.
    target.llLabelQuickEditLayoutTwo = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_layout_two, "field 'llLabelQuickEditLayoutTwo'", LinearLayout.class);
    target.etLabelQuickEditLayoutThreeTop = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_three_top, "field 'etLabelQuickEditLayoutThreeTop'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutThreeBottom = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_three_bottom, "field 'etLabelQuickEditLayoutThreeBottom'", LabelQuickEditText.class);
    target.llLabelQuickEditLayoutThree = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_layout_three, "field 'llLabelQuickEditLayoutThree'", LinearLayout.class);
    target.tvLabelQuickEditToolbarClear = Utils.findRequiredViewAsType(source, R.id.tv_label_quick_edit_toolbar_clear, "field 'tvLabelQuickEditToolbarClear'", TextView.class);
    target.llQuickEditComponentBarFunction = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_component_bar_function, "field 'llQuickEditComponentBarFunction'", LinearLayout.class);
    // The style toggles use DrawableCenterCheckBox, and the layout must use that exact type.
    target.cbQuickEditComponentBarTextStyleBold = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_bold, "field 'cbQuickEditComponentBarTextStyleBold'", DrawableCenterCheckBox.class);
    target.cbQuickEditComponentBarTextStyleUnderline = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_underline, "field 'cbQuickEditComponentBarTextStyleUnderline'", DrawableCenterCheckBox.class);
    target.cbQuickEditComponentBarTextStyleItalic = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_italic, "field 'cbQuickEditComponentBarTextStyleItalic'", DrawableCenterCheckBox.class);
    target.rgQuickEditComponentBarTextStyleGravity = Utils.findRequiredViewAsType(source, R.id.rg_quick_edit_component_bar_text_style_gravity, "field 'rgQuickEditComponentBarTextStyleGravity'", RadioGroup.class);
    target.tvQuickEditComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_text_style_size, "field 'tvQuickEditComponentBarTextStyleSize'", TextView.class);
    // The size SeekBar is bound next to the TextView with the matching name; the binding links
    // neither one to the other.
    target.sbQuickEditComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.sb_quick_edit_component_bar_text_style_size, "field 'sbQuickEditComponentBarTextStyleSize'", SeekBar.class);
    // Bound as a plain RecyclerView; the binding sets no adapter or layout manager.
    target.rvQuickEditComponentBarTextTypeface = Utils.findRequiredViewAsType(source, R.id.rv_quick_edit_component_bar_text_typeface, "field 'rvQuickEditComponentBarTextTypeface'", RecyclerView.class);
    // MagicIndicator comes from the net.lucode library, so its view class must be in the layout
    // under this ID.
    target.midLabelQuickEditComponentBarTab = Utils.findRequiredViewAsType(source, R.id.mid_label_quick_edit_component_bar_tab, "field 'midLabelQuickEditComponentBarTab'", MagicIndicator.class);
    target.llQuickEditComponentBarTextStyle = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_text_style, "field 'llQuickEditComponentBarTextStyle'", LinearLayout.class);
    target.tvQuickEditComponentBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_title, "field 'tvQuickEditComponentBarTitle'", TextView.class);
    // The date and time rows each bind a value text, a format text and their container.
    target.tvQuickEditComponentBarDate = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_date, "field 'tvQuickEditComponentBarDate'", TextView.class);
    target.tvQuickEditComponentBarDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_date_format, "field 'tvQuickEditComponentBarDateFormat'", TextView.class);
    target.llQuickEditComponentBarDate = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_date, "field 'llQuickEditComponentBarDate'", LinearLayout.class);
    target.tvQuickEditComponentBarTime = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_time, "field 'tvQuickEditComponentBarTime'", TextView.class);
    target.tvQuickEditComponentBarTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_time_format, "field 'tvQuickEditComponentBarTimeFormat'", TextView.class);
    target.llQuickEditComponentBarTime = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_time, "field 'llQuickEditComponentBarTime'", LinearLayout.class);
    // The lookups do not depend on each other, so their order has no effect on the result.
    target.llLabelQuickEditBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_bottom_bar, "field 'llLabelQuickEditBottomBar'", LinearLayout.class);
    target.flLabelQuickEditToolbar = Utils.findRequiredViewAsType(source, R.id.fl_label_quick_edit_toolbar, "field 'flLabelQuickEditToolbar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and then nulled before clearing, so a second unbind call fails at the
    // check above.
    LabelQuickEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity must not touch these fields. A view added to the constructor also
    // needs a matching line here.
    target.tvLabelQuickEditTitle = null;
    target.tvLabelQuickEditSize = null;
    target.cflLabelQuickEditLayout = null;
    target.ivLabelQuickEditModel = null;
    target.etLabelQuickEditLayoutOne = null;
    target.etLabelQuickEditLayoutTwoLeft = null;
    target.etLabelQuickEditLayoutTwoRight = null;
    target.llLabelQuickEditLayoutTwo = null;
    target.etLabelQuickEditLayoutThreeTop = null;
    target.etLabelQuickEditLayoutThreeBottom = null;
    target.llLabelQuickEditLayoutThree = null;
    target.tvLabelQuickEditToolbarClear = null;
    target.llQuickEditComponentBarFunction = null;
    target.cbQuickEditComponentBarTextStyleBold = null;
    target.cbQuickEditComponentBarTextStyleUnderline = null;
    target.cbQuickEditComponentBarTextStyleItalic = null;
    target.rgQuickEditComponentBarTextStyleGravity = null;
    target.tvQuickEditComponentBarTextStyleSize = null;
    target.sbQuickEditComponentBarTextStyleSize = null;
    target.rvQuickEditComponentBarTextTypeface = null;
    target.midLabelQuickEditComponentBarTab = null;
    target.llQuickEditComponentBarTextStyle = null;
    target.tvQuickEditComponentBarTitle = null;
    target.tvQuickEditComponentBarDate = null;
    target.tvQuickEditComponentBarDateFormat = null;
    target.llQuickEditComponentBarDate = null;
    target.tvQuickEditComponentBarTime = null;
    target.tvQuickEditComponentBarTimeFormat = null;
    target.llQuickEditComponentBarTime = null;
    target.llLabelQuickEditBottomBar = null;
    // This is the last of the fields set in the constructor, so every reference to a view is now
    // released.
    target.flLabelQuickEditToolbar = null;
  }
}
