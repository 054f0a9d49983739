/*
 * Shows one stored label draft, or a template passed in the intent, as a preview image with its
 * name, size and paper type, and offers delete, edit and print. initData reads the creation
 * extras, or the bundle kept by onSaveInstanceState, and loads the draft by id from LabelDraftDao.
 * If no draft is found, it falls back to the parcelable template and hides delete and print.
 * applyPaperSettings writes paper, gap, margin and font values into the static LabelPrintSettings
 * fields that the edit, print and print-check paths read, and onBackPressed resets them. Printing
 * starts a print check, and its OK or NG result comes back as an EventBus event handled in
 * onEventMainThread.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签草稿
 */
public class PrinterDraftDetailActivity extends BaseActivity {
    @BindView(R.id.iv_label_draft_detail)
    ImageView ivLabelDraftDetail;
    /**
     * Holds the launch extras so onSaveInstanceState can store them and initData can read them
     * again after the activity is recreated.
     */
    private Bundle extras;
    private String labelName, device;
    /**
     * originWidth and originHeight keep the sizes exactly as given in the extras. paperWidth and
     * paperHeight start equal to them, are clamped in initData and may be swapped by
     * applyPaperSettings(true).
     */
    private int originWidth, originHeight, paperWidth, paperHeight, diameter;
    /**
     * Stays -1 when the extras carry no draft id, and that value is then used for the database
     * lookup.
     */
    private long draftId = -1;
    private Constant.LabelPaperType paperType;
    private Constant.LabelPaperShape paperShape = Constant.LabelPaperShape.square;
    private Constant.LabelPaperGapInterval gapInterval;
    private Constant.LabelPrintRotate printRotate;
    private LabelDraftInfoTable draftInfo;
    private Bitmap draftBitmap;

    // region 草稿信息
    @BindView(R.id.tv_label_draft_name1)
    TextView tvLabelDraftDetailName;
    @BindView(R.id.tv_label_draft_size1)
    TextView tvLabelDraftDetailSize;
    @BindView(R.id.tv_label_draft_type1)
    TextView tvLabelDraftDetailType;
    @BindView(R.id.tv_label_draft_direction1)
    TextView tvLabelDraftDetailDirection;
    @BindView(R.id.tv_label_draft_paper_type1)
    TextView tvLabelDraftDetailPaperType;
    // endregion

    @BindView(R.id.ll_label_draft_bottom_delete)
    LinearLayout llDelete;
    @BindView(R.id.ll_label_draft_bottom_print)
    LinearLayout llPrint;

    /**
     * Set when the screen shows a template from the intent instead of a stored draft. It makes
     * editDraft record the template as recently used and makes draft-update events be ignored.
     */
    private boolean isFromTemplate;

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public void afterSetupViews() {

    }

    private void openPrintSettings() {
        startActivityByClass(PrinterPrintSetActivity.class);
    }

