/*
 * Shows the label-setup screen for one printer type, where the user picks label shape, size,
 * diameter, paper type, gap and rotation before opening the label editor or quick editor. initData
 * builds the per-device option tables and the draft list, initViews and resetDefaults push the
 * current values into the views, and applyPaperType reconciles width, height and diameter with the
 * options for the current paper type. Field listeners and picker callbacks update the size fields,
 * which startEdit saves through AppPrefs and passes to the editor as extras. EventBus string
 * events refresh the printer state text or reload drafts on a worker thread, and a seven-step
 * guide walks through the main controls until AppPrefs records it as skipped.
 */
package com.pritarel.labeltec.ui.main.label9510;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.WorkerThread;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.Constant.LabelPaperGapInterval;
import com.pritarel.labeltec.ui.Constant.LabelPaperShape;
import com.pritarel.labeltec.ui.Constant.LabelPaperType;
import com.pritarel.labeltec.ui.Constant.LabelPrintRotate;
import com.pritarel.labeltec.ui.SetPrinterTypeActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.ScanActivity;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelDraftsActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelEditActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelQuickEditActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelTemplateListActivity;
import com.pritarel.labeltec.ui.printer.label.activity.PrinterDraftDetailActivity;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelDraftAdapter;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.KeyboardUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Bound views are filled by the base class before initData, initViews and bindListeners touch
 * them; setDeviceType null-checks mTvPtType because it can be called before that binding.
 */
public class Label9510Fragment extends BaseFragment {

    @BindView(R.id.tv_label_9510_settings_device)
    TextView mTvPtType;
    @BindView(R.id.cv_label_create_template_9510)
    CardView cvCreateTemplate;
    @BindView(R.id.tv_label_9510_pt_type)
    TextView mTvPtTypeOrState;
    @BindView(R.id.tv_label_9510_drafts)
    TextView mTvDrafts;
    @BindView(R.id.et_label_9510_settings_name)
    EditText etName;
    @BindView(R.id.rg_label_create_settings_paper_shape)
    RadioGroup rgPaperShape;
    @BindView(R.id.et_label_9510_settings_width)
    EditText etWidth;
    @BindView(R.id.et_label_9510_settings_height)
    EditText etHeight;
    @BindView(R.id.et_label_create_settings_diameter)
    EditText etDiameter;
    @BindView(R.id.rg_label_9510_settings_paper_type)
    RadioGroup rgPaperType;
    @BindView(R.id.rg_label_9510_settings_gap)
    RadioGroup rgGapInterval;
    @BindView(R.id.rg_label_9510_settings_rotate)
    RadioGroup rgRotate;
    @BindView(R.id.ll_label_create_settings_width_height)
    LinearLayout llWidthHeight;
    @BindView(R.id.rl_label_create_settings_diameter)
    RelativeLayout rlDiameter;
    @BindView(R.id.rl_label_9510_settings_paper_type)
    RelativeLayout rlPaperType;
    @BindView(R.id.rl_label_9510_settings_height)
    RelativeLayout rlHeight;
    @BindView(R.id.rl_label_9510_settings_width)
    RelativeLayout rlWith;
    @BindView(R.id.rl_label_9510_settings_gap)
    RelativeLayout rlGapInterval;
    @BindView(R.id.tv_label_9510_settings)
    TextView tvDone;
    @BindView(R.id.tv_label_create_quick)
    TextView tvQuick;

    /**
     * Both pickers are rebuilt on every open, so these fields only hold the most recent instance.
     */
    private OptionsPickerView diameterPicker, sizePicker;

    private LabelDraftAdapter draftAdapter;

    private List<String> deviceTypes;
    @BindView(R.id.rv_label_9510_draft)
    RecyclerView rvLabelDraft;
    @BindView(R.id.tv_label_9510_draft_empty)
    TextView tvLabelDraftNull;

    /**
     * 纸张形状
     */
    private LabelPaperShape paperShape = LabelPaperShape.square;

    /**
     * 默认宽,高与直径
     */
    private int defaultWidth = 12, defaultHeight = 30, defaultDiameter = 40;

    /**
     * 宽,高与直径
     */
    private int width = defaultWidth, height = defaultHeight, diameter = defaultDiameter;
    /**
     * 纸张类型默认间隙纸
     */
    private LabelPaperType paperType = LabelPaperType.gap;

    /**
     * 间隙纸间隔
     */
    private LabelPaperGapInterval gapInterval = LabelPaperGapInterval.gap9;

    /**
     * 打印旋转方向
     */
    private LabelPrintRotate rotate = LabelPrintRotate.left;

    /**
     * Maps a device type to a map from each allowed width to the heights allowed with that width;
     * initOptions fills it, and applyPaperType, showSizePicker and onSizePicked read it by
     * deviceType, so deviceType must be one of its keys.
     */
    private final Map<String, Map<Integer, List<Integer>>> heightOptions = new LinkedHashMap<>();

    /**
     * Maps a device type to its allowed diameters; applyPaperType copies the current device's list
     * into diameterList.
     */
    private final Map<String, List<Integer>> diameterOptions = new LinkedHashMap<>();

