/*
 * A quick label editor screen: the user types into one, two or three text boxes inside a frame
 * shaped like the label, styles the text, inserts dates and times, saves the result as a draft or
 * sends it to print. initData reads the label geometry and paper settings from the launch extras,
 * or from the saved bundle after recreation, and applyPrintParams copies them into the static
 * LabelPrintSettings. adjustLabelSize then scales the frame to the screen and reloads any draft
 * attributes. Focus changes on the five boxes set currentEditText, and every style, date, time and
 * clear action works on that box. Saving and printing both render the frame with
 * captureLabelBitmap; onDestroy resets LabelPrintSettings.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsBean;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelEditSelectTypefaceAdapter;
import com.pritarel.labeltec.ui.printer.label.adapter.TitleNavigatorAdapter;
import com.pritarel.labeltec.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.util.KeyboardUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.pritarel.labeltec.widget.label.CircleFrameLayout;
import com.pritarel.labeltec.widget.label.DrawableCenterCheckBox;
import com.pritarel.labeltec.widget.label.LabelQuickEditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签的快捷编辑
 */
public class LabelQuickEditActivity extends BaseActivity {
    /**
     * Compared with the name reported by ActivityTracker in onEventMainThread, so that this screen
     * only reacts to print-check messages while it is the tracked activity or while no activity is
     * tracked.
     */
    private static final String TAG = LabelQuickEditActivity.class.getSimpleName();
    /**
     * These keys index editTextMap and are stored as the typeName of each saved draft attribute
     * row; loadDraftAttrs and applyAttrsToView match on them, so changing a value stops existing
     * drafts from finding their box.
     */
    private static final String TYPE_LAYOUT_ONE = "1";
    private static final String TYPE_LAYOUT_TWO_LEFT = "2";
    private static final String TYPE_LAYOUT_TWO_RIGHT = "3";
    private static final String TYPE_LAYOUT_THREE_TOP = "4";
    private static final String TYPE_LAYOUT_THREE_BOTTOM = "5";
    /**
     * Values of componentMode. MODE_NONE means no component bar is open; onKeyboardHide only hides
     * the toolbar and strips the box backgrounds in that mode, and showComponentBar picks the
     * panel from the other three.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_TEXT_STYLE = 0;
    private static final int MODE_DATE = 1;
    private static final int MODE_TIME = 2;
    @BindView(R.id.tv_label_quick_edit_title)
    TextView tvLabelQuickEditTitle;
    @BindView(R.id.tv_label_quick_edit_size)
    TextView tvLabelQuickEditSize;
    @BindView(R.id.cfl_label_quick_edit_layout)
    CircleFrameLayout cflLabelQuickEditLayout;
    @BindView(R.id.iv_label_quick_edit_model)
    ImageView ivLabelQuickEditModel;
    /**
     * The single full-size box. It is the default currentEditText, and it is the only box visible
     * in layout one.
     */
    @BindView(R.id.et_label_quick_edit_layout_one)
    LabelQuickEditText etLabelQuickEditLayoutOne;
    @BindView(R.id.et_label_quick_edit_layout_two_left)
    LabelQuickEditText etLabelQuickEditLayoutTwoLeft;
    @BindView(R.id.et_label_quick_edit_layout_two_right)
    LabelQuickEditText etLabelQuickEditLayoutTwoRight;
    /**
     * Holds the left and right boxes. switchModel and applyAttrsToView show or hide it as a unit
     * rather than the boxes one by one.
     */
    @BindView(R.id.ll_label_quick_edit_layout_two)
    LinearLayout llLabelQuickEditLayoutTwo;
    @BindView(R.id.et_label_quick_edit_layout_three_top)
    LabelQuickEditText etLabelQuickEditLayoutThreeTop;
    @BindView(R.id.et_label_quick_edit_layout_three_bottom)
    LabelQuickEditText etLabelQuickEditLayoutThreeBottom;
    /**
     * Holds the top and bottom boxes. It is shown and hidden as a unit, like the two-box
     * container.
     */
    @BindView(R.id.ll_label_quick_edit_layout_three)
    LinearLayout llLabelQuickEditLayoutThree;
    @BindView(R.id.tv_label_quick_edit_toolbar_clear)
    TextView tvLabelQuickEditToolbarClear;
    /**
     * The component panel that holds the text style, typeface, date and time sections. Its
     * visibility also decides whether captureLabelBitmap restores the editing backgrounds after
     * rendering.
     */
    @BindView(R.id.ll_label_quick_edit_component_bar_function)
    LinearLayout llQuickEditComponentBarFunction;
    @BindView(R.id.cb_quick_edit_component_bar_text_style_bold)
    DrawableCenterCheckBox cbQuickEditComponentBarTextStyleBold;
    @BindView(R.id.cb_quick_edit_component_bar_text_style_underline)
    DrawableCenterCheckBox cbQuickEditComponentBarTextStyleUnderline;
    @BindView(R.id.cb_quick_edit_component_bar_text_style_italic)
    DrawableCenterCheckBox cbQuickEditComponentBarTextStyleItalic;
    @BindView(R.id.rg_quick_edit_component_bar_text_style_gravity)
    RadioGroup rgQuickEditComponentBarTextStyleGravity;
    @BindView(R.id.tv_quick_edit_component_bar_text_style_size)
    TextView tvQuickEditComponentBarTextStyleSize;
    @BindView(R.id.sb_quick_edit_component_bar_text_style_size)
    SeekBar sbQuickEditComponentBarTextStyleSize;
    @BindView(R.id.rv_quick_edit_component_bar_text_typeface)
    RecyclerView rvQuickEditComponentBarTextTypeface;
    @BindView(R.id.mid_label_quick_edit_component_bar_tab)
    MagicIndicator midLabelQuickEditComponentBarTab;
    @BindView(R.id.ll_quick_edit_component_bar_text_style)
    LinearLayout llQuickEditComponentBarTextStyle;
    @BindView(R.id.tv_quick_edit_component_bar_title)
    TextView tvQuickEditComponentBarTitle;
    @BindView(R.id.tv_quick_edit_component_bar_date)
    TextView tvQuickEditComponentBarDate;
    @BindView(R.id.tv_quick_edit_component_bar_date_format)
    TextView tvQuickEditComponentBarDateFormat;
    @BindView(R.id.ll_quick_edit_component_bar_date)
    LinearLayout llQuickEditComponentBarDate;
    @BindView(R.id.tv_quick_edit_component_bar_time)
    TextView tvQuickEditComponentBarTime;
    @BindView(R.id.tv_quick_edit_component_bar_time_format)
    TextView tvQuickEditComponentBarTimeFormat;
    @BindView(R.id.ll_quick_edit_component_bar_time)
    LinearLayout llQuickEditComponentBarTime;
    @BindView(R.id.ll_label_quick_edit_bottom_bar)
    LinearLayout llLabelQuickEditBottomBar;
    /**
     * The edit toolbar. It is shown while the keyboard is up or when a component bar is confirmed,
     * and hidden while a component bar is open.
     */
    @BindView(R.id.fl_label_quick_edit_toolbar)
    FrameLayout flLabelQuickEditToolbar;

    /**
     * 当前标签的信息
     */
    private String labelName;
    /**
     * Label size from the launch extras. For circle paper labelWidth is forced to 48; labelWidth
     * and labelHeight are the values passed to needsPadding when the rotation is decided.
     */
    private int labelWidth;
    private int labelHeight;
    /**
     * On-screen frame size, in dp units that adjustLabelSize multiplies by its scale. The width is
     * capped at 48 unless the device is "9510", and the two values are swapped once at startup
     * when the label is rotated.
     */
    private int gridWidth;
    private int gridHeight;
    private Constant.LabelPaperType paperType;
    private Constant.LabelPaperShape paperShape = Constant.LabelPaperShape.square;
    /**
     * Circle diameter from the extras, 0 when absent. It gives the size text, the frame size for
     * circle labels, and both the print margin and the gap for circle paper.
     */
    private int paperDiameter;
    private Constant.LabelPaperGapInterval gapInterval;
    private Constant.LabelPrintRotate paperRotate;
    /**
     * Device type from the extras, "" when absent. It feeds LabelPrintSettings.setModelCodes and
     * the width cap in initData.
     */
    private String deviceType;
    /**
     * 当前处于编辑哪个输入框。默认是{@link #etLabelQuickEditLayoutOne}
     */
    private LabelQuickEditText currentEditText;
    /**
     * 当前选择哪个组件控件
     */
    private int componentMode = MODE_NONE;
    /**
     * Display names for the size seek bar. Seek bar progress indexes this list and sizeValues
     * together, so both need an entry for every progress value the bar can reach.
     */
    private List<String> sizeNames = new ArrayList<>();
    /**
     * Text sizes read from the typeface size array, in the same order as sizeNames.
     * onEditFocusChanged looks up a box's current size here to position the seek bar.
     */
    private final List<Integer> sizeValues = new ArrayList<>();
    /**
     * Typeface choices shown in the grid. beforeInitView fills it, and onActivityResult refills
     * the same list in place after a return from the typeface library.
     */
    private final List<TypefaceLibBean> typefaceList = new ArrayList<>();
    private LabelEditSelectTypefaceAdapter typefaceAdapter;
    /**
     * Date and time patterns from the resource arrays, with the last entry of each removed. The
     * option pickers index into these lists, and showComponentBar takes its default pattern from
     * them.
     */
    private final List<String> dateFormats = new ArrayList<>();
    private final List<String> timeFormats = new ArrayList<>();
    /**
     * The date and time currently inserted into the box. The pick handlers use them to find the
     * old formatted text to replace. showComponentBar sets them when a date or time panel opens,
     * and toggleComponentBar(false) clears them.
     */
    private Date selectedDate;
    private Date selectedTime;
    /**
     * The bottom save sheet built in showSaveDialog. Any successful save and the cancel button
     * dismiss it.
     */
    private AlertDialog saveDialog;
    /**
     * Id of the draft being edited; -1 means the label has not been saved yet. It decides between
     * saveDraft and updateDraft, whether the "save as" option is shown, and whether
     * adjustLabelSize loads draft attributes. saveDraft replaces it with the id of the newly
     * inserted draft.
     */
    private long draftId = -1;

