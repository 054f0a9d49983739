/*
 * Lets the user choose a printer model, label shape, size, paper type, gap interval and print
 * rotation before opening a label editor, or change those settings for an existing label.
 * onPrepareData reads the starting values from the launch intent extras, or from the saved bundle
 * after recreation. It then builds per-model size tables in initSizeOptions, and refreshDeviceUi
 * and updatePaperType sync the widgets and fit width, height and diameter to the current model's
 * table. Pickers, radio groups and focus listeners write into plain fields, which goToEditor packs
 * into an intent using the same extra keys onPrepareData reads. In create mode the first two
 * drafts for the current model are loaded on a worker thread and reloaded when draft events
 * arrive.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelDraftAdapter;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.KeyboardUtils;
import com.pritarel.labeltec.util.ThreadUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are injected by ButterKnife from activity_label_create_settings. Every setting the user
 * changes lives in the private fields below, and only goToEditor turns them into output.
 */
public class LabelCreateSettingsActivity extends BaseActivity {
    /**
     * True when creating a new label. When false, the title changes, the drafts link and
     * quick-edit card are hidden, the model cannot be changed, goToEditor returns a result instead
     * of starting an editor, and initSizeOptions may add extra sizes that match the existing
     * label.
     */
    private boolean isCreateMode = true;
    /**
     * Source of all starting values. It is saved as-is under "bundle", so after recreation the
     * screen restarts from the launch values rather than from the user's edits.
     */
    private Bundle arguments;

    @BindView(R.id.rl_label_create_settings_height)
    RelativeLayout rlLabelHeight;
    @BindView(R.id.iv_label_create_settings_back)
    ImageView ivBack;
    @BindView(R.id.tv_label_create_settings_title)
    TextView tvTitle;

    @BindView(R.id.et_label_create_settings_name)
    EditText etName;

    @BindView(R.id.cv_label_create_settings_device)
    CardView cvDevice;
    @BindView(R.id.tv_label_create_settings_device)
    TextView tvDevice;

    @BindView(R.id.rg_label_create_settings_paper_shape)
    RadioGroup rgPaperShape;
    @BindView(R.id.ll_label_create_settings_width_height)
    LinearLayout llWidthHeight;

    @BindView(R.id.et_label_create_settings_width)
    EditText etWidth;
    @BindView(R.id.et_label_create_settings_height)
    EditText etHeight;
    @BindView(R.id.rl_label_create_settings_diameter)
    RelativeLayout rlDiameter;
    @BindView(R.id.et_label_create_settings_diameter)
        EditText etDiameter;
    @BindView(R.id.rg_label_create_settings_paper_type)
    RadioGroup rgPaperType;
    @BindView(R.id.rl_label_create_settings_paper_type)
    RelativeLayout rlPaperType;
    @BindView(R.id.tv_label_create_settings)
    TextView tvCreateSettings;
    @BindView(R.id.cv_label_create_quick)
    CardView tvCreateQuickEdit;
    @BindView(R.id.rl_label_create_settings_gap)
    RelativeLayout rlGapInterval;
    @BindView(R.id.rg_label_create_settings_gap)
    RadioGroup rgGapInterval;
    @BindView(R.id.rg_label_create_settings_rotate)
    RadioGroup rgRotate;
    @BindView(R.id.rv_label_all_type_draft)
    RecyclerView rvLabelDraft;
    @BindView(R.id.tv_label_draft_empty)
    TextView tvLabelDraftNull;
    @BindView(R.id.ll_label_all_type_draft)
    LinearLayout llLabelDraft;
    @BindView(R.id.cv_label_create_template)
    CardView cvCreateTemplate;

    /**
     * Starting values, all overwritten from the extras in onPrepareData.
     */
    private Constant.LabelPaperShape paperShape = Constant.LabelPaperShape.square;
    /**
     * The default* fields are fallbacks, used whenever a current value is missing from the model's
     * size table. width, height and diameter are the values actually sent to the editor.
     */
    private int defaultWidth = 40;
    private int defaultHeight = 30;
    private int defaultDiameter = 40;
    private int width = 40;
    private int height = 30;
    private int diameter = 40;
    private Constant.LabelPaperType paperType = Constant.LabelPaperType.gap;
    private Constant.LabelPaperGapInterval gapInterval = Constant.LabelPaperGapInterval.gap9;
    private Constant.LabelPrintRotate rotate = Constant.LabelPrintRotate.left;

    /**
     * A new picker is built on each show, so its preselected row always reflects the current
     * value.
     */
    private OptionsPickerView widthHeightPicker;
    private OptionsPickerView diameterPicker;
    private OptionsPickerView devicePicker;

    /**
     * Maps each model code to a map from width to allowed heights. LinkedHashMap keeps insertion
     * order, so widthOptions lists widths in the order initSizeOptions added them.
     */
    private final Map<String, Map<Integer, List<Integer>>> widthHeightOptions = new LinkedHashMap<>();
    /**
     * Maps each model code to its allowed circle diameters. For example, "9510" allows only 12.
     */
    private final Map<String, List<Integer>> diameterOptionsByDevice = new LinkedHashMap<>();
    /**
     * Keys of widthHeightOptions for the current model, rebuilt by initSizeOptions and
     * updatePaperType. The width picker's option index points into this list.
     */
    private final List<Integer> widthOptions = new ArrayList<>();