    /**
     * Width choices for the current device, which are the key set of heightOptions for deviceType;
     * it is cleared in resetDefaults and refilled only in gap mode, so in continuous mode it is
     * empty and showSizePicker returns early.
     */
    private final List<Integer> widthOptions = new ArrayList<>();

    /**
     * Diameter choices shown by the diameter picker; onDiameterPicked indexes into it with the
     * wheel position, so it must not change while a picker is open.
     */
    private final List<Integer> diameterList = new ArrayList<>();

    /**
     * Also serves as the key into heightOptions and diameterOptions and the filter for loadDrafts.
     */
    private String deviceType = "9510";

    private boolean submitted = false;
    /**
     * Chooses LabelQuickEditActivity over LabelEditActivity in startEdit.
     */
    protected boolean quickMode = false;

    /**
     * Shared with draftAdapter through setData, so it is only changed inside the main-thread
     * runnable in loadDrafts, followed by notifyDataSetChanged.
     */
    private List<LabelDraftInfoTable> drafts = new ArrayList<>();

    /**
     * Only 9520 and 9509 keep the width field enabled when continuous paper is selected;
     * applyPaperType uses this for the enabled state.
     */
    private boolean isContinuousSupported() {
        switch (deviceType) {
            case "9520":
            case "9509":
                return true;
            default:
                return false;
        }
    }