    /**
     * Handles the print-check result that arrives as a String array on the main thread. The first
     * element selects the case; messages with any other first element are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] messageArray) {
        switch (messageArray[0]) {
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK":
                String activityName = ActivityTracker.getInstance().getActivityName();
                // An empty tracked name also counts as a match, so the check still runs when
                // ActivityTracker has no current activity.
                if (TextUtils.isEmpty(activityName) || TAG.equals(activityName)) {
                    printCheckOk = true;
                    // Without a preview bitmap from onPrintClick there is nothing to print, so a
                    // tip is shown and the handler stops before any navigation.
                    if (LabelPrintSettings.previewBitmap == null) {
                        activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                        return;
                    }
                    LabelPrintSettings.reverse = true;
                    // Gap paper first goes through connectPrinter with gotoPrintSetPage as its
                    // callback, with the connect hint turned off; any other paper type opens the
                    // print settings page directly.
                    if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
                        connectHintEnabled = false;
                        connectPrinter(true, this::gotoPrintSetPage, null);
                    } else {
                        startActivityByClass(PrinterPrintSetActivity.class);
                    }
                }
                break;
            // A failed check takes the user to ConnectPrinterActivity. The bitmap check here only
            // runs after printCheckOk and reverse have already been set.
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG":
                activityName = ActivityTracker.getInstance().getActivityName();
                if (TextUtils.isEmpty(activityName) || TAG.equals(activityName)) {
                    printCheckOk = true;
                    LabelPrintSettings.reverse = true;
                    if (LabelPrintSettings.previewBitmap == null) {
                        activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                        return;
                    }
                    activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
                }
                break;
        }
    }

    /**
     * Maps each layout key to its box. Focus binding, the keyboard listener, captureLabelBitmap
     * and buildDraftAttrs all iterate it. Because it is a HashMap, the iteration order, and so the
     * order of the saved attribute rows, is not fixed.
     */
    private Map<String, LabelQuickEditText> editTextMap;

    /**
     * The launch extras kept for the life of the screen. It is saved and restored across
     * recreation, and saveDraft writes a new name into it so that later saves and updates use that
     * name.
     */
    private Bundle base;

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_quick_edit;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The whole extras bundle is stored, so a name given through "save as" also survives
        // recreation.
        outState.putBundle("bundle", base);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On a fresh start the extras are used; after recreation the copy saved in
        // onSaveInstanceState is used instead. Both paths expect a non-null bundle, because every
        // value below is read from it.
        if (isFirstCreate) {
            base = getIntent().getExtras();
        } else {
            base = savedInstanceState.getBundle("bundle");
        }
        labelName = base.getString("label_create_name",
                getString(R.string.label_create_settings_title));
        labelWidth = base.getInt("label_create_width");
        labelHeight = base.getInt("label_create_height");
        // Without the key, draftId keeps its initial -1 and the screen treats the label as new.
        draftId = base.getLong("label_edit_draft_id", draftId);
        // The enum extras are cast directly, so each field here may end up null; applyPrintParams
        // and saveDraft supply defaults where they need a value.
        paperType = (Constant.LabelPaperType) base.get("label_create_paper_type");
        paperShape = (Constant.LabelPaperShape) base.get("label_create_paper_shape");
        paperDiameter = base.getInt("label_create_diameter", 0);
        gapInterval = (Constant.LabelPaperGapInterval) base.get("label_create_paper_gap_interval");
        paperRotate = (Constant.LabelPrintRotate) base.get("label_create_rotate");
        deviceType = base.getString("label_create_device", "");

        // Example: labelWidth 60 with deviceType "" gives gridWidth 48 and gridHeight labelHeight,
        // while labelWidth stays 60 for the size text and the padding check.
        gridWidth = labelWidth;
        gridHeight = labelHeight;
        if (gridWidth > 48 && !"9510".equals(deviceType)) {
            gridWidth = 48;
        }
        tvLabelQuickEditTitle.setText(labelName);
        // For circle paper the size text shows the diameter twice. A shape extra that is null
        // matches neither branch and leaves the size text unset.
        if (paperShape == Constant.LabelPaperShape.circle) {
            labelWidth = 48;
            gridWidth = 48;
            tvLabelQuickEditSize
                    .setText(String.format("%s×%smm", paperDiameter, paperDiameter));
        } else if (paperShape == Constant.LabelPaperShape.square) {
            tvLabelQuickEditSize
                    .setText(String.format("%s×%smm", labelWidth, gridHeight));
        }

        // Passing true swaps the grid dimensions for a rotated label. This is the only call that
        // swaps; captureLabelBitmap passes false, so the swap is not undone.
        applyPrintParams(true);

        // sizeNames is replaced with a fixed-size list view of the resource array; it is only ever
        // read after this point.
        sizeNames = Arrays
                .asList(getResources().getStringArray(R.array.label_edit_text_typeface_size_name));
        int[] typefaceSize = getResources().getIntArray(R.array.label_edit_text_typeface_size);
        for (int size : typefaceSize) {
            sizeValues.add(size);
        }
        // Default sizes are taken by array index: entry 5 for the single box and the three-row
        // boxes, entry 2 for the two side-by-side boxes, so the size array needs at least six
        // entries.
        etLabelQuickEditLayoutOne.setTextSize(typefaceSize[5]);
        etLabelQuickEditLayoutTwoLeft.setTextSize(typefaceSize[2]);
        etLabelQuickEditLayoutTwoRight.setTextSize(typefaceSize[2]);
        etLabelQuickEditLayoutThreeTop.setTextSize(typefaceSize[5]);
        etLabelQuickEditLayoutThreeBottom.setTextSize(typefaceSize[5]);