    /**
     * Asks for confirmation first. Confirming posts the delete event with the draft id as a
     * string, removes the row, shows a success popup and leaves the screen. Cancelling only closes
     * the dialog.
     */
    private void showDeleteDialog(Object o) throws Exception {
        new ConfirmDialog.ConfirmDialogBuilder(PrinterDraftDetailActivity.this)
                .setTitle("").setMessage(R.string.delete_draft)
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setCancelable(true).setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                String id = String.valueOf(draftId);
                EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_DELETE", id});

                // Deletes the draft and its view attributes before leaving the screen. The event
                // above tells listeners which id was removed.
                LabelDraftDao.deleteById(draftInfo.id);
                getPopupHelper().showSuccess(getString(R.string.delete_success));
                // Leaving this way also runs the reset of LabelPrintSettings in onBackPressed.
                onBackPressed();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    /**
     * Opens the full editor for draft type 0 and the quick editor for any other type. For a
     * template it first moves the template to the front of the recent list and passes its
     * attribute list. It then refreshes the shared print settings without swapping sizes and saves
     * the paper settings to prefs before starting the editor.
     */
    private void editDraft(Object o) throws Exception {
        Intent intent = new Intent(activity, draftInfo.type == 0
                ? LabelEditActivity.class
                : LabelQuickEditActivity.class);
        if (isFromTemplate) {
            saveRecentTemplate(draftInfo);
            intent.putParcelableArrayListExtra("label_edit_template_attrs", draftInfo.getAttrsTableList());
        }
        applyPaperSettings(false);

        // Forwards every extra this activity was started with, not the bundle restored in
        // initData.
        intent.putExtras(getIntent().getExtras());
        AppPrefs.savePtSettings(device, originWidth, originHeight, paperType.getValue(), paperShape.getValue(), diameter);

        startActivity(intent);
    }

    private void printDraft(Object o) throws Exception {
        // Does nothing until a preview bitmap exists.
        if (draftBitmap == null) return;

        // The model check applies only when both a model-code list and a device model are set. An
        // empty list or an empty model lets printing go on.
        if (!BaseActivity.isListEmpty(LabelPrintSettings.modelCodes)
                && !TextUtils.isEmpty(LabelPrintSettings.deviceModel)
                && !LabelPrintSettings.modelCodes.contains(LabelPrintSettings.deviceModel)) {
            getPopupHelper().showToast(getString(R.string.label_print_device_type_error), ToastDialog.Type.WARN);
            return;
        }
        // The later print screens read these flags and the preview bitmap from the static
        // settings.
        LabelPrintSettings.ready = true;
        LabelPrintSettings.reverse = true;
        LabelPrintSettings.landscape = draftInfo.isSNView();
        LabelPrintSettings.previewBitmap = draftBitmap;
        applyPaperSettings(false);
        // The outcome arrives later as a CHECK_OK or CHECK_NG event in onEventMainThread.
        startPrintCheck();
    }

    /**
     * @param swapSize 是否交换预览尺寸
     */
    private void applyPaperSettings(boolean swapSize) {
        // A missing gap interval falls back to gap9 and is kept on the field for later calls.
        if (gapInterval == null) gapInterval = Constant.LabelPaperGapInterval.gap9;

        LabelPrintSettings.setModelCodes(device);

        // Each listed interval sets a font size in mm, and gap9 gives 8.5. Any other value leaves
        // the previous fontSizeMm in place.
        switch (gapInterval) {
            case gap2:
                LabelPrintSettings.fontSizeMm = 2f;
                break;
            case gap10:
                LabelPrintSettings.fontSizeMm = 10f;
                break;
            case gap9:
                LabelPrintSettings.fontSizeMm = 8.5f;
                break;
        }

        if (draftInfo != null) {
            // An https image name gets a background name made by inserting _bottom before .jpg, so
            // "x.jpg" becomes "x_bottom.jpg". replace acts on every ".jpg" in the string.
            if (!TextUtils.isEmpty(draftInfo.getImg()) && draftInfo.getImg().contains("https")) {
                draftInfo.setTemplateBgName(draftInfo.getImg().replace(".jpg", "_bottom.jpg"));
            }
            LabelPrintSettings.templateBackground = draftInfo.getTemplateBgName();
            if (!TextUtils.isEmpty(draftInfo.getTemplateBgName())) {
                // A background name forces multi-page mode. Nothing in this method sets it back to
                // false.
                LabelPrintSettings.multiPage = true;
            }
        }

        // Any paper type other than gap, including null, is stored as continuous.
        LabelPrintSettings.paperType = Constant.LabelPaperType.gap != paperType
                ? Constant.LabelPaperType.continuous
                : Constant.LabelPaperType.gap;

        LabelPrintSettings.edited = LabelPrintSettings.needsPadding(originWidth, originHeight);

        // With swapping on and padding needed, a 40 by 30 paper becomes paperWidth 30 and
        // paperHeight 40. The fields themselves change, so a second swapping call would flip them
        // back.
        if (swapSize && LabelPrintSettings.edited) {
            int w = paperWidth;
            paperWidth = paperHeight;
            paperHeight = w;
        }

        // As in the editors: when padding is needed, the margin takes the height and the gap the
        // width. Circle paper then overrides both with the diameter.
        if (LabelPrintSettings.edited) {
            LabelPrintSettings.labelGapMm = paperWidth;
            LabelPrintSettings.labelMargin = paperHeight;
        } else {
            LabelPrintSettings.labelGapMm = paperHeight;
            LabelPrintSettings.labelMargin = paperWidth;
        }

        // For example, a diameter of 40 sets both the gap and the margin to 40 and also turns on
        // multi-page mode.
        if (paperShape == Constant.LabelPaperShape.circle) {
            LabelPrintSettings.labelGapMm =
                    LabelPrintSettings.labelMargin = diameter;
            LabelPrintSettings.multiPage = true;
        }
        LabelPrintSettings.reverse = true;

        // Multi-page mode, whether set here or earlier, sets the print density to 0.
        if (LabelPrintSettings.multiPage) {
            LabelPrintSettings.printDensity = 0;
        }
        if (draftInfo != null) {
            LabelPrintSettings.showGrid = draftInfo.type == 1;
        }
    }

    /**
     * Keeps a most-recent-first JSON list of templates in prefs. It parses the stored list or
     * starts an empty one, drops the first entry with the same id, puts data in front, saves the
     * list and posts a refresh event. For example, stored [A,B,C] with data B becomes [B,A,C].
     * This code sets no length limit.
     */
    public void saveRecentTemplate(LabelDraftInfoTable data) {
        String s = AppPrefs.getRecentUsedLabelTemplate(this);
        List<LabelDraftInfoTable> list;
        if (TextUtils.isEmpty(s)) {
            list = new ArrayList<>();
        } else {
            Gson gson = GsonUtils.getInstance().getGson();
            // Copying into an ArrayList makes the remove and insert below work whatever list type
            // Gson returns.
            list = new ArrayList<>((Collection<LabelDraftInfoTable>) gson.fromJson(s, new TypeToken<ArrayList<LabelDraftInfoTable>>() {
            }.getType()));
        }

        for (int i = 0; i < list.size(); i++) {
            // Objects.equals also matches two null ids.
            if (Objects.equals(list.get(i).id, data.id)) {
                list.remove(i);
                break;
            }
        }
        list.add(0, data);
        Gson gson = GsonUtils.getInstance().getGson();
        AppPrefs.setRecentUsedLabelTemplate(activity, gson.toJson(list));

        EventBus.getDefault().post(new String[]{"LabelTemplateListActivity.REFRESH_RECENT_USED_TEMPLATE_LIST"});
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        // Each bottom-bar click stream calls one handler: delete, edit or print.
        clicks(llDelete).subscribe(this::showDeleteDialog);
        clicksOfId(R.id.ll_label_draft_bottom_edit).subscribe(this::editDraft);
        clicksOfId(R.id.ll_label_draft_bottom_print).subscribe(this::printDraft);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static print settings that this screen filled in.
        LabelPrintSettings.resetAll();
    }

    //region EventBus 消息监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] event) {
        // event[0] is the action. Update events carry the draft id in event[1].
        final String action = event[0];
        switch (action) {
            case "DO_LABEL_DRAFT_UPDATE":
                // A template has no stored row to reload.
                if (isFromTemplate) return;
                draftInfo = LabelDraftDao.queryById(event[1]);
                if (draftInfo != null && draftInfo.getImg() != null) {
                    draftBitmap = BitmapUtils.decodeBitmap(draftInfo.getImg());
                    ivLabelDraftDetail.setImageBitmap(draftBitmap);
                }
                break;
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK": {
                String activityName = ActivityTracker.getInstance().getActivityName();
                // The event is ignored unless no activity is tracked or the tracked one matches
                // TAG.
                if (!TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
                    return;
                }
                // printCheckOk is set to true in both the OK branch and the NG branch.
                printCheckOk = true;
                if (LabelPrintSettings.previewBitmap == null) {
                    activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                } else {
                    // For gap paper, the code first connects to the printer with the connect hint
                    // off and passes openPrintSettings as the callback. Continuous paper goes
                    // straight to print settings.
                    if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
                        connectHintEnabled = false;
                        this.connectPrinter(true, () -> openPrintSettings(), null);
                    } else {
                        startActivityByClass(PrinterPrintSetActivity.class);
                    }
                }
            }
            break;
            // Same filtering as the OK case, but a failed check sends the user to the printer
            // connection screen.
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG": {
                String activityName = ActivityTracker.getInstance().getActivityName();
                if (!TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
                    return;
                }
                printCheckOk = true;

