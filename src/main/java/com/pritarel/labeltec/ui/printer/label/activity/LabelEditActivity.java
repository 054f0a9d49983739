/*
 * Runs the label editing screen. The screen reads the label's size, shape and paper settings from
 * the launch extras or from saved state, and sizes a drag canvas (dvgLabelEdit) to match. It then
 * lets the user add text, date, serial number, barcode, QR code, shape, line, image and border
 * children to that canvas. Selecting a child sets menuType, which picks the property panels and
 * tab titles to show; each panel control writes its value back to the canvas's current edit child.
 * The same fields feed two outputs: draft rows written through LabelDraftDao, and the static
 * LabelPrintSettings that later print screens read. Print progress and material images come back
 * as EventBus string-array events handled at the end.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.glide.GifSizeFilter;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.activity.CtMaterialActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelEditSelectTypefaceAdapter;
import com.pritarel.labeltec.ui.printer.label.adapter.TitleNavigatorAdapter;
import com.pritarel.labeltec.ui.printer.label.adapter.ViewListPagerAdapter;
import com.pritarel.labeltec.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.BarQRCodeEncoderUtils;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.PathUtils;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.util.ToastUtil;
import com.pritarel.labeltec.widget.SwitchButton;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.pritarel.labeltec.widget.label.DrawableCenterCheckBox;
import com.pritarel.labeltec.widget.label.LabelBarCodeView;
import com.pritarel.labeltec.widget.label.LabelBorderView;
import com.pritarel.labeltec.widget.label.LabelDateTextView;
import com.pritarel.labeltec.widget.label.LabelDragViewGroup;
import com.pritarel.labeltec.widget.label.LabelEditViewGroup;
import com.pritarel.labeltec.widget.label.LabelImageView;
import com.pritarel.labeltec.widget.label.LabelLineStyle;
import com.pritarel.labeltec.widget.label.LabelQrCodeView;
import com.pritarel.labeltec.widget.label.LabelSerialNumberTextView;
import com.pritarel.labeltec.widget.label.LabelShapeView;
import com.pritarel.labeltec.widget.label.LabelSolidDottedLineView;
import com.pritarel.labeltec.widget.label.LabelTextView;
import com.pritarel.labeltec.widget.label.LongClickImageView;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhpan.indicator.IndicatorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.kingja.switchbutton.SwitchMultiButton;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelEditActivity extends BaseActivity {

    /**
     * Kind-of-selection keys. They are used as keys in menuViewMap and indicatorTitleMap, and as
     * values of menuType. TYPE_SCAN and TYPE_BORDER have no entry in either map, so code that
     * looks up panels or titles by type must cope with a null result for them.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_BARCODE = 2;
    private static final int TYPE_QRCODE = 3;
    private static final int TYPE_SHAPE = 4;
    private static final int TYPE_PICTURE = 5;
    private static final int TYPE_SCAN = 6;
    private static final int TYPE_DATE = 7;
    private static final int TYPE_LINE = 8;
    private static final int TYPE_SERIAL_NUMBER = 9;
    private static final int TYPE_BORDER = 10;
    /**
     * Type of the child being edited. onChildViewSelected and openScan set it, and
     * updateMenuVisibility, applyCodeEncoding, showCodeEncodingPicker and the tab click handler
     * read it. Its start value TYPE_TEXT is what setupIndicator uses for the first title list.
     */
    private int menuType = TYPE_TEXT;
    /**
     * Request codes matched in onActivityResult. The typeface library screen is started with the
     * literal 1001, which sits between these values and is matched as a literal there too.
     */
    private static final int REQUEST_PICK_IMAGE = 1000;
    private static final int REQUEST_LABEL_SETTINGS = 1002;
    private static final int REQUEST_SCAN = 1003;
    private static final int REQUEST_BORDER = 1004;
    /**
     * Formats the line width with one decimal place and English symbols, so the label always uses
     * a dot, for example "0.7", whatever the device locale.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * ButterKnife fills every BindView field from the layout. restoreState writes to tvSize and
     * reads the panel views, so it depends on this binding having already run.
     */
    @BindView(R.id.iv_label_edit_back)
    ImageView ivBack;
    @BindView(R.id.tv_label_edit_title)
    TextView tvTitle;
    @BindView(R.id.iv_label_edit_settings)
    ImageView ivSettings;
    @BindView(R.id.dvg_label_edit)
    LabelDragViewGroup dvgLabelEdit;
    @BindView(R.id.fl_label_edit_bg)
    FrameLayout flEditBg;
    @BindView(R.id.tv_label_edit_scale)
    TextView tvScale;
    @BindView(R.id.cb_label_edit_ruler)
    AppCompatCheckBox cbRuler;
    @BindView(R.id.tv_label_edit_size)
    TextView tvSize;
    @BindView(R.id.ll_label_edit_component_bar)
    LinearLayout llComponentBar;
    @BindView(R.id.iv_label_edit_component_bar_show)
    ImageView ivComponentBarShow;
    @BindView(R.id.ll_label_edit_component_bar_menu_show)
    LinearLayout llComponentBarMenuShow;
    @BindView(R.id.vp_label_edit_component_bar_menu)
    ViewPager vpComponentBarMenu;
    @BindView(R.id.iv_label_edit_component_bar_menu)
    IndicatorView ivComponentBarMenu;
    @BindView(R.id.iv_label_edit_component_bar_menu_pager1)
    ImageView ivComponentBarMenuPager1;
    @BindView(R.id.iv_label_edit_component_bar_menu_pager2)
    ImageView ivComponentBarMenuPager2;
    @BindView(R.id.iv_label_edit_component_bar_menu_arrow)
    ImageView ivComponentBarMenuArrow;
    @BindView(R.id.ll_label_edit_component_bar_recover)
    LinearLayout llComponentBarRecover;
    @BindView(R.id.ll_label_edit_component_bar_revoke)
    LinearLayout llComponentBarRevoke;
    @BindView(R.id.fl_label_edit_component_bar_menu_paper)
    FrameLayout flComponentBarMenuPaper;
    @BindView(R.id.ll_label_edit_component_bar_edit)
    LinearLayout llComponentBarEdit;
    @BindView(R.id.mid_component_bar_tab)
    MagicIndicator midComponentBarTab;
    @BindView(R.id.ll_label_edit_component_bar_revoke_recover)
    LinearLayout llComponentBarRevokeRecover;
    @BindView(R.id.ll_label_edit_component_bar_edit_lock)
    LinearLayout llComponentBarEditLock;
    @BindView(R.id.tv_label_edit_component_bar_edit_lock)
    TextView tvComponentBarEditLock;
    @BindView(R.id.ll_label_edit_component_bar_edit_recover)
    LinearLayout llComponentBarEditRecover;
    @BindView(R.id.ll_label_edit_component_bar_edit_revoke)
    LinearLayout llComponentBarEditRevoke;
    @BindView(R.id.ll_label_edit_component_bar_edit_delete)
    LinearLayout llComponentBarEditDelete;
    @BindView(R.id.ll_label_edit_component_bar_edit_center)
    LinearLayout llComponentBarEditCenter;
    @BindView(R.id.ll_label_edit_component_bar_edit_copy)
    LinearLayout llComponentBarEditCopy;
    @BindView(R.id.ll_label_edit_component_bar_edit_rotate)
    LinearLayout llComponentBarEditRotate;
    @BindView(R.id.ll_label_edit_component_bar_align)
    LinearLayout llComponentBarAlign;
    @BindView(R.id.iv_label_edit_component_bar_align_left)
    ImageView ivComponentBarAlignLeft;
    @BindView(R.id.iv_label_edit_component_bar_align_horizontal_center)
    ImageView ivComponentBarAlignHorizontalCenter;
    @BindView(R.id.iv_label_edit_component_bar_align_right)
    ImageView ivComponentBarAlignRight;
    @BindView(R.id.iv_label_edit_component_bar_align_top)
    ImageView ivComponentBarAlignTop;
    @BindView(R.id.iv_label_edit_component_bar_align_vertical_center)
    ImageView ivComponentBarAlignVerticalCenter;
    @BindView(R.id.iv_label_edit_component_bar_align_bottom)
    ImageView ivComponentBarAlignBottom;
    @BindView(R.id.iv_label_edit_component_bar_direction_up)
    LongClickImageView ivComponentBarDirectionUp;
    @BindView(R.id.iv_label_edit_component_bar_direction_left)
    LongClickImageView ivComponentBarDirectionLeft;
    @BindView(R.id.iv_label_edit_component_bar_direction_right)
    LongClickImageView ivComponentBarDirectionRight;
    @BindView(R.id.iv_label_edit_component_bar_direction_down)
    LongClickImageView ivComponentBarDirectionDown;
    @BindView(R.id.iv_label_edit_component_bar_edit_lock)
    ImageView ivComponentBarEditLock;
    @BindView(R.id.ll_component_bar_text_style)
    LinearLayout llComponentTextStyle;
    @BindView(R.id.cb_component_bar_text_style_bold)
    DrawableCenterCheckBox cbComponentBarTextStyleBold;
    @BindView(R.id.cb_component_bar_text_style_underline)
    DrawableCenterCheckBox cbComponentBarTextStyleUnderline;
    @BindView(R.id.cb_component_bar_text_style_italic)
    DrawableCenterCheckBox cbComponentBarTextStyleItalic;
    @BindView(R.id.rg_component_bar_text_style_gravity)
    RadioGroup rgComponentBarTextStyleGravity;
    @BindView(R.id.iv_component_bar_text_style_size_reduce)
    ImageView ivComponentBarTextStyleSizeReduce;
    @BindView(R.id.sb_component_bar_text_style_size)
    SeekBar sbComponentBarTextStyleSzie;
    @BindView(R.id.tv_component_bar_text_style_size)
    TextView tvComponentBarTextStyleSize;
    @BindView(R.id.iv_component_bar_text_style_size_add)
    ImageView ivComponentBarTextStyleSizeAdd;
    @BindView(R.id.ll_component_bar_text_spacing)
    LinearLayout llComponentBarTextSpacing;
    @BindView(R.id.tv_component_bar_text_spacing_line)
    TextView tvComponentBarTextSpacintLine;
    @BindView(R.id.sb_component_bar_text_spacing_line)
    SeekBar sbComponentBarTextSpacingLine;
    @BindView(R.id.tv_component_bar_text_spacing_font)
    TextView tvComponentBarTextSpacintFont;
    @BindView(R.id.sb_component_bar_text_spacing_font)
    SeekBar sbComponentBarTextSpacingFont;
    @BindView(R.id.ll_component_bar_code)
    LinearLayout llComponentBarCode;
    @BindView(R.id.tv_component_bar_code_content)
    TextView tvComponentBarCodeContent;
    @BindView(R.id.tv_component_bar_code_encoding)
    TextView tvComponentBarCodeEncoding;
    @BindView(R.id.ll_component_bar_barcode_style)
    LinearLayout llComponentBarBarcodeStyle;
    @BindView(R.id.rg_component_bar_barcode_style)
    RadioGroup rgComponentBarBarcodeStyle;
    @BindView(R.id.iv_component_bar_barcode_style_size_reduce)
    ImageView ivComponentBarBarcodeStyleSizeReduce;
    @BindView(R.id.sb_component_bar_barcode_style_size)
    SeekBar sbComponentBarBarcodeStyleSize;
    @BindView(R.id.tv_component_bar_barcode_style_size)
    TextView tvComponentBarBarcodeStyleSize;
    @BindView(R.id.iv_component_bar_barcode_style_size_add)
    ImageView ivComponentBarBarcodeStyleSizeAdd;
    @BindView(R.id.rv_component_bar_text_typeface)
    RecyclerView rvComponentBarTextTypeface;
    @BindView(R.id.ll_component_bar_date)
    LinearLayout llComponentBarDate;
    @BindView(R.id.tv_component_bar_date)
    TextView tvComponentBarDate;
    @BindView(R.id.tv_component_bar_date_format)
    TextView tvComponentBarDateFormat;
    @BindView(R.id.ll_component_bar_time)
    LinearLayout llComponentBarTime;
    @BindView(R.id.tv_component_bar_time)
    TextView tvComponentBarTime;
    @BindView(R.id.tv_component_bar_time_format)
    TextView tvComponentBarTimeFormat;
    @BindView(R.id.ll_component_bar_icon_pic_property)
    LinearLayout llComponentBarIconPicProperty;
    @BindView(R.id.swb_component_bar_icon_pic_stretch)
    SwitchButton swbComponentBarIconPicStretch;
    @BindView(R.id.tv_component_bar_icon_pic_clarity)
    TextView tvComponentBarIconPicClarity;
    @BindView(R.id.sb_component_bar_icon_pic_clarity)
    SeekBar sbComponentBarIconPicClarity;
    @BindView(R.id.fl_component_bar_shape)
    FrameLayout flComponentBarShape;
    @BindView(R.id.ll_component_bar_line)
    LinearLayout llComponentBarLine;
    @BindView(R.id.rg_component_bar_shape_style)
    RadioGroup rgComponentBarShapeStyle;
    @BindView(R.id.rg_component_bar_line_style)
    RadioGroup rgComponentBarLineStyle;
    @BindView(R.id.tv_component_bar_line_width)
    TextView tvComponentBarLineWidth;
    @BindView(R.id.sb_component_bar_line_width)
    SeekBar sbComponentBarLineWidth;
    @BindView(R.id.ll_component_bar_serial_number)
    LinearLayout llComponentBarSerialNumber;
    @BindView(R.id.et_component_bar_serial_number_prefix)
    EditText etComponentBarSerialNumberPrefix;
    @BindView(R.id.et_component_bar_serial_number_suffix)
    EditText etComponentBarSerialNumberSuffix;
    @BindView(R.id.et_component_bar_serial_number_starting_value)
    EditText etComponentBarSerialNumberStartingValue;
    @BindView(R.id.et_component_bar_serial_number_increment_value)
    EditText etComponentBarSerialNumberIncrementValue;
    @BindView(R.id.ll_label_edit_bottom_bar_save)
    LinearLayout llSave;
    @BindView(R.id.ll_label_edit_bottom_bar_print)
    LinearLayout llPrint;

    /**
     * Border entry of the add-component menu. It is not bound by ButterKnife: setupMenuPagers
     * finds it on the second pager page. It therefore stays null until the posted initMenuPager
     * runs, and the settings-result branch of onActivityResult then uses it.
     */
    LinearLayout llMenuBorder;
    /**
     * labelWidth and labelHeight hold the size exactly as passed in the extras, which is what
     * tvSize shows and what drafts store. paperWidth and paperHeight are the working copy used to
     * size the canvas and new code views: the width is clamped, and applyPrintConfig may swap the
     * pair.
     */
    private int labelWidth, labelHeight;
    private int paperWidth, paperHeight;
    private Constant.LabelPaperType paperType;
    private Constant.LabelPaperShape paperShape = Constant.LabelPaperShape.square;
    private Constant.LabelPaperGapInterval paperGapInterval;
    private Constant.LabelPrintRotate printRotate;
    private ValueAnimator toolBarAnimator;
    /**
     * Diameter used instead of width and height when the paper shape is circle. It defaults to 40
     * when the extra is missing.
     */
    private int paperDiameter;
    /**
     * Encoding names and formats are parallel lists. barcodeEncodingNames.get(i) is the label for
     * barcodeFormats.get(i), and the same holds for the QR lists, so every indexOf/get pair below
     * depends on the two lists keeping the same order.
     */
    private List<String> barcodeEncodingNames, qrcodeEncodingNames;
    private List<BarcodeFormat> barcodeFormats, qrcodeFormats;
    /**
     * Date and time pattern lists from resources. Each includes the "none" entry
     * (R.string.component_bar_time_none) that the date code uses to hide that part of the value.
     */
    private List<String> dateFormats, timeFormats;
    private TitleNavigatorAdapter indicatorAdapter;
    /**
     * typefaceSizeNames and typefaceSizes are parallel lists indexed by seek bar progress: the
     * name is shown next to the bar and the number is applied to the view. The add buttons cap
     * progress at 18, so both lists are expected to hold at least 19 entries.
     */
    private List<String> typefaceSizeNames = new ArrayList<>();
    private final List<Integer> typefaceSizes = new ArrayList<>();
    private LabelEditSelectTypefaceAdapter typefaceAdapter;
    private BottomSheetDialog bottomInputDialog;
    private List<TypefaceLibBean> typefaces = new ArrayList<>();
    /**
     * Dialogs kept in fields so that separate click handlers (save, save-as, cancel, scan confirm)
     * can dismiss them after the method that showed them has returned.
     */
    private AlertDialog dialogSave, dialogScanResult;
    //数据草稿id
    private long draftId = -1;
    /**
     * labelName becomes the draft name when no other name is given. deviceName is stored with
     * drafts and also drives LabelPrintSettings.setModelCodes.
     */
    private String labelName, deviceName;
    /**
     * The whole launch or settings bundle. It is saved in onSaveInstanceState, forwarded to the
     * settings screen, and replaced by that screen's result, so it is the single source from which
     * the size and paper fields are re-derived.
     */
    private Bundle labelArgs;
    /**
     * View attributes from a template. initLabelBackground applies them only when no draft id was
     * given.
     */
    private ArrayList<LabelDraftViewAttrsTable> templateAttrs;
    /**
     * Per type, the panels in tab order. Index 0 is always the shared align panel, and the tab at
     * index i shows views[i]. Several arrays share the same View objects (for example the text
     * style panel), so hiding by type also hides them for the other types.
     */
    private final Map<Integer, View[]> menuViewMap = new HashMap<>();
    /**
     * Per type, the tab titles for the indicator. The title list at index i must line up with
     * menuViewMap's array at the same index.
     */
    private final Map<Integer, List<String>> indicatorTitleMap = new HashMap<>();

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    /**
     * First creation reads the intent extras, and a re-creation reads the bundle that
     * onSaveInstanceState stored under "bundle". Every size and paper field is then derived from
     * that one bundle, the print configuration is applied, and the lookup lists and maps used by
     * the later setup methods are built.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (isFirstCreate) {
            labelArgs = getIntent().getExtras();
        } else {
            labelArgs = savedInstanceState.getBundle("bundle");
        }
        labelName = labelArgs.getString("label_create_name", getString(R.string.label_create_settings_title));
        deviceName = labelArgs.getString("label_create_device", "");
        // A missing shape extra leaves paperShape null. Neither size branch below then runs, so
        // tvSize keeps its layout text, and initLabelBackground does not size the canvas either.
        paperShape = (Constant.LabelPaperShape) labelArgs.get("label_create_paper_shape");
        labelWidth = labelArgs.getInt("label_create_width");
        labelHeight = labelArgs.getInt("label_create_height");
        paperWidth = labelWidth;
        paperHeight = labelHeight;
        paperDiameter = labelArgs.getInt("label_create_diameter", 40);
        // Keeps -1 (no stored draft) when the extra is absent.
        draftId = labelArgs.getLong("label_edit_draft_id", draftId);
        paperType = (Constant.LabelPaperType) labelArgs.get("label_create_paper_type");
        paperGapInterval = (Constant.LabelPaperGapInterval) labelArgs.get("label_create_paper_gap_interval");
        printRotate = (Constant.LabelPrintRotate) labelArgs.get("label_create_rotate");
        templateAttrs = labelArgs.getParcelableArrayList("label_edit_template_attrs");
        // Only the width is clamped: 113 becomes 110, anything else above 48 becomes 48, and 48 or
        // less is kept. For example 60 gives 48 and 40 stays 40, while paperHeight keeps the raw
        // height.
        if (paperWidth == 113) {
            paperWidth = 110;
        } else if (paperWidth > 48) {
            paperWidth = 48;
        }
        // The size text uses the raw labelWidth, so a 60×40 label reads "60×40mm" even though the
        // canvas is built from the clamped width 48.
        if (paperShape == Constant.LabelPaperShape.circle) {
            tvSize.setText(String.format("%s×%smm", paperDiameter, paperDiameter));
        } else if (paperShape == Constant.LabelPaperShape.square) {
            tvSize.setText(String.format("%s×%smm", labelWidth, labelHeight));
        }
        // Must run after paperWidth and paperHeight are set, because with true it may swap them.
        // initLabelBackground, posted from initView, then sizes the canvas from the swapped
        // values.
        applyPrintConfig(true);
        tvScale.setText(String.format("%sx", dvgLabelEdit.getScale()));
        // The panel order here defines the tab order. updateMenuVisibility opens views[1] by
        // default, which is the first panel after align: the style panel for text, the code panel
        // for barcodes, and so on.
        menuViewMap.put(TYPE_TEXT, new View[]{llComponentBarAlign, llComponentTextStyle, rvComponentBarTextTypeface, llComponentBarTextSpacing});
        menuViewMap.put(TYPE_IMAGE, new View[]{llComponentBarAlign, llComponentBarIconPicProperty});
        menuViewMap.put(TYPE_BARCODE, new View[]{llComponentBarAlign, llComponentBarCode, llComponentBarBarcodeStyle});
        menuViewMap.put(TYPE_QRCODE, new View[]{llComponentBarAlign, llComponentBarCode});
        menuViewMap.put(TYPE_SHAPE, new View[]{llComponentBarAlign, flComponentBarShape, llComponentBarLine});
        menuViewMap.put(TYPE_PICTURE, new View[]{llComponentBarAlign, llComponentBarIconPicProperty});
        menuViewMap.put(TYPE_DATE, new View[]{llComponentBarAlign, llComponentBarDate, llComponentBarTime, llComponentTextStyle, rvComponentBarTextTypeface, llComponentBarTextSpacing});
        menuViewMap.put(TYPE_LINE, new View[]{llComponentBarAlign, llComponentBarLine});
        menuViewMap.put(TYPE_SERIAL_NUMBER, new View[]{llComponentBarAlign, llComponentBarSerialNumber, llComponentTextStyle, rvComponentBarTextTypeface, llComponentBarTextSpacing});

        typefaceSizeNames = Arrays.asList(getResources().getStringArray(R.array.label_edit_text_typeface_size_name));
        // Resource int arrays are copied one by one into the boxed list, so that indexOf can find
        // a size and map it back to a seek bar position.
        int[] typefaceSizeArray = getResources().getIntArray(R.array.label_edit_text_typeface_size);
        for (int i : typefaceSizeArray) {
            typefaceSizes.add(i);
        }
        barcodeEncodingNames = Arrays.asList(getResources().getStringArray(R.array.label_edit_barcode_encoding));
        qrcodeEncodingNames = Arrays.asList(getResources().getStringArray(R.array.label_edit_qrcode_encoding));
        // The order of these formats must match R.array.label_edit_barcode_encoding, because names
        // and formats are fetched with the same index. The QR list below must likewise match
        // label_edit_qrcode_encoding.
        barcodeFormats = Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13, BarcodeFormat.CODE_93, BarcodeFormat.CODE_39, BarcodeFormat.CODABAR, BarcodeFormat.ITF);
        qrcodeFormats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC);
        dateFormats = Arrays.asList(getResources().getStringArray(R.array.label_edit_date_format));
        timeFormats = Arrays.asList(getResources().getStringArray(R.array.label_edit_time_format));
    }

    /**
     * Only labelArgs is stored. restoreState reads it back under the same "bundle" key, and every
     * field is re-derived from it.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("bundle", labelArgs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_edit;
    }

    @Override
    public void initData() {
        typefaces.clear();
        typefaces.addAll(AppUtil.buildTypefaceList(activityContext));
        LabelEditViewGroup.scale = 1f;
        setupIndicator();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvComponentBarTextTypeface.setLayoutManager(layoutManager);
        typefaceAdapter = new LabelEditSelectTypefaceAdapter();
        rvComponentBarTextTypeface.setAdapter(typefaceAdapter);
        typefaceAdapter.setData(typefaces);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClick);
        // Posted so the component bar has been laid out. initLabelBackground passes the second
        // value ScreenUtils.getViewSize reports for that bar when sizing the canvas.
        dvgLabelEdit.post(this::initLabelBackground);
        dvgLabelEdit.setStateChangeListener(new LabelDragViewGroup.StateChangeListener() {
            @Override
            public void onScaleChanged(float scale) {
                tvScale.setText(String.format("%sx", scale));
            }

            @Override
            public void onEditStateChanged(boolean isEditState) {
                cbRuler.setChecked(isEditState);
                if (!isEditState) {
                    updateMenuVisibility(true);
                }
            }
        });
        tvScale.setOnClickListener(this::resetScale);
        cbRuler.setOnCheckedChangeListener(this::setRulerVisible);
        ivSettings.setOnClickListener(this::openSettings);
        dvgLabelEdit.setChildViewClickListener(new LabelDragViewGroup.ChildViewClickListener() {
            @Override
            public void onChildViewDoubleClick(LabelDragViewGroup labelDragViewGroup, LabelEditViewGroup child) {
                if (child instanceof LabelTextView) {
                    if (!(child instanceof LabelDateTextView) && !(child instanceof LabelSerialNumberTextView)) {
                        showTextInputDialog(labelDragViewGroup);
                    }
                }
            }

            @Override
            public void onChildViewSelected(LabelEditViewGroup child) {
                if (child instanceof LabelTextView) {
                    if (child instanceof LabelDateTextView) {
                        menuType = TYPE_DATE;
                    } else if (child instanceof LabelSerialNumberTextView) {
                        menuType = TYPE_SERIAL_NUMBER;
                    } else {
                        menuType = TYPE_TEXT;
                    }
                    updateMenuVisibility(false);
                    LabelTextView labelTextView = (LabelTextView) child;
                    cbComponentBarTextStyleBold.setChecked(labelTextView.getIsBold());
                    cbComponentBarTextStyleUnderline.setChecked(labelTextView.getIsUnderline());
                    cbComponentBarTextStyleItalic.setChecked(labelTextView.getIsItalic());
                    // Only CENTER and END are recognised. Any other gravity value shows as left.
                    int checkedId = R.id.rb_component_text_style_gravity_left;
                    switch (labelTextView.getGravity()) {
                        case Gravity.CENTER:
                            checkedId = R.id.rb_component_text_style_gravity_center;
                            break;
                        case Gravity.END:
                            checkedId = R.id.rb_component_text_style_gravity_right;
                            break;
                    }
                    rgComponentBarTextStyleGravity.check(checkedId);
                    // Progress is the index of the truncated text size in typefaceSizes; a size
                    // not in the list leaves the bar as it is. The size listener has no fromUser
                    // check, so this call also writes typefaceSizes[progress] back to the text view.
                    int sizeIndex = typefaceSizes.indexOf((int) labelTextView.getTextSize());
                    if (sizeIndex >= 0) {
                        sbComponentBarTextStyleSzie.setProgress(sizeIndex);
                    }
                    // Finds the child's typeface by name in the current list. If the child has no
                    // typeface or its name is not listed, position 0 is highlighted.
                    TypefaceLibBean typefaceBean = labelTextView.getTypeface();
                    int selectedPosition = 0;
                    if (typefaceBean != null) {
                        for (int i = 0; i < typefaces.size(); i++) {
                            if (typefaceBean.getName().equals(typefaces.get(i).getName())) {
                                selectedPosition = i;
                                break;
                            }
                        }
                    }
                    typefaceAdapter.setSelectedPosition(selectedPosition);
                    typefaceAdapter.notifyDataSetChanged();
                    // Inverse of the spacing listeners, which divide progress by 10 and add 1 for
                    // line spacing. A line spacing of 1.5 gives progress 5, and a letter spacing
                    // of 0.3 gives progress 3. Both listeners skip non-user changes, so these
                    // calls only refresh the labels.
                    sbComponentBarTextSpacingLine.setProgress((int) ((labelTextView.getLineSpacing() - 1) * 10));
                    sbComponentBarTextSpacingFont.setProgress((int) (labelTextView.getLetterSpacing() * 10));
                    // The resource string for "none" marks a hidden date or time part. When a
                    // format equals it, both the value field and the format field show that word
                    // instead of a formatted value.
                    if (menuType == TYPE_DATE) {
                        LabelDateTextView labelDateTextView = (LabelDateTextView) child;
                        String none = getString(R.string.component_bar_time_none);
                        Date date = labelDateTextView.getDate();
                        if (none.equals(labelDateTextView.getDateFormat())) {
                            tvComponentBarDate.setText(none);
                            tvComponentBarDateFormat.setText(none);
                        } else {
                            tvComponentBarDate.setText(AppUtil.formatDate(date, labelDateTextView.getDateFormat()));
                            tvComponentBarDateFormat.setText(labelDateTextView.getDateFormat());
                        }
                        if (none.equals(labelDateTextView.getTimeFormat())) {
                            tvComponentBarTime.setText(none);
                            tvComponentBarTimeFormat.setText(none);
                        } else {
                            tvComponentBarTime.setText(AppUtil.formatDate(date, labelDateTextView.getTimeFormat()));
                            tvComponentBarTimeFormat.setText(labelDateTextView.getTimeFormat());
                        }
                    } else if (menuType == TYPE_SERIAL_NUMBER) {
                        LabelSerialNumberTextView view = (LabelSerialNumberTextView) child;
                        etComponentBarSerialNumberPrefix.setText(view.getPrefix());
                        etComponentBarSerialNumberSuffix.setText(view.getSuffix());
                        etComponentBarSerialNumberStartingValue.setText(String.valueOf(view.getStartingValue()));
                        etComponentBarSerialNumberIncrementValue.setText(String.valueOf(view.getIncrementValue()));
                    }
                } else if (child instanceof LabelImageView) {
                    menuType = TYPE_IMAGE;
                    updateMenuVisibility(false);
                    LabelImageView labelImageView = (LabelImageView) child;
                    sbComponentBarIconPicClarity.setProgress(labelImageView.getBitmapClarity());
                    swbComponentBarIconPicStretch.setChecked(labelImageView.getAdjustOrientation() == LabelEditViewGroup.AdjustOrientation.free);
                } else if (child instanceof LabelBarCodeView) {
                    menuType = TYPE_BARCODE;
                    updateMenuVisibility(false);
                    LabelBarCodeView labelBarCodeView = (LabelBarCodeView) child;
                    // A content of "0" is treated as no content and is not copied into the field.
                    // The QR branch below clears the field for the same value.
                    if (!"0".equals(labelBarCodeView.getContent())) {
                        tvComponentBarCodeContent.setText(labelBarCodeView.getContent());
                    }
                    BarcodeFormat barcodeFormat = labelBarCodeView.getBarcodeFormat();
                    // Finds the display name by the format's position in barcodeFormats, so the
                    // child's format must be one of those listed there.
                    tvComponentBarCodeEncoding.setText(barcodeEncodingNames.get(barcodeFormats.indexOf(barcodeFormat)));
                    // UPC-A, UPC-E, EAN-8 and EAN-13 disable every style radio button.
                    // applyCodeEncoding pins these formats to the bottom text style.
                    if (barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E
                            || barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13) {
                        for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                            rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(false);
                        }
                    } else {
                        for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                            rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(true);
                        }
                    }
                    int checkedId = R.id.rb_component_bar_barcode_style_bottom;
                    switch (labelBarCodeView.getBarCodeStyle()) {
                        case no:
                            checkedId = R.id.rb_component_bar_barcode_style_no;
                            break;
                        case bottom:
                            checkedId = R.id.rb_component_bar_barcode_style_bottom;
                            break;
                        case top:
                            checkedId = R.id.rb_component_bar_barcode_style_top;
                            break;
                    }
                    rgComponentBarBarcodeStyle.check(checkedId);
                    // The text size controls are enabled only when the barcode shows its text,
                    // that is, for every style except "no".
                    boolean hasCodeText = checkedId != R.id.rb_component_bar_barcode_style_no;
                    ivComponentBarBarcodeStyleSizeReduce.setEnabled(hasCodeText);
                    ivComponentBarBarcodeStyleSizeAdd.setEnabled(hasCodeText);
                    sbComponentBarBarcodeStyleSize.setEnabled(hasCodeText);
                    // A size not in typefaceSizes leaves the bar where it was. Otherwise
                    // setProgress runs the bar's listener, which also sets that size on the
                    // barcode and regenerates it.
                    int codeSizeIndex = typefaceSizes.indexOf(labelBarCodeView.getTextSize());
                    if (codeSizeIndex >= 0) {
                        sbComponentBarBarcodeStyleSize.setProgress(codeSizeIndex);
                    }
                } else if (child instanceof LabelQrCodeView) {
                    menuType = TYPE_QRCODE;
                    updateMenuVisibility(false);
                    LabelQrCodeView labelQrCodeView = (LabelQrCodeView) child;
                    String content = labelQrCodeView.getContent();
                    tvComponentBarCodeContent.setText("0".equals(content) ? null : labelQrCodeView.getContent());
                    BarcodeFormat barcodeFormat = labelQrCodeView.getBarcodeFormat();
                    tvComponentBarCodeEncoding.setText(qrcodeEncodingNames.get(qrcodeFormats.indexOf(barcodeFormat)));
                } else if (child instanceof LabelShapeView) {
                    menuType = TYPE_SHAPE;
                    updateMenuVisibility(false);
                    LabelShapeView shapeView = (LabelShapeView) child;
                    // Maps the shape enum to its radio id, with a right-angled square as the
                    // fallback. The check() call does not write back, because applyShapeStyle
                    // returns for non-pressed buttons.
                    int shapeId = R.id.rb_component_bar_shape_style_square_right;
                    switch (shapeView.getShapeStyle()) {
                        case rightSquare:
                            shapeId = R.id.rb_component_bar_shape_style_square_right;
                            break;
                        case filletSquare:
                            shapeId = R.id.rb_component_bar_shape_style_square_fillet;
                            break;
                        case round:
                            shapeId = R.id.rb_component_bar_shape_style_round;
                            break;
                        case oval:
                            shapeId = R.id.rb_component_bar_shape_style_oval;
                            break;
                    }
                    rgComponentBarShapeStyle.check(shapeId);
                    int lineStyleId = R.id.rb_component_bar_line_style_solid;
                    switch (shapeView.getLineStyle()) {
                        case solid:
                            lineStyleId = R.id.rb_component_bar_line_style_solid;
                            break;
                        case dotted:
                            lineStyleId = R.id.rb_component_bar_line_style_dotted;
                            break;
                    }
                    rgComponentBarLineStyle.check(lineStyleId);
                    // The line width is kept as raw progress on the child. The listener only
                    // updates the label here (fromUser is false), so progress 5 shows "0.7".
                    sbComponentBarLineWidth.setProgress(shapeView.getLineWidth());
                } else if (child instanceof LabelSolidDottedLineView) {
                    menuType = TYPE_LINE;
                    updateMenuVisibility(false);
                    LabelSolidDottedLineView lineView = (LabelSolidDottedLineView) child;
                    int lineStyleId = R.id.rb_component_bar_line_style_solid;
                    switch (lineView.getLineStyle()) {
                        case solid:
                            lineStyleId = R.id.rb_component_bar_line_style_solid;
                            break;
                        case dotted:
                            lineStyleId = R.id.rb_component_bar_line_style_dotted;
                            break;
                    }
                    rgComponentBarLineStyle.check(lineStyleId);
                    sbComponentBarLineWidth.setProgress(lineView.getLineWidth());
                } else if (child instanceof LabelBorderView) {
                    // A border has no panels in menuViewMap. updateMenuVisibility handles
                    // TYPE_BORDER by showing the component menu on its second page instead of
                    // tabs.
                    menuType = TYPE_BORDER;
                    updateMenuVisibility(false);
                }
                // updateMenuVisibility(false) resets the lock button to unlocked, so the child's
                // real lock state is restored here, after that call.
                ivComponentBarEditLock.setSelected(child.getIsLock());
                tvComponentBarEditLock.setText(child.getIsLock() ? getString(R.string.label_edit_component_bar_edit_unlock) : getString(R.string.label_edit_component_bar_edit_lock));
            }

            @Override
            public void onCanvasTapped() {
            }
        });
        ivComponentBarShow.setOnClickListener(this::toggleToolBar);
        // Posted so the pager has been laid out before its pages are inflated. llMenuBorder stays
        // null until this runs.
        vpComponentBarMenu.post(this::initMenuPager);
        vpComponentBarMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    ivComponentBarMenuPager1.setVisibility(View.GONE);
                    ivComponentBarMenuPager2.setVisibility(View.VISIBLE);
                } else {
                    ivComponentBarMenuPager1.setVisibility(View.VISIBLE);
                    ivComponentBarMenuPager2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The undo and redo actions are wired twice, once on the add-menu bar and once on the edit
        // bar. Each pair runs the same canvas call.
        llComponentBarMenuShow.setOnClickListener(this::showMenuPanel);
        llComponentBarRevoke.setOnClickListener(this::undoEdit);
        llComponentBarRecover.setOnClickListener(this::redoEdit);
        llComponentBarEditCenter.setOnClickListener(this::alignCenter);
        llComponentBarEditLock.setOnClickListener(this::toggleLock);
        llComponentBarEditCopy.setOnClickListener(this::copyView);
        llComponentBarEditRotate.setOnClickListener(this::rotateView);
        llComponentBarEditRevoke.setOnClickListener(this::revokeEdit);
        llComponentBarEditRecover.setOnClickListener(this::recoverEdit);
        llComponentBarEditDelete.setOnClickListener(this::deleteEditChild);
        ivComponentBarMenuPager1.setOnClickListener(this::selectFirstMenuPage);
        ivComponentBarMenuPager2.setOnClickListener(this::selectSecondMenuPage);
        llSave.setOnClickListener(this::onSaveClick);
        llPrint.setOnClickListener(this::printLabel);

        bindListeners();
    }

    /**
     * Connects every property panel control to the canvas's current edit child. Each handler looks
     * up getEditChildView at the moment it fires and does nothing unless the child is of the type
     * the control applies to.
     */
    private void bindListeners() {
        ivComponentBarAlignLeft.setOnClickListener(this::alignLeft);
        ivComponentBarAlignHorizontalCenter.setOnClickListener(this::alignHorizontalCenter);
        ivComponentBarAlignRight.setOnClickListener(this::alignRight);
        ivComponentBarAlignTop.setOnClickListener(this::alignTop);
        ivComponentBarAlignVerticalCenter.setOnClickListener(this::alignVerticalCenter);
        ivComponentBarAlignBottom.setOnClickListener(this::alignBottom);
        ivComponentBarDirectionUp.setOnClickListener(this::moveUp);
        // Holding an arrow repeats the same one-step move that a single tap performs.
        ivComponentBarDirectionUp.setLongClickRepeatListener(this::moveUpRepeat);
        ivComponentBarDirectionLeft.setOnClickListener(this::moveLeft);
        ivComponentBarDirectionLeft.setLongClickRepeatListener(this::moveLeftRepeat);
        ivComponentBarDirectionRight.setOnClickListener(this::moveRight);
        ivComponentBarDirectionRight.setLongClickRepeatListener(this::moveRightRepeat);
        ivComponentBarDirectionDown.setOnClickListener(this::moveDown);
        ivComponentBarDirectionDown.setLongClickRepeatListener(this::moveDownRepeat);
        cbComponentBarTextStyleBold.setOnCheckedChangeListener(this::applyBold);
        cbComponentBarTextStyleUnderline.setOnCheckedChangeListener(this::applyUnderline);
        cbComponentBarTextStyleItalic.setOnCheckedChangeListener(this::applyItalic);
        rgComponentBarTextStyleGravity.setOnCheckedChangeListener(this::applyTextGravity);
        ivComponentBarTextStyleSizeReduce.setOnClickListener(this::decreaseTextSize);
        ivComponentBarTextStyleSizeAdd.setOnClickListener(this::increaseTextSize);
        // Positions the size label once, after the first layout pass
        sbComponentBarTextStyleSzie.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sbComponentBarTextStyleSzie.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                alignTextSizeIndicator();
            }
        });
        // The label shows the size name, with "pt" added unless the app language is Chinese. For
        // example, progress 5 shows typefaceSizeNames[5] plus "pt", and typefaceSizes[5] goes to a
        // text child. Unlike the barcode bar, this listener does not move the label.
        sbComponentBarTextStyleSzie.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AppUtil.isChinese(LabelEditActivity.this)) {
                    tvComponentBarTextStyleSize.setText(typefaceSizeNames.get(progress));
                } else {
                    tvComponentBarTextStyleSize.setText(typefaceSizeNames.get(progress).concat("pt"));
                }
                LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                if (editChild instanceof LabelTextView) {
                    ((LabelTextView) editChild).setTextSize(typefaceSizes.get(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // "Add" opens the typeface library with request 1001. onActivityResult rebuilds the list
        // when it returns, whatever the result code.
        typefaceAdapter.setOnTypefaceSelectListener(new LabelEditSelectTypefaceAdapter.TypefaceSelectListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(LabelEditActivity.this, TypefaceLibActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onTypefaceClick(int position, TypefaceLibBean typeface) {
                typefaceAdapter.setSelectedPosition(position);
                typefaceAdapter.notifyDataSetChanged();
                LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                if (editChild instanceof LabelTextView) {
                    ((LabelTextView) editChild).setTypeface(typeface);
                }
            }
        });
        // Line spacing progress is shown as tenths and sent to the child with 1 added, so progress
        // 0 gives a spacing of 1.0 and progress 5 shows "0.5" and sets 1.5.
        sbComponentBarTextSpacingLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float spacing = progress / 10f;
                tvComponentBarTextSpacintLine.setText(String.valueOf(spacing));
                if (fromUser) {
                    LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                    if (editChild instanceof LabelTextView) {
                        ((LabelTextView) editChild).setLineSpacing(spacing + 1);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Letter spacing is progress in tenths with no offset, so progress 3 shows and sets 0.3.
        sbComponentBarTextSpacingFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float spacing = progress / 10f;
                tvComponentBarTextSpacintFont.setText(String.valueOf(spacing));
                if (fromUser) {
                    LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                    if (editChild instanceof LabelTextView) {
                        ((LabelTextView) editChild).setLetterSpacing(spacing);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The image is reprocessed only when the new clarity differs from the stored one.
        // applyImageClarity does that work off the main thread.
        sbComponentBarIconPicClarity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvComponentBarIconPicClarity.setText(String.valueOf(progress));
                if (fromUser) {
                    LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                    if (editChild instanceof LabelImageView) {
                        LabelImageView labelImageView = (LabelImageView) editChild;
                        int clarity = progress;
                        if (clarity != labelImageView.getBitmapClarity()) {
                            labelImageView.setBitmapClarity(clarity);
                            applyImageClarity(labelImageView.getBitmap(), clarity, labelImageView);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        swbComponentBarIconPicStretch.setOnCheckedChangeListener(this::applyImageStretch);
        tvComponentBarCodeContent.setOnClickListener(this::onContentEditClick);
        tvComponentBarCodeEncoding.setOnClickListener(this::showCodeEncodingPicker);
        rgComponentBarBarcodeStyle.setOnCheckedChangeListener(this::applyBarcodeStyle);
        ivComponentBarBarcodeStyleSizeReduce.setOnClickListener(this::decreaseBarcodeSize);
        ivComponentBarBarcodeStyleSizeAdd.setOnClickListener(this::increaseBarcodeSize);
        // Unlike the text size bar, this listener stays registered, so the size label is placed
        // again on every layout pass.
        sbComponentBarBarcodeStyleSize.getViewTreeObserver().addOnGlobalLayoutListener(this::alignBarcodeSizeIndicator);
        sbComponentBarBarcodeStyleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Centres the label over the thumb, plus 4.5 dp. With the thumb centre at 200 px,
                // a 40 px wide label and a density of 2 (4.5 dp = 9 px), the left margin is 200 −
                // 20 + 9 = 189.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvComponentBarBarcodeStyleSize.getLayoutParams();
                int margin = seekBar.getThumb().getBounds().centerX() - tvComponentBarBarcodeStyleSize.getWidth() / 2 + DensityUtils.dpToPx(LabelEditActivity.this, 4.5f);
                layoutParams.leftMargin = margin;
                tvComponentBarBarcodeStyleSize.setLayoutParams(layoutParams);
                if (AppUtil.isChinese(LabelEditActivity.this)) {
                    tvComponentBarBarcodeStyleSize.setText(typefaceSizeNames.get(progress));
                } else {
                    tvComponentBarBarcodeStyleSize.setText(typefaceSizeNames.get(progress).concat("pt"));
                }
                LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                if (editChild instanceof LabelBarCodeView) {
                    LabelBarCodeView labelBarCodeView = (LabelBarCodeView) editChild;
                    // The barcode draws its text into a generated image, so the code is
                    // regenerated after each size change.
                    labelBarCodeView.setTextSize(typefaceSizes.get(progress));
                    labelBarCodeView.generateCode();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvComponentBarDate.setOnClickListener(this::showDatePicker);
        tvComponentBarDateFormat.setOnClickListener(this::showDateFormatPicker);
        tvComponentBarTime.setOnClickListener(this::showTimePicker);
        tvComponentBarTimeFormat.setOnClickListener(this::showTimeFormatPicker);
        rgComponentBarShapeStyle.setOnCheckedChangeListener(this::applyShapeStyle);
        rgComponentBarLineStyle.setOnCheckedChangeListener(this::applyLineStyle);
        sbComponentBarLineWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Displayed width = progress × 0.1 + 0.2: progress 0 shows "0.2", 5 shows "0.7"
                // and 18 shows "2.0". The child receives the raw progress, not this value.
                float width = progress * 0.1f + 0.2f;
                tvComponentBarLineWidth.setText(decimalFormat.format(width));
                if (fromUser) {
                    LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                    if (editChild instanceof LabelSolidDottedLineView) {
                        ((LabelSolidDottedLineView) editChild).setLineWidth(progress);
                    } else if (editChild instanceof LabelShapeView) {
                        ((LabelShapeView) editChild).setLineWidth(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Prefix input is limited to 15 characters. Each accepted change is pushed to a selected
        // serial number view, which then redraws its number with index 0.
        etComponentBarSerialNumberPrefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while the text is cut back to 15 characters, so the
                // setText below does not re-enter it. The cursor is moved to the end of the cut
                // text.
                if (s.length() > 15) {
                    etComponentBarSerialNumberPrefix.removeTextChangedListener(this);
                    ToastUtil.showLongToast(LabelEditActivity.this, getString(R.string.maximum_characters, "15"));
                    String content = s.toString().substring(0, 15);
                    etComponentBarSerialNumberPrefix.setText(content);
                    etComponentBarSerialNumberPrefix.setSelection(content.length());
                    etComponentBarSerialNumberPrefix.addTextChangedListener(this);
                } else {
                    if (null != dvgLabelEdit) {
                        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                        if (editChild instanceof LabelSerialNumberTextView) {
                            LabelSerialNumberTextView view = (LabelSerialNumberTextView) editChild;
                            view.setPrefix(s.toString());
                            view.refreshNumber(0);
                        }
                    }
                }
            }
        });
        // Same 15-character rule and update path as the prefix, applied to the suffix.
        etComponentBarSerialNumberSuffix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 15) {
                    etComponentBarSerialNumberSuffix.removeTextChangedListener(this);
                    ToastUtil.showLongToast(LabelEditActivity.this, getString(R.string.maximum_characters, "15"));
                    String content = s.toString().substring(0, 15);
                    etComponentBarSerialNumberSuffix.setText(content);
                    etComponentBarSerialNumberSuffix.setSelection(content.length());
                    etComponentBarSerialNumberSuffix.addTextChangedListener(this);
                } else {
                    if (null != dvgLabelEdit) {
                        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                        if (editChild instanceof LabelSerialNumberTextView) {
                            LabelSerialNumberTextView view = (LabelSerialNumberTextView) editChild;
                            view.setSuffix(s.toString());
                            view.refreshNumber(0);
                        }
                    }
                }
            }
        });
        // The starting value is limited to 8 characters. The largest 8-digit number, 99,999,999,
        // still fits in an int. An empty field is passed to the view as 0.
        etComponentBarSerialNumberStartingValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 8) {
                    etComponentBarSerialNumberStartingValue.removeTextChangedListener(this);
                    ToastUtil.showLongToast(LabelEditActivity.this, getString(R.string.maximum_characters, "8"));
                    String content = s.toString().substring(0, 8);
                    etComponentBarSerialNumberStartingValue.setText(content);
                    etComponentBarSerialNumberStartingValue.setSelection(content.length());
                    etComponentBarSerialNumberStartingValue.addTextChangedListener(this);
                } else {
                    if (null != dvgLabelEdit) {
                        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                        if (editChild instanceof LabelSerialNumberTextView) {
                            LabelSerialNumberTextView view = (LabelSerialNumberTextView) editChild;
                            view.setStartingValue(TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString()));
                            view.refreshNumber(0);
                        }
                    }
                }
            }
        });
        etComponentBarSerialNumberStartingValue.setOnEditorActionListener(this::onStartingValueAction);
        // Works in onTextChanged rather than afterTextChanged. A value above 1000 is cut to its
        // first three digits: 1234 becomes 123 and 5000 becomes 500, while 1000 itself is kept.
        // The setText call re-enters this watcher with the shorter value, which is then at most
        // 1000 and stops there. This watcher does not call refreshNumber.
        etComponentBarSerialNumberIncrementValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != dvgLabelEdit) {
                    LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
                    if (editChild instanceof LabelSerialNumberTextView) {
                        LabelSerialNumberTextView view = (LabelSerialNumberTextView) editChild;
                        int value = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
                        if (value > 1000) {
                            value = Integer.parseInt(String.valueOf(value).substring(0, 3));
                            etComponentBarSerialNumberIncrementValue.setText(String.valueOf(value));
                            etComponentBarSerialNumberIncrementValue.setSelection(0);
                            ToastUtil.showLongToast(LabelEditActivity.this, getString(R.string.upper_limit_of_increment_value));
                        }
                        view.setIncrementValue(value);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etComponentBarSerialNumberIncrementValue.setOnEditorActionListener(this::onIncrementValueAction);
    }

    /**
     * The alignment buttons pass Gravity constants to the canvas, which aligns the selected child.
     */
    private void alignLeft(View view) {
        dvgLabelEdit.setEditChildViewAlign(Gravity.START);
    }

    private void alignHorizontalCenter(View view) {
        // 1 is the value of Gravity.CENTER_HORIZONTAL.
        dvgLabelEdit.setEditChildViewAlign(1);
    }

    private void alignRight(View view) {
        dvgLabelEdit.setEditChildViewAlign(Gravity.END);
    }

    private void alignTop(View view) {
        dvgLabelEdit.setEditChildViewAlign(Gravity.TOP);
    }

    private void alignVerticalCenter(View view) {
        dvgLabelEdit.setEditChildViewAlign(Gravity.CENTER_VERTICAL);
    }

    private void alignBottom(View view) {
        dvgLabelEdit.setEditChildViewAlign(Gravity.BOTTOM);
    }

    /**
     * One nudge step per tap. The Repeat variants take no View so they fit the long-click repeat
     * listener.
     */
    private void moveUp(View view) {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.up);
    }

    private void moveUpRepeat() {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.up);
    }

    private void moveLeft(View view) {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.left);
    }

    private void moveLeftRepeat() {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.left);
    }

    private void moveRight(View view) {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.right);
    }

    private void moveRightRepeat() {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.right);
    }

    private void moveDown(View view) {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.down);
    }

    private void moveDownRepeat() {
        dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.down);
    }

    /**
     * Bold, underline and italic are applied on every checked change, including the programmatic
     * ones made in onChildViewSelected.
     */
    private void applyBold(CompoundButton buttonView, boolean isChecked) {
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelTextView) {
            ((LabelTextView) editChild).setTextBold(isChecked);
        }
    }

    private void applyUnderline(CompoundButton buttonView, boolean isChecked) {
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelTextView) {
            ((LabelTextView) editChild).setTextUnderline(isChecked);
        }
    }

    private void applyItalic(CompoundButton buttonView, boolean isChecked) {
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelTextView) {
            ((LabelTextView) editChild).setTextItalic(isChecked);
        }
    }

    /**
     * Only a pressed radio button counts as a user choice. Programmatic check() calls from
     * onChildViewSelected return here, so they never rewrite the child.
     */
    private void applyTextGravity(RadioGroup group, int checkedId) {
        if (!findViewById(checkedId).isPressed()) {
            return;
        }
        int gravity = Gravity.START;
        switch (checkedId) {
            case R.id.rb_component_text_style_gravity_left:
                gravity = Gravity.START;
                break;
            case R.id.rb_component_text_style_gravity_center:
                gravity = Gravity.CENTER;
                break;
            case R.id.rb_component_text_style_gravity_right:
                gravity = Gravity.END;
                break;
        }
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelTextView) {
            ((LabelTextView) editChild).setGravity(gravity);
        }
    }

    /**
     * Moves the size bar one step down, stopping at 0. The bar's listener applies the size, so
     * this method never touches the child itself.
     */
    private void decreaseTextSize(View view) {
        int progress = sbComponentBarTextStyleSzie.getProgress();
        progress = Math.max(progress - 1, 0);
        sbComponentBarTextStyleSzie.setProgress(progress);
    }

    /**
     * Moves the size bar one step up, stopping at index 18.
     */
    private void increaseTextSize(View view) {
        int progress = sbComponentBarTextStyleSzie.getProgress();
        progress = Math.min(progress + 1, 18);
        sbComponentBarTextStyleSzie.setProgress(progress);
    }

    /**
     * Same centring formula as the barcode size label, applied once after the first layout.
     */
    private void alignTextSizeIndicator() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvComponentBarTextStyleSize.getLayoutParams();
        int margin = sbComponentBarTextStyleSzie.getThumb().getBounds().centerX() - tvComponentBarTextStyleSize.getWidth() / 2 + DensityUtils.dpToPx(this, 4.5f);
        layoutParams.leftMargin = margin;
        tvComponentBarTextStyleSize.setLayoutParams(layoutParams);
    }

    /**
     * options1 indexes both the name list and the format list for the current menuType.
     * labelEditViewGroup is the child captured when the picker opened, and it is cast to the
     * barcode or QR view class that menuType names.
     */
    private void applyCodeEncoding(LabelEditViewGroup labelEditViewGroup, int options1, int options2, int options3, View v) {
        String text;
        if (menuType == TYPE_BARCODE) {
            text = barcodeEncodingNames.get(options1);
            BarcodeFormat format = barcodeFormats.get(options1);
            LabelBarCodeView barCodeView = (LabelBarCodeView) labelEditViewGroup;
            barCodeView.setBarcodeFormat(format);
            // These four formats allow only the bottom text style. The radio buttons are locked,
            // "bottom" is checked, the size controls are enabled, and the style is set on the view
            // directly, because the check() call does not reach applyBarcodeStyle: the button is
            // not pressed.
            if (format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E || format == BarcodeFormat.EAN_8 || format == BarcodeFormat.EAN_13) {
                for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                    rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(false);
                }
                int checkedId = R.id.rb_component_bar_barcode_style_bottom;
                rgComponentBarBarcodeStyle.check(checkedId);
                ivComponentBarBarcodeStyleSizeReduce.setEnabled(true);
                ivComponentBarBarcodeStyleSizeAdd.setEnabled(true);
                sbComponentBarBarcodeStyleSize.setEnabled(true);
                barCodeView.setBarCodeStyle(BarQRCodeEncoderUtils.BarCodeStyle.bottom);
            } else {
                for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                    rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(true);
                }
            }
            barCodeView.generateCode();
        } else {
            text = qrcodeEncodingNames.get(options1);
            LabelQrCodeView qrCodeView = (LabelQrCodeView) labelEditViewGroup;
            qrCodeView.setBarcodeFormat(qrcodeFormats.get(options1));
            qrCodeView.generateCode();
        }
        tvComponentBarCodeEncoding.setText(text);
    }

    /**
     * Pressed-only like the other radio handlers. The chosen style also turns the size controls on
     * or off, since "no" hides the text they would size. The barcode is regenerated to draw the
     * new style.
     */
    private void applyBarcodeStyle(RadioGroup group, int checkedId) {
        if (!findViewById(checkedId).isPressed()) {
            return;
        }
        BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle = BarQRCodeEncoderUtils.BarCodeStyle.bottom;
        switch (checkedId) {
            case R.id.rb_component_bar_barcode_style_bottom:
                ivComponentBarBarcodeStyleSizeReduce.setEnabled(true);
                ivComponentBarBarcodeStyleSizeAdd.setEnabled(true);
                sbComponentBarBarcodeStyleSize.setEnabled(true);
                break;
            case R.id.rb_component_bar_barcode_style_no:
                barCodeStyle = BarQRCodeEncoderUtils.BarCodeStyle.no;
                ivComponentBarBarcodeStyleSizeReduce.setEnabled(false);
                ivComponentBarBarcodeStyleSizeAdd.setEnabled(false);
                sbComponentBarBarcodeStyleSize.setEnabled(false);
                break;
            case R.id.rb_component_bar_barcode_style_top:
                barCodeStyle = BarQRCodeEncoderUtils.BarCodeStyle.top;
                ivComponentBarBarcodeStyleSizeReduce.setEnabled(true);
                ivComponentBarBarcodeStyleSizeAdd.setEnabled(true);
                sbComponentBarBarcodeStyleSize.setEnabled(true);
                break;
        }
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelBarCodeView) {
            LabelBarCodeView labelBarCodeView = (LabelBarCodeView) editChild;
            labelBarCodeView.setBarCodeStyle(barCodeStyle);
            labelBarCodeView.generateCode();
        }
    }

    /**
     * Barcode text size step down, stopping at 0. The bar's listener applies it and regenerates
     * the code.
     */
    private void decreaseBarcodeSize(View view) {
        int progress = sbComponentBarBarcodeStyleSize.getProgress();
        progress = Math.max(progress - 1, 0);
        sbComponentBarBarcodeStyleSize.setProgress(progress);
    }

    /**
     * Barcode text size step up, stopping at index 18.
     */
    private void increaseBarcodeSize(View view) {
        int progress = sbComponentBarBarcodeStyleSize.getProgress();
        progress = Math.min(progress + 1, 18);
        sbComponentBarBarcodeStyleSize.setProgress(progress);
    }

    private void alignBarcodeSizeIndicator() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvComponentBarBarcodeStyleSize.getLayoutParams();
        int margin = sbComponentBarBarcodeStyleSize.getThumb().getBounds().centerX() - tvComponentBarBarcodeStyleSize.getWidth() / 2 + DensityUtils.dpToPx(this, 4.5f);
        layoutParams.leftMargin = margin;
        tvComponentBarBarcodeStyleSize.setLayoutParams(layoutParams);
    }

    /**
     * The boolean array turns on only the year, month and day columns, and the empty labels remove
     * the unit text. The picker opens on the view's current date.
     */
    private void showDatePicker(View view) {
        if (null != dvgLabelEdit) {
            LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
            if (editChild instanceof LabelDateTextView) {
                LabelDateTextView dateTextView = (LabelDateTextView) editChild;
                TimePickerView pickerView = new TimePickerBuilder(this, (date, v) -> onDatePicked(dateTextView, date, v))
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                        .setContentTextSize(18)
                        .build();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTextView.getDate());
                pickerView.setDate(calendar);
                pickerView.show();
            }
        }
    }

    /**
     * If the date part was hidden ("none"), the first date pattern is switched on so the picked
     * date becomes visible. Both fields are then refreshed from the view.
     */
    private void onDatePicked(LabelDateTextView dateTextView, Date date, View v) {
        dateTextView.setDate(date);
        if (getString(R.string.component_bar_time_none).equals(dateTextView.getDateFormat())) {
            dateTextView.setDateFormat(dateFormats.get(0));
        }
        tvComponentBarDate.setText(AppUtil.formatDate(date, dateTextView.getDateFormat()));
        tvComponentBarDateFormat.setText(dateTextView.getDateFormat());
    }

    /**
     * Opens on the view's current pattern. The chosen pattern is applied through
     * onDateFormatPicked.
     */
    private void showDateFormatPicker(View view) {
        if (null != dvgLabelEdit) {
            LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
            if (editChild instanceof LabelDateTextView) {
                LabelDateTextView dateTextView = (LabelDateTextView) editChild;
                OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onDateFormatPicked(dateTextView, options1, options2, options3, v))
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                        .setContentTextSize(18)
                        .build();
                pickerView.setPicker(dateFormats);
                pickerView.setSelectOptions(dateFormats.indexOf(dateTextView.getDateFormat()));
                pickerView.show();
            }
        }
    }

    /**
     * Choosing the "none" entry hides the date part: both fields show that word instead of a
     * formatted date.
     */
    private void onDateFormatPicked(LabelDateTextView dateTextView, int options1, int options2, int options3, View v) {
        String dateFormat = dateFormats.get(options1);
        dateTextView.setDateFormat(dateFormat);
        String none = getString(R.string.component_bar_time_none);
        if (none.equals(dateFormat)) {
            tvComponentBarDate.setText(none);
            tvComponentBarDateFormat.setText(none);
        } else {
            tvComponentBarDate.setText(AppUtil.formatDate(dateTextView.getDate(), dateFormat));
            tvComponentBarDateFormat.setText(dateFormat);
        }
    }

    /**
     * Only the hour, minute and second columns are shown, starting from the view's current value.
     */
    private void showTimePicker(View view) {
        if (null != dvgLabelEdit) {
            LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
            if (editChild instanceof LabelDateTextView) {
                LabelDateTextView dateTextView = (LabelDateTextView) editChild;
                TimePickerView pickerView = new TimePickerBuilder(this, (date, v) -> onTimePicked(dateTextView, date, v))
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .setLabel("", "", "", "", "", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                        .setContentTextSize(18)
                        .build();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTextView.getDate());
                pickerView.setDate(calendar);
                pickerView.show();
            }
        }
    }

    /**
     * Copies only the hour, minute and second from the picked value into the view's existing date,
     * so the day is kept. For example, picking 14:30:05 changes the time of the stored day and
     * leaves its milliseconds as they were. A hidden time part is switched on with the first time
     * pattern.
     */
    private void onTimePicked(LabelDateTextView dateTextView, Date date, View v) {
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTextView.getDate());
        calendar.set(Calendar.HOUR_OF_DAY, targetCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, targetCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, targetCalendar.get(Calendar.SECOND));
        dateTextView.setDate(calendar.getTime());
        if (getString(R.string.component_bar_time_none).equals(dateTextView.getTimeFormat())) {
            dateTextView.setTimeFormat(timeFormats.get(0));
        }
        tvComponentBarTime.setText(AppUtil.formatDate(dateTextView.getDate(), dateTextView.getTimeFormat()));
        tvComponentBarTimeFormat.setText(dateTextView.getTimeFormat());
    }

    /**
     * Opens on the view's current time pattern. The chosen pattern goes to onTimeFormatPicked.
     */
    private void showTimeFormatPicker(View view) {
        if (null != dvgLabelEdit) {
            LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
            if (editChild instanceof LabelDateTextView) {
                LabelDateTextView dateTextView = (LabelDateTextView) editChild;
                OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onTimeFormatPicked(dateTextView, options1, options2, options3, v))
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                        .setContentTextSize(18)
                        .build();
                pickerView.setPicker(timeFormats);
                pickerView.setSelectOptions(timeFormats.indexOf(dateTextView.getTimeFormat()));
                pickerView.show();
            }
        }
    }

    private void onTimeFormatPicked(LabelDateTextView dateTextView, int options1, int options2, int options3, View v) {
        String timeFormat = timeFormats.get(options1);
        dateTextView.setTimeFormat(timeFormat);
        tvComponentBarTime.setText(AppUtil.formatDate(dateTextView.getDate(), timeFormat));
        tvComponentBarTimeFormat.setText(timeFormat);
    }

    /**
     * Pressed-only. Maps the radio id to a shape style, with a right-angled square as the
     * fallback.
     */
    private void applyShapeStyle(RadioGroup group, int checkedId) {
        if (!findViewById(checkedId).isPressed()) {
            return;
        }
        LabelShapeView.ShapeStyle shapeStyle = LabelShapeView.ShapeStyle.rightSquare;
        switch (checkedId) {
            case R.id.rb_component_bar_shape_style_square_right:
                shapeStyle = LabelShapeView.ShapeStyle.rightSquare;
                break;
            case R.id.rb_component_bar_shape_style_square_fillet:
                shapeStyle = LabelShapeView.ShapeStyle.filletSquare;
                break;
            case R.id.rb_component_bar_shape_style_round:
                shapeStyle = LabelShapeView.ShapeStyle.round;
                break;
            case R.id.rb_component_bar_shape_style_oval:
                shapeStyle = LabelShapeView.ShapeStyle.oval;
                break;
        }
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelShapeView) {
            ((LabelShapeView) editChild).setShapeStyle(shapeStyle);
        }
    }

    /**
     * Pressed-only. The same radio group styles both standalone lines and shape outlines.
     */
    private void applyLineStyle(RadioGroup group, int checkedId) {
        if (!findViewById(checkedId).isPressed()) {
            return;
        }
        LabelLineStyle lineStyle = LabelLineStyle.solid;
        switch (checkedId) {
            case R.id.rb_component_bar_line_style_solid:
                lineStyle = LabelLineStyle.solid;
                break;
            case R.id.rb_component_bar_line_style_dotted:
                lineStyle = LabelLineStyle.dotted;
                break;
        }
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelSolidDottedLineView) {
            ((LabelSolidDottedLineView) editChild).setLineStyle(lineStyle);
        } else if (editChild instanceof LabelShapeView) {
            ((LabelShapeView) editChild).setLineStyle(lineStyle);
        }
    }

    /**
     * isEdit true means no child is selected: it shows undo/redo and the component menu and clears
     * the canvas edit state. false shows the edit bar for the child that menuType describes.
     * Everything is hidden first, so each call starts from the same state.
     */
    private void updateMenuVisibility(boolean isEdit) {
        llComponentBarRevokeRecover.setVisibility(View.GONE);
        ivComponentBarMenuArrow.setVisibility(View.GONE);
        llComponentBarEdit.setVisibility(View.GONE);
        flComponentBarMenuPaper.setVisibility(View.GONE);
        for (Map.Entry<Integer, View[]> viewEntry : menuViewMap.entrySet()) {
            View[] views = viewEntry.getValue();
            for (View view : views) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        midComponentBarTab.setVisibility(View.GONE);
        if (isEdit) {
            ivComponentBarMenuArrow.setVisibility(View.VISIBLE);
            llComponentBarRevokeRecover.setVisibility(View.VISIBLE);
            flComponentBarMenuPaper.setVisibility(View.VISIBLE);
            dvgLabelEdit.clearEditState();
        } else {
            llComponentBarEdit.setVisibility(View.VISIBLE);
            ivComponentBarEditLock.setSelected(false);
            tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_lock));
            // A border has no property tabs, so the edit bar is shown without copy, next to the
            // component menu turned to page 1, where the border entry sits.
            if (menuType == TYPE_BORDER) {
                llComponentBarEditCopy.setVisibility(View.GONE);
                ivComponentBarMenuArrow.setVisibility(View.VISIBLE);
                flComponentBarMenuPaper.setVisibility(View.VISIBLE);
                vpComponentBarMenu.setCurrentItem(1);
            } else {
                llComponentBarEditCopy.setVisibility(View.VISIBLE);
                midComponentBarTab.setVisibility(View.VISIBLE);
                // Loads the tab titles for the type and selects tab 1, which matches views[1], the
                // first panel after align. The align panel stays reachable through tab 0.
                indicatorAdapter.setTitles(indicatorTitleMap.get(menuType));
                indicatorAdapter.notifyDataSetChanged();
                midComponentBarTab.onPageSelected(1);
                midComponentBarTab.onPageScrolled(1, 0.0F, 0);
                View[] views = menuViewMap.get(menuType);
                if (null != views && views.length >= 2) {
                    views[1].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showMenuPanel(View view) {
        updateMenuVisibility(true);
    }

    /**
     * A height of 0 means the bar is collapsed. Collapsing stores the current height in the view's
     * tag, and expanding reads it back, so expanding depends on an earlier collapse having stored
     * that tag.
     */
    private void toggleToolBar(View view) {
        if (llComponentBar.getHeight() == 0) {
            ivComponentBarShow.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tool_bar_hide));
            int barHeight = (int) llComponentBar.getTag();
            animateToolBarHeight(llComponentBar, 0, barHeight);
        } else {
            ivComponentBarShow.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tool_bar_show));
            llComponentBar.setTag(llComponentBar.getHeight());
            animateToolBarHeight(llComponentBar, llComponentBar.getHeight(), 0);
        }
    }

    /**
     * One animator is reused for every call. Its listeners are attached on the first call and
     * capture the view passed then. The toggle button is disabled while it runs, so taps cannot
     * start overlapping animations.
     */
    private void animateToolBarHeight(View view, int... heightValues) {
        if (null == toolBarAnimator) {
            toolBarAnimator = ValueAnimator.ofInt(heightValues[0], heightValues[1]);
            toolBarAnimator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            });
            toolBarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null != ivComponentBarShow) {
                        ivComponentBarShow.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (null != ivComponentBarShow) {
                        ivComponentBarShow.setEnabled(false);
                    }
                }
            });
        } else {
            // Cancelling fires onAnimationEnd, which re-enables the button, and start() then
            // disables it again.
            toolBarAnimator.cancel();
            toolBarAnimator.setIntValues(heightValues[0], heightValues[1]);
        }
        toolBarAnimator.setDuration(500L);
        toolBarAnimator.start();
    }

    /**
     * Jumps the component menu to its first or second page. The page listener swaps the arrow
     * images.
     */
    private void selectFirstMenuPage(View view) {
        vpComponentBarMenu.setCurrentItem(0);
    }

    private void selectSecondMenuPage(View view) {
        vpComponentBarMenu.setCurrentItem(1);
    }

    /**
     * Centres the selected child on both axes.
     */
    private void alignCenter(View view) {
        if (null != dvgLabelEdit) {
            dvgLabelEdit.setEditChildViewAlign(Gravity.CENTER);
        }
    }

    private void copyView(View view) {
        if (null != dvgLabelEdit) {
            dvgLabelEdit.copyView();
        }
    }

    /**
     * Rotation steps and limits are decided by the canvas.
     */
    private void rotateView(View view) {
        dvgLabelEdit.setEditChildViewRotation();
    }

    /**
     * Builds the pages first, because that assigns llMenuBorder. A circular label then hides the
     * border entry with INVISIBLE, which keeps its space in the row.
     */
    private void initMenuPager() {
        setupMenuPagers();
        if (paperShape == Constant.LabelPaperShape.circle) {
            llMenuBorder.setVisibility(View.INVISIBLE);
        } else if (paperShape == Constant.LabelPaperShape.square) {
            llMenuBorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The canvas returns true only when a step was undone or redone. Only then does the bar drop
     * back to the add-component menu.
     */
    private void redoEdit(View view) {
        if (null != dvgLabelEdit) {
            if (dvgLabelEdit.recover()) {
                updateMenuVisibility(true);
            }
        }
    }

    private void undoEdit(View view) {
        if (null != dvgLabelEdit) {
            if (dvgLabelEdit.revoke()) {
                updateMenuVisibility(true);
            }
        }
    }

    private void recoverEdit(View view) {
        if (null != dvgLabelEdit) {
            if (dvgLabelEdit.recover()) {
                updateMenuVisibility(true);
            }
        }
    }

    private void revokeEdit(View view) {
        if (null != dvgLabelEdit) {
            if (dvgLabelEdit.revoke()) {
                updateMenuVisibility(true);
            }
        }
    }

    /**
     * Removes the selected child and returns the bar to the add-component menu.
     */
    private void deleteEditChild(View view) {
        if (null != dvgLabelEdit) {
            dvgLabelEdit.removeView(dvgLabelEdit.getEditChildView());
            updateMenuVisibility(true);
        }
    }

    private void setRulerVisible(CompoundButton buttonView, boolean isChecked) {
        if (null != dvgLabelEdit) {
            dvgLabelEdit.setIsDrawRuler(isChecked);
        }
    }

    /**
     * Restores the canvas's default zoom and shows it again, because this path does not go through
     * onScaleChanged.
     */
    private void resetScale(View view) {
        if (null != dvgLabelEdit) {
            dvgLabelEdit.restoreDefaultScale();
            tvScale.setText(String.format("%sx", dvgLabelEdit.getScale()));
        }
    }

    /**
     * Inflates both menu pages and connects them to the pager and the dot indicator. Page one
     * holds text, material, barcode, QR code, picture, scan, date and line; page two holds shape,
     * serial number and border. Every entry adds a child or opens a screen that produces one.
     */
    private void setupMenuPagers() {
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        View pager1View = inflater.inflate(R.layout.layout_label_edit_component_bar_menu_pager_1, null, false);
        View pager2View = inflater.inflate(R.layout.layout_label_edit_component_bar_menu_pager_2, null, false);
        views.add(pager1View);
        views.add(pager2View);
        vpComponentBarMenu.setAdapter(new ViewListPagerAdapter(views));
        vpComponentBarMenu.setCurrentItem(0);
        ivComponentBarMenu
                .setSliderColor(getColor(R.color.color_CCCCCC), getColor(R.color.color_1482D2))
                .setSliderWidth(17.0F)
                .setSliderHeight(5.0F)
                .setSlideMode(3)
                .setIndicatorStyle(0)
                .setupWithViewPager(vpComponentBarMenu);
        View llMenuText = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_text);
        View llMenuIcon = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_icon);
        View llMenuBarcode = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_barcode);
        View llMenuQRcode = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_qrcode);
        View llMenuPicture = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_pic);
        View llMenuScan = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_scan);
        View llMenuDate = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_date);
        View llMenuLine = pager1View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_line);
        View llMenuShape = pager2View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_shape);
        View llSerialNumber = pager2View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_serial_number);
        llMenuText.setOnClickListener(this::addTextView);
        llMenuIcon.setOnClickListener(this::addMaterial);
        llMenuBarcode.setOnClickListener(this::addBarcodeView);
        llMenuQRcode.setOnClickListener(this::addQrCodeView);
        llMenuPicture.setOnClickListener(this::addPicture);
        llMenuScan.setOnClickListener(this::openScan);
        llMenuDate.setOnClickListener(this::addDateView);
        llMenuLine.setOnClickListener(this::addLineView);
        llMenuShape.setOnClickListener(this::addShapeView);
        llSerialNumber.setOnClickListener(this::addSerialNumberView);
        llMenuBorder = pager2View.findViewById(R.id.ll_tl_label_edit_component_bar_menu_border);
        llMenuBorder.setOnClickListener(this::openBorderPicker);
    }

    /**
     * Loads the tab titles for every type and attaches the navigator, starting with the text
     * titles. A tap on tab i hides every panel of every type and then shows views[i] for the
     * current menuType, if that index exists.
     */
    private void setupIndicator() {
        indicatorTitleMap.put(TYPE_TEXT, Arrays.asList(getResources().getStringArray(R.array.label_edit_text_indicator_title_list)));
        indicatorTitleMap.put(TYPE_IMAGE, Arrays.asList(getResources().getStringArray(R.array.label_edit_icon_pic_indicator_title_list)));
        indicatorTitleMap.put(TYPE_BARCODE, Arrays.asList(getResources().getStringArray(R.array.label_edit_bar_code_indicator_title_list)));
        indicatorTitleMap.put(TYPE_QRCODE, Arrays.asList(getResources().getStringArray(R.array.label_edit_qr_code_indicator_title_list)));
        indicatorTitleMap.put(TYPE_SHAPE, Arrays.asList(getResources().getStringArray(R.array.label_edit_shape_indicator_title_list)));
        indicatorTitleMap.put(TYPE_PICTURE, Arrays.asList(getResources().getStringArray(R.array.label_edit_icon_pic_indicator_title_list)));
        indicatorTitleMap.put(TYPE_DATE, Arrays.asList(getResources().getStringArray(R.array.label_edit_date_indicator_title_list)));
        indicatorTitleMap.put(TYPE_LINE, Arrays.asList(getResources().getStringArray(R.array.label_edit_line_indicator_title_list)));
        indicatorTitleMap.put(TYPE_SERIAL_NUMBER, Arrays.asList(getResources().getStringArray(R.array.label_edit_serial_number_indicator_title_list)));
        CommonNavigator navigator = new CommonNavigator(this);
        indicatorAdapter = new TitleNavigatorAdapter();
        indicatorAdapter.setTitles(indicatorTitleMap.get(menuType));
        navigator.setAdapter(indicatorAdapter);
        midComponentBarTab.setNavigator(navigator);
        indicatorAdapter.setOnTitleClickListener(index -> {
            midComponentBarTab.onPageSelected(index);
            midComponentBarTab.onPageScrolled(index, 0.0F, 0);
            for (Map.Entry<Integer, View[]> entry : menuViewMap.entrySet()) {
                View[] views = entry.getValue();
                for (View v : views) {
                    v.setVisibility(View.GONE);
                }
            }
            final View[] views = menuViewMap.get(menuType);
            if (null != views && index < views.length) {
                views[index].setVisibility(View.VISIBLE);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Returns without saving when the canvas holds a single child and no border. A template
     * background name is copied into the static print settings before the dialog opens, and
     * saveLabelDraft later stores multiPage as keepCorner.
     */
    private void onSaveClick(View view) {
        if (dvgLabelEdit.getChildCount() == 1 && !dvgLabelEdit.hasBorder()) {
            return;
        }
        if (!TextUtils.isEmpty(dvgLabelEdit.getTemplateBgName())) {
            LabelPrintSettings.multiPage = true;
            LabelPrintSettings.templateBackground = dvgLabelEdit.getTemplateBgName();
        }
        showSaveDraftDialog();
    }

    /**
     * Uses the same empty-canvas check as saving. Printing is then refused when a model list is
     * known, a device model is set, and the model is not in that list.
     */
    private void printLabel(View view) {
        if (dvgLabelEdit.getChildCount() == 1 && !dvgLabelEdit.hasBorder()) {
            return;
        }
        if (!BaseActivity.isListEmpty(LabelPrintSettings.modelCodes) && !TextUtils.isEmpty(LabelPrintSettings.deviceModel) &&
                !LabelPrintSettings.modelCodes.contains(LabelPrintSettings.deviceModel)) {
            getPopupHelper().showToast(getString(R.string.label_print_device_type_error), ToastDialog.Type.WARN);
            return;
        }
        LabelPrintSettings.ready = true;
        // Labels with a serial number view are marked landscape.
        LabelPrintSettings.landscape = dvgLabelEdit.hasSerialNumberView();
        if (!TextUtils.isEmpty(dvgLabelEdit.getTemplateBgName())) {
            LabelPrintSettings.multiPage = true;
            LabelPrintSettings.templateBackground = dvgLabelEdit.getTemplateBgName();
        }
        // The preview is written to a fixed PNG in the app's pictures folder. Only a successful
        // write continues: the print configuration is applied again without swapping, the bitmap
        // is shared, and the print check starts. The check's result returns as an EventBus event
        // handled in onEventMainThread.
        String path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "label_print_preview.png").getAbsolutePath();
        Bitmap bitmap = dvgLabelEdit.saveLabelToBitmap();
        boolean isSaved = BitmapUtils.saveBitmap(bitmap, path);
        if (isSaved) {
            applyPrintConfig(false);
            LabelPrintSettings.previewBitmap = bitmap;
            startPrintCheck();
        }
    }

    /**
     * menuType is set to TYPE_SCAN while the scanner is open. The scanned text returns through
     * REQUEST_SCAN.
     */
    private void openScan(View view) {
        if (null != dvgLabelEdit) {
            menuType = TYPE_SCAN;
            startActivityForResult(new Intent(this, LabelEditScanActivity.class), REQUEST_SCAN);
        }
    }

    /**
     * labelArgs is copied in last, so any of its keys, including "label_edit_draft_id", replace
     * the two extras set just above.
     */
    private void openSettings(View view) {
        Intent intent = new Intent(this, LabelCreateSettingsActivity.class);
        intent.putExtra("label_create_or_settins", false);
        intent.putExtra("label_edit_draft_id", draftId);
        intent.putExtras(labelArgs);
        startActivityForResult(intent, REQUEST_LABEL_SETTINGS);
    }

    /**
     * Runs after layout so the component bar has a size. The canvas is sized from the diameter or
     * from the clamped and possibly swapped paper size. A stored draft takes priority, and
     * template attributes are applied only when no draft id was given.
     */
    private void initLabelBackground() {
        if (paperShape == Constant.LabelPaperShape.circle) {
            dvgLabelEdit.setLabelBgSize(paperDiameter, paperDiameter, paperShape, ScreenUtils.getViewSize(llComponentBar)[1]);
        } else if (paperShape == Constant.LabelPaperShape.square) {
            dvgLabelEdit.setLabelBgSize(paperWidth, paperHeight, paperShape, ScreenUtils.getViewSize(llComponentBar)[1]);
        }
        if (draftId != -1) {
            loadDraft(draftId);
        } else if (null != dvgLabelEdit) {
            if (!BaseActivity.isListEmpty(templateAttrs)) {
                dvgLabelEdit.initFromTemplate(templateAttrs);
            }
        }
    }

    private void onContentEditClick(View view) {
        showTextInputDialog(dvgLabelEdit);
    }

    /**
     * The edit child is captured when the picker opens, and the callback writes to that child. The
     * code panel is shown only for barcode and QR selections, so the casts follow menuType.
     */
    private void showCodeEncodingPicker(View view) {
        if (null != dvgLabelEdit) {
            LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> applyCodeEncoding(editChild, options1, options2, options3, v))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                    .setContentTextSize(18)
                    .build();
            if (menuType == TYPE_BARCODE) {
                pickerView.setPicker(barcodeEncodingNames);
                pickerView.setSelectOptions(barcodeFormats.indexOf(((LabelBarCodeView) editChild).getBarcodeFormat()));
            } else {
                pickerView.setPicker(qrcodeEncodingNames);
                pickerView.setSelectOptions(qrcodeFormats.indexOf(((LabelQrCodeView) editChild).getBarcodeFormat()));
            }
            pickerView.show();
        }
    }

    /**
     * "Save as" and its divider appear only for a label that already has a draft. The window sits
     * at the bottom of the screen and uses an empty BitmapDrawable, so no default dialog
     * background shows.
     */
    @SuppressLint("CheckResult")
    private void showSaveDraftDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_label_edit_save_draft, null, false);
        TextView tvSave = view.findViewById(R.id.tv_label_edit_save);
        View line = view.findViewById(R.id.v_label_edit_line);
        TextView tvSaveAs = view.findViewById(R.id.tv_label_edit_save_as);
        TextView tvCancel = view.findViewById(R.id.tv_label_edit_save_cancel);
        if (draftId != -1) {
            line.setVisibility(View.VISIBLE);
            tvSaveAs.setVisibility(View.VISIBLE);
        }
        tvSave.setOnClickListener(this::onSaveDraftClick);
        tvSaveAs.setOnClickListener(this::showSaveAsDialog);
        tvCancel.setOnClickListener(this::dismissSaveDialog);
        dialogSave = new AlertDialog.Builder(this).setView(view).create();
        Window window = dialogSave.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.DialogBottomAnim);
        dialogSave.show();
    }

    /**
     * A label without a draft is inserted as a new draft. An existing one is rewritten under its
     * id.
     */
    private void onSaveDraftClick(View view) {
        if (draftId == -1) {
            saveLabelDraft(null);
        } else {
            saveDraftToDb();
        }
    }

    private void dismissSaveDialog(View view) {
        if (null != dialogSave) {
            dialogSave.dismiss();
        }
    }

    /**
     * Closes the save sheet, then asks for a name. confirmSaveAs saves under that name.
     */
    private void showSaveAsDialog(View view) {
        if (null != dialogSave) {
            dialogSave.dismiss();
        }
        View saveAsView = LayoutInflater.from(this).inflate(R.layout.dialog_label_edit_save_as_draft_rename, null, false);
        EditText etContent = saveAsView.findViewById(R.id.et_save_as_content);
        TextView tvCancel = saveAsView.findViewById(R.id.tv_save_as_cancel);
        TextView tvConfirm = saveAsView.findViewById(R.id.tv_save_as_confirm);
        AlertDialog saveAsDialog = new AlertDialog.Builder(this).setView(saveAsView).create();
        saveAsDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        tvCancel.setOnClickListener(v -> {
            if (null != saveAsDialog) {
                saveAsDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(v -> confirmSaveAs(etContent, saveAsDialog, v));
        saveAsDialog.show();
    }

    /**
     * An empty name keeps the dialog open and saves nothing. Otherwise a new draft is created, and
     * draftId then points to that copy, so later saves update the copy.
     */
    private void confirmSaveAs(EditText etContent, AlertDialog saveAsDialog, View v) {
        String content = getTextWithoutUnit(etContent);
        if (!TextUtils.isEmpty(content)) {
            saveLabelDraft(content);
            if (null != saveAsDialog) {
                saveAsDialog.dismiss();
            }
        }
    }

    /**
     * Runs the DAO query on the calling thread, which is the main thread when reached from
     * initLabelBackground. Nothing is restored when the draft has no attributes.
     */
    @SuppressLint("CheckResult")
    private void loadDraft(long draftId) {
        List<LabelDraftViewAttrsTable> attrs = LabelDraftDao.queryAttrsByDraftId(draftId);
        if (null != dvgLabelEdit && !BaseActivity.isListEmpty(attrs)) {
            dvgLabelEdit.restoreFromDraft(attrs);
        }
    }

    /**
     * Works on whichever child is selected when the dialog opens. The field is pre-filled unless
     * the child still shows its placeholder: the double-click hint for text, "0" for codes. Each
     * keystroke pushes the trimmed text to the child, so there is no separate confirm step. The
     * confirm button only closes the sheet.
     */
    private void showTextInputDialog(LabelDragViewGroup labelDragViewGroup) {
        if (null != labelDragViewGroup) {
            final View child = labelDragViewGroup.getEditChildView();
            if (child == null) {
                return;
            }
            bottomInputDialog = new BottomInputDialog(this, R.style.BottomInputDialogStyle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_label_input, null);
            EditText etContent = dialogView.findViewById(R.id.et_label_input_content);
            TextView tvConfirm = dialogView.findViewById(R.id.tv_label_input_confirm);
            String text = labelDragViewGroup.getEditChildViewText();
            if (child instanceof LabelTextView) {
                if (!getString(R.string.ct_sticker_txt_double_click_hint).equals(text)) {
                    etContent.setText(text);
                    etContent.setSelection(text.length());
                }
            } else if (child instanceof LabelBarCodeView || child instanceof LabelQrCodeView) {
                if (!"0".equals(text)) {
                    etContent.setText(text);
                    etContent.setSelection(text.length());
                }
            }
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes on every change, not on confirm. For barcode and QR children the
                    // panel's content field is kept in step with the text.
                    labelDragViewGroup.setEditChildViewText(s.toString().trim());
                    if (child instanceof LabelBarCodeView || child instanceof LabelQrCodeView) {
                        tvComponentBarCodeContent.setText(s.toString().trim());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            tvConfirm.setOnClickListener(this::dismissInputDialog);
            showKeyboard(etContent, activityContext);
            bottomInputDialog.setContentView(dialogView);
            bottomInputDialog.show();
        }
    }

    private void dismissInputDialog(View view) {
        if (null != bottomInputDialog) {
            bottomInputDialog.dismiss();
        }
    }

    /**
     * The placeholder text is the same string that showTextInputDialog treats as empty. The size
     * bar is then set to index 5, and its listener applies typefaceSizes[5] to the edit child if
     * that child is a text view.
     */
    private void addTextView(View view) {
        if (null != dvgLabelEdit) {
            LabelTextView labelTextView = new LabelTextView(this);
            labelTextView.setText(getString(R.string.ct_sticker_txt_double_click_hint));
            labelTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            dvgLabelEdit.addViewToCenter(labelTextView);
            sbComponentBarTextStyleSzie.setProgress(5);
        }
    }

    /**
     * The material screen sends the chosen image back as a "READY_SEND_CT_MATERIAL_PIC" event.
     */
    private void addMaterial(View view) {
        if (null != dvgLabelEdit) {
            startActivityByClass(CtMaterialActivity.class);
        }
    }

    /**
     * The size scales with the working paper size: 9 dp per width unit and 6 dp per height unit,
     * so a 40×30 paper gives 360×180 dp. The placeholder content "123456" is encoded after the
     * view has been added.
     */
    private void addBarcodeView(View view) {
        if (null != dvgLabelEdit) {
            LabelBarCodeView barCodeView = new LabelBarCodeView(this);
            int width = DensityUtils.dpToPx(this, paperWidth * 9);
            int height = DensityUtils.dpToPx(this, paperHeight * 6);
            barCodeView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            barCodeView.setContent("123456");
            dvgLabelEdit.addViewToCenter(barCodeView);
            barCodeView.generateCode();
        }
    }

    /**
     * Square side = min(labelWidth, paperHeight) × 6, capped at 120 dp. A width of 40 and height
     * of 30 gives min 30, then 180, capped to 120 dp. A width of 15 gives 90 dp.
     */
    private void addQrCodeView(View view) {
        if (null != dvgLabelEdit) {
            LabelQrCodeView labelQrCodeView = new LabelQrCodeView(this);
            int width = Math.min(labelWidth, paperHeight);
            width = width * 6;
            width = Math.min(width, 120);
            width = DensityUtils.dpToPx(this, width);
            labelQrCodeView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
            labelQrCodeView.setContent("123456");
            dvgLabelEdit.addViewToCenter(labelQrCodeView);
            labelQrCodeView.generateCode();
        }
    }

    private void addPicture(View view) {
        if (null != dvgLabelEdit) {
            pickImage();
        }
    }

    /**
     * The view starts at the current time. Chinese locales get date pattern 0 and others pattern
     * 9, so dateFormats needs at least ten entries. The panel fields are filled here because the
     * new view is not passed through onChildViewSelected by this method.
     */
    private void addDateView(View view) {
        if (null != dvgLabelEdit) {
            Date now = new Date();
            LabelDateTextView labelDateTextView = new LabelDateTextView(this);
            labelDateTextView.setDate(now);
            labelDateTextView.setDateFormat(dateFormats.get(AppUtil.isChinese(activityContext) ? 0 : 9));
            labelDateTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            dvgLabelEdit.addViewToCenter(labelDateTextView);
            String formatDate = AppUtil.formatDate(now, labelDateTextView.getDateFormat());
            tvComponentBarDate.setText(formatDate);
            tvComponentBarDateFormat.setText(labelDateTextView.getDateFormat());
        }
    }

    /**
     * New lines are 240 dp wide, and the view decides their height.
     */
    private void addLineView(View view) {
        if (null != dvgLabelEdit) {
            LabelSolidDottedLineView labelSolidDottedLineView = new LabelSolidDottedLineView(this);
            int width = DensityUtils.dpToPx(this, 240);
            labelSolidDottedLineView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            dvgLabelEdit.addViewToCenter(labelSolidDottedLineView);
        }
    }

    /**
     * The number is drawn for index 0 before the view is added, so it appears with its starting
     * value.
     */
    private void addSerialNumberView(View view) {
        if (null != dvgLabelEdit) {
            LabelSerialNumberTextView labelSerialNumberTextView = new LabelSerialNumberTextView(this);
            labelSerialNumberTextView.refreshNumber(0);
            labelSerialNumberTextView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 200), FrameLayout.LayoutParams.WRAP_CONTENT));
            dvgLabelEdit.addViewToCenter(labelSerialNumberTextView);
        }
    }

    /**
     * New shapes start as a 140 dp square.
     */
    private void addShapeView(View view) {
        if (null != dvgLabelEdit) {
            LabelShapeView labelShapeView = new LabelShapeView(this);
            labelShapeView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 140), DensityUtils.dpToPx(this, 140)));
            dvgLabelEdit.addViewToCenter(labelShapeView);
        }
    }

    /**
     * The lock button's selected state decides the direction of the toggle. The new state is
     * written to the selected child.
     */
    private void toggleLock(View view) {
        if (ivComponentBarEditLock.isSelected()) {
            ivComponentBarEditLock.setSelected(false);
            tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_lock));
            dvgLabelEdit.getEditChildView().setIsLock(false);
        } else {
            ivComponentBarEditLock.setSelected(true);
            tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_unlock));
            dvgLabelEdit.getEditChildView().setIsLock(true);
        }
    }

    /**
     * After permission is granted, opens a single-image picker that also allows taking a photo
     * through the app's own fileprovider authority. The chosen Uri returns through
     * REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        requestPermission(false, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                Matisse.from(activity)
                        .choose(MimeType.ofImage(), false)
                        .theme(R.style.Matisse_Dracula)
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(false, getPackageName().concat(".fileprovider")))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5242880))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_PICK_IMAGE);
            }
        });
    }

    /**
     * The crop output always goes to the same file in the app's pictures folder, so each crop
     * replaces the previous one. The result returns under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        int mainColor = ContextCompat.getColor(this, R.color.white);
        int titleColor = ContextCompat.getColor(this, R.color.black);
        int statusBarColor = ContextCompat.getColor(this, R.color.transparent);
        UCrop.Options options = new UCrop.Options();
        UCrop ucrop = UCrop.of(uri, Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "label_edit_image.jpg")));
        options.setAllowedGestures(3, 0, 3);
        options.setToolbarTitle(getString(R.string.ucrop_pic));
        options.setCropGridStrokeWidth(2);
        options.setCropFrameStrokeWidth(5);
        options.setShowCropGrid(true);
        options.setShowCropFrame(true);
        options.setToolbarWidgetColor(mainColor);
        options.setDimmedLayerColor(statusBarColor);
        options.setToolbarColor(titleColor);
        options.setStatusBarColor(titleColor);
        options.setCropGridColor(mainColor);
        options.setCropFrameColor(mainColor);
        ucrop.withOptions(options);
        ucrop.start(this);
    }

    /**
     * A null bitmap does nothing. Otherwise clarity processing runs on a ThreadUtil worker, and
     * the result is applied on the main thread.
     */
    private void applyImageClarity(Bitmap bitmap, int clarity, LabelImageView labelImageView) {
        if (null != bitmap) {
            ThreadUtil.execute(() -> loadClarityBitmap(bitmap, clarity, labelImageView));
        }
    }

    /**
     * Processes the bitmap off the main thread, then posts to the main handler to touch views. A
     * null labelImageView means a new image child is added. A width above 140 dp is scaled down
     * with the height in the same ratio: 400×300 px at a density of 2 (280 px limit) gives a scale
     * of 0.7 and a 280×210 view. Both the source and processed bitmaps are handed to the view, so
     * clarity can be redone later from the source.
     */
    private void loadClarityBitmap(Bitmap bitmap, int clarity, LabelImageView labelImageView) {
        Bitmap bm = ImageUtils.applyClarity(bitmap, clarity, false);
        getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == labelImageView) {
                    int flWidth = Math.min(bm.getWidth(), DensityUtils.dpToPx(activityContext, 140));
                    int flHeight = bm.getHeight();
                    if (flWidth != bm.getWidth()) {
                        float scale = (float) flWidth / bm.getWidth();
                        flHeight = Math.round(flHeight * scale);
                    }
                    LabelImageView newImageView = new LabelImageView(activityContext);
                    newImageView.setBitmapShow(bitmap, bm);
                    newImageView.setLayoutParams(new FrameLayout.LayoutParams(flWidth, flHeight));
                    dvgLabelEdit.addViewToCenter(newImageView);
                } else {
                    labelImageView.setBitmapShow(bitmap, bm);
                }
            }
        });
    }

    /**
     * On means the image may stretch freely, and off keeps its aspect ratio.
     */
    private void applyImageStretch(boolean isChecked) {
        LabelEditViewGroup editChild = dvgLabelEdit.getEditChildView();
        if (editChild instanceof LabelImageView) {
            ((LabelImageView) editChild).setAdjustOrientation(isChecked ?
                    LabelEditViewGroup.AdjustOrientation.free : LabelEditViewGroup.AdjustOrientation.ratio);
        }
    }

    /**
     * Pressing Done on an empty field writes "0". The watcher passes that to the view, the
     * keyboard is hidden, and the action is consumed. Any other case is left to the default
     * handling.
     */
    private boolean onStartingValueAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && TextUtils.isEmpty(getTextWithoutUnit(etComponentBarSerialNumberStartingValue))) {
            etComponentBarSerialNumberStartingValue.setText("0");
            etComponentBarSerialNumberStartingValue.setSelection(1);
            hideSoftKeyboard();
            return true;
        }
        return false;
    }

    /**
     * The same empty-field rule for the increment value.
     */
    private boolean onIncrementValueAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && TextUtils.isEmpty(getTextWithoutUnit(etComponentBarSerialNumberIncrementValue))) {
            etComponentBarSerialNumberIncrementValue.setText("0");
            etComponentBarSerialNumberIncrementValue.setSelection(1);
            hideSoftKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Uses the given name, otherwise labelName, otherwise the default title. The draft row is
     * inserted first because its id is needed to tag each child's attribute rows. A null paper
     * field is stored with a fixed fallback, a full-quality PNG of the canvas is kept as the
     * preview, and listeners are told of the new draft by id.
     */
    @SuppressLint("CheckResult")
    private void saveLabelDraft(String content) {
        if (null != dvgLabelEdit) {
            if (TextUtils.isEmpty(content)) {
                content = this.labelName;
            }
            LabelDraftInfoTable labelDraft = new LabelDraftInfoTable();
            labelDraft.name = TextUtils.isEmpty(content) ? getString(R.string.label_create_settings_title) : content;
            labelName = labelDraft.name;
            labelDraft.type = Constant.LabelType.creative.getValue();
            labelDraft.device = deviceName;
            labelDraft.isSNView = dvgLabelEdit.hasSerialNumberView();
            // Stores the static multiPage flag, which onSaveClick sets when a template background
            // is present.
            labelDraft.keepCorner = LabelPrintSettings.multiPage;
            labelDraft.templateBgName = dvgLabelEdit.getTemplateBgName();
            labelDraft.width = labelWidth;
            labelDraft.height = labelHeight;
            labelDraft.paperType = (paperType == null ? Constant.LabelPaperType.continuous : paperType).getValue();
            labelDraft.shape = (paperShape == null ? Constant.LabelPaperShape.square : paperShape).getValue();
            labelDraft.paperDiameter = paperDiameter;
            labelDraft.paperGapInterval = (paperGapInterval == null ? Constant.LabelPaperGapInterval.gap2 : paperGapInterval).getValue();
            labelDraft.rotate = (printRotate == null ? Constant.LabelPrintRotate.left : printRotate).getValue();
            labelDraft.time = AppUtil.utcMillis();
            labelDraft.img = BitmapUtils.encodeBitmap(dvgLabelEdit.saveLabelToBitmap(), Bitmap.CompressFormat.PNG, 100);
            draftId = LabelDraftDao.insert(labelDraft);
            List<LabelDraftViewAttrsTable> attrsList = dvgLabelEdit.saveLabelToDraft(draftId);
            for (int i = 0; i < attrsList.size(); i++) {
                LabelDraftDao.insert(attrsList.get(i));
            }
            if (null != dialogSave) {
                dialogSave.dismiss();
            }
            EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_ADD", String.valueOf(draftId)});
            getPopupHelper().showSuccess(getString(R.string.save_success));
        }
    }

    /**
     * Rewrites an existing draft. The row is passed to insert carrying the current draftId. When
     * insert does not return -1, the attribute rows for the returned id are deleted and written
     * again from the canvas, so removed children do not persist.
     */
    @SuppressLint("CheckResult")
    private void saveDraftToDb() {
        if (null != dvgLabelEdit) {
            LabelDraftInfoTable labelDraft = new LabelDraftInfoTable();
            labelDraft.id = draftId;
            labelDraft.isSNView = dvgLabelEdit.hasSerialNumberView();
            labelDraft.keepCorner = LabelPrintSettings.multiPage;
            labelDraft.templateBgName = dvgLabelEdit.getTemplateBgName();
            labelDraft.name = labelName;
            labelDraft.type = Constant.LabelType.creative.getValue();
            labelDraft.device = deviceName;
            labelDraft.width = labelWidth;
            labelDraft.height = labelHeight;
            labelDraft.paperType = (paperType == null ? Constant.LabelPaperType.continuous : paperType).getValue();
            labelDraft.shape = (paperShape == null ? Constant.LabelPaperShape.square : paperShape).getValue();
            labelDraft.paperDiameter = paperDiameter;
            labelDraft.paperGapInterval = (paperGapInterval == null ? Constant.LabelPaperGapInterval.gap2 : paperGapInterval).getValue();
            labelDraft.rotate = (printRotate == null ? Constant.LabelPrintRotate.left : printRotate).getValue();
            labelDraft.time = AppUtil.utcMillis();
            labelDraft.img = BitmapUtils.encodeBitmap(dvgLabelEdit.saveLabelToBitmap(), Bitmap.CompressFormat.PNG, 100);
            long insertId = LabelDraftDao.insert(labelDraft);
            if (-1 != insertId) {
                LabelDraftDao.deleteAttrsByDraftId(insertId);
                List<LabelDraftViewAttrsTable> attrsList = dvgLabelEdit.saveLabelToDraft(insertId);
                if (!BaseActivity.isListEmpty(attrsList)) {
                    for (int i = 0; i < attrsList.size(); i++) {
                        LabelDraftDao.insert(attrsList.get(i));
                    }
                }
                if (null != dialogSave) {
                    dialogSave.dismiss();
                }
                EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_UPDATE", String.valueOf(draftId)});
                getPopupHelper().showSuccess(getString(R.string.save_success));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (RESULT_OK == resultCode) {
                    List<Uri> uriList = Matisse.obtainResult(data);
                    if (!BaseActivity.isListEmpty(uriList)) {
                        Uri uri = uriList.get(0);
                        // On Android 10 and later, without legacy storage, the picked content Uri
                        // is copied to a file in the pictures folder under its original file name,
                        // and the crop starts from that file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                            String path = FileUtil.getPathFromUri(this, uri);
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            uri = Uri.fromFile(FileUtil.getFileFromUri(uri, Environment.DIRECTORY_PICTURES, fileName, this));
                        }
                        startCrop(uri);
                    }
                }
                break;
            // Resolves the cropped file (copied the same way on Android 10+), compresses it at
            // quality 90 into a ZipPictures folder, halves its scale, and adds it as a new image
            // child with a starting clarity of 127, the same value the material path uses. A
            // missing path or file is logged and nothing is added.
            case UCrop.REQUEST_CROP:
                if (RESULT_OK == resultCode) {
                    Uri resultUri = UCrop.getOutput(data);
                    String path = FileUtil.getPathFromUri(this, resultUri);
                    if (TextUtils.isEmpty(path)) {
                        com.pritarel.labeltec.util.LogUtil.e(TAG, "获取到裁剪后的图片绝对路径为空！");
                        return;
                    }
                    File file;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        file = FileUtil.getFileFromUri(resultUri, Environment.DIRECTORY_PICTURES, fileName, this);
                    } else {
                        file = new File(path);
                    }
                    if (file == null) {
                        com.pritarel.labeltec.util.LogUtil.e(TAG, "获取到裁剪后的图片为空！");
                        return;
                    }
                    String dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/ZipPictures";
                    File dirDir = new File(dirPath);
                    if (!dirDir.exists()) {
                        dirDir.mkdir();
                    }
                    try {
                        File newFile = new id.zelory.compressor.Compressor(this).setQuality(90).setDestinationDirectoryPath(dirPath).compressToFile(file, file.getName());
                        Bitmap bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());
                        bitmap = BitmapUtils.scaleBitmap(0.5f, 0.5f, bitmap);
                        applyImageClarity(bitmap, 127, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UCrop.RESULT_ERROR:
                com.pritarel.labeltec.util.LogUtil.e(TAG, "UCrop Error:" + UCrop.getError(data));
                break;
            // -1 is Activity.RESULT_OK. The settings screen returns a full argument bundle, and
            // every size and paper field is re-derived from it with the same clamping as
            // restoreState. The bundle is also merged into the intent's extras. Unlike at
            // start-up, the canvas is resized here at once, because layout is already done.
            case REQUEST_LABEL_SETTINGS:
                if (-1 == resultCode) {
                    vpComponentBarMenu.requestLayout();
                    getIntent().putExtras(data);
                    labelArgs = data.getExtras();
                    labelName = labelArgs.getString("label_create_name", getString(R.string.label_create_settings_title));
                    deviceName = labelArgs.getString("label_create_device", "");
                    labelWidth = labelArgs.getInt("label_create_width");
                    labelHeight = labelArgs.getInt("label_create_height");
                    paperShape = (Constant.LabelPaperShape) labelArgs.get("label_create_paper_shape");
                    paperDiameter = labelArgs.getInt("label_create_diameter", 40);
                    paperWidth = labelWidth;
                    paperHeight = labelHeight;
                    if (paperWidth == 113) {
                        paperWidth = 110;
                    } else if (paperWidth > 48) {
                        paperWidth = 48;
                    }
                    paperHeight = labelArgs.getInt("label_create_height");
                    draftId = labelArgs.getLong("label_edit_draft_id", draftId);
                    paperType = (Constant.LabelPaperType) labelArgs.get("label_create_paper_type");
                    paperGapInterval = (Constant.LabelPaperGapInterval) labelArgs.get("label_create_paper_gap_interval");
                    printRotate = (Constant.LabelPrintRotate) labelArgs.get("label_create_rotate");
                    // Must come after the fresh paper values are set, since it may swap paperWidth
                    // and paperHeight before the canvas is resized below.
                    applyPrintConfig(true);
                    if (paperShape == Constant.LabelPaperShape.circle) {
                        llMenuBorder.setVisibility(View.INVISIBLE);
                        tvSize.setText(String.format("%s×%smm", paperDiameter, paperDiameter));
                        dvgLabelEdit.setLabelBgSize(paperDiameter, paperDiameter, paperShape, ScreenUtils.getViewSize(llComponentBar)[1]);
                    } else if (paperShape == Constant.LabelPaperShape.square) {
                        llMenuBorder.setVisibility(View.VISIBLE);
                        tvSize.setText(String.format("%s×%smm", labelWidth, labelHeight));
                        dvgLabelEdit.setLabelBgSize(paperWidth, paperHeight, paperShape, ScreenUtils.getViewSize(llComponentBar)[1]);
                    }
                }
                break;
            // Rebuilds the typeface list after the library screen closes, whatever the result, so
            // newly added fonts appear in the grid.
            case 1001:
                typefaces.clear();
                typefaces.addAll(AppUtil.buildTypefaceList(activityContext));
                typefaceAdapter.notifyDataSetChanged();
                break;
            case REQUEST_SCAN:
                if (-1 == resultCode) {
                    String content = data.getStringExtra("label_edit_scan_result");
                    showScanResultDialog(content);
                }
                break;
            // A border name comes back only with RESULT_OK and data, and is then handed to the
            // canvas.
            case REQUEST_BORDER:
                if (RESULT_OK == resultCode && null != data) {
                    String name = data.getStringExtra("label_frame_res_name");
                    if (null != dvgLabelEdit) {
                        dvgLabelEdit.setBorder(name);
                    }
                }
                break;
        }
    }

    /**
     * Writes the paper settings into the static LabelPrintSettings that the print screens read.
     * true allows the one-time width/height swap when padding is needed; printLabel passes false
     * so the pair is not swapped again.
     */
    private void applyPrintConfig(boolean isReverseSize) {
        // A missing gap interval becomes gap9 here. Because restoreState always calls this method,
        // paperGapInterval is never null by the time a draft is saved, so the gap2 fallbacks in
        // the save methods do not apply.
        if (paperGapInterval == null) {
            paperGapInterval = Constant.LabelPaperGapInterval.gap9;
        }
        LabelPrintSettings.setModelCodes(deviceName);
        // Gap intervals map to fontSizeMm: gap2 gives 2.0, gap9 gives 8.5 and gap10 gives 10.0.
        // Any other interval leaves the previous value.
        switch (paperGapInterval) {
            case gap2:
                LabelPrintSettings.fontSizeMm = 2.0f;
                break;
            case gap9:
                LabelPrintSettings.fontSizeMm = 8.5f;
                break;
            case gap10:
                LabelPrintSettings.fontSizeMm = 10.0f;
                break;
            default:
                break;
        }
        // Only gap paper stays gap. A null or any other type prints as continuous, which is why
        // the NG event can test the activity's own paperType instead.
        LabelPrintSettings.paperType = Constant.LabelPaperType.gap == paperType ? Constant.LabelPaperType.gap : Constant.LabelPaperType.continuous;
        boolean isEdit = LabelPrintSettings.needsPadding(labelWidth, labelHeight);
        LabelPrintSettings.edited = isEdit;
        if (isReverseSize && isEdit) {
            int temp = paperWidth;
            paperWidth = paperHeight;
            paperHeight = temp;
        }
        // With padding, margin and gap read the pair the other way round. For a 48×30 paper that
        // needs padding, the swap gives 30×48, so labelMargin = 48 and labelGapMm = 30. Without
        // padding, the same paper also gives 48 and 30, so the margin ends up with the clamped
        // width either way.
        if (isEdit) {
            LabelPrintSettings.labelMargin = paperHeight;
            LabelPrintSettings.labelGapMm = paperWidth;
        } else {
            LabelPrintSettings.labelMargin = paperWidth;
            LabelPrintSettings.labelGapMm = paperHeight;
        }
        if (LabelPrintSettings.is9520() && labelHeight > 30 && !LabelPrintSettings.edited) {
            LabelPrintSettings.printDensity = 3;
        }
        // Circle labels override the earlier values: density 0, both margin and gap equal to the
        // diameter, and multi-page on.
        if (paperShape == Constant.LabelPaperShape.circle) {
            LabelPrintSettings.printDensity = 0;
            LabelPrintSettings.labelGapMm = LabelPrintSettings.labelMargin = paperDiameter;
            LabelPrintSettings.multiPage = true;
        }
        LabelPrintSettings.reverse = true;
    }

    private void openBorderPicker(View view) {
        Intent intent = new Intent(this, LabelBorderActivity.class);
        startActivityForResult(intent, REQUEST_BORDER);
    }

    /**
     * The text tab shows first. The barcode and QR bitmaps are built on two new threads and stored
     * in bitmaps[0] and bitmaps[1] on the main thread. A tab opened before its bitmap is ready
     * shows an empty image, and an encoding failure is only logged. Confirm adds a child of the
     * type of the selected tab.
     */
    @SuppressLint("CheckResult")
    private void showScanResultDialog(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_label_edit_scan_result, null, false);
        SwitchMultiButton smb = view.findViewById(R.id.smb_result_type);
        TextView tvText = view.findViewById(R.id.tv_result_type_text);
        ImageView ivCode = view.findViewById(R.id.iv_result_type_code);
        TextView tvCancel = view.findViewById(R.id.tv_result_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_result_confirm);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(content);
        Bitmap[] bitmaps = new Bitmap[2];
        Observable.<Bitmap>create(emitter -> createBarcodeBitmap(content, emitter)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> bitmaps[0] = bitmap, e -> com.pritarel.labeltec.util.LogUtil.e(TAG, e.getMessage()));
        Observable.<Bitmap>create(emitter -> createQrCodeBitmap(content, emitter)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> bitmaps[1] = bitmap, e -> com.pritarel.labeltec.util.LogUtil.e(TAG, e.getMessage()));
        smb.setOnSwitchListener((position, tabText) -> {
            tvText.setVisibility(View.GONE);
            ivCode.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText(content);
                    break;
                case 1:
                    ivCode.setVisibility(View.VISIBLE);
                    ivCode.setImageBitmap(bitmaps[0]);
                    break;
                case 2:
                    ivCode.setVisibility(View.VISIBLE);
                    ivCode.setImageBitmap(bitmaps[1]);
                    break;
            }
        });
        tvCancel.setOnClickListener(this::dismissScanDialog);
        tvConfirm.setOnClickListener(v -> addScanResultView(smb, content, v));
        dialogScanResult = new AlertDialog.Builder(this).setView(view).create();
        dialogScanResult.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialogScanResult.show();
    }

    /**
     * Draws a 200×120 dp barcode of the scanned content with its text at the bottom. Any exception
     * from the encoder goes to the Observable's error path.
     */
    private void createBarcodeBitmap(String content, ObservableEmitter<Bitmap> emitter) throws Exception {
        int bitmapWidth = DensityUtils.dpToPx(this, 200);
        int height = DensityUtils.dpToPx(this, 120);
        Bitmap bitmap = BarQRCodeEncoderUtils.createBarCode(content, null,
                bitmapWidth, height, 28.0f, 1.0f, BarQRCodeEncoderUtils.BarCodeStyle.bottom);
        emitter.onNext(bitmap);
        emitter.onComplete();
    }

    /**
     * Draws a 120 dp square QR code of the scanned content.
     */
    private void createQrCodeBitmap(String content, ObservableEmitter<Bitmap> emitter) throws Exception {
        int size = DensityUtils.dpToPx(this, 120);
        Bitmap bitmap = BarQRCodeEncoderUtils.createQrCode(content, null, size);
        emitter.onNext(bitmap);
        emitter.onComplete();
    }

    private void dismissScanDialog(View view) {
        if (null != dialogScanResult) {
            dialogScanResult.dismiss();
        }
    }

    /**
     * Tab 0 adds plain text, tab 1 a barcode and tab 2 a QR code. The code views use the same
     * sizing as addBarcodeView and addQrCodeView. The dialog closes after any choice.
     */
    private void addScanResultView(SwitchMultiButton smb, String content, View v) {
        if (null != dvgLabelEdit) {
            int index = smb.getSelectedTab();
            switch (index) {
                case 0:
                    LabelTextView labelTextView = new LabelTextView(this);
                    labelTextView.setText(content);
                    labelTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    dvgLabelEdit.addViewToCenter(labelTextView);
                    break;
                case 1:
                    LabelBarCodeView barCodeView = new LabelBarCodeView(this);
                    barCodeView.setContent(content);
                    int width = DensityUtils.dpToPx(this, paperWidth * 9);
                    int height = DensityUtils.dpToPx(this, paperHeight * 6);
                    barCodeView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    dvgLabelEdit.addViewToCenter(barCodeView);
                    barCodeView.generateCode();
                    break;
                case 2:
                    LabelQrCodeView labelQrCodeView = new LabelQrCodeView(this);
                    width = Math.min(labelWidth, paperHeight);
                    width = width * 6;
                    width = Math.min(width, 120);
                    width = DensityUtils.dpToPx(this, width);
                    labelQrCodeView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
                    labelQrCodeView.setContent(content);
                    dvgLabelEdit.addViewToCenter(labelQrCodeView);
                    labelQrCodeView.generateCode();
                    break;
            }
            dialogScanResult.dismiss();
        }
    }

    /**
     * Confirm calls the base class's connectPrinter with no callbacks. Cancel only closes the
     * dialog.
     */
    private void showScanTipsDialog() {
        new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setTitle(R.string.message_dialog_title)
                .setMessage(getString(R.string.message_dialog_scan_tips_msg))
                .setConfirmText(getString(R.string.message_dialog_scan_tips_confirm))
                .setCancelText(getString(R.string.message_dialog_scan_tips_cancel))
                .setCanceledOnTouchOutside(true)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        connectPrinter(false, null, null);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                })
                .show();
    }

    /**
     * Stops the reused animator so its listener cannot touch views after teardown, then calls
     * resetAll on the static print settings this activity filled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != toolBarAnimator) {
            toolBarAnimator.cancel();
            toolBarAnimator = null;
        }
        LabelPrintSettings.resetAll();
    }

    /**
     * Events are string arrays: str[0] names the event and str[1], when present, carries its data.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] str) {
        switch (str[0]) {
            case "READY_SEND_CT_MATERIAL_PIC":
                // str[1] is the image source handed to ImageLoader. The loaded bitmap becomes a
                // new image child with the same starting clarity as a cropped photo.
                ImageLoader.loadBitmap(activityContext, str[1], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        applyImageClarity(resource, 127, null);
                    }
                });
                break;
            // Ignored when another activity is tracked in front of this one. With no preview
            // bitmap a tip is shown. Gap paper connects to the printer first and opens the print
            // settings from the callback, while continuous paper opens them directly.
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK": {
                String activityName = ActivityTracker.getInstance().getActivityName();
                if (!TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
                    return;
                }
                printCheckOk = true;
                if (null == LabelPrintSettings.previewBitmap) {
                    showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }
                if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
                    pendingPrint = false;
                    connectPrinter(true, this::openPrintSettings, null);
                } else {
                    startActivityByClass(PrinterPrintSetActivity.class);
                }
            }
            break;
            // Same foreground and preview checks as the OK event. Gap paper shows the scan tips
            // dialog, and continuous paper opens the printer connection screen.
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG": {
                String currentName = ActivityTracker.getInstance().getActivityName();
                if (!TextUtils.isEmpty(currentName) && !TAG.equals(currentName)) {
                    return;
                }
                printCheckOk = true;
                if (null == LabelPrintSettings.previewBitmap) {
                    showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }
                if (paperType == Constant.LabelPaperType.gap) {
                    showScanTipsDialog();
                } else {
                    activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
                }
            }
            break;
            // str[1] is a 1-based page number and must parse as an int. Every serial number view
            // is drawn for index page − 1 (page 3 uses index 2), the canvas is saved to the shared
            // serial number image path, and each view is reset to index 0 so the editor shows the
            // starting value again. All of this runs on the main thread between showLoading and
            // hideLoading.
            case "create_serial_number_bitmap":
                if (dvgLabelEdit.hasSerialNumberView()) {
                    getPopupHelper().showLoading();
                    List<LabelSerialNumberTextView> serialViews = new ArrayList<>();
                    int pageIndex = Integer.parseInt(str[1]);
                    for (int i = 0; i < dvgLabelEdit.getChildCount(); i++) {
                        View child = dvgLabelEdit.getChildAt(i);
                        if (child instanceof LabelSerialNumberTextView) {
                            LabelSerialNumberTextView snView = (LabelSerialNumberTextView) child;
                            snView.refreshNumber(pageIndex - 1);
                            serialViews.add(snView);
                        }
                    }
                    Bitmap serialNumberBitmap = dvgLabelEdit.saveLabelToBitmap();
                    BitmapUtils.saveBitmap(serialNumberBitmap, Constant.serialNumberImagePath);
                    if (!BaseActivity.isListEmpty(serialViews)) {
                        for (LabelSerialNumberTextView snView : serialViews) {
                            snView.refreshNumber(0);
                        }
                        serialViews.clear();
                    }
                    getPopupHelper().hideLoading();
                }
                break;
        }
    }

    /**
     * Used as the success callback of connectPrinter for gap paper.
     */
    private void openPrintSettings() {
        startActivityByClass(PrinterPrintSetActivity.class);
    }
}
