package com.pritarel.labeltec.ui.printer.label.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.SwitchButton;
import com.pritarel.labeltec.widget.label.DrawableCenterCheckBox;
import com.pritarel.labeltec.widget.label.LabelDragViewGroup;
import com.pritarel.labeltec.widget.label.LongClickImageView;
import com.zhpan.indicator.IndicatorView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Butter Knife-style view binding for LabelEditActivity. The constructor finds each editor view by
 * id under one root view, checks it against the given class and stores it in the activity field of
 * the same name. unbind nulls every one of those fields and may run only once. Lookups run top to
 * bottom, so the first missing id or wrong view type throws an exception naming that field, and
 * every field after it stays unset. The views fall into groups: the title bar, the editing area,
 * the component bar and its menu, the edit and align panels, the per-component property panels and
 * the bottom save and print bar.
 */
public class LabelEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null is how a repeated unbind is caught.
   */
  private LabelEditActivity target;

  @UiThread
  public LabelEditActivity_ViewBinding(LabelEditActivity target) {
    // The decor view covers the whole window, so the activity's layout must already be set;
    // constructed earlier, the first lookup here throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelEditActivity_ViewBinding(LabelEditActivity target, View source) {
    // Kept so unbind can reach the same activity later.
    this.target = target;

    // The title bar comes first: back, title and settings. In every line, the quoted text only
    // names the field in the failure message. The class argument is what the found view must be,
    // and it must be assignable to the activity field's declared type or the line does not
    // compile.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_title, "field 'tvTitle'", TextView.class);
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_settings, "field 'ivSettings'", ImageView.class);
    // The editing area: the LabelDragViewGroup, the frame around it, the scale and size texts, and
    // the ruler toggle, which is an AppCompatCheckBox.
    target.dvgLabelEdit = Utils.findRequiredViewAsType(source, R.id.dvg_label_edit, "field 'dvgLabelEdit'", LabelDragViewGroup.class);
    target.flEditBg = Utils.findRequiredViewAsType(source, R.id.fl_label_edit_bg, "field 'flEditBg'", FrameLayout.class);
    target.tvScale = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_scale, "field 'tvScale'", TextView.class);
    target.cbRuler = Utils.findRequiredViewAsType(source, R.id.cb_label_edit_ruler, "field 'cbRuler'", AppCompatCheckBox.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_size, "field 'tvSize'", TextView.class);
    // The component bar and its menu. The menu's pages sit in a ViewPager. The field
    // ivComponentBarMenu holds an IndicatorView, not an ImageView, so its type here and in the
    // activity must change together.
    target.llComponentBar = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar, "field 'llComponentBar'", LinearLayout.class);
    target.ivComponentBarShow = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_show, "field 'ivComponentBarShow'", ImageView.class);
    target.llComponentBarMenuShow = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_menu_show, "field 'llComponentBarMenuShow'", LinearLayout.class);
    target.vpComponentBarMenu = Utils.findRequiredViewAsType(source, R.id.vp_label_edit_component_bar_menu, "field 'vpComponentBarMenu'", ViewPager.class);
    target.ivComponentBarMenu = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu, "field 'ivComponentBarMenu'", IndicatorView.class);
    target.ivComponentBarMenuPager1 = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_pager1, "field 'ivComponentBarMenuPager1'", ImageView.class);
    target.ivComponentBarMenuPager2 = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_pager2, "field 'ivComponentBarMenuPager2'", ImageView.class);
    target.ivComponentBarMenuArrow = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_arrow, "field 'ivComponentBarMenuArrow'", ImageView.class);
    // The recover and revoke rows exist twice: these two on the bar, and the pair in the edit
    // panel. They are separate ids bound to separate fields.
    target.llComponentBarRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_recover, "field 'llComponentBarRecover'", LinearLayout.class);
    target.llComponentBarRevoke = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_revoke, "field 'llComponentBarRevoke'", LinearLayout.class);
    // The paper-menu frame, the edit panel and a MagicIndicator tab strip are bound between the
    // bar's two recover and revoke groups.
    target.flComponentBarMenuPaper = Utils.findRequiredViewAsType(source, R.id.fl_label_edit_component_bar_menu_paper, "field 'flComponentBarMenuPaper'", FrameLayout.class);
    target.llComponentBarEdit = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit, "field 'llComponentBarEdit'", LinearLayout.class);
    target.midComponentBarTab = Utils.findRequiredViewAsType(source, R.id.mid_component_bar_tab, "field 'midComponentBarTab'", MagicIndicator.class);
    target.llComponentBarRevokeRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_revoke_recover, "field 'llComponentBarRevokeRecover'", LinearLayout.class);
    // The edit panel's rows: lock, recover, revoke, delete, center, copy and rotate. The lock also
    // has a text here and an icon bound later, after the direction buttons.
    target.llComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_lock, "field 'llComponentBarEditLock'", LinearLayout.class);
    target.tvComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_component_bar_edit_lock, "field 'tvComponentBarEditLock'", TextView.class);
    target.llComponentBarEditRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_recover, "field 'llComponentBarEditRecover'", LinearLayout.class);
    target.llComponentBarEditRevoke = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_revoke, "field 'llComponentBarEditRevoke'", LinearLayout.class);
    target.llComponentBarEditDelete = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_delete, "field 'llComponentBarEditDelete'", LinearLayout.class);
    target.llComponentBarEditCenter = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_center, "field 'llComponentBarEditCenter'", LinearLayout.class);
    target.llComponentBarEditCopy = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_copy, "field 'llComponentBarEditCopy'", LinearLayout.class);
    target.llComponentBarEditRotate = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_rotate, "field 'llComponentBarEditRotate'", LinearLayout.class);
    // The alignment panel has six image buttons: left, horizontal center and right, then top,
    // vertical center and bottom.
    target.llComponentBarAlign = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_align, "field 'llComponentBarAlign'", LinearLayout.class);
    target.ivComponentBarAlignLeft = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_left, "field 'ivComponentBarAlignLeft'", ImageView.class);
    target.ivComponentBarAlignHorizontalCenter = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_horizontal_center, "field 'ivComponentBarAlignHorizontalCenter'", ImageView.class);
    target.ivComponentBarAlignRight = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_right, "field 'ivComponentBarAlignRight'", ImageView.class);
    target.ivComponentBarAlignTop = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_top, "field 'ivComponentBarAlignTop'", ImageView.class);
    target.ivComponentBarAlignVerticalCenter = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_vertical_center, "field 'ivComponentBarAlignVerticalCenter'", ImageView.class);
    target.ivComponentBarAlignBottom = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_bottom, "field 'ivComponentBarAlignBottom'", ImageView.class);
    // The four direction buttons are LongClickImageView, the app's widget, not a plain ImageView.
    // A layout change to another view class would make these lookups throw.
    target.ivComponentBarDirectionUp = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_up, "field 'ivComponentBarDirectionUp'", LongClickImageView.class);
    target.ivComponentBarDirectionLeft = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_left, "field 'ivComponentBarDirectionLeft'", LongClickImageView.class);
    target.ivComponentBarDirectionRight = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_right, "field 'ivComponentBarDirectionRight'", LongClickImageView.class);
    target.ivComponentBarDirectionDown = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_down, "field 'ivComponentBarDirectionDown'", LongClickImageView.class);
    // The lock icon belongs with the edit panel's lock row but is bound here; order only matters
    // for which field is left unset if an earlier lookup throws.
    target.ivComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_edit_lock, "field 'ivComponentBarEditLock'", ImageView.class);
    // The text style panel: three DrawableCenterCheckBox toggles for bold, underline and italic,
    // and a RadioGroup for gravity. The size is adjusted with reduce and add buttons around a
    // SeekBar and its value text.
    target.llComponentTextStyle = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_text_style, "field 'llComponentTextStyle'", LinearLayout.class);
    target.cbComponentBarTextStyleBold = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_bold, "field 'cbComponentBarTextStyleBold'", DrawableCenterCheckBox.class);
    target.cbComponentBarTextStyleUnderline = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_underline, "field 'cbComponentBarTextStyleUnderline'", DrawableCenterCheckBox.class);
    target.cbComponentBarTextStyleItalic = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_italic, "field 'cbComponentBarTextStyleItalic'", DrawableCenterCheckBox.class);
    target.rgComponentBarTextStyleGravity = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_text_style_gravity, "field 'rgComponentBarTextStyleGravity'", RadioGroup.class);
    target.ivComponentBarTextStyleSizeReduce = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_text_style_size_reduce, "field 'ivComponentBarTextStyleSizeReduce'", ImageView.class);
    // The field is named sbComponentBarTextStyleSzie in the activity while its id ends in _size.
    // Renaming the field means changing the activity and both lines in this class.
    target.sbComponentBarTextStyleSzie = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_style_size, "field 'sbComponentBarTextStyleSzie'", SeekBar.class);
    target.tvComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_style_size, "field 'tvComponentBarTextStyleSize'", TextView.class);
    target.ivComponentBarTextStyleSizeAdd = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_text_style_size_add, "field 'ivComponentBarTextStyleSizeAdd'", ImageView.class);
    // The spacing panel pairs a label with a SeekBar for line spacing and one for font spacing.
    // The label fields are spelled Spacint and the SeekBars Spacing, as the activity declares
    // them.
    target.llComponentBarTextSpacing = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_text_spacing, "field 'llComponentBarTextSpacing'", LinearLayout.class);
    target.tvComponentBarTextSpacintLine = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_spacing_line, "field 'tvComponentBarTextSpacintLine'", TextView.class);
    target.sbComponentBarTextSpacingLine = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_spacing_line, "field 'sbComponentBarTextSpacingLine'", SeekBar.class);
    target.tvComponentBarTextSpacintFont = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_spacing_font, "field 'tvComponentBarTextSpacintFont'", TextView.class);
    target.sbComponentBarTextSpacingFont = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_spacing_font, "field 'sbComponentBarTextSpacingFont'", SeekBar.class);
    // The code panel shows content and encoding as TextViews. The barcode style panel repeats the
    // text panel's pattern: a RadioGroup, then reduce, SeekBar, value text and add for size.
    target.llComponentBarCode = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_code, "field 'llComponentBarCode'", LinearLayout.class);
    target.tvComponentBarCodeContent = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_code_content, "field 'tvComponentBarCodeContent'", TextView.class);
    target.tvComponentBarCodeEncoding = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_code_encoding, "field 'tvComponentBarCodeEncoding'", TextView.class);
    target.llComponentBarBarcodeStyle = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_barcode_style, "field 'llComponentBarBarcodeStyle'", LinearLayout.class);
    target.rgComponentBarBarcodeStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_barcode_style, "field 'rgComponentBarBarcodeStyle'", RadioGroup.class);
    target.ivComponentBarBarcodeStyleSizeReduce = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_barcode_style_size_reduce, "field 'ivComponentBarBarcodeStyleSizeReduce'", ImageView.class);
    target.sbComponentBarBarcodeStyleSize = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_barcode_style_size, "field 'sbComponentBarBarcodeStyleSize'", SeekBar.class);
    target.tvComponentBarBarcodeStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_barcode_style_size, "field 'tvComponentBarBarcodeStyleSize'", TextView.class);
    target.ivComponentBarBarcodeStyleSizeAdd = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_barcode_style_size_add, "field 'ivComponentBarBarcodeStyleSizeAdd'", ImageView.class);
    // The typeface list is a RecyclerView. Its id belongs to the text group but it is bound
    // between the barcode and date panels.
    target.rvComponentBarTextTypeface = Utils.findRequiredViewAsType(source, R.id.rv_component_bar_text_typeface, "field 'rvComponentBarTextTypeface'", RecyclerView.class);
    // The date and time panels each bind a row, a value text and a format text.
    target.llComponentBarDate = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_date, "field 'llComponentBarDate'", LinearLayout.class);
    target.tvComponentBarDate = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_date, "field 'tvComponentBarDate'", TextView.class);
    target.tvComponentBarDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_date_format, "field 'tvComponentBarDateFormat'", TextView.class);
    // The time panel binds the same three views as the date panel above.
    target.llComponentBarTime = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_time, "field 'llComponentBarTime'", LinearLayout.class);
    target.tvComponentBarTime = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_time, "field 'tvComponentBarTime'", TextView.class);
    target.tvComponentBarTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_time_format, "field 'tvComponentBarTimeFormat'", TextView.class);
    // The icon and picture panel: the stretch toggle is the app's SwitchButton, and clarity is a
    // label with a SeekBar.
    target.llComponentBarIconPicProperty = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_icon_pic_property, "field 'llComponentBarIconPicProperty'", LinearLayout.class);
    target.swbComponentBarIconPicStretch = Utils.findRequiredViewAsType(source, R.id.swb_component_bar_icon_pic_stretch, "field 'swbComponentBarIconPicStretch'", SwitchButton.class);
    target.tvComponentBarIconPicClarity = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_icon_pic_clarity, "field 'tvComponentBarIconPicClarity'", TextView.class);
    target.sbComponentBarIconPicClarity = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_icon_pic_clarity, "field 'sbComponentBarIconPicClarity'", SeekBar.class);
    // The shape and line views: a frame for shape, a row for line and their two style RadioGroups.
    // The shape's style group is bound after the line row, and the line width is a label with a
    // SeekBar.
    target.flComponentBarShape = Utils.findRequiredViewAsType(source, R.id.fl_component_bar_shape, "field 'flComponentBarShape'", FrameLayout.class);
    target.llComponentBarLine = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_line, "field 'llComponentBarLine'", LinearLayout.class);
    target.rgComponentBarShapeStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_shape_style, "field 'rgComponentBarShapeStyle'", RadioGroup.class);
    target.rgComponentBarLineStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_line_style, "field 'rgComponentBarLineStyle'", RadioGroup.class);
    target.tvComponentBarLineWidth = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_line_width, "field 'tvComponentBarLineWidth'", TextView.class);
    target.sbComponentBarLineWidth = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_line_width, "field 'sbComponentBarLineWidth'", SeekBar.class);
    // The serial number panel binds four EditTexts: prefix, suffix, starting value and increment.
    // Binding places no limit on what text they accept.
    target.llComponentBarSerialNumber = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_serial_number, "field 'llComponentBarSerialNumber'", LinearLayout.class);
    target.etComponentBarSerialNumberPrefix = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_prefix, "field 'etComponentBarSerialNumberPrefix'", EditText.class);
    target.etComponentBarSerialNumberSuffix = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_suffix, "field 'etComponentBarSerialNumberSuffix'", EditText.class);
    target.etComponentBarSerialNumberStartingValue = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_starting_value, "field 'etComponentBarSerialNumberStartingValue'", EditText.class);
    target.etComponentBarSerialNumberIncrementValue = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_increment_value, "field 'etComponentBarSerialNumberIncrementValue'", EditText.class);
    // The bottom bar's save and print rows come last; a failure in any earlier lookup leaves both
    // unset.
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_bottom_bar_save, "field 'llSave'", LinearLayout.class);
    target.llPrint = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_bottom_bar_print, "field 'llPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local first so it can be nulled before the views are cleared; any
    // later unbind then sees the cleared state and throws.
    LabelEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here in the same order. A field added there
    // but not here would keep its view after unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivSettings = null;
    target.dvgLabelEdit = null;
    target.flEditBg = null;
    // Setting a field to null only drops the activity's reference; the view, its listeners and its
    // state are not touched.
    target.tvScale = null;
    target.cbRuler = null;
    target.tvSize = null;
    target.llComponentBar = null;
    target.ivComponentBarShow = null;
    target.llComponentBarMenuShow = null;
    target.vpComponentBarMenu = null;
    target.ivComponentBarMenu = null;
    target.ivComponentBarMenuPager1 = null;
    target.ivComponentBarMenuPager2 = null;
    target.ivComponentBarMenuArrow = null;
    target.llComponentBarRecover = null;
    target.llComponentBarRevoke = null;
    target.flComponentBarMenuPaper = null;
    target.llComponentBarEdit = null;
    target.midComponentBarTab = null;
    target.llComponentBarRevokeRecover = null;
    target.llComponentBarEditLock = null;
    target.tvComponentBarEditLock = null;
    target.llComponentBarEditRecover = null;
    target.llComponentBarEditRevoke = null;
    target.llComponentBarEditDelete = null;
    target.llComponentBarEditCenter = null;
    target.llComponentBarEditCopy = null;
    target.llComponentBarEditRotate = null;
    target.llComponentBarAlign = null;
    target.ivComponentBarAlignLeft = null;
    target.ivComponentBarAlignHorizontalCenter = null;
    target.ivComponentBarAlignRight = null;
    target.ivComponentBarAlignTop = null;
    target.ivComponentBarAlignVerticalCenter = null;
    target.ivComponentBarAlignBottom = null;
    // The four direction fields and the lock icon are cleared in the same order they were bound.
    target.ivComponentBarDirectionUp = null;
    target.ivComponentBarDirectionLeft = null;
    target.ivComponentBarDirectionRight = null;
    target.ivComponentBarDirectionDown = null;
    target.ivComponentBarEditLock = null;
    target.llComponentTextStyle = null;
    target.cbComponentBarTextStyleBold = null;
    target.cbComponentBarTextStyleUnderline = null;
    target.cbComponentBarTextStyleItalic = null;
    target.rgComponentBarTextStyleGravity = null;
    target.ivComponentBarTextStyleSizeReduce = null;
    target.sbComponentBarTextStyleSzie = null;
    target.tvComponentBarTextStyleSize = null;
    target.ivComponentBarTextStyleSizeAdd = null;
    target.llComponentBarTextSpacing = null;
    target.tvComponentBarTextSpacintLine = null;
    target.sbComponentBarTextSpacingLine = null;
    target.tvComponentBarTextSpacintFont = null;
    target.sbComponentBarTextSpacingFont = null;
    target.llComponentBarCode = null;
    target.tvComponentBarCodeContent = null;
    target.tvComponentBarCodeEncoding = null;
    target.llComponentBarBarcodeStyle = null;
    target.rgComponentBarBarcodeStyle = null;
    target.ivComponentBarBarcodeStyleSizeReduce = null;
    target.sbComponentBarBarcodeStyleSize = null;
    target.tvComponentBarBarcodeStyleSize = null;
    target.ivComponentBarBarcodeStyleSizeAdd = null;
    // The typeface RecyclerView field is cleared in its binding order, between the barcode and
    // date fields; its adapter is not detached here.
    target.rvComponentBarTextTypeface = null;
    target.llComponentBarDate = null;
    target.tvComponentBarDate = null;
    target.tvComponentBarDateFormat = null;
    target.llComponentBarTime = null;
    target.tvComponentBarTime = null;
    target.tvComponentBarTimeFormat = null;
    target.llComponentBarIconPicProperty = null;
    target.swbComponentBarIconPicStretch = null;
    target.tvComponentBarIconPicClarity = null;
    target.sbComponentBarIconPicClarity = null;
    target.flComponentBarShape = null;
    target.llComponentBarLine = null;
    target.rgComponentBarShapeStyle = null;
    target.rgComponentBarLineStyle = null;
    target.tvComponentBarLineWidth = null;
    target.sbComponentBarLineWidth = null;
    // The four serial number EditTexts are released together, as they were bound.
    target.llComponentBarSerialNumber = null;
    target.etComponentBarSerialNumberPrefix = null;
    target.etComponentBarSerialNumberSuffix = null;
    target.etComponentBarSerialNumberStartingValue = null;
    target.etComponentBarSerialNumberIncrementValue = null;
    // The last two fields cleared are the bottom bar rows, matching the end of the constructor.
    target.llSave = null;
    target.llPrint = null;
  }
}