                if (LabelPrintSettings.previewBitmap == null) {
                    activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                } else {
                    activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
                }
            }
            break;
        }
    }
    //endregion

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // initData reads this key back when the activity is not being created for the first time.
        outState.putBundle("bundle", extras);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_label_draft_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A first create reads the intent. A recreation reads the bundle saved under "bundle".
        if (isFirstCreate) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState.getBundle("bundle");
        }
        labelName = extras.getString("label_create_name", getString(R.string.label_create_settings_title));
        device = extras.getString("label_create_device", "");
        paperWidth = originWidth = extras.getInt("label_create_width");
        paperHeight = originHeight = extras.getInt("label_create_height");
        draftId = extras.getLong("label_edit_draft_id", draftId);

        paperType = (Constant.LabelPaperType) extras.get("label_create_paper_type");
        gapInterval = (Constant.LabelPaperGapInterval) extras.get("label_create_paper_gap_interval");
        printRotate = (Constant.LabelPrintRotate) extras.get("label_create_rotate");
        paperShape = (Constant.LabelPaperShape) extras.get("label_create_paper_shape");
        diameter = extras.getInt("label_create_diameter", 0);

        // The keep-corner extra only sets the starting value. Later steps may turn multi-page on
        // but never turn it off here.
        LabelPrintSettings.multiPage = extras.getBoolean("label_create_keep_corner", false);

        tvLabelDraftDetailName.setText(labelName);
        if (paperShape == Constant.LabelPaperShape.circle) {
            // Circle paper shows the diameter twice, so 30 shows "30×30mm".
            tvLabelDraftDetailSize.setText(String.format("%s×%smm", diameter, diameter));
        } else if (paperShape == Constant.LabelPaperShape.square) {
            tvLabelDraftDetailSize.setText(String.format("%s×%smm", originWidth, paperHeight));
        }
        tvLabelDraftDetailPaperType.setText(getString(paperType == Constant.LabelPaperType.continuous
                ? R.string.label_create_paper_type_continuous
                : R.string.label_create_paper_type_gap));

        // Only the working width is clamped: 113 becomes 110, any other width above 48 becomes 48,
        // and widths up to 48 stay the same. originWidth keeps the unclamped value.
        if (paperWidth == 113) {
            paperWidth = 110;
        } else if (paperWidth > 48) {
            paperWidth = 48;
        }

        // With no draft id, this looks up "-1".
        draftInfo = LabelDraftDao.queryById(String.valueOf(draftId));
        if (draftInfo != null && draftInfo.getImg() != null) {
            tvLabelDraftDetailType.setText(device);
            draftBitmap = BitmapUtils.decodeBitmap(draftInfo.getImg());
            ivLabelDraftDetail.setImageBitmap(draftBitmap);
            if (!TextUtils.isEmpty(draftInfo.getTemplateBgName())) {
                LabelPrintSettings.multiPage = true;
                // Rotate value 1 shows the size with the height first.
                if (1 == draftInfo.getRotate()) {
                    tvLabelDraftDetailSize.setText(String.format("%s×%smm", originHeight, originWidth));
                }
                // This must run before the image load, because the target reads edited and
                // templateBackground that it sets.
                applyPaperSettings(true);
                final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // When padding applies, the background is turned 90 degrees before it is
                        // set.
                        Bitmap b = LabelPrintSettings.edited ? BitmapUtils.rotate(90, bitmap) : bitmap;
                        ivLabelDraftDetail.setBackground(new BitmapDrawable(getResources(), b));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                ImageLoader.loadBitmapTarget(activityContext, LabelPrintSettings.templateBackground, target);
            } else {
                applyPaperSettings(true);
            }

        } else {
            // With no stored draft, a template passed in the intent is shown. With neither, the
            // screen stays mostly empty.
            draftInfo = getIntent().getParcelableExtra("label_template_detail");
            if (draftInfo == null) return;
            // The image loads asynchronously, so draftBitmap stays null until onResourceReady
            // runs.
            ImageLoader.loadBitmapTarget(activityContext, draftInfo.getImg(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> f2) {
                    draftBitmap = bitmap;
                    ivLabelDraftDetail.setImageBitmap(draftBitmap);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                }
            });
            tvLabelDraftDetailType.setText(draftInfo.getDevice());
            llDelete.setVisibility(View.GONE);
            llPrint.setVisibility(View.GONE);
            isFromTemplate = true;
            LabelPrintSettings.multiPage = true;
            if (1 == draftInfo.getRotate()) {
                tvLabelDraftDetailSize.setText(String.format("%s×%smm", originHeight, originWidth));
            }
            applyPaperSettings(true);
        }
    }

}