        dateFormats.addAll(
                Arrays.asList(getResources().getStringArray(R.array.label_edit_date_format)));
        // The last pattern of each array is dropped before any picker sees it. Removing at size
        // minus one would throw on an empty array.
        dateFormats.remove(dateFormats.size() - 1);
        timeFormats.addAll(
                Arrays.asList(getResources().getStringArray(R.array.label_edit_time_format)));
        timeFormats.remove(timeFormats.size() - 1);
    }

    /**
     * Pushes this label's geometry and paper settings into the static LabelPrintSettings used by
     * the print flow. It is called at startup and before every render.
     */
    private void applyPrintParams(boolean applyDefault) {
        // A missing gap interval defaults to gap9. The field itself is updated, so saveDraft and
        // updateDraft can later call getValue on it.
        if (gapInterval == null) {
            gapInterval = Constant.LabelPaperGapInterval.gap9;
        }
        LabelPrintSettings.setModelCodes(deviceType);
        // The interval sets fontSizeMm: gap2 gives 2, gap9 gives 8.5 and gap10 gives 10. Any other
        // value leaves the previous setting in place.
        switch (gapInterval) {
            case gap2:
                LabelPrintSettings.fontSizeMm = 2;
                break;
            case gap9:
                LabelPrintSettings.fontSizeMm = 8.5f;
                break;
            case gap10:
                LabelPrintSettings.fontSizeMm = 10;
                break;
        }
        // Anything other than gap, null included, is printed as continuous paper.
        LabelPrintSettings.paperType = (paperType == Constant.LabelPaperType.gap)
                ? Constant.LabelPaperType.gap
                : Constant.LabelPaperType.continuous;
        // The needsPadding result is the rotation flag. It is stored in edited, which
        // captureLabelBitmap reads to decide whether to rotate the rendered image by 90 degrees.
        boolean rotate = LabelPrintSettings.needsPadding(labelWidth, labelHeight);
        LabelPrintSettings.edited = rotate;
        if (applyDefault && rotate) {
            int temp = gridWidth;
            gridWidth = gridHeight;
            gridHeight = temp;
        }
        // Whether or not the grid was swapped, the margin ends up as the original width and the
        // gap as the original height. Example: a 30×20 grid is swapped to 20×30, which still gives
        // margin 30 and gap 20; unrotated, it gives margin 30 and gap 20 directly.
        if (rotate) {
            LabelPrintSettings.labelMargin = gridHeight;
            LabelPrintSettings.labelGapMm = gridWidth;
        } else {
            LabelPrintSettings.labelMargin = gridWidth;
            LabelPrintSettings.labelGapMm = gridHeight;
        }
        LabelPrintSettings.printDensity = 0;
        // Circle paper overrides both the margin and the gap with the diameter and sets multiPage,
        // which saveDraft and updateDraft store as keepCorner.
        if (paperShape == Constant.LabelPaperShape.circle) {
            LabelPrintSettings.printDensity = 0;
            LabelPrintSettings.labelGapMm = LabelPrintSettings.labelMargin = paperDiameter;
            LabelPrintSettings.multiPage = true;
        }
        // These flags are set again on every call, including the call made before each capture, so
        // they hold even after other code has changed them.
        LabelPrintSettings.reverse = true;
        LabelPrintSettings.showGrid = true;
    }

    /**
     * 调整输入框大小以显示全部
     */
    private void adjustLabelSize() {
        // The frame is scaled so its width fits the screen minus 30dp on each side, with 10 as the
        // upper limit on the scale.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int paddingHorizontal = DensityUtils.dpToPx(this, 30f) * 2;

        float scale = 10f;
        // Example at density 3 on a 1080 px screen: the padding is 180 px and a grid width of 48
        // is 144 px. At scale 10 that gives 1440 + 180 ≥ 1080, so the scale becomes 900 / 144 =
        // 6.25 and the frame is 900 px wide.
        if ((DensityUtils.dpToPx(this, gridWidth) * scale) + paddingHorizontal >= screenWidth) {
            scale = (float) (screenWidth - paddingHorizontal)
                    / DensityUtils.dpToPx(this, gridWidth);
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) cflLabelQuickEditLayout.getLayoutParams();
        // A single scale is used for both dimensions, which keeps the label's aspect ratio. A
        // circle frame is sized from the diameter but uses the scale derived from gridWidth, and
        // its corner radius is half the width.
        if (paperShape == Constant.LabelPaperShape.circle) {
            cflLabelQuickEditLayout
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.shape_lable_edit_circle_bg));
            layoutParams.width = (int) (DensityUtils.dpToPx(this, paperDiameter) * scale);
            layoutParams.height = (int) (DensityUtils.dpToPx(this, paperDiameter) * scale);
            cflLabelQuickEditLayout.setRadius(layoutParams.width / 2);
        } else if (paperShape == Constant.LabelPaperShape.square) {
            cflLabelQuickEditLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_lable_edit_square_bg));
            layoutParams.width = (int) (DensityUtils.dpToPx(this, gridWidth) * scale);
            layoutParams.height = (int) (DensityUtils.dpToPx(this, gridHeight) * scale);
        }
        cflLabelQuickEditLayout.setLayoutParams(layoutParams);

        // 加载草稿附件信息
        if (draftId != -1) {
            // Draft attributes are applied only after the frame has been given its final size.
            // This runs once from the post in initView.
            loadDraftAttrs(draftId);
        }
    }

    @Override
    public void beforeInitView() {
        // The map must be filled here, before initView, because bindEditFocusListeners and the
        // keyboard listener iterate it.
        editTextMap = new HashMap<String, LabelQuickEditText>(5) {
            {
                put(TYPE_LAYOUT_ONE, etLabelQuickEditLayoutOne);
                put(TYPE_LAYOUT_TWO_LEFT, etLabelQuickEditLayoutTwoLeft);
                put(TYPE_LAYOUT_TWO_RIGHT, etLabelQuickEditLayoutTwoRight);
                put(TYPE_LAYOUT_THREE_TOP, etLabelQuickEditLayoutThreeTop);
                put(TYPE_LAYOUT_THREE_BOTTOM, etLabelQuickEditLayoutThreeBottom);
            }
        };
        // The single box is the target of style actions until some box gains focus.
        currentEditText = etLabelQuickEditLayoutOne;

        typefaceList.clear();
        // The typeface list is built fresh from AppUtil each time, so no previous list survives.
        typefaceList.addAll(AppUtil.buildTypefaceList(activityContext));

        initComponentTabs();

        // Typefaces are shown in a two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvQuickEditComponentBarTextTypeface.setLayoutManager(layoutManager);
        typefaceAdapter = new LabelEditSelectTypefaceAdapter();
        rvQuickEditComponentBarTextTypeface.setAdapter(typefaceAdapter);
        typefaceAdapter.setData(typefaceList);
    }

    /**
     * Builds the tab strip from the text style / typeface title array. Tapping a title calls
     * selectComponentTab with its position: 0 opens the style controls, and any other position
     * opens the typeface grid.
     */
    private void initComponentTabs() {
        CommonNavigator homeTabCommonNavigator = new CommonNavigator(this);
        homeTabCommonNavigator.setAdjustMode(true);
        TitleNavigatorAdapter titleNavigatorAdapter = new TitleNavigatorAdapter();
        titleNavigatorAdapter
                .setTitles(
                        Arrays.asList(getResources().getStringArray(R.array.label_quick_edit_text_style_typeface)));
        homeTabCommonNavigator.setAdapter(titleNavigatorAdapter);
        midLabelQuickEditComponentBarTab.setNavigator(homeTabCommonNavigator);
        titleNavigatorAdapter.setOnTitleClickListener(this::selectComponentTab);
    }

    /**
     * 隐藏所有组件控件
     */
    private void hideComponentBars() {
        // Hides every section of the component panel, including the tab strip, so callers can then
        // show only the one they need.
        llQuickEditComponentBarTextStyle.setVisibility(View.GONE);
        rvQuickEditComponentBarTextTypeface.setVisibility(View.GONE);
        midLabelQuickEditComponentBarTab.setVisibility(View.GONE);
        llQuickEditComponentBarDate.setVisibility(View.GONE);
        llQuickEditComponentBarTime.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        // Iterates editTextMap, so the map must already be filled by beforeInitView.
        bindEditFocusListeners();
        /*
         返回按钮
         */
        clicksOfId(R.id.iv_label_quick_edit_back)
                .subscribe(this::onBackClick);

        // post defers sizing until the frame has been attached and laid out, so its layout params
        // are available to change.
        cflLabelQuickEditLayout.post(this::adjustLabelSize);
        /*
          监听虚拟键盘的显示和隐藏
         */
        KeyboardUtils.with(this).setListener(new KeyboardUtils.KeyboardListener() {
            private void showBottomBar() {
                llLabelQuickEditBottomBar.setVisibility(View.VISIBLE);
            }

            // While the keyboard is up, the component panel and bottom bar give way to the
            // toolbar, and every box gets the editing background so the boxes are visible.
            @Override
            public void onKeyboardShow() {
                llQuickEditComponentBarFunction.setVisibility(View.GONE);
                llLabelQuickEditBottomBar.setVisibility(View.GONE);
                flLabelQuickEditToolbar.setVisibility(View.VISIBLE);
                for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap
                        .entrySet()) {
                    LabelQuickEditText quickEditText = entryMap.getValue();
                    if (quickEditText != null) {
                        quickEditText
                                .setBackground(ContextCompat
                                        .getDrawable(LabelQuickEditActivity.this,
                                                R.drawable.selector_label_quick_edit_et_bg));
                    }
                }
            }

            @Override
            public void onKeyboardHide() {
                // With a component bar open, the toolbar and backgrounds stay as they are. In
                // every case the bottom bar is shown again 50 ms after the keyboard hides.
                if (componentMode == MODE_NONE) {
                    flLabelQuickEditToolbar.setVisibility(View.GONE);
                    for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap
                            .entrySet()) {
                        LabelQuickEditText quickEditText = entryMap.getValue();
                        if (quickEditText != null) {
                            quickEditText.setBackground(null);
                        }
                    }
                }
                getMessageHandler().postDelayed(this::showBottomBar,
                        50);
            }
        });
        /*
         切换模式
         */
        clicksOfId(R.id.ll_label_quick_edit_model)
                .subscribe(this::switchModel);

        /*
         清空编辑框
         */
        clicksOfId(R.id.tv_label_quick_edit_toolbar_clear)
                .subscribe(this::clearContent);

        /*
          文字样式
         */
        clicksOfId(R.id.tv_label_quick_edit_toolbar_text_attributes)
                .subscribe(this::onTextAttributesClick);
        /*
          数据
         */
        clicksOfId(R.id.tv_label_quick_edit_toolbar_data)
                .subscribe(this::onDataClick);
        /*
          时间
         */
        clicksOfId(R.id.tv_label_quick_edit_toolbar_time)
                .subscribe(this::onTimeClick);
        /*
         完成
         */
        clicksOfId(R.id.tv_quick_edit_component_bar_confirm)
                .subscribe(this::onConfirmClick);
        /*
         是否加粗
         */
        cbQuickEditComponentBarTextStyleBold
                .setOnCheckedChangeListener(this::onBoldChanged);
        /*
          是否添加下划线
         */
        cbQuickEditComponentBarTextStyleUnderline
                .setOnCheckedChangeListener(this::onUnderlineChanged);
        /*
          是否斜体
         */
        cbQuickEditComponentBarTextStyleItalic
                .setOnCheckedChangeListener(this::onItalicChanged);
        /*
         设置文字方向
         */
        rgQuickEditComponentBarTextStyleGravity
                .setOnCheckedChangeListener(this::onGravityChanged);
        /*
         尺码缩小和放大
         */
        clicksOfId(R.id.iv_quick_edit_component_bar_text_style_size_reduce)
                .subscribe(this::onSizeReduceClick);
        // Each size button moves the seek bar by one step; the seek bar listener then applies the
        // size.
        clicksOfId(R.id.iv_quick_edit_component_bar_text_style_size_add)
                .subscribe(this::onSizeAddClick);
        /*
          设置尺寸
         */
        sbQuickEditComponentBarTextStyleSize.getViewTreeObserver()
                .addOnGlobalLayoutListener(this::alignSizeLabel);
        // setProgress calls from the size buttons and from focus syncing also reach this listener
        // when they change the value, so it is the one place where a size is applied to the
        // current box.
        sbQuickEditComponentBarTextStyleSize
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Chinese locales show the size name as it is; other locales append "pt".
                        if (AppUtil.isChinese(LabelQuickEditActivity.this)) {
                            tvQuickEditComponentBarTextStyleSize.setText(sizeNames.get(progress));
                        } else {
                            tvQuickEditComponentBarTextStyleSize
                                    .setText(sizeNames.get(progress).concat("pt"));
                        }
                        currentEditText.setTextSize(sizeValues.get(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        /*
          字体样式
         */
        typefaceAdapter.setOnTypefaceSelectListener(new LabelEditSelectTypefaceAdapter.TypefaceSelectListener() {
            @Override
            public void onAddClick() {
                // Request code 1001 is matched in onActivityResult to refresh the typeface list.
                Intent intent = new Intent(LabelQuickEditActivity.this,
                        TypefaceLibActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onTypefaceClick(int position, TypefaceLibBean typefaceLibBean) {
                // The selected position is moved in the grid and the typeface is applied only to
                // the box being edited.
                typefaceAdapter.setSelectedPosition(position);
                typefaceAdapter.notifyDataSetChanged();
                currentEditText.setTypeface(typefaceLibBean);
            }
        });
        /*
         选择日期
         */
        clicksOfId(R.id.tv_quick_edit_component_bar_date)
                .subscribe(this::showDatePicker);
        /*
         选择日期样式
         */
        clicksOfId(R.id.tv_quick_edit_component_bar_date_format)
                .subscribe(this::showDateFormatPicker);
        /*
          选择时间
         */
        clicksOfId(R.id.tv_quick_edit_component_bar_time)
                .subscribe(this::showTimePicker);
        /*
          选择时间样式
         */
        clicksOfId(R.id.tv_quick_edit_component_bar_time_format)
                .subscribe(this::showTimeFormatPicker);
        /*
          保存
         */
        clicksOfId(R.id.ll_label_quick_edit_bottom_bar_save)
                .subscribe(this::onSaveClick);
        /*
          打印
         */
        clicksOfId(R.id.ll_label_quick_edit_bottom_bar_print)
                .subscribe(this::onPrintClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is rebuilt for any result code, cancel included, so typefaces added in the
        // library appear on return.
        if (requestCode == 1001) {
            typefaceList.clear();
            typefaceList.addAll(AppUtil.buildTypefaceList(activityContext));
            typefaceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static print settings are cleared so that this label's values do not carry over to
        // the next screen.
        LabelPrintSettings.resetAll();
    }

    /**
     * 返回
     *
     * @param o 点击事件
     */
    private void onBackClick(Object o) throws Exception {
        finish();
    }

    /**
     * 打开日期选择器
     *
     * @param o 点击事件
     */
    private void showDatePicker(Object o) throws Exception {
        // The type array enables the year, month and day wheels only, and the wheel labels are
        // blank.
        TimePickerView picker = new TimePickerBuilder(this, this::onDatePicked)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18)
                .build();
        // The picker always opens on the current date, not on selectedDate.
        Calendar calendar = Calendar.getInstance();
        Date date;
        date = new Date();
        calendar.setTime(date);
        picker.setDate(calendar);
        picker.show();
    }

    /**
     * 打开日期格式选择器
     *
     * @param o 点击事件
     */
    private void showDateFormatPicker(Object o)
            throws Exception {
        // Confirming a choice calls onDateFormatPicked with the chosen index.
        OptionsPickerView picker = new OptionsPickerBuilder(this,
                this::onDateFormatPicked)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18)
                .build();
        picker.setPicker(dateFormats);
        // The pattern currently shown in the format field is preselected. indexOf gives -1 if that
        // text is not in the list.
        picker.setSelectOptions(dateFormats.indexOf(tvQuickEditComponentBarDateFormat.getText().toString()));
        picker.show();
    }

    /**
     * 打开时间选择器
     *
     * @param o 点击事件
     */
    private void showTimePicker(Object o) throws Exception {
        // Only the hour, minute and second wheels are enabled; the picker opens on the current
        // time.
        TimePickerView picker = new TimePickerBuilder(this, this::onTimePicked)
                .setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("", "", "", "", "", "")
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18)
                .build();
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        picker.setDate(calendar);
        picker.show();
    }

    /**
     * 打开时间格式选择器
     *
     * @param o 点击事件
     */
    private void showTimeFormatPicker(Object o)
            throws Exception {
        // Confirming a choice calls onTimeFormatPicked with the chosen index.
        OptionsPickerView picker = new OptionsPickerBuilder(this,
                this::onTimeFormatPicked)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18)
                .build();
        // The time pattern currently shown in its field is preselected, in the same way as for
        // dates.
        picker.setPicker(timeFormats);
        picker.setSelectOptions(timeFormats.indexOf(tvQuickEditComponentBarTimeFormat.getText().toString()));
        picker.show();
    }

    /**
     * 切换输入框模式
     *
     * @param o 点击事件
     */
    private void switchModel(Object o) throws Exception {
        // Cycles the layouts one → two → three → one, based on which box is current. Example: with
        // the right box of layout two current, layout three is shown and its top box is focused.
        cflLabelQuickEditLayout.setFocusable(false);
        cflLabelQuickEditLayout.setFocusableInTouchMode(false);
        etLabelQuickEditLayoutOne.setVisibility(View.GONE);
        llLabelQuickEditLayoutTwo.setVisibility(View.GONE);
        llLabelQuickEditLayoutThree.setVisibility(View.GONE);
        if (currentEditText == etLabelQuickEditLayoutOne) {
            ivLabelQuickEditModel.setImageResource(R.mipmap.quickly_mode2);
            llLabelQuickEditLayoutTwo.setVisibility(View.VISIBLE);
            // requestFocus triggers onEditFocusChanged, which makes the newly focused box current
            // and syncs the style controls to it.
            etLabelQuickEditLayoutTwoLeft.requestFocus();
        } else if (currentEditText == etLabelQuickEditLayoutTwoLeft
                || currentEditText == etLabelQuickEditLayoutTwoRight) {
            ivLabelQuickEditModel.setImageResource(R.mipmap.quickly_mode3);
            llLabelQuickEditLayoutThree.setVisibility(View.VISIBLE);
            etLabelQuickEditLayoutThreeTop.requestFocus();
        } else if (currentEditText == etLabelQuickEditLayoutThreeTop
                || currentEditText == etLabelQuickEditLayoutThreeBottom) {
            ivLabelQuickEditModel.setImageResource(R.mipmap.quickly_mode);
            etLabelQuickEditLayoutOne.setVisibility(View.VISIBLE);
            etLabelQuickEditLayoutOne.requestFocus();
        }
    }

    /**
     * 清除编辑框内容
     *
     * @param o 点击事件
     */
    private void clearContent(Object o) throws Exception {
        // Empties only the current box. When that box later loses focus while empty,
        // onEditFocusChanged puts the grey placeholder back.
        currentEditText.setText(null);
    }

    /**
     * 生成标签预览图，生成期间隐藏光标、背景和占位文字
     */
    private Bitmap captureLabelBitmap() {
        // The cursor, backgrounds and placeholder text are removed first so that they do not
        // appear in the rendered image.
        currentEditText.setCursorVisible(false);
        String unchanged = getString(R.string.click_input_content);
        for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap
                .entrySet()) {
            LabelQuickEditText quickEditText = entryMap.getValue();
            if (quickEditText != null) {
                quickEditText.setBackground(null);
                quickEditText.setCursorVisible(false);
                // A box that still shows the placeholder is emptied for the render and is not
                // refilled afterwards.
                if (unchanged.equals(getTextWithoutUnit(quickEditText))) {
                    quickEditText.setText("");
                }
            }
        }

        // Refreshes the print settings without swapping the grid again; this also recomputes
        // edited before it is read below.
        applyPrintParams(false);
        Bitmap current = BitmapUtils.getViewBitmap(cflLabelQuickEditLayout);
        // Example: when needsPadding returned true, the frame image is rotated by 90 degrees;
        // otherwise it is passed through with a rotation of 0.
        Bitmap rotated = BitmapUtils.rotate(LabelPrintSettings.edited ? 90 : 0,
                current);
        currentEditText.setCursorVisible(true);
        // The editing backgrounds come back only when the component panel is visible; otherwise
        // the boxes stay without a background until the keyboard shows.
        if (llQuickEditComponentBarFunction.getVisibility() == View.VISIBLE) {
            for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap
                    .entrySet()) {
                LabelQuickEditText quickEditText = entryMap.getValue();
                if (quickEditText != null) {
                    quickEditText.setBackground(
                            ContextCompat.getDrawable(this,
                                    R.drawable.selector_label_quick_edit_et_bg));
                }
            }
        }
        return rotated;
    }

    private void onPrintClick(Object o) throws Exception {
        // The keyboard is hidden before any check, so it is gone whether or not printing
        // continues.
        hideSoftKeyboard();
        // Printing is refused only when a model list exists, a device model is known, and that
        // model is not in the list; if either value is missing, printing goes ahead.
        if (!isListEmpty(LabelPrintSettings.modelCodes)
                && !TextUtils.isEmpty(LabelPrintSettings.deviceModel)
                && !LabelPrintSettings.modelCodes.contains(LabelPrintSettings.deviceModel)) {
            getPopupHelper()
                    .showToast(getString(R.string.label_print_device_type_error),
                            ToastDialog.Type.WARN);
            return;
        }
        // The flags are set before the render, so the capture and the later print-check handling
        // see them.
        LabelPrintSettings.ready = true;
        LabelPrintSettings.landscape = false;
        // The preview is written to the app's external pictures directory. The bitmap is kept and
        // the print check starts only if that write succeeds.
        String path = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "label_print_preview.png").getAbsolutePath();
        Bitmap bitmap = captureLabelBitmap();
        if (BitmapUtils.saveBitmap(bitmap, path)) {
            LabelPrintSettings.previewBitmap = bitmap;
            startPrintCheck();
        }
    }

    /**
     * 文字样式 - 是否加粗
     *
     * @param buttonView button
     * @param isChecked  true or false
     */
    private void onBoldChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies the checkbox state to the current box. setChecked during focus syncing also
        // lands here and re-applies the box's own value.
        currentEditText.setTextBold(isChecked);
    }

    private void onUnderlineChanged(CompoundButton buttonView, boolean isChecked) {
        currentEditText.setTextUnderline(isChecked);
    }

    private void onItalicChanged(CompoundButton buttonView, boolean isChecked) {
        currentEditText.setTextItalic(isChecked);
    }

    private void onGravityChanged(RadioGroup group, int checkedId) {
        // Checks made in code by onEditFocusChanged leave the button unpressed and are ignored
        // here; only a tap changes the box's gravity.
        if (!findViewById(checkedId).isPressed()) {
            return;
        }
        // An id that matches none of the three cases leaves plain START.
        int gravity = Gravity.START;
        switch (checkedId) {
            case R.id.rb_quick_edit_component_text_style_gravity_center:
                gravity = Gravity.CENTER;
                break;
            case R.id.rb_quick_edit_component_text_style_gravity_left:
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case R.id.rb_quick_edit_component_text_style_gravity_right:
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
        currentEditText.setGravity(gravity);
    }

    /**
     * 文字样式 - 降低字体大小
     *
     * @param o 点击事件
     */
    private void onSizeReduceClick(Object o) throws Exception {
        // Decrementing stops at 0. setProgress triggers the seek bar listener, which applies the
        // new size.
        int progress = Math.max(sbQuickEditComponentBarTextStyleSize.getProgress() - 1, 0);
        sbQuickEditComponentBarTextStyleSize.setProgress(progress);
    }

    /**
     * 文字样式 - 增加字体大小
     *
     * @param o 点击事件
     */
    private void onSizeAddClick(Object o) throws Exception {
        // Incrementing is capped at progress 18.
        int progress = Math
                .min(sbQuickEditComponentBarTextStyleSize.getProgress() + 1, 18);
        sbQuickEditComponentBarTextStyleSize.setProgress(progress);
    }

    /**
     * 文字样式 - 重新布局Label的位置
     */
    private void alignSizeLabel() {
        // Centres the size label over the thumb with a 4.5dp offset. It runs on every global
        // layout, so it follows the thumb after each size change; an unchanged margin asks for no
        // further layout, which would run this again.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) tvQuickEditComponentBarTextStyleSize
                        .getLayoutParams();
        // Example: with the thumb centred at 200 px, a 60 px wide label and 4.5dp equal to 13 px,
        // the left margin is 200 − 30 + 13 = 183.
        int leftMargin = sbQuickEditComponentBarTextStyleSize.getThumb().getBounds()
                .centerX() - tvQuickEditComponentBarTextStyleSize.getWidth() / 2
                + DensityUtils.dpToPx(this, 4.5f);
        if (layoutParams.leftMargin != leftMargin) {
            layoutParams.leftMargin = leftMargin;
            tvQuickEditComponentBarTextStyleSize.setLayoutParams(layoutParams);
        }
    }

    /**
     * 数据 - 切换格式
     *
     * @param options1 option1
     * @param option2  option2
     * @param options3 option3
     * @param v        v
     */
    private void onDateFormatPicked(int options1, int option2, int options3,
                                    View v) {
        // When the text contains the date in the old format, that occurrence is replaced with the
        // new form, wherever it sits in the text.
        String formatted = tvQuickEditComponentBarDateFormat.getText().toString();
        // The old and new forms are both built from selectedDate, so only the pattern changes; the
        // date value stays the same.
        String current = AppUtil.formatDate(selectedDate, formatted);
        String newFormatted = dateFormats.get(options1);
        String newCurrent = AppUtil.formatDate(selectedDate, newFormatted);
        String text = currentEditText.getContentText();
        // An empty box stays empty. If the old form is missing, the new form is appended, unless
        // the text is only the placeholder, in which case the placeholder is replaced. When the
        // old form appears more than once, lastIndexOf means only the last one is swapped.
        if (!TextUtils.isEmpty(text)) {
            if (text.contains(current)) {
                int start = text.lastIndexOf(current);
                text = text.substring(0, start).concat(newCurrent)
                        .concat(text.substring(start + current.length()));
            } else if (!getString(R.string.click_input_content).equals(text)) {
                text = text.concat(newCurrent);
            } else {
                text = newCurrent;
            }
        } else {
            text = "";
        }
        currentEditText.setContentText(text);
        // The pattern field is updated after the text, so the next change uses the newly chosen
        // pattern as the old one.
        tvQuickEditComponentBarDateFormat.setText(newFormatted);
        currentEditText.requestFocus();
    }

    /**
     * 数据 -  选择日期
     *
     * @param date date
     * @param v    v
     */
    private void onDatePicked(Date date, View v) {
        // Example with pattern P: text "Made D1", where D1 is selectedDate in P, becomes "Made D2"
        // after D2 is picked; text without D1 becomes "… D2"; placeholder text becomes just "D2";
        // an empty box stays empty.
        if (currentEditText != null) {
            // The pattern is trimmed before use, unlike in onDateFormatPicked.
            String formatted = tvQuickEditComponentBarDateFormat.getText().toString()
                    .trim();
            String oldDate = AppUtil.formatDate(selectedDate, formatted);
            String newDate = AppUtil.formatDate(date, formatted);
            String text = currentEditText.getContentText();
            if (!TextUtils.isEmpty(text)) {
                if (text.contains(oldDate)) {
                    int start = text.lastIndexOf(oldDate);
                    text = text.substring(0, start).concat(newDate)
                            .concat(text.substring(start + oldDate.length()));
                } else if (!getString(R.string.click_input_content).equals(text)) {
                    text = text.concat(newDate);
                } else {
                    text = newDate;
                }
            } else {
                text = "";
            }
            // The picked date is shown in the date field, and the box keeps focus so typing can
            // continue.
            tvQuickEditComponentBarDate.setText(newDate);
            currentEditText.setContentText(text);
            currentEditText.requestFocus();
            // selectedDate is updated last so that the next pick or format change looks for the
            // date that was just inserted.
            selectedDate = date;
        }
    }

    /**
     * 时间 - 切换格式
     *
     * @param options1 option1
     * @param option2  option2
     * @param options3 option3
     * @param v        v
     */
    private void onTimeFormatPicked(int options1, int option2, int options3,
                                    View v) {
        // Works like onDateFormatPicked, using selectedTime and the time patterns; the last
        // occurrence of the old time form is replaced. Unlike the date handler, it does not
        // request focus.
        String formatted = tvQuickEditComponentBarTimeFormat.getText().toString();
        String current = AppUtil.formatDate(selectedTime, formatted);
        String newFormatted = timeFormats.get(options1);
        String newCurrent = AppUtil.formatDate(selectedTime, newFormatted);
        String text = currentEditText.getContentText();
        if (!TextUtils.isEmpty(text)) {
            if (text.contains(current)) {
                int start = text.lastIndexOf(current);
                text = text.substring(0, start).concat(newCurrent)
                        .concat(text.substring(start + current.length()));
            } else if (!getString(R.string.click_input_content).equals(text)) {
                text = text.concat(newCurrent);
            } else {
                text = newCurrent;
            }
        } else {
            text = "";
        }
        currentEditText.setContentText(text);
        tvQuickEditComponentBarTimeFormat.setText(newFormatted);
    }

    /**
     * 时间 -  选择时间
     *
     * @param date date
     * @param v    v
     */
    private void onTimePicked(Date date, View v) {
        if (currentEditText != null) {
            String formatted = tvQuickEditComponentBarTimeFormat.getText().toString();
            // The old form comes from the previous selectedTime and the new form from the picked
            // value, both in the current pattern.
            String oldTime = AppUtil.formatDate(selectedTime, formatted);
            String newTime = AppUtil.formatDate(date, formatted);
            String text = currentEditText.getContentText();
            if (!TextUtils.isEmpty(text)) {
                if (text.contains(oldTime)) {
                    int start = text.lastIndexOf(oldTime);
                    text = text.substring(0, start).concat(newTime)
                            .concat(text.substring(start + oldTime.length()));
                } else if (!getString(R.string.click_input_content).equals(text)) {
                    text = text.concat(newTime);
                } else {
                    text = newTime;
                }
            } else {
                text = "";
            }
            // The time field shows the picked value, and selectedTime is updated last so that the
            // next pick can find this form.
            tvQuickEditComponentBarTime.setText(newTime);
            currentEditText.setContentText(text);
            currentEditText.requestFocus();
            selectedTime = date;
        }
    }

    /**
     * 打开文字样式选择栏
     *
     * @param o 点击事件
     */
    private void onTextAttributesClick(Object o) throws Exception {
        // The mode is set before toggleComponentBar, because showComponentBar reads it when it
        // runs later.
        componentMode = MODE_TEXT_STYLE;
        toggleComponentBar(true);
    }

    /**
     * 打开数据选择栏
     *
     * @param o 点击事件
     */
    private void onDataClick(Object o) throws Exception {
        // Opening the date panel inserts today's date into the current box; see showComponentBar.
        componentMode = MODE_DATE;
        toggleComponentBar(true);
    }

    /**
     * 打开时间选择栏
     *
     * @param o 点击事件
     */
    private void onTimeClick(Object o) throws Exception {
        // Opening the time panel inserts the current time into the current box.
        componentMode = MODE_TIME;
        toggleComponentBar(true);
    }

    /**
     * 打开保存弹窗
     *
     * @param o 点击事件
     */
    private void onSaveClick(Object o) throws Exception {
        // A plain click on save only opens the sheet; choosing save or "save as" there does the
        // writing.
        showSaveDialog();
    }

    /**
     * 确认选择当前组件控件
     *
     * @param o 点击事件
     */
    private void onConfirmClick(Object o) throws Exception {
        // Returning to MODE_NONE first lets onKeyboardHide hide the toolbar again once the
        // keyboard later closes.
        componentMode = MODE_NONE;
        toggleComponentBar(false);
    }

    /**
     * 选择组件控件
     *
     * @param position 位置
     */
    private void selectComponentTab(int position) {
        // The indicator is moved by hand: onPageSelected together with onPageScrolled at zero
        // offset moves the highlight to the tapped title.
        midLabelQuickEditComponentBarTab.onPageSelected(position);
        midLabelQuickEditComponentBarTab.onPageScrolled(position, 0, 0);
        hideComponentBars();
        midLabelQuickEditComponentBarTab.setVisibility(View.VISIBLE);
        if (position == 0) {
            llQuickEditComponentBarTextStyle.setVisibility(View.VISIBLE);
            rvQuickEditComponentBarTextTypeface.setVisibility(View.GONE);
        } else {
            llQuickEditComponentBarTextStyle.setVisibility(View.GONE);
            rvQuickEditComponentBarTextTypeface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换隐藏当前的组件功能
     *
     * @param needHideKeyboard 需要隐藏键盘吗
     */
    private void toggleComponentBar(boolean needHideKeyboard) {
        // Opening a panel hides the keyboard and shows the panel after 100 ms. Closing one clears
        // the selected date and time, so the next panel starts fresh, then brings back the toolbar
        // and the keyboard on the current box.
        hideComponentBars();
        if (needHideKeyboard) {
            hideSoftKeyboard();
            getMessageHandler().postDelayed(this::showComponentBar, 100);
        } else {
            selectedDate = null;
            selectedTime = null;
            llQuickEditComponentBarFunction.setVisibility(View.GONE);
            llLabelQuickEditBottomBar.setVisibility(View.GONE);
            flLabelQuickEditToolbar.setVisibility(View.VISIBLE);
            showKeyboard(currentEditText, activityContext);
        }
    }

    private void showComponentBar() {
        flLabelQuickEditToolbar.setVisibility(View.GONE);
        llQuickEditComponentBarFunction.setVisibility(View.VISIBLE);
        // The panel chosen by componentMode is shown. MODE_NONE matches no case and leaves only
        // the empty panel visible.
        switch (componentMode) {
            case MODE_TEXT_STYLE:
                tvQuickEditComponentBarTitle.setText(getString(R.string.text_attributes));
                midLabelQuickEditComponentBarTab.onPageSelected(0);
                llQuickEditComponentBarTextStyle.setVisibility(View.VISIBLE);
                midLabelQuickEditComponentBarTab.setVisibility(View.VISIBLE);
                break;
            case MODE_DATE:
                tvQuickEditComponentBarTitle.setText(getString(R.string.quick_data));
                llQuickEditComponentBarDate.setVisibility(View.VISIBLE);
                selectedDate = new Date();
                // The default date pattern is entry 0 in Chinese locales and entry 9 otherwise, so
                // the trimmed date list needs at least ten entries.
                String defaultFormatted = dateFormats
                        .get(AppUtil.isChinese(activityContext) ? 0 : 9);
                String defaultDate = AppUtil.formatDate(selectedDate, defaultFormatted);
                // The current date is inserted into the box; its formatted text is what
                // onDatePicked and onDateFormatPicked later search for and replace.
                currentEditText.insertText(defaultDate);
                tvQuickEditComponentBarDate.setText(defaultDate);
                tvQuickEditComponentBarDateFormat.setText(defaultFormatted);
                break;
            case MODE_TIME:
                tvQuickEditComponentBarTitle.setText(getString(R.string.time));
                llQuickEditComponentBarTime.setVisibility(View.VISIBLE);
                selectedTime = new Date();
                // Time always starts with the first pattern, and the current time is inserted in
                // the same way as the date.
                defaultFormatted = timeFormats.get(0);
                String defaultTime = AppUtil.formatDate(selectedTime, defaultFormatted);
                currentEditText.insertText(defaultTime);
                tvQuickEditComponentBarTime.setText(defaultTime);
                tvQuickEditComponentBarTimeFormat.setText(defaultFormatted);
                break;
        }
    }

    /**
     * 监听文字输入框获取焦点事件
     */
    private void bindEditFocusListeners() {
        // Every box shares one handler, which makes the focused box current and syncs the style
        // controls.
        for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap.entrySet()) {
            EditText quickEditText = entryMap.getValue();
            if (quickEditText != null) {
                quickEditText.setOnFocusChangeListener((v, hasFocus) ->
                        onEditFocusChanged(v, hasFocus));
            }
        }
    }

    /**
     * 编辑框获取或失去焦点后触发
     *
     * @param v        当前View
     * @param hasFocus 是否获取焦点
     */
    private void onEditFocusChanged(View v, boolean hasFocus) {
        // The cast assumes that only the boxes from editTextMap are registered with this handler.
        LabelQuickEditText label = (LabelQuickEditText) v;
        String hint = getString(R.string.click_input_content);
        String text = getTextWithoutUnit(label);
        if (hasFocus) {
            currentEditText = label;
            // On focus the grey placeholder is removed and the text turns black, so the user
            // starts typing in an empty box.
            if (hint.equals(text)) {
                label.setText(null);
            }
            label.setTextColor(
                    ContextCompat.getColor(this, R.color.black));

            /*
              同步已有属性
             */
            cbQuickEditComponentBarTextStyleBold.setChecked(label.getIsBold());
            cbQuickEditComponentBarTextStyleUnderline
                    .setChecked(label.getIsUnderline());
            cbQuickEditComponentBarTextStyleItalic.setChecked(label.getIsItalic());
            // Only the three exact gravity values handled by onGravityChanged are recognised; any
            // other combination selects left.
            int id = R.id.rb_quick_edit_component_text_style_gravity_left;
            switch (label.getGravity()) {
                case Gravity.CENTER:
                    id = R.id.rb_quick_edit_component_text_style_gravity_center;
                    break;
                case Gravity.START | Gravity.CENTER_VERTICAL:
                    id = R.id.rb_quick_edit_component_text_style_gravity_left;
                    break;
                case Gravity.END | Gravity.CENTER_VERTICAL:
                    id = R.id.rb_quick_edit_component_text_style_gravity_right;
                    break;
            }
            rgQuickEditComponentBarTextStyleGravity.check(id);
            // getTextSize() is in px, the array in sp. A size not in the array leaves the bar as
            // it is.
            int sizeIndex = sizeValues.indexOf(DensityUtils.px2sp(this, (int) label.getTextSize()));
            if (sizeIndex >= 0) {
                sbQuickEditComponentBarTextStyleSize.setProgress(sizeIndex);
            }

            TypefaceLibBean currentTypeface = label.getTypefaceInfo();
            // The typeface is matched by name. A box without typeface info, or whose typeface is
            // not in the list, selects position 0.
            int typefacePosition = 0;
            if (currentTypeface != null) {
                for (int i = 0; i < typefaceList.size(); i++) {
                    if (currentTypeface.getName().equals(typefaceList.get(i).getName())) {
                        typefacePosition = i;
                        break;
                    }
                }
            }
            typefaceAdapter.setSelectedPosition(typefacePosition);
            typefaceAdapter.notifyDataSetChanged();
        } else {
            // An emptied box shows the placeholder again, in grey. A box that still has text is
            // left as it is.
            if (TextUtils.isEmpty(text)) {
                label.setTextColor(
                        ContextCompat.getColor(this, R.color.color_CCCCCC));
                label.setText(hint);
            }
        }
    }

    /**
     * 加载草稿的附件的属性信息
     *
     * @param draftId 草稿ID
     */
    @SuppressLint("CheckResult")
    private void loadDraftAttrs(long draftId) {
        // Each stored row holds one box's attributes as JSON. Its typeName picks the box to
        // restore; rows with empty JSON, a null parse result or an unknown typeName are skipped.
        List<LabelDraftViewAttrsTable> attrsTables = LabelDraftDao
                .queryAttrsByDraftId(draftId);
        if (!isListEmpty(attrsTables)) {
            for (LabelDraftViewAttrsTable attr : attrsTables) {
                String attrs = attr.getAttrs();
                if (!TextUtils.isEmpty(attrs)) {
                    LabelDraftViewAttrsBean attrsBean = GsonUtils.getInstance().getGson()
                            .fromJson(attrs,
                                    LabelDraftViewAttrsBean.class);
                    if (attrsBean != null) {
                        switch (attrsBean.getTypeName()) {
                            case LabelQuickEditActivity.TYPE_LAYOUT_ONE:
                                applyAttrsToView(etLabelQuickEditLayoutOne, attrsBean);
                                break;
                            case LabelQuickEditActivity.TYPE_LAYOUT_TWO_LEFT:
                                applyAttrsToView(etLabelQuickEditLayoutTwoLeft, attrsBean);
                                break;
                            case LabelQuickEditActivity.TYPE_LAYOUT_TWO_RIGHT:
                                applyAttrsToView(etLabelQuickEditLayoutTwoRight, attrsBean);
                                break;
                            case LabelQuickEditActivity.TYPE_LAYOUT_THREE_TOP:
                                applyAttrsToView(etLabelQuickEditLayoutThreeTop, attrsBean);
                                break;
                            case LabelQuickEditActivity.TYPE_LAYOUT_THREE_BOTTOM:
                                applyAttrsToView(etLabelQuickEditLayoutThreeBottom, attrsBean);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步属性值到对应的View中
     *
     * @param label     界面中输入框
     * @param attrsBean 草稿的附件属性
     */
    private void applyAttrsToView(LabelQuickEditText label,
                                  LabelDraftViewAttrsBean attrsBean) {
        String hint = getString(R.string.click_input_content);
        // Content and styles are restored first. The text size saved by buildDraftAttrs was
        // converted to sp, and it is applied here with setTextSize.
        label.setContentText(attrsBean.getContent());
        label.setTextBold(attrsBean.isBold());
        label.setTextUnderline(attrsBean.isUnderline());
        label.setTextItalic(attrsBean.isItalic());
        label.setGravity(attrsBean.getGravity());
        label.setTextSize(attrsBean.getTextsize());
        label.setTypeface(attrsBean.getTypeface());
        // Content equal to the placeholder is shown in grey, so an untouched box still looks
        // unfilled.
        if (hint.equals(attrsBean.getContent())) {
            label.setTextColor(
                    ContextCompat.getColor(this, R.color.color_CCCCCC));
        } else {
            label.setTextColor(
                    ContextCompat.getColor(this, R.color.black));
        }
        // The box saved as the one being edited becomes current again, and only its layout is
        // shown, which restores the layout mode that was active when the draft was saved.
        if (attrsBean.isEdit()) {
            currentEditText = label;
            label.requestFocus();
            etLabelQuickEditLayoutOne.setVisibility(View.GONE);
            llLabelQuickEditLayoutTwo.setVisibility(View.GONE);
            llLabelQuickEditLayoutThree.setVisibility(View.GONE);
            switch (attrsBean.getTypeName()) {
                case LabelQuickEditActivity.TYPE_LAYOUT_ONE:
                    etLabelQuickEditLayoutOne.setVisibility(View.VISIBLE);
                    break;
                case LabelQuickEditActivity.TYPE_LAYOUT_TWO_LEFT:
                case LabelQuickEditActivity.TYPE_LAYOUT_TWO_RIGHT:
                    llLabelQuickEditLayoutTwo.setVisibility(View.VISIBLE);
                    break;
                case LabelQuickEditActivity.TYPE_LAYOUT_THREE_TOP:
                case LabelQuickEditActivity.TYPE_LAYOUT_THREE_BOTTOM:
                    llLabelQuickEditLayoutThree.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示保存弹窗
     */
    @SuppressLint("CheckResult")
    private void showSaveDialog() {
        View v = LayoutInflater.from(this)
                .inflate(R.layout.dialog_label_edit_save_draft, null, false);
        TextView tvLabelEditSave = v.findViewById(R.id.tv_label_edit_save);
        View vLabelEditLine = v.findViewById(R.id.v_label_edit_line);
        TextView tvLabelEditSaveAs = v.findViewById(R.id.tv_label_edit_save_as);
        TextView tvLabelEditSaveCancel = v.findViewById(R.id.tv_label_edit_save_cancel);
        // "Save as" and its divider appear only for a draft that already exists; a new label
        // offers plain save and cancel.
        if (draftId != -1) {
            vLabelEditLine.setVisibility(View.VISIBLE);
            tvLabelEditSaveAs.setVisibility(View.VISIBLE);
        }
        // Plain save goes to onUpdateDraftClick, which chooses between an insert and an update.
        tvLabelEditSave.setOnClickListener(this::onUpdateDraftClick);
        tvLabelEditSaveAs.setOnClickListener(this::showSaveAsDialog);
        tvLabelEditSaveCancel.setOnClickListener(this::dismissSaveDialog);
        saveDialog = new AlertDialog.Builder(this)
                .setView(v).create();
        Window win = saveDialog.getWindow();
        // The sheet sits at the bottom with a slide animation; an empty BitmapDrawable replaces
        // the default window background.
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawable(new BitmapDrawable());
        win.setWindowAnimations(R.style.DialogBottomAnim);
        saveDialog.show();
    }

    /**
     * 关闭保存弹窗
     *
     * @param v view
     */
    private void dismissSaveDialog(View v) {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * 显示另存为弹窗
     *
     * @param v view
     */
    private void showSaveAsDialog(View v) {
        // The save sheet is closed before the rename dialog opens, so only one dialog is on
        // screen.
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        View rv = LayoutInflater.from(this)
                .inflate(R.layout.dialog_label_edit_save_as_draft_rename, null,
                        false);
        EditText etSaveAsContent = rv.findViewById(R.id.et_save_as_content);
        TextView tvSaveAsCancel = rv.findViewById(R.id.tv_save_as_cancel);
        TextView tvSaveAsConfirm = rv.findViewById(R.id.tv_save_as_confirm);
        AlertDialog ad = new AlertDialog.Builder(this)
                .setView(rv).create();
        ad.getWindow().setBackgroundDrawable(new BitmapDrawable());
        tvSaveAsCancel.setOnClickListener(view -> {
            if (ad != null) {
                ad.dismiss();
            }
        });
        // Confirming passes the name field to saveDraftWithName, which closes the dialog only when
        // a name was entered.
        tvSaveAsConfirm
                .setOnClickListener(view -> saveDraftWithName(etSaveAsContent, ad, view));
        ad.show();
    }

    /**
     * 以输入的名称保存草稿到草稿箱
     *
     * @param et 名称输入框
     * @param ad 另存为弹窗
     * @param v  view
     */
    private void saveDraftWithName(EditText et, AlertDialog ad, View v) {
        // An empty name does nothing and leaves the dialog open for another try.
        String name = getTextWithoutUnit(et);
        if (!TextUtils.isEmpty(name)) {
            saveDraft(name);
            if (ad != null) {
                ad.dismiss();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void saveDraft(String newName) {
        // Inserts a new draft. A null newName, which is what plain save passes, falls back to the
        // bundle name and then to the default title.
        if (cflLabelQuickEditLayout != null) {
            if (currentEditText != null) {
                currentEditText.setCursorVisible(false);
            }
            Constant.LabelPaperType paperType = (Constant.LabelPaperType) base
                    .get("label_create_paper_type");
            Constant.LabelPrintRotate rotate = (Constant.LabelPrintRotate) base
                    .get("label_create_rotate");
            String name = TextUtils.isEmpty(newName)
                    ? base.getString("label_create_name", getString(R.string.label_create_settings_title))
                    : newName;
            LabelDraftInfoTable label = new LabelDraftInfoTable();
            label.name = TextUtils.isEmpty(name) ?
                    getString(R.string.label_create_settings_title) : name;
            // The chosen name is written back into the bundle, so later updates and a recreated
            // screen use it.
            base.putString("label_create_name", label.name);
            label.type = Constant.LabelType.quick.getValue();
            label.device = base.getString("label_create_device");
            label.width = base.getInt("label_create_width");
            label.height = base.getInt("label_create_height");
            label.keepCorner = LabelPrintSettings.multiPage;
            // Missing enums fall back to continuous paper, square shape and left rotation.
            label.paperType = ((paperType == null) ?
                    Constant.LabelPaperType.continuous : paperType).getValue();
            label.shape = (paperShape == null ?
                    Constant.LabelPaperShape.square : paperShape).getValue();
            label.paperDiameter = paperDiameter;
            // gapInterval is not null here, because applyPrintParams has already replaced a
            // missing value with gap9.
            label.paperGapInterval = gapInterval.getValue();
            label.rotate = ((rotate == null) ?
                    Constant.LabelPrintRotate.left : rotate).getValue();
            label.time = AppUtil.utcMillis();
            // The render also refreshes LabelPrintSettings; multiPage was read into keepCorner
            // above, before this call.
            Bitmap bitmap = captureLabelBitmap();
            label.img = BitmapUtils.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG,
                    100);
            if (currentEditText != null) {
                currentEditText.setCursorVisible(true);
            }
            // draftId now refers to the new row, so after a "save as" this screen goes on editing
            // the copy, and later saves update it.
            draftId = LabelDraftDao.insert(label);
            // The attribute rows are built after draftId is reassigned, which gives each row the
            // new draft's id.
            List<LabelDraftViewAttrsTable> attrsTables = buildDraftAttrs();
            for (int i = 0; i < attrsTables.size(); i++) {
                LabelDraftDao.insert(attrsTables.get(i));
            }
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // Other screens are told about the new draft through EventBus, with its id as the
            // second element.
            EventBus.getDefault()
                    .post(new String[]{
                            "DO_LABEL_DRAFT_ADD",
                            String.valueOf(draftId)
                    });
            getPopupHelper().showSuccess(getString(R.string.save_success));
        }
    }

    /**
     * 组装草稿属性列表
     *
     * @return 草稿属性列表
     */
    private List<LabelDraftViewAttrsTable> buildDraftAttrs() {
        // One row is built per map entry, and each row takes the current draftId. If a box is
        // null, its row is still added but has no attributes.
        List<LabelDraftViewAttrsTable> attrsTables = new ArrayList<>();
        for (HashMap.Entry<String, LabelQuickEditText> entryMap : editTextMap
                .entrySet()) {
            LabelDraftViewAttrsTable table = new LabelDraftViewAttrsTable();
            table.setDraftId(draftId);
            LabelQuickEditText quickEditText = entryMap.getValue();
            if (quickEditText != null) {
                LabelDraftViewAttrsBean bean = new LabelDraftViewAttrsBean();
                bean.setViewId(quickEditText.getId());
                bean.setTypeName(entryMap.getKey());
                bean.setWidth(quickEditText.getWidth());
                bean.setHeight(quickEditText.getHeight());
                bean.setContent(quickEditText.getContentText());
                bean.setBold(quickEditText.getIsBold());
                bean.setUnderline(quickEditText.getIsUnderline());
                bean.setItalic(quickEditText.getIsItalic());
                bean.setGravity(quickEditText.getGravity());
                // The size is converted from px to sp, the unit in which onEditFocusChanged
                // compares it with sizeValues.
                bean.setTextsize(DensityUtils.px2sp(this, (int) quickEditText.getTextSize()));
                bean.setTypeface(quickEditText.getTypefaceInfo());
                // Only the current box is flagged, which is how applyAttrsToView knows which box
                // and layout to restore.
                bean.setEdit(quickEditText == currentEditText);
                table.setAttrs(GsonUtils.getInstance().getGson().toJson(bean));
            }
            attrsTables.add(table);
        }
        return attrsTables;
    }

    /**
     * 更新草稿
     */
    @SuppressLint("CheckResult")
    private void updateDraft() {
        // Keeps the existing id, and the name comes from the extras bundle, which saveDraft keeps
        // up to date. Nothing is written or announced if the insert returns -1.
        if (cflLabelQuickEditLayout != null) {
            if (currentEditText != null) {
                currentEditText.setCursorVisible(false);
            }
            Constant.LabelPaperType paperType = (Constant.LabelPaperType) base
                    .get("label_create_paper_type");
            Constant.LabelPrintRotate rotate = (Constant.LabelPrintRotate) base
                    .get("label_create_rotate");
            String name = base.getString("label_create_name",
                    getString(R.string.label_create_settings_title));
            LabelDraftInfoTable label = new LabelDraftInfoTable();
            label.id = draftId;
            label.name = TextUtils.isEmpty(name) ? getString(R.string.label_create_settings_title) : name;
            label.type = Constant.LabelType.quick.getValue();
            label.device = base.getString("label_create_device");
            label.width = base.getInt("label_create_width");
            label.height = base.getInt("label_create_height");
            label.keepCorner = LabelPrintSettings.multiPage;
            label.paperType = ((paperType == null) ?
                    Constant.LabelPaperType.continuous : paperType).getValue();
            label.shape = (paperShape == null ?
                    Constant.LabelPaperShape.square : paperShape).getValue();
            label.paperDiameter = paperDiameter;
            label.paperGapInterval = gapInterval.getValue();
            label.rotate = ((rotate == null) ?
                    Constant.LabelPrintRotate.left : rotate).getValue();
            label.time = AppUtil.utcMillis();
            Bitmap bitmap = captureLabelBitmap();
            label.img = BitmapUtils.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG,
                    100);
            if (currentEditText != null) {
                currentEditText.setCursorVisible(true);
            }
            // The new record carries the existing id. The attribute rows are rewritten only when
            // the result is not -1.
            long result = LabelDraftDao.insert(label);
            if (-1 != result) {
                // Old attribute rows are removed before the current ones are written, so each save
                // leaves a single set of rows for the draft.
                LabelDraftDao.deleteAttrsByDraftId(result);
                List<LabelDraftViewAttrsTable> attrsTables = buildDraftAttrs();
                if (!isListEmpty(attrsTables)) {
                    for (int i = 0; i < attrsTables.size(); i++) {
                        LabelDraftDao.insert(attrsTables.get(i));
                    }
                }
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                // The update message carries draftId, the same id as the record written above.
                EventBus.getDefault()
                        .post(new String[]{
                                "DO_LABEL_DRAFT_UPDATE",
                                String.valueOf(draftId)
                        });
                getPopupHelper().showSuccess(getString(R.string.save_success));
            }
        }
    }

    /**
     * 保存草稿到草稿箱，已有草稿时更新
     */
    private void onUpdateDraftClick(View v) {
        // A label with no draft id is inserted under its bundle name; otherwise the existing draft
        // is updated in place.
        if (draftId == -1) {
            saveDraft(null);
        } else {
            updateDraft();
        }
    }

    /**
     * Used as the connectPrinter callback for gap paper in onEventMainThread, so the print
     * settings page opens after the connection step.
     */
    private void gotoPrintSetPage() {
        startActivityByClass(PrinterPrintSetActivity.class);
    }
}