    /**
     * Device types that may use gap paper; for any other type applyPaperType forces continuous
     * paper whatever the user checked.
     */
    private boolean isGapPaperSupported() {
        switch (this.deviceType) {
            case "9520":
            case "9510":
            case "9512":
            case "9516":
            case "9509":
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_label_9510;
    }

    @Override
    public void initData() {
        // The check keeps a second call from registering twice; onDestroy undoes this
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        deviceTypes = new ArrayList<>();
        // Must run before any call to applyPaperType, since that reads heightOptions and
        // diameterOptions for deviceType.
        initOptions();
        LabelPrintSettings.ready = true;
        LabelPrintSettings.setModelCodes(deviceType);

        // Size fields start without touch focus so a tap goes to the click handlers and opens a
        // picker instead of the keyboard; applyPaperType turns touch focus back on for continuous
        // paper.
        etWidth.setFocusableInTouchMode(false);
        etHeight.setFocusableInTouchMode(false);
        etDiameter.setFocusableInTouchMode(false);

        // Drafts are shown as a two-column grid; loadDrafts puts at most two items in it.
        rvLabelDraft.setLayoutManager(new GridLayoutManager(activity, 2));
        DividerItemDecoration decoration = new DividerItemDecoration(activity, RecyclerView.VERTICAL);

        Drawable dr = ContextCompat.getDrawable(activity, R.drawable.shape_label_edit_draft_item_divider_line_vertical_bg);

        decoration.setDrawable(dr);
        rvLabelDraft.addItemDecoration(decoration);
        draftAdapter = new LabelDraftAdapter(true);
        draftAdapter.setData(drafts);
        rvLabelDraft.setAdapter(draftAdapter);
        draftAdapter.setOnDraftClickListener((view, position, data) -> {
            openDraftDetail(view, position, data);
        });
        // The guide starts 500 ms later so the views are laid out before FancyShowCaseView
        // measures the focused view.
        if (!AppPrefs.isSkipGuide(2)) {
            getMessageHandler().postDelayed(() -> startGuide(), 500);
        }
    }

    /**
     * 加载草稿列表
     */
    @WorkerThread
    public void loadDrafts() {
        // The query runs on the calling worker thread; only the UI update below is posted to the
        // main handler, because drafts is shared with the adapter.
        List<LabelDraftInfoTable> labelDrafts = LabelDraftDao.queryByDevice(deviceType);

        getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list is emptied and the adapter told at once, so it never draws stale items
                // while the new ones are added.
                drafts.clear();
                Label9510Fragment.this.draftAdapter.notifyDataSetChanged();
                // Keeps only the first two drafts returned; for example five drafts show the first
                // two, and an empty result shows the empty-state text and hides the list.
                if (!isEmpty(labelDrafts)) {
                    drafts.add(labelDrafts.get(0));
                    if (labelDrafts.size() > 1) {
                        drafts.add(labelDrafts.get(1));
                    }
                    getPopupHelper().show(Label9510Fragment.this.rvLabelDraft);
                    getPopupHelper().hide(Label9510Fragment.this.tvLabelDraftNull);
                } else {
                    getPopupHelper().show(Label9510Fragment.this.tvLabelDraftNull);
                    getPopupHelper().hide(rvLabelDraft);
                }
                draftAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据不同型号设置相应的值
     *
     * @param deviceType 型号
     */
    public void setDeviceType(String deviceType) {
        // Reads the saved settings for this type: index 0 and 1 become the default width and
        // height, index 2 equal to 0 means continuous paper, index 4 equal to 0 means square, and
        // index 5 is the diameter.
        this.deviceType = deviceType;
        int[] optSize = AppPrefs.getPtSettings(deviceType);

        defaultWidth = optSize[0];
        defaultHeight = optSize[1];

        this.paperType = optSize[2] == 0 ? LabelPaperType.continuous : LabelPaperType.gap;
        this.paperShape = optSize[4] == 0 ? LabelPaperShape.square : LabelPaperShape.circle;

        this.diameter = optSize[5];

        // Before the views are bound only the fields change; initViews later applies them, while
        // after binding the printer text is reset to disconnected and resetDefaults re-applies all
        // values.
        if (mTvPtType != null) {
            mTvPtType.setText(deviceType);
            mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
            resetDefaults();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void bindListeners() {
        // clicks() returns a stream whose subscribers may throw, which is why the handlers passed
        // here declare throws Exception.
        clicks(R.id.tv_label_9510_pt_type).subscribe(this::openSetPrinterType);

        clicks(R.id.iv_label_9510_scan).subscribe(this::openScanActivity);

        clicks(R.id.tv_label_9510_drafts).subscribe(this::openDrafts);

        // When the keyboard hides, the size fields lose focus, which runs their focus handlers and
        // so clamps and stores any typed width or height; the null check covers a callback
        // arriving after the views are gone.
        KeyboardUtils.with(activity).setListener(new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide() {
                if (etWidth != null) {
                    etWidth.clearFocus();
                    etHeight.clearFocus();
                }
            }

            @Override
            public void onKeyboardShow() {

            }
        });

        // Each listener below only forwards to a named handler that keeps the matching field in
        // step with the view.
        rgPaperShape.setOnCheckedChangeListener((group, checkedId) -> onPaperShapeChanged(group, checkedId));

        etWidth.setOnClickListener(this::onWidthClick);

        etWidth.setOnFocusChangeListener((view, hasFocus) -> onWidthFocusChanged(view, hasFocus));

        etHeight.setOnClickListener(this::onHeightClick);

        etHeight.setOnFocusChangeListener((view, hasFocus) -> onHeightFocusChanged(view, hasFocus));

        etDiameter.setOnFocusChangeListener((view, hasFocus) -> onDiameterFocusChanged(view, hasFocus));

        etDiameter.setOnClickListener(this::onDiameterClick);

        rgPaperType.setOnCheckedChangeListener((group, checkedId) -> onPaperTypeChanged(group, checkedId));

        rgGapInterval.setOnCheckedChangeListener((group, checkedId) -> onGapIntervalChanged(group, checkedId));

        rgRotate.setOnCheckedChangeListener((group, checkedId) -> onRotateChanged(group, checkedId));

        clicks(R.id.tv_label_9510_settings).subscribe(this::onSubmitNormal);
        clicks(R.id.cv_label_create_quick).subscribe(this::onSubmitQuick);

        // Uses a plain click listener, not the clicks() stream, unlike the other buttons.
        cvCreateTemplate.setOnClickListener(this::openTemplateList);
    }

    /**
     * 打开草稿箱
     */
    private void openDrafts(Object view) throws Exception {
        openActivity(LabelDraftsActivity.class);
    }

    /**
     * 打开扫码页面
     */
    private void openScanActivity(Object view) throws Exception {
        openActivity(ScanActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the bus no longer delivers to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives string-array events on the main thread; only action[0] is compared, so every sender
     * must put the action name first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] action) {
        String activityName = ActivityTracker.getInstance().getActivityName();

        // Events are ignored while another activity is in front, unless the tracker has no name,
        // which lets this screen and the five listed screens receive them.
        if (!TextUtils.isEmpty(activityName)
                && !MainActivity.class.getSimpleName().equals(activityName)
                && !ConnectPrinterActivity.class.getSimpleName().equals(activityName)
                && !LabelEditActivity.class.getSimpleName().equals(activityName)
                && !PrinterDraftDetailActivity.class.getSimpleName().equals(activityName)
                && !LabelQuickEditActivity.class.getSimpleName().equals(activityName)) {

            return;
        }

        if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(action[0])) {
            // A successful print check shows the connected model with a WP prefix in place of the
            // disconnected text.
            mTvPtTypeOrState.setText("WP".concat(LabelPrintSettings.deviceModel));
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(action[0])) {
            mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
        } else if ("DO_LABEL_DRAFT_ADD".equals(action[0])
                || "DO_LABEL_DRAFT_UPDATE".equals(action[0])
                || "DO_LABEL_DRAFT_DELETE".equals(action[0])) {
            // Any draft add, update or delete reloads the list after 200 ms on a worker thread,
            // and loadDrafts then posts the UI update back.
            getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadUtil.execute(Label9510Fragment.this::loadDrafts);
                }
            }, 200);

        } else if ("sp_skip_guid_reset".equals(action[0])) {
            // A guide reset restarts the guide only if the skip flag was cleared, using the same
            // 500 ms delay as initData.
            if (!AppPrefs.isSkipGuide(2)) {
                getMessageHandler().postDelayed(() -> restartGuide(), 500);
            }
        } else if ("Constant.BT_STATE_ON".equals(action[0])) {
            if (mTvPtTypeOrState != null) {

                // The activity check stops a text update after the host activity has started
                // finishing.
                if (activity == null || activity.isFinishing())
                    return;

                mTvPtTypeOrState.setText("WP".concat(LabelPrintSettings.deviceModel));
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        etName.setHint(getString(R.string.label_create_settings_label_name));
        mTvPtType.setText(deviceType);

        // The current size starts from the defaults, which setDeviceType may have replaced from
        // saved settings.
        width = defaultWidth;
        height = defaultHeight;
        if (this.gapInterval == null) {
            this.gapInterval = LabelPaperGapInterval.gap9;
        }
        LabelPrintSettings.setModelCodes(deviceType);

        // Runs before the radio checks below so paper shape, type and sizes are applied first; it
        // also starts the draft load.
        resetDefaults();

        // Maps each gap value to its button, the inverse of onGapIntervalChanged: gap2 to gap1,
        // gap9 to gap2, gap10 to gap3.
        switch (gapInterval) {
            case gap2:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap1);
                break;
            case gap9:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap2);
                break;
            case gap10:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap3);
                break;
        }

        // Rotation is reset to none on every view setup, so the switch below checks only the
        // no-rotation button here.
        this.rotate = LabelPrintRotate.no;

        switch (rotate) {
            case no:
                rgRotate.check(R.id.rg_label_9510_rotate_no);
                break;
            case left:
                rgRotate.check(R.id.rg_label_9510_rotate_left);
                break;
            case btm:
                rgRotate.check(R.id.rg_label_9510_rotate_btm);
                break;
            case right:
                rgRotate.check(R.id.rg_label_9510_rotate_right);
                break;

        }

    }

    private void onPaperShapeChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the circle button counts as square.
        this.paperShape = checkedId == R.id.rb_label_create_paper_shape_circle ?
                LabelPaperShape.circle : LabelPaperShape.square;

        // Circle labels use a diameter, so width and height are hidden; square labels show width
        // and height and hide the diameter row.
        if (paperShape == LabelPaperShape.circle) {
            llWidthHeight.setVisibility(View.GONE);
            rlDiameter.setVisibility(View.VISIBLE);
        } else {
            llWidthHeight.setVisibility(View.VISIBLE);
            rlDiameter.setVisibility(View.GONE);
        }
    }

    private void onWidthClick(View view) {

        // Continuous paper sizes are typed with the keyboard, so a tap opens no picker.
        if (this.paperType == LabelPaperType.continuous)
            return;


        showSizePicker(true);
    }

    private void onHeightClick(View view) {

        if (this.paperType == LabelPaperType.continuous)
            return;


        showSizePicker(false);
    }

    private void onDiameterClick(View v) {

        // The diameter picker is only for circle labels.
        if (this.paperShape == LabelPaperShape.square) {
            return;
        }

        showDiameterPicker();
    }

    private void onDiameterFocusChanged(View view, boolean hasFocus) {
        // Focus gain empties the field and its hint so the user types a new number; focus loss
        // stores and clamps it.
        if (hasFocus) {
            etDiameter.setText(null);
            etDiameter.setHint(null);
        } else {
            // A blank field keeps the last diameter and shows the default as hint.
            if (isBlank(etDiameter)) {
                etDiameter.setHint(String.format("%smm", defaultDiameter));
            } else {
                this.diameter = Integer.parseInt(textOf(etDiameter));

                // Clamps to 20 to 50 mm, so 15 gives 20 and 60 gives 50.
                if (this.diameter <= 20) {
                    diameter = 20;
                }

                if (this.diameter >= 50) {
                    diameter = 50;
                }

                etDiameter.setText(String.format("%smm", diameter));
            }
        }
    }

    private void onWidthFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // The keyboard is shown on focus because these fields can only gain focus when touch
            // focus is on, which applyPaperType allows for continuous paper.
            activity.showKeyboard(view, activity);
            etWidth.setText(null);
            etWidth.setHint(null);
        } else {
            if (isBlank(etWidth)) {
                etWidth.setHint(String.format("%smm", defaultWidth));
            } else {
                // The typed value replaces the width only when the field is not blank; a blank
                // field keeps the previous width.
                this.width = Integer.parseInt(textOf(etWidth));

                // The width is clamped to the range 10 to 57. For example, 8 gives 10 and 60
                // gives 57.
                if (this.width <= 10) {
                    this.width = 10;
                }
                if (this.width > 57) {
                    this.width = 57;
                }

                // The 9520 is capped one below the general maximum, so 57 becomes 56 for that
                // type.
                if ("9520".equals(this.deviceType)) {
                    if (this.width >= 57) {
                        this.width = 56;
                    }
                }

                etWidth.setText(String.format("%smm", width));
            }
        }
    }

    private void onHeightFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.showKeyboard(view, activity);
            etHeight.setText(null);
            etHeight.setHint(null);
        } else {
            if (isBlank(etHeight)) {
                etHeight.setHint(String.format("%smm", defaultHeight));
            } else {
                // A blank field leaves the previous height in place.
                this.height = Integer.parseInt(textOf(etHeight));

                // Clamps to 5 to 480 mm, so 3 gives 5 and 500 gives 480.
                if (this.height <= 5) {
                    this.height = 5;
                }

                if (this.height > 480) {
                    this.height = 480;
                }

                etHeight.setText(String.format("%smm", height));
            }
        }
    }

    private void onPaperTypeChanged(RadioGroup group, int checkedId) {

        // Any checked button other than the gap button is passed on as continuous paper.
        activity.hideSoftKeyboard();

        applyPaperType(checkedId == R.id.rb_label_9510_paper_type_gap);
    }

    /**
     * Brings paper type, width, height and diameter into line with the options for deviceType;
     * resetDefaults and the paper-type listener both call it.
     */
    private void applyPaperType(boolean isGap) {

        activity.hideSoftKeyboard();

        // Falls back to continuous when the device cannot use gap paper; setting isGap to false
        // makes the later steps follow the continuous path even if gap was asked for.
        if (!isGapPaperSupported() || !isGap) {
            // RadioGroup.check fires the change listener only when the checked button actually
            // changes, so this may re-enter through onPaperTypeChanged with the matching value.
            rgPaperType.check(R.id.rb_label_9510_paper_type_continuous);
            etWidth.setEnabled(isContinuousSupported());
            this.paperType = LabelPaperType.continuous;
            isGap = false;
        } else {
            rgPaperType.check(R.id.rb_label_9510_paper_type_gap);
            etWidth.setEnabled(true);
            this.paperType = LabelPaperType.gap;
        }
        // Gap sizes come from pickers, so the fields lose touch focus; continuous sizes are typed,
        // so they gain it.
        etWidth.setFocusableInTouchMode(!isGap);
        etHeight.setFocusableInTouchMode(!isGap);

        // Picks up values already in the fields through textOf before checking them against the
        // options.
        if (!isBlank(etWidth)) {
            this.width = Integer.parseInt(textOf(etWidth));
        }
        if (!isBlank(etHeight)) {
            this.height = Integer.parseInt(textOf(etHeight));
        }
        widthOptions.clear();
        if (isGap) {
            etWidth.setEnabled(true);
            // In gap mode the width must be a key of the device's height table; for example on a
            // 9520 with width 53, which is not a key, it becomes the default width if that is a
            // key, else 30.
            for (Integer w : heightOptions.get(deviceType).keySet()) {
                widthOptions.add(w);
            }
            if (!widthOptions.contains(this.width)) {
                if (widthOptions.contains(defaultWidth)) {
                    this.width = defaultWidth;
                } else {
                    this.width = widthOptions.get(0);
                }
            }
            // The height is then checked against the list for that width; on a 9520 a height of 32
            // is replaced by the default height if listed, else 15.
            if (!heightOptions.get(deviceType).get(width).contains(height)) {
                if (heightOptions.get(deviceType).get(width).contains(defaultHeight)) {
                    this.height = defaultHeight;
                } else {
                    this.height = heightOptions.get(deviceType).get(width).get(0);
                }
            }
        } else {

            // Continuous paper uses a fixed width per type: 12 for 9510, 56 for 9520, 113 for 9506
            // and 57 for any other type.
            this.width = 57;

            if ("9510".equals(this.deviceType)) {
                this.width = 12;
            }

            if ("9520".equals(this.deviceType)) {
                this.width = 56;
            }

            if ("9506".equals(this.deviceType)) {
                this.width = 113;
            }

            etWidth.setText(String.format("%smm", width));
            etWidth.setEnabled(isContinuousSupported());
        }
        etWidth.setText(String.format("%smm", width));
        etHeight.setText(String.format("%smm", height));

        // Diameter is checked the same way: on a 9510, whose only option is 12, the default 40 is
        // not listed, so the diameter becomes 12.
        diameterList.clear();
        diameterList.addAll(diameterOptions.get(deviceType));

        if (!diameterList.contains(this.diameter)) {
            if (diameterList.contains(defaultDiameter)) {
                this.diameter = defaultDiameter;
            } else {
                this.diameter = diameterList.get(0);
            }
        }
        this.etDiameter.setText(String.format("%smm", this.diameter));
    }

    private void onGapIntervalChanged(RadioGroup group, int checkedId) {
        // Checked ids outside these three leave gapInterval as it was.
        switch (checkedId) {
            case R.id.rb_label_9510_paper_type_gap1:
                gapInterval = LabelPaperGapInterval.gap2;
                break;
            case R.id.rb_label_9510_paper_type_gap2:
                gapInterval = LabelPaperGapInterval.gap9;
                break;
            case R.id.rb_label_9510_paper_type_gap3:
                gapInterval = LabelPaperGapInterval.gap10;
                break;
        }
    }

    private void onRotateChanged(RadioGroup group, int checkedId) {
        // Checked ids outside these four leave rotate as it was.
        switch (checkedId) {
            case R.id.rg_label_9510_rotate_no:
                rotate = LabelPrintRotate.no;
                break;
            case R.id.rg_label_9510_rotate_left:
                rotate = LabelPrintRotate.left;
                break;
            case R.id.rg_label_9510_rotate_btm:
                rotate = LabelPrintRotate.btm;
                break;
            case R.id.rg_label_9510_rotate_right:
                rotate = LabelPrintRotate.right;
                break;
        }
    }

    private void onSubmitNormal(Object view) throws Exception {

        // Moving focus to the name field takes it off any size field, so that field's focus
        // handler clamps and stores its value before startEdit reads width and height.
        etName.requestFocus();

        this.submitted = true;

        this.quickMode = false;

        // Marks print settings ready and refreshes model codes for the chosen type before the
        // editor opens.
        LabelPrintSettings.ready = true;
        LabelPrintSettings.setModelCodes(deviceType);

        startEdit();
    }

    /**
     * 快速打印
     */
    private void onSubmitQuick(Object view) throws Exception {

        // Same focus step as onSubmitNormal, so a typed size is stored before the quick editor
        // opens.
        etName.requestFocus();

        this.quickMode = true;

        this.submitted = true;

        LabelPrintSettings.ready = true;
        LabelPrintSettings.setModelCodes(deviceType);

        // 启动标签编辑
        startEdit();
    }

    private void openTemplateList(View view) {

        // The check is a substring test on the combined string, so 9510, 9520 and 9509 pass and
        // other types get a warning toast instead of the template list.
        if (!"9510/9520/9509".contains(deviceType)) {

            getPopupHelper().showToast(getString(R.string.create_label_template_not_support), ToastDialog.Type.WARN);

            return;
        }

        Intent intent = new Intent(activity, LabelTemplateListActivity.class);
        intent.putExtra("label_create_device", deviceType);
        startActivity(intent);
    }

    private void openSetPrinterType(Object view) throws Exception {

        Intent intent = new Intent(activity, SetPrinterTypeActivity.class);
        // deviceType is sent as an int, so it must be numeric text; the result comes back to the
        // activity under request code 9.
        intent.putExtra("user_pt_type", Integer.parseInt(deviceType));
        activity.startActivityForResult(intent, 9);
    }

    /**
     * 打开草稿详情
     *
     * @param data 草稿数据
     */
    private void openDraftDetail(View v, int position, LabelDraftInfoTable data) {
        // Rebuilds the draft's settings as the same extras startEdit sends, turning the stored
        // codes back into the enum values.
        Intent intent = new Intent(this.activity, PrinterDraftDetailActivity.class);

        intent.putExtra("label_edit_draft_id", data.id);
        intent.putExtra("label_create_device", data.getDevice());
        intent.putExtra("label_create_name", data.getName());
        intent.putExtra("label_create_width", data.getWidth());
        intent.putExtra("label_create_height", data.getHeight());
        intent.putExtra("label_create_keep_corner", data.getKeepCorner());
        // Paper type code 0 means continuous and any other code means gap; shape code 0 means
        // square and any other means circle.
        intent.putExtra("label_create_paper_type", data.getPaperType() == 0
                ? Constant.LabelPaperType.continuous
                : Constant.LabelPaperType.gap);
        intent.putExtra("label_create_diameter", data.getPaperDiameter());

        // 设置纸张形状
        intent.putExtra("label_create_paper_shape", data.getShape() == 0 ? Constant.LabelPaperShape.square
                : Constant.LabelPaperShape.circle);

        Constant.LabelPaperGapInterval gapInterval = null;

        // Codes 0, 1 and 2 map to gap2, gap9 and gap10; any other code leaves the extra null.
        switch (data.getPaperGapInterval()) {
            case 0:
                gapInterval = Constant.LabelPaperGapInterval.gap2;
                break;
            case 1:
                gapInterval = Constant.LabelPaperGapInterval.gap9;
                break;
            case 2:
                gapInterval = Constant.LabelPaperGapInterval.gap10;
                break;
        }

        intent.putExtra("label_create_paper_gap_interval", gapInterval);

        Constant.LabelPrintRotate rotate = null;
        // Codes 0 to 3 map to no, left, btm and right; any other code leaves the extra null.
        switch (data.getRotate()) {
            case 0:
                rotate = Constant.LabelPrintRotate.no;
                break;
            case 1:
                rotate = Constant.LabelPrintRotate.left;
                break;
            case 2:
                rotate = Constant.LabelPrintRotate.btm;
                break;
            case 3:
                rotate = Constant.LabelPrintRotate.right;
                break;
        }

        LabelPrintSettings.ready = true;
        intent.putExtra("label_create_rotate", rotate);
        startActivity(intent);
    }

    /**
     * Pushes the default sizes, the diameter and the shape into the views, then re-applies the
     * paper type and reloads drafts.
     */
    private void resetDefaults() {

        widthOptions.clear();

        LabelPrintSettings.setModelCodes(deviceType);

        etWidth.setText(String.format("%smm", defaultWidth));
        etHeight.setText(String.format("%smm", defaultHeight));
        // The hint is always 40 mm, while the text shows the current diameter.
        etDiameter.setHint(String.format("%smm", 40));
        etDiameter.setText(String.format("%smm", diameter));

        rgPaperShape.check(this.paperShape == LabelPaperShape.circle ? R.id.rb_label_create_paper_shape_circle
                : R.id.rb_label_create_paper_shape_square);

        if (this.paperShape == LabelPaperShape.circle) {
            llWidthHeight.setVisibility(View.GONE);
            rlDiameter.setVisibility(View.VISIBLE);
        } else {
            llWidthHeight.setVisibility(View.VISIBLE);
            rlDiameter.setVisibility(View.GONE);
        }

        // When a printer model is already known but is not among the model codes of the chosen
        // type, a disconnect event is posted on the bus.
        if (!TextUtils.isEmpty(LabelPrintSettings.deviceModel)
                && !LabelPrintSettings.modelCodes.contains(LabelPrintSettings.deviceModel)) {
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.BT_DIS_CONN");
        }

        // Runs after the fields are filled so applyPaperType reads these values and corrects them
        // against the options.
        applyPaperType(this.paperType == LabelPaperType.gap);

        // thread load drafts data
        ThreadUtil.execute(this::loadDrafts);
    }

    /**
     * 初始化宽度，高度，直径选项
     */
    private void initOptions() {
        // Only these two types are added, so only they get entries in heightOptions and
        // diameterOptions.
        deviceTypes.add("9510");
        deviceTypes.add("9520");

        for (int i = 0; i < deviceTypes.size(); i++) {
            List<Integer> widths = new ArrayList<>();
            switch (deviceTypes.get(i)) {
                case "9510":
                    // For 9510 the only width is 12, with heights 20 to 150 in steps of 5, which
                    // is 27 values, and the only diameter is 12; the singleton collections cannot
                    // be changed.
                    for (int j = 20; j < 151; j++) {
                        if (j % 5 == 0) {
                            widths.add(j);
                        }
                    }
                    heightOptions.put(deviceTypes.get(i), Collections.singletonMap(12, widths));
                    diameterOptions.put(deviceTypes.get(i), Collections.singletonList(12));
                    break;
                case "9520":
                    Map<Integer, List<Integer>> height = new LinkedHashMap<>();
                    // For 9520 the heights are 15 to 150 in steps of 5, which is 28 values, shared
                    // by widths 30 to 52 plus 54, which is 24 widths.
                    for (int j = 15; j < 151; j++) {
                        if (j % 5 == 0) {
                            widths.add(j);
                        }
                    }
                    for (int j = 30; j < 53; j++) {
                        height.put(j, widths);
                    }
                    height.put(54, widths);
                    heightOptions.put(deviceTypes.get(i), height);
                    List<Integer> s1 = new ArrayList<>();
                    // 9520 diameters run 20 to 50 in steps of 1, which is 31 values.
                    for (int j = 20; j < 51; j++) {
                        s1.add(j);
                    }
                    diameterOptions.put(deviceTypes.get(i), s1);
                    break;
                default:
                    List<Integer> s2 = new ArrayList<>();
                    for (int j = 20; j < 51; j++) {
                        s2.add(j);
                    }
                    diameterOptions.put(deviceTypes.get(i), s2);
                    heightOptions.put(deviceTypes.get(i), Collections.singletonMap(57, Collections.singletonList(30)));
                    break;
            }
        }
        // Seeds widthOptions from the table of the current deviceType, which must be a key added
        // above.
        Set<Integer> widthOption = heightOptions.get(deviceType).keySet();
        widthOptions.clear();
        for (Integer w : widthOption) {
            widthOptions.add(w);
        }
    }

    /**
     * 直径选择器
     */
    private void showDiameterPicker() {

        // Returns when there is nothing to choose or the label is not a circle.
        if (isEmpty(diameterList) || this.paperShape != LabelPaperShape.circle) {
            return;
        }

        activity.hideSoftKeyboard();

        // The wheel starts on the current diameter and reports the picked index to
        // onDiameterPicked.
        diameterPicker = new OptionsPickerBuilder(activity,
                (options1, option2, options3, v)
                        -> onDiameterPicked(options1, option2, options3, v))
                .setSelectOptions(diameterList.indexOf(diameter)) // 默认选中当前直径
                .setTitleText(getString(R.string.label_diameter))
                .setLineSpacingMultiplier(3.0f)
                .setLabels(" mm", "", "")
                .isAlphaGradient(true)
                .build();

        Dialog d = diameterPicker.getDialog();
        // When getDialog() returns a dialog, the view from getDialogContainerLayout() is pinned
        // full width and 200 dp high at the bottom. The window slides in from the bottom with a
        // 30% dim.
        if (d != null) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 200),
                            Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            diameterPicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = d.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }

        diameterPicker.setPicker(diameterList);
        diameterPicker.show();
    }

    private void onDiameterPicked(int option1, int option2, int option3, View v) {
        // option1 is the wheel index into diameterList, so the list must be the one shown when the
        // picker opened.
        this.diameter = diameterList.get(option1);

        etDiameter.setText(String.format("%smm", diameter));
    }

    /**
     * 尺寸选择器
     */
    private void showSizePicker(boolean isWidth) {
        // No picker when there are no widths; widthOptions is empty in continuous mode.
        if (isEmpty(widthOptions)) {
            return;
        }

        if (this.paperType != LabelPaperType.gap) {
            return;
        }

        activity.hideSoftKeyboard();

        // The width wheel starts at the current width; the height wheel starts at the current
        // height inside the list for the current width.
        sizePicker = new OptionsPickerBuilder(activity,
                (options1, option2, options3, v)
                        -> onSizePicked(isWidth, options1, option2, options3, v))
                .setSelectOptions(isWidth ?
                        widthOptions.indexOf(width) : heightOptions.get(deviceType).get(width).indexOf(height)) // 默认选中list中对应的值
                .setTitleText(isWidth
                        ? getString(R.string.label_create_settings_label_with)
                        : getString(R.string.label_create_settings_label_height))
                .setLineSpacingMultiplier(3.0f)
                .setLabels(" mm", "", "")
                .isAlphaGradient(true)
                .build();

        Dialog d = sizePicker.getDialog();
        // Same bottom-sheet sizing, animation and dim as the diameter picker.
        if (d != null) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 200),
                            Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            sizePicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = d.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }

        // The height wheel lists the heights allowed for the current width, so picking a width
        // first changes what the height picker offers.
        if (isWidth) {
            sizePicker.setPicker(widthOptions);
        } else {
            sizePicker.setPicker(heightOptions.get(deviceType).get(width));
        }
        sizePicker.show();
    }

    private void onSizePicked(boolean isWidth, int option1, int option2, int option3, View v) {
        // A width pick also resets height to the first height for the new width; for example
        // picking 40 on a 9520 sets height to 15, while a height pick uses the wheel index in the
        // current width's list.
        if (isWidth) {
            this.width = widthOptions.get(option1);
            etWidth.setText(String.format("%smm", widthOptions.get(option1)));
        }
        this.height = heightOptions.get(deviceType).get(width).get(isWidth ? 0 : option1);
        etHeight.setText(String.format("%smm", height));
    }

    private void startEdit() {

        // The activity is chosen by quickMode, which the two submit handlers set just before
        // calling here.
        Intent intent = new Intent(activity,
                quickMode ? LabelQuickEditActivity.class : LabelEditActivity.class);

        intent.putExtra("label_create_device", deviceType);
        intent.putExtra("label_create_paper_shape", paperShape);
        intent.putExtra("label_create_name", textOf(etName));
        intent.putExtra("label_create_width", width);
        intent.putExtra("label_create_height", height);
        intent.putExtra("label_create_diameter", diameter);
        intent.putExtra("label_create_paper_type", paperType);
        intent.putExtra("label_create_paper_gap_interval", gapInterval);
        intent.putExtra("label_create_rotate", rotate);

        // Saving here lets setDeviceType load these values as the defaults the next time this type
        // is chosen.
        AppPrefs.savePtSettings(deviceType, width, height, paperType.getValue(), paperShape.getValue(), diameter);

        startActivity(intent);
    }

    /**
     * 新手引导第一步
     */
    private void showGuideStep1() {
        // Each step re-checks the skip flag, so closing any step ends the chain.
        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 2; close sets the skip flag so the guide does not start again.
        builder.guideStep(getString(R.string.str_guid_9510_9520_1),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep2();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.titleGravity(3);
        builder.indicatorRotation(-45);
        builder.fitSystemWindows(true);

        // Highlights the printer type and state text.
        builder.focusOn(mTvPtTypeOrState);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep2() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 3; close sets the skip flag.
        builder.guideStep(getString(R.string.str_guid_9510_9520_2),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep3();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.titleGravity(5);
        builder.indicatorRotation(45);
        builder.fitSystemWindows(true);

        // Highlights the drafts entry.
        builder.focusOn(mTvDrafts);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep3() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 4; close sets the skip flag.
        builder.guideStep(getString(R.string.str_guid_9510_9520_3),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep4();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.fitSystemWindows(true);

        // Highlights the width row.
        builder.focusOn(rlWith);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep4() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 5; close sets the skip flag.
        builder.guideStep(getString(R.string.str_guid_9510_9520_4),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep5();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.fitSystemWindows(true);

        // Highlights the height row.
        builder.focusOn(rlHeight);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep5() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 6; close sets the skip flag.
        builder.guideStep(getString(R.string.str_guid_9510_9520_5),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep6();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.fitSystemWindows(true);

        // Highlights the paper type row.
        builder.focusOn(rlPaperType);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep6() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Next moves to step 7; close sets the skip flag.
        builder.guideStep(getString(R.string.str_guid_9510_9520_6),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        showGuideStep7();
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.fitSystemWindows(true);

        // Highlights the create button.
        builder.focusOn(tvDone);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    private void showGuideStep7() {

        if (AppPrefs.isSkipGuide(2))
            return;

        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(activity);

        // Last step: both done and close set the skip flag, so the guide runs once unless the flag
        // is reset.
        builder.guideStep(getString(R.string.str_guid_9510_9520_7),
                R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_done),
                R.mipmap.ic_close_scan_selected,
                new me.toptas.fancyshowcase.listener.GuideStepListener() {
                    @Override
                    public void onNext(@Nullable String itemID) {
                        AppPrefs.setSkipGuide(2, true);
                    }

                    @Override
                    public void onClose() {
                        AppPrefs.setSkipGuide(2, true);
                    }
                });

        builder.fitSystemWindows(true);

        builder.focusOn(tvQuick);
        // Only this step lets touches reach the highlighted quick-create card.
        builder.enableTouchOnFocusedView(true);
        builder.closeOnTouch(false);
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE);
        builder.build().show();
    }

    /**
     * Called from initData after the delay.
     */
    private void startGuide() {
        showGuideStep1();
    }

    /**
     * Called for the guide reset event; it begins from step 1 in the same way as startGuide.
     */
    private void restartGuide() {
        showGuideStep1();
    }
}