    /**
     * Copy of the current model's diameter list. The diameter picker's option index points into
     * it.
     */
    private final List<Integer> diameterOptions = new ArrayList<>();
    /**
     * Shared with draftAdapter by reference. loadDrafts fills it on the main thread with at most
     * two records and calls notifyDataSetChanged.
     */
    private List<LabelDraftInfoTable> drafts = new ArrayList<>();
    private LabelDraftAdapter draftAdapter;
    private List<String> deviceTypes;
    /**
     * Key for every table lookup, so it must be one of the codes added to deviceTypes. The extra
     * "label_create_device" replaces this starting value.
     */
    private String deviceCode = "9509";
    private boolean saveRequested = false;
    /**
     * Chooses LabelQuickEditActivity over LabelEditActivity in goToEditor.
     */
    protected boolean isQuickEdit = false;
    /**
     * When true, the paper shape and paper type groups snap back to their current choice, and the
     * width field stays disabled for gap paper.
     */
    private boolean isSizeUnchanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_create_settings;
    }

    /**
     * Size fields start non-focusable in touch mode, so a tap goes to the click listener and opens
     * a picker. updatePaperType makes width and height focusable only for continuous paper, where
     * they are typed.
     */
    @Override
    public void initFields() {
        deviceTypes = new ArrayList<>();
        LabelPrintSettings.ready = true;
        etWidth.setFocusableInTouchMode(false);
        etHeight.setFocusableInTouchMode(false);
        etDiameter.setFocusableInTouchMode(false);
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView() {
        // Wires every control to a handler. The drafts link goes through clicksOfId, whose
        // returned Rx stream is subscribed and the subscription discarded, hence the CheckResult
        // suppression.
        ivBack.setOnClickListener(this::onBackClick);
        clicksOfId(R.id.tv_label_create_drafts).subscribe(this::onDraftsClick);
        tvDevice.setOnClickListener(this::onDeviceClick);
        rgPaperShape.setOnCheckedChangeListener(this::onPaperShapeChanged);
        etWidth.setOnClickListener(this::onWidthClick);
        etWidth.setOnFocusChangeListener(this::onWidthFocusChanged);
        etHeight.setOnClickListener(this::onHeightClick);
        etHeight.setOnFocusChangeListener(this::onHeightFocusChanged);
        // Hiding the keyboard clears focus from width and height. That fires their focus-loss
        // handlers, which parse and clamp the typed number.
        KeyboardUtils.with(activity).setListener(new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                if (etWidth != null) {
                    etWidth.clearFocus();
                    etHeight.clearFocus();
                }
            }
        });
        etDiameter.setOnFocusChangeListener(this::onDiameterFocusChanged);
        etDiameter.setOnClickListener(this::onDiameterClick);
        rgPaperType.setOnCheckedChangeListener(this::onPaperTypeChanged);
        rgGapInterval.setOnCheckedChangeListener(this::onGapIntervalChanged);
        rgRotate.setOnCheckedChangeListener(this::onRotateChanged);
        tvCreateSettings.setOnClickListener(this::onCreateSettingsClick);
        tvCreateQuickEdit.setOnClickListener(this::onQuickEditClick);
        cvCreateTemplate.setOnClickListener(this::onTemplateClick);
    }

    /**
     * Restores or reads the settings, then rebuilds the size tables and widgets. initSizeOptions
     * needs isCreateMode, defaultWidth and defaultHeight already set, and refreshDeviceUi needs
     * the tables, so the order here matters.
     */
    @Override
    public void onPrepareData(Bundle savedInstanceState) {
        if (isFirstCreate) {
            arguments = getIntent().getExtras();
        } else {
            arguments = savedInstanceState.getBundle("bundle");
        }
        // These keys must match what the calling screen puts; goToEditor and openDraft use the
        // same keys for the settings they pass on.
        isCreateMode = arguments.getBoolean("label_create_or_settins", true);
        isSizeUnchanged = arguments.getBoolean("label_create_size_unchanged", false);
        tvTitle.setText(
                isCreateMode
                        ? getString(R.string.label_create_settings_title)
                        : getString(R.string.label_create_settings_title_set)
        );
        deviceCode = arguments.getString("label_create_device", deviceCode);
        tvDevice.setText(deviceCode);
        diameter = arguments.getInt("label_create_diameter", defaultDiameter);
        // A missing extra yields null, which falls back to square; paper type and gap interval
        // below do the same with their own defaults.
        paperShape = (Constant.LabelPaperShape) arguments.get("label_create_paper_shape");
        if (paperShape == null) {
            paperShape = Constant.LabelPaperShape.square;
        }
        // The title string is the default name. If the extra is present but empty, the field shows
        // a hint instead.
        String labelName = arguments.getString("label_create_name", getString(R.string.label_create_settings_title));
        if (TextUtils.isEmpty(labelName)) {
            etName.setHint(getString(R.string.label_create_settings_label_name));
        } else {
            etName.setText(labelName);
        }
        findViewById(R.id.tv_label_create_drafts).setVisibility(isCreateMode ? View.VISIBLE : View.GONE);
        tvCreateQuickEdit.setVisibility(isCreateMode ? View.VISIBLE : View.GONE);
        defaultWidth = arguments.getInt("label_create_width", defaultWidth);
        defaultHeight = arguments.getInt("label_create_height", defaultHeight);
        // These are starting values only. updatePaperType replaces them if the model's table lacks
        // them.
        width = defaultWidth;
        height = defaultHeight;
        paperType = (Constant.LabelPaperType) arguments.get("label_create_paper_type");
        if (paperType == null) {
            paperType = Constant.LabelPaperType.gap;
        }
        gapInterval = (Constant.LabelPaperGapInterval) arguments.get("label_create_paper_gap_interval");
        if (gapInterval == null) {
            gapInterval = Constant.LabelPaperGapInterval.gap9;
        }
        // the size options depend on the device and the default size read above
        initSizeOptions();
        LabelPrintSettings.setModelCodes(deviceCode);
        refreshDeviceUi();
        // Radio ids map one step off their enum names: gap2 is button gap1, gap9 is gap2, and
        // gap10 is gap3. Checking fires onGapIntervalChanged, which maps back to the same value.
        switch (gapInterval) {
            case gap2:
                rgGapInterval.check(R.id.rb_label_create_paper_type_gap1);
                break;
            case gap9:
                rgGapInterval.check(R.id.rb_label_create_paper_type_gap2);
                break;
            case gap10:
                rgGapInterval.check(R.id.rb_label_create_paper_type_gap3);
                break;
        }
        // Unlike shape, type and gap interval, no fallback is applied here, so the caller is
        // expected to supply this extra.
        rotate = (Constant.LabelPrintRotate) arguments.get("label_create_rotate");
        switch (rotate) {
            case no:
                rgRotate.check(R.id.rg_label_create_rotate_no);
                break;
            case left:
                rgRotate.check(R.id.rg_label_create_rotate_left);
                break;
            case btm:
                rgRotate.check(R.id.rg_label_create_rotate_btm);
                break;
            case right:
                rgRotate.check(R.id.rg_label_create_rotate_right);
                break;
        }
        tvCreateSettings.setText(isCreateMode
                ? getString(R.string.label_create_settings_done1)
                : getString(R.string.label_create_settings_done2));

        // Create mode shows drafts in a two-column grid. The adapter shares the drafts list, and
        // the first query runs off the main thread through ThreadUtil.
        if (isCreateMode) {
            rvLabelDraft.setLayoutManager(new GridLayoutManager(activity, 2));
            DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(
                    activity,
                    R.drawable.shape_label_edit_draft_item_divider_line_vertical_bg)
            );
            rvLabelDraft.addItemDecoration(divider);

            draftAdapter = new LabelDraftAdapter(true);
            draftAdapter.setData(drafts);
            rvLabelDraft.setAdapter(draftAdapter);
            draftAdapter.setOnDraftClickListener(this::openDraft);
            ThreadUtil.execute(this::loadDrafts);
        } else {
            tvDevice.setEnabled(false);
            llLabelDraft.setVisibility(View.GONE);
        }
    }

    /**
     * A width pick sets the width from widthOptions and resets the height to the first entry for
     * that width. A height pick indexes the current width's height list with option1. For example,
     * on "9509" in create mode, picking width index 2 gives width 40 and height 20, the first of
     * 20..150.
     */
    private void onWidthHeightPicked(boolean isWidthPicker, int option1, int option2, int option3, View v) {
        if (isWidthPicker) {
            width = widthOptions.get(option1);
            etWidth.setText(String.format("%smm", widthOptions.get(option1)));
        }
        // For a width pick, the index is 0 so the height always matches the new width's list.
        height = widthHeightOptions.get(deviceCode)
                .get(width)
                .get(isWidthPicker ? 0 : option1);
        etHeight.setText(String.format("%smm", height));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] arg) {
        if ("DO_LABEL_DRAFT_ADD".equals(arg[0]) || "DO_LABEL_DRAFT_UPDATE".equals(arg[0])
                || "DO_LABEL_DRAFT_DELETE".equals(arg[0])) {
            getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadUtil.execute(LabelCreateSettingsActivity.this::loadDrafts);
                }
            }, 200);
        }
    }

    /**
     * Stores the original arguments, not current edits, so onPrepareData can rebuild from them.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("bundle", arguments);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    /**
     * Called at startup and after a model change. It writes default sizes into the fields and
     * shows the layout for the current shape. If a connected model is known and not among this
     * code's model codes, it posts a disconnect event. Finally updatePaperType rebuilds the option
     * lists and corrects width, height and diameter.
     */
    private void refreshDeviceUi() {
        tvDevice.setText(deviceCode);
        widthOptions.clear();
        LabelPrintSettings.setModelCodes(deviceCode);
        etWidth.setText(String.format("%smm", defaultWidth));
        etHeight.setText(String.format("%smm", defaultHeight));
        // Only a hint; updatePaperType writes the actual diameter text afterwards.
        etDiameter.setHint("40mm");
        rgPaperShape.check(paperShape == Constant.LabelPaperShape.circle
                ? R.id.rb_label_create_paper_shape_circle
                : R.id.rb_label_create_paper_shape_square);
        if (paperShape == Constant.LabelPaperShape.circle) {
            llWidthHeight.setVisibility(View.GONE);
            rlDiameter.setVisibility(View.VISIBLE);
        } else {
            llWidthHeight.setVisibility(View.VISIBLE);
            rlDiameter.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(LabelPrintSettings.deviceModel)
                && !LabelPrintSettings.modelCodes.contains(LabelPrintSettings.deviceModel)) {
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.BT_DIS_CONN");
        }
        updatePaperType(paperType == Constant.LabelPaperType.gap);
    }

    /**
     * Opens a bottom sheet of diameters for circle labels, preselecting the current diameter. The
     * container is set to full width and 200 dp tall at the bottom, with a slide animation and 0.3
     * dim.
     */
    private void showDiameterPicker() {
        if (isListEmpty(diameterOptions) || paperShape != Constant.LabelPaperShape.circle) return;
        hideSoftKeyboard();
        diameterPicker = new OptionsPickerBuilder(this, this::onDiameterPicked)
                .setSelectOptions(diameterOptions.indexOf(diameter))
                .setTitleText(getString(R.string.label_diameter))
                .setLineSpacingMultiplier(3)
                .setLabels(" mm", "", "")
                .isAlphaGradient(true)
                .build();
        Dialog dialog = diameterPicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activityContext, 200), Gravity.BOTTOM);
            l.leftMargin = 0;
            l.rightMargin = 0;
            View y = diameterPicker.getDialogContainerLayout();
            y.setLayoutParams(l);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setWindowAnimations(R.style.picker_view_slide_anim);
                w.setGravity(Gravity.BOTTOM);
                w.setDimAmount(0.3f);
            }
        }
        diameterPicker.setPicker(diameterOptions);
        diameterPicker.show();
    }

    /**
     * Same bottom sheet as the diameter picker, but its height wraps its content. The selection is
     * handled by onDeviceTypePicked.
     */
    private void showDevicePicker() {
        if (isListEmpty(deviceTypes)) return;
        hideSoftKeyboard();
        devicePicker = new OptionsPickerBuilder(this, this::onDeviceTypePicked)
                .setSelectOptions(deviceTypes.indexOf(deviceCode))
                .setTitleText(getString(R.string.label_create_settings_device_type))
                .setLineSpacingMultiplier(3)
                .isAlphaGradient(true)
                .build();
        Dialog dialog = devicePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            l.leftMargin = 0;
            l.rightMargin = 0;
            View y = devicePicker.getDialogContainerLayout();
            y.setLayoutParams(l);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setWindowAnimations(R.style.picker_view_slide_anim);
                w.setGravity(Gravity.BOTTOM);
                w.setDimAmount(0.3f);
            }
        }
        devicePicker.setPicker(deviceTypes);
        devicePicker.show();
    }

    /**
     * Only gap paper uses pickers for size. In width mode the list is widthOptions; in height mode
     * it is the height list for the current width. isWidthPicker is captured by the lambda so
     * onWidthHeightPicked knows which list the index refers to.
     */
    private void showWidthHeightPicker(boolean isWidthPicker) {
        if (isListEmpty(widthOptions)) return;
        if (paperType != Constant.LabelPaperType.gap) return;
        hideSoftKeyboard();
        widthHeightPicker = new OptionsPickerBuilder(this, (option1, option2, option3, v) ->
                onWidthHeightPicked(isWidthPicker, option1, option2, option3, v))
                .setSelectOptions((isWidthPicker ? widthOptions : widthHeightOptions.get(deviceCode).get(width))
                        .indexOf(isWidthPicker ? width : height))
                .setTitleText(getString(isWidthPicker ? R.string.label_create_settings_label_with : R.string.label_create_settings_label_height))
                .setLineSpacingMultiplier(3)
                .setLabels(" mm", "", "")
                .isAlphaGradient(true)
                .build();
        Dialog dialog = widthHeightPicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activityContext, 200), Gravity.BOTTOM);
            l.leftMargin = 0;
            l.rightMargin = 0;
            View y = widthHeightPicker.getDialogContainerLayout();
            y.setLayoutParams(l);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setWindowAnimations(R.style.picker_view_slide_anim);
                w.setGravity(Gravity.BOTTOM);
                w.setDimAmount(0.3f);
            }
        }
        if (isWidthPicker) {
            widthHeightPicker.setPicker(widthOptions);
        } else {
            widthHeightPicker.setPicker(widthHeightOptions.get(deviceCode).get(width));
        }
        widthHeightPicker.show();
    }

    /**
     * Whether width stays editable on continuous paper: true only for "9520" and "9509". Codes not
     * listed, such as "9503", fall through to false.
     */
    private boolean canEditWidth() {
        switch (deviceCode) {
            case "9501":
            case "9505":
            case "9506":
            case "9508":
            case "9510":
            case "9512":
            case "9516":
                return false;
            case "9520":
            case "9509":
                return true;
        }
        return false;
    }

    /**
     * Models that accept gap paper. Any other code, listed or not, is forced to continuous in
     * updatePaperType.
     */
    private boolean supportsGapPaper() {
        switch (deviceCode) {
            case "9501":
            case "9503":
            case "9505":
            case "9506":
            case "9508":
                return false;
            case "9509":
            case "9510":
            case "9512":
            case "9516":
            case "9520":
                return true;
        }
        return false;
    }

    /**
     * Central sync for paper type and sizes. Gap is chosen only if requested and the model
     * supports it; otherwise paper is continuous and isGap is set to false, so the rest of the
     * method follows the real type. Current numbers are parsed from the fields, then checked
     * against the model's tables.
     */
    private void updatePaperType(boolean isGap) {
        activity.hideSoftKeyboard();
        if (supportsGapPaper() && isGap) {
            rgPaperType.check(R.id.rb_label_create_paper_type_gap);
            etWidth.setEnabled(true);
            paperType = Constant.LabelPaperType.gap;
        } else {
            rgPaperType.check(R.id.rb_label_create_paper_type_continuous);
            etWidth.setEnabled(canEditWidth());
            paperType = Constant.LabelPaperType.continuous;
            isGap = false;
        }
        rlGapInterval.setVisibility(isGap ? View.VISIBLE : View.GONE);
        // Focusable in touch mode only for continuous paper, where sizes are typed. Gap paper
        // keeps tap-to-picker behaviour.
        etWidth.setFocusableInTouchMode(!isGap);
        etHeight.setFocusableInTouchMode(!isGap);

        // Fields hold text like "40mm"; the unit is stripped before parsing.
        if (!isEditTextEmpty(etWidth)) {
            width = Integer.parseInt(getTextWithoutUnit(etWidth));
        }
        if (!isEditTextEmpty(etHeight)) {
            height = Integer.parseInt(getTextWithoutUnit(etHeight));
        }
        widthOptions.clear();
        // For gap paper, a width missing from the table becomes defaultWidth if allowed, otherwise
        // the first width; the height is then checked the same way. For example, on "9512" the
        // table is {56: 20..150}, so width 40 becomes 56, while height 30 is kept.
        if (isGap) {
            // Overrides the enable set above, so gap width is locked only when isSizeUnchanged.
            etWidth.setEnabled(!isSizeUnchanged);
            for (Integer key : widthHeightOptions.get(deviceCode).keySet()) {
                widthOptions.add(key);
            }
            if (!widthOptions.contains(width)) {
                if (widthOptions.contains(defaultWidth)) {
                    width = defaultWidth;
                } else {
                    width = widthOptions.get(0);
                }
            }
            if (!widthHeightOptions.get(deviceCode).get(width).contains(height)) {
                if (widthHeightOptions.get(deviceCode).get(width).contains(defaultHeight)) {
                    height = defaultHeight;
                } else {
                    height = widthHeightOptions.get(deviceCode).get(width).get(0);
                }
            }
        } else {
            // Continuous paper uses a fixed width per model: 57 unless the code is "9510" (12),
            // "9520" (56) or "9506" (113). Height keeps whatever was parsed.
            width = 57;
            if ("9510".equals(deviceCode)) width = 12;
            if ("9520".equals(deviceCode)) width = 56;
            if ("9506".equals(deviceCode)) width = 113;
            etWidth.setText(String.format("%smm", width));
            etWidth.setEnabled(canEditWidth());
        }
        etWidth.setText(String.format("%smm", width));
        etHeight.setText(String.format("%smm", height));
        // Diameter follows the same fallback rule. On "9510", whose list is [12], a diameter of 40
        // becomes 12 unless defaultDiameter is 12.
        diameterOptions.clear();
        diameterOptions.addAll(diameterOptionsByDevice.get(deviceCode));
        if (!diameterOptions.contains(diameter)) {
            if (diameterOptions.contains(defaultDiameter)) {
                diameter = defaultDiameter;
            } else {
                diameter = diameterOptions.get(0);
            }
        }
        etDiameter.setText(String.format("%smm", diameter));
    }

    /**
     * Sends the chosen settings to the editor, or back to the caller in settings mode. The same
     * values are saved per model through AppPrefs, so onDeviceTypePicked can restore them next
     * time that model is chosen. The screen finishes in both cases.
     */
    private void goToEditor() {
        Intent intent = new Intent(this, isQuickEdit ? LabelQuickEditActivity.class : LabelEditActivity.class);
        intent.putExtra("label_create_device", deviceCode);
        intent.putExtra("label_create_size_unchanged", isSizeUnchanged);
        intent.putExtra("label_create_paper_shape", paperShape);
        intent.putExtra("label_create_name", getTextWithoutUnit(etName));
        intent.putExtra("label_create_width", width);
        intent.putExtra("label_create_height", height);
        intent.putExtra("label_create_diameter", diameter);
        intent.putExtra("label_create_paper_type", paperType);
        intent.putExtra("label_create_paper_gap_interval", gapInterval);
        intent.putExtra("label_create_rotate", rotate);
        // Stores this model's last settings; onDeviceTypePicked reads them back with
        // getPtSettings.
        AppPrefs.savePtSettings(deviceCode, width, height, paperType.getValue(), paperShape.getValue(), diameter);
        if (isCreateMode) {
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Builds the size and diameter tables for every model in deviceTypes order, then fills
     * widthOptions for the current model. Height lists are shared by every width of a model, so a
     * height appended in settings mode appears under each of its widths.
     */
    private void initSizeOptions() {
        deviceTypes.add("9501");
        deviceTypes.add("9503");
        deviceTypes.add("9505");
        deviceTypes.add("9506");
        deviceTypes.add("9508");
        deviceTypes.add("9509");
        deviceTypes.add("9510");
        deviceTypes.add("9512");
        deviceTypes.add("9516");
        deviceTypes.add("9520");

        for (int i = 0; i < deviceTypes.size(); i++) {
            List<Integer> values = new ArrayList<>();
            switch (deviceTypes.get(i)) {
                case "9510":
                    // Heights 20..150 in steps of 5, giving 27 values. The same loop is used for
                    // "9509", "9512" and "9516".
                    for (int h = 20; h < 151; h++) {
                        if (h % 5 == 0) {
                            values.add(h);
                        }
                    }
                    // Width 14 is offered only when editing an existing label that is already 14
                    // wide; otherwise 12 is the only width.
                    if (!isCreateMode && 14 == defaultWidth) {
                        Map<Integer, List<Integer>> widthHeightMap = new LinkedHashMap<>();
                        widthHeightMap.put(12, values);
                        widthHeightMap.put(14, values);
                        widthHeightOptions.put(deviceTypes.get(i), widthHeightMap);
                    } else {
                        // singletonMap and singletonList are immutable; these lists are only read
                        // afterwards.
                        widthHeightOptions.put(deviceTypes.get(i), Collections.singletonMap(12, values));
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), Collections.singletonList(12));
                    break;
                case "9509":
                    for (int h = 20; h < 151; h++) {
                        if (h % 5 == 0) {
                            values.add(h);
                        }
                    }
                    Map<Integer, List<Integer>> widthHeightMap = new LinkedHashMap<>();
                    // When editing an existing label, a default height of 21, 24 or 29 is appended
                    // after 150. A default width of 54 is added as the first key, so it heads the
                    // width list.
                    if (!isCreateMode) {
                        if (21 == defaultHeight || 24 == defaultHeight || 29 == defaultHeight) {
                            values.add(defaultHeight);
                            if (defaultWidth == 54) {
                                widthHeightMap.put(54, values);
                            }
                        }
                    }
                    widthHeightMap.put(20, values);
                    widthHeightMap.put(30, values);
                    widthHeightMap.put(40, values);
                    widthHeightMap.put(55, values);
                    widthHeightMap.put(57, values);
                    widthHeightOptions.put(deviceTypes.get(i), widthHeightMap);
                    List<Integer> diameters = new ArrayList<>();
                    // Diameters 20..50 inclusive, giving 31 values. The same range is used for
                    // every model except "9510".
                    for (int d = 20; d < 51; d++) {
                        diameters.add(d);
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), diameters);
                    break;
                case "9520":
                    widthHeightMap = new LinkedHashMap<>();
                    // Heights 15..150 in steps of 5 (28 values), plus 21, 24 or 33 when editing a
                    // label with that default height.
                    for (int h = 15; h < 151; h++) {
                        if (h % 5 == 0) {
                            values.add(h);
                        }
                    }
                    if (!isCreateMode) {
                        if (21 == defaultHeight || 24 == defaultHeight || 33 == defaultHeight) {
                            values.add(defaultHeight);
                        }
                    }
                    // Widths 30..52 and 54, giving 24 widths that share one height list.
                    for (int w = 30; w < 53; w++) {
                        widthHeightMap.put(w, values);
                    }
                    widthHeightMap.put(54, values);
                    widthHeightOptions.put(deviceTypes.get(i), widthHeightMap);
                    diameters = new ArrayList<>();
                    for (int d = 20; d < 51; d++) {
                        diameters.add(d);
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), diameters);
                    break;
                case "9506":
                    // Only one size: 113 wide by 30 high.
                    widthHeightOptions.put(deviceTypes.get(i), Collections.singletonMap(113, Collections.singletonList(30)));
                    diameters = new ArrayList<>();
                    for (int d = 20; d < 51; d++) {
                        diameters.add(d);
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), diameters);
                    break;
                case "9512":
                case "9516":
                    for (int h = 20; h < 151; h++) {
                        if (h % 5 == 0) {
                            values.add(h);
                        }
                    }
                    widthHeightOptions.put(deviceTypes.get(i), Collections.singletonMap(56, values));
                    diameters = new ArrayList<>();
                    for (int d = 20; d < 51; d++) {
                        diameters.add(d);
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), diameters);
                    break;
                // The remaining codes ("9501", "9503", "9505", "9508") allow only 57 by 30.
                default:
                    diameters = new ArrayList<>();
                    for (int d = 20; d < 51; d++) {
                        diameters.add(d);
                    }
                    diameterOptionsByDevice.put(deviceTypes.get(i), diameters);
                    widthHeightOptions.put(deviceTypes.get(i), Collections.singletonMap(57, Collections.singletonList(30)));
                    break;
            }
        }
        // Initial width list for the current model; updatePaperType rebuilds it again during
        // refreshDeviceUi.
        Set<Integer> keys = widthHeightOptions.get(deviceCode).keySet();
        widthOptions.clear();
        for (Integer key : keys) {
            widthOptions.add(key);
        }
    }

    /**
     * Opens the detail screen of a tapped draft, converting its stored integers back into enums.
     * Paper type 0 is continuous and anything else is gap; shape 0 is square and anything else is
     * circle. Gap interval 0, 1 and 2 map to gap2, gap9 and gap10, and rotate 0 to 3 map to no,
     * left, btm and right; any other number is sent as null.
     */
    private void openDraft(View view, int position, final LabelDraftInfoTable draft) {
        Intent intent = new Intent(activity, PrinterDraftDetailActivity.class);
        intent.putExtra("label_edit_draft_id", draft.id);
        intent.putExtra("label_create_device", draft.getDevice());
        intent.putExtra("label_create_name", draft.getName());
        intent.putExtra("label_create_width", draft.getWidth());
        intent.putExtra("label_create_height", draft.getHeight());
        intent.putExtra("label_create_keep_corner", draft.getKeepCorner());
        intent.putExtra("label_create_paper_type", draft.getPaperType() == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);
        intent.putExtra("label_create_diameter", draft.getPaperDiameter());
        intent.putExtra("label_create_paper_shape", draft.getShape() == 0 ? Constant.LabelPaperShape.square : Constant.LabelPaperShape.circle);
        intent.putExtra("label_create_paper_gap_interval", draft.getPaperGapInterval() == 0
                ? Constant.LabelPaperGapInterval.gap2
                : draft.getPaperGapInterval() == 1
                    ? Constant.LabelPaperGapInterval.gap9
                    : draft.getPaperGapInterval() == 2 ? Constant.LabelPaperGapInterval.gap10 : null
        );
        intent.putExtra("label_create_rotate", draft.getRotate() == 0
                ? Constant.LabelPrintRotate.no
                : draft.getRotate() == 1
                    ? Constant.LabelPrintRotate.left
                    : draft.getRotate() == 2
                            ? Constant.LabelPrintRotate.btm : draft.getRotate() == 3
                                ? Constant.LabelPrintRotate.right : null
        );
        LabelPrintSettings.ready = true;
        startActivity(intent);
    }

    /**
     * Only create mode clears the shared LabelPrintSettings state; settings mode leaves it for the
     * calling screen.
     */
    private void onBackClick(View view) {
        if (isCreateMode) {
            LabelPrintSettings.resetAll();
        }
        finish();
    }

    /**
     * On focus the field is emptied for typing. On focus loss an empty field shows the default as
     * a hint; otherwise the number is clamped to 20..50, so 15 becomes 20 and 70 becomes 50.
     */
    private void onDiameterFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(view, activityContext);
            etDiameter.setText(null);
            etDiameter.setHint(null);
        } else {
            if (isEditTextEmpty(etDiameter)) {
                etDiameter.setHint(String.format("%smm", defaultDiameter));
            } else {
                diameter = Integer.parseInt(getTextWithoutUnit(etDiameter));
                if (diameter <= 20) {
                    diameter = 20;
                }
                if (diameter >= 50) {
                    diameter = 50;
                }
                etDiameter.setText(String.format("%smm", diameter));
            }
        }
    }

    /**
     * option1 is an index into diameterOptions, the list given to setPicker.
     */
    private void onDiameterPicked(int option1, int option2, int option3, View v) {
        diameter = diameterOptions.get(option1);
        etDiameter.setText(String.format("%smm", diameter));
    }

    /**
     * Square labels have no diameter, so taps are ignored.
     */
    private void onDiameterClick(View view) {
        if (paperShape == Constant.LabelPaperShape.square) return;
        showDiameterPicker();
    }

    /**
     * When isSizeUnchanged, the group is forced back to gap and the method returns before
     * updatePaperType, so sizes are not recomputed.
     */
    private void onPaperTypeChanged(RadioGroup radioGroup, int checkedId) {
        hideSoftKeyboard();
        if (isSizeUnchanged) {
            rgPaperType.check(R.id.rb_label_create_paper_type_gap);
            return;
        }
        updatePaperType(checkedId == R.id.rb_label_create_paper_type_gap);
    }

    /**
     * Reverse of the mapping in onPrepareData: buttons gap1, gap2 and gap3 give gap2, gap9 and
     * gap10.
     */
    private void onGapIntervalChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_label_create_paper_type_gap1:
                gapInterval = Constant.LabelPaperGapInterval.gap2;
                break;
            case R.id.rb_label_create_paper_type_gap2:
                gapInterval = Constant.LabelPaperGapInterval.gap9;
                break;
            case R.id.rb_label_create_paper_type_gap3:
                gapInterval = Constant.LabelPaperGapInterval.gap10;
                break;
        }
    }

    private void onRotateChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rg_label_create_rotate_no:
                rotate = Constant.LabelPrintRotate.no;
                break;
            case R.id.rg_label_create_rotate_left:
                rotate = Constant.LabelPrintRotate.left;
                break;
            case R.id.rg_label_create_rotate_btm:
                rotate = Constant.LabelPrintRotate.btm;
                break;
            case R.id.rg_label_create_rotate_right:
                rotate = Constant.LabelPrintRotate.right;
                break;
        }
    }

    /**
     * Requesting focus on the name field takes focus off any size field, whose focus-loss handler
     * then parses and clamps the typed value before goToEditor reads width and height.
     */
    private void onCreateSettingsClick(View view) {
        etName.requestFocus();
        saveRequested = true;
        isQuickEdit = false;
        LabelPrintSettings.ready = true;
        LabelPrintSettings.setModelCodes(deviceCode);
        goToEditor();
    }

    /**
     * Same as onCreateSettingsClick, but targets the quick editor.
     */
    private void onQuickEditClick(View view) {
        etName.requestFocus();
        saveRequested = true;
        isQuickEdit = true;
        LabelPrintSettings.ready = true;
        LabelPrintSettings.setModelCodes(deviceCode);
        goToEditor();
    }

    private void onTemplateClick(View view) {
        // templates exist only for these models
        if (!"9510/9520/9509".contains(deviceCode)) {
            showWarnToast(getString(R.string.create_label_template_not_support));
            return;
        }
        // Templates are listed for the current model only.
        Intent intent = new Intent(activityContext, LabelTemplateListActivity.class);
        intent.putExtra("label_create_device", deviceCode);
        startActivity(intent);
    }

    /**
     * The throws clause matches the Rx consumer used by subscribe in initView.
     */
    private void onDraftsClick(Object obj) throws Exception {
       startActivityByClass(LabelDraftsActivity.class);
    }

    private void onDeviceClick(View view) {
        showDevicePicker();
    }

    /**
     * When isSizeUnchanged, the radio check is reverted to the current shape and nothing else
     * changes. Otherwise the shape switches between the width and height row and the diameter row.
     */
    private void onPaperShapeChanged(RadioGroup radioGroup, int checkedId) {
        if (isSizeUnchanged) {
            rgPaperShape.check(paperShape != Constant.LabelPaperShape.circle
                    ? R.id.rb_label_create_paper_shape_square
                    : R.id.rb_label_create_paper_shape_circle);
            return;
        }
        paperShape = checkedId == R.id.rb_label_create_paper_shape_circle
                ? Constant.LabelPaperShape.circle : Constant.LabelPaperShape.square;
        if (paperShape == Constant.LabelPaperShape.circle) {
            llWidthHeight.setVisibility(View.GONE);
            rlDiameter.setVisibility(View.VISIBLE);
        } else {
            llWidthHeight.setVisibility(View.VISIBLE);
            rlDiameter.setVisibility(View.GONE);
        }
    }

    /**
     * Continuous paper ignores the tap, since its width is typed instead.
     */
    private void onWidthClick(View view) {
        if (paperType == Constant.LabelPaperType.continuous) return;
        showWidthHeightPicker(true);
    }

    /**
     * On focus loss a typed width outside 11..57 becomes 57; for example, 5 or 60 both become 57.
     * On "9520" a width of 57 is then lowered to 56.
     */
    private void onWidthFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(v, activityContext);
            etWidth.setText(null);
            etWidth.setHint(null);
        } else {
            if (isEditTextEmpty(etWidth)) {
                etWidth.setHint(String.format("%smm", defaultWidth));
            } else {
                width = Integer.parseInt(getTextWithoutUnit(etWidth));
                if (width <= 10 || width > 57) {
                    width = 57;
                }
                if ("9520".equals(deviceCode) && width >= 57) {
                    width = 56;
                }
                etWidth.setText(String.format("%smm", width));
            }
        }
    }

    /**
     * Continuous paper ignores the tap, since its height is typed instead.
     */
    private void onHeightClick(View view) {
        if (paperType == Constant.LabelPaperType.continuous) return;
        showWidthHeightPicker(false);
    }

    /**
     * On focus loss a height of 0 or less falls back to defaultHeight, and anything above 480 is
     * capped at 480.
     */
    private void onHeightFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(v, activityContext);
            etHeight.setText(null);
            etHeight.setHint(null);
        } else {
            if (isEditTextEmpty(etHeight)) {
                etHeight.setHint(String.format("%smm", defaultHeight));
            } else {
                height = Integer.parseInt(getTextWithoutUnit(etHeight));
                if (height <= 0) {
                    height = defaultHeight;
                }
                if (height > 480) {
                    height = 480;
                }
                etHeight.setText(String.format("%smm", height));
            }
        }
    }

    /**
     * Switches model and restores its saved settings from AppPrefs. Array indexes 0, 1, 2, 4 and 5
     * give width, height, paper type (0 is continuous), shape (0 is square) and diameter. Drafts
     * are reloaded for the new model in create mode. refreshDeviceUi then writes these values into
     * the widgets and fits them to the model's table.
     */
    private void onDeviceTypePicked(int option1, int option2, int option3, View v) {
        deviceCode = deviceTypes.get(option1);
        if ("9510".equals(deviceCode)) {
            height = 30;
            etHeight.setText(String.format("%smm", height));
        }
        int[] data = AppPrefs.getPtSettings(deviceCode);
        defaultWidth = data[0];
        defaultHeight = data[1];
        paperType = data[2] == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap;
        paperShape = data[4] == 0 ? Constant.LabelPaperShape.square : Constant.LabelPaperShape.circle;
        diameter = data[5];
        if (isCreateMode) {
            ThreadUtil.execute(this::loadDrafts);
        }
        refreshDeviceUi();
    }

    /**
     * Runs the database query on the calling worker thread, then posts to the main thread to
     * replace the shared drafts list. Only the first two records are kept, and either the list or
     * the empty message is shown.
     */
    @WorkerThread
    public void loadDrafts() {
        final List<LabelDraftInfoTable> records = LabelDraftDao.queryByDevice(deviceCode);
        getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                drafts.clear();
                // Notifying after the clear keeps the adapter in step with the now-empty list
                // before new items are added.
                draftAdapter.notifyDataSetChanged();
                if (!isListEmpty(records)) {
                    drafts.add(records.get(0));
                    if (records.size() > 1) {
                        drafts.add(records.get(1));
                    }
                    getPopupHelper().show(rvLabelDraft);
                    getPopupHelper().hide(tvLabelDraftNull);
                } else {
                    getPopupHelper().show(tvLabelDraftNull);
                    getPopupHelper().hide(rvLabelDraft);
                }
                draftAdapter.notifyDataSetChanged();
            }
        });
    }
}
