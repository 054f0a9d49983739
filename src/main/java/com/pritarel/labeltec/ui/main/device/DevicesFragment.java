/*
 * Drives the main device page: its tiles open other screens, and printing runs as a handshake with
 * the printer over EventBus. requestPrintCheck posts a check request and arms a 3 s timeout. The
 * OK or NG answer arrives in onEventMainThread(String[]), where the flags waitingConnectCheck and
 * printAfterCheck decide whether to only show the state, open the image picker or open the connect
 * page. A picked image returns through handleActivityResult, which routes it by the static
 * pendingRequestCode. For printing it stores the path in pendingImagePath and runs a second check,
 * whose answer loads the image and opens the print or connect screen.
 */
package com.pritarel.labeltec.ui.main.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.NoteSubjectTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.SetPrinterTypeActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.ScanActivity;
import com.pritarel.labeltec.ui.draw.FlipPhotoActivity;
import com.pritarel.labeltec.ui.draw.NewCanvasDrawActivity;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labeltec.ui.main.device.activity.LpEditImgActivity;
import com.pritarel.labeltec.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labeltec.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.errors.PrinterNewCameraActivity;
import com.pritarel.labeltec.ui.printer.errors.PtCameraCropActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelCreateSettingsActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labeltec.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labeltec.ui.scanpic.ScanFilesActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.ImagePicker;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.PathUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.GuideStepListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Main device page
 */
public class DevicesFragment extends BaseFragment {

    /**
     * These codes are never handed to Android. They are tags stored in pendingRequestCode just
     * before a picker opens and matched later in handleActivityResult, so they must differ from
     * each other and from 0, which means nothing is pending.
     */
    private static final int REQUEST_PRINT_CROP = 1401;
    private static final int REQUEST_EDIT_IMAGE = 1405;
    private static final int REQUEST_FLIP_IMAGE = 1407;
    private static final int REQUEST_ERROR_BOOK_CROP = 1001;
    private static final int REQUEST_PRINT_PIC = 1002;

    /** Image path waiting to be printed once the printer check has answered */
    private static String pendingImagePath;
    /**
     * Static, so it is shared by every instance of this fragment. Each picker launch sets it
     * first, and handleActivityResult clears it to 0 when done, so a result that arrives without a
     * tag falls through the switch.
     */
    private static int pendingRequestCode;

    /**
     * The type text shows "WP" plus the device model or the disconnected text, and the state icon
     * swaps between bt_on and bt_off. These views also serve as focus targets for the feature
     * guide steps.
     */
    @BindView(R.id.tv_main_device_pt_type) TextView mTvPtTypeOrState;
    @BindView(R.id.iv_main_device_pt_state) ImageView mIvPrinterState;
    @BindView(R.id.iv_main_device_pt) ImageView mIvScanQrCode;
    @BindView(R.id.rl_device_function_2) RelativeLayout mRlCreateDraw;
    @BindView(R.id.rl_device_function_4) RelativeLayout mRlMuBan;
    @BindView(R.id.rl_device_function_12) RelativeLayout mRlLabelPrint;



    // ----------------------------- onClick events -----------------------------

    /** Open the create canvas page */
    private void openNewCanvasDraw(Object o) throws Exception {
        openActivity(NewCanvasDrawActivity.class);
    }

    /** Open my printed works */
    private void openMyPrinterWorks(Object o) throws Exception {
        openActivity(MyPrinterWorksActivity.class);
    }

    /** Open my printed draw works */
    private void openMyDrawWorks(Object o) throws Exception {
        openActivity(MyDrawWorksActivity.class);
    }

    /** Set the printer type */
    private void openPrinterTypeSetting(Object o) throws Exception {
        Intent intent = new Intent(activity, SetPrinterTypeActivity.class);
        intent.putExtra("user_pt_type", 1);
        // Started from the host activity rather than the fragment, so the result with request code
        // 9 goes to the activity's onActivityResult.
        activity.startActivityForResult(intent, 9);
    }

    /** Printer state icon: check the connection */
    private void onPrinterStateClick(Object o) throws Exception {
        // With this flag set, an OK answer only updates the icon and an NG answer opens the
        // connect page; the picker is not shown.
        waitingConnectCheck = true;
        requestPrintCheck();
    }

    /** Open the scan page */
    private void openScanQrCode(Object o) throws Exception {
        openActivity(ScanActivity.class);
    }

    /** Print function */
    private void onPrintFunctionClick(Object o) throws Exception {
        // Image picking waits for the check. An OK answer opens the picker, and an NG answer opens
        // the connect page. It replaces a state-icon tap still waiting for its answer.
        printAfterCheck = true;
        waitingConnectCheck = false;
        requestPrintCheck();
    }

    /** Open the creative drawing page */
    private void openCreativeDrawing(Object o) throws Exception {
        openActivity(CreativeDrawingActivity.class);
    }

    /** Send the connection/print check command to the printer */
    private void requestPrintCheck() {
        // Clearing the done flag lets the timeout tell whether this request got an answer. The old
        // timeout is removed before the new one is posted, so only one timeout waits at a time;
        // otherwise an earlier timer could expire in the middle of this check.
        printCheckDone = false;
        activity.getMessageHandler().removeCallbacks(printCheckTimeoutTask);
        EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK");
        activity.getMessageHandler().postDelayed(printCheckTimeoutTask, 3000);
    }

    /** Open the treasure box page */
    private void openTreasureBox(Object o) throws Exception {
        openActivity(TreasureBoxActivity.class);
    }

    /** Insert the default subjects when there are none yet */
    private void initDefaultSubjects() {
        try {
            // Runs on a worker thread from initData, so sleeping does not block the UI. An
            // interrupt during the sleep skips all seeding for this run.
            Thread.sleep(500);
            // Names from pt_default_subjects are paired by index with the eight icons. Each row
            // stores the name, the icon's resource entry name and the decoded icon as bytes. Since
            // the loop runs over the names, the array must not hold more than eight entries, or
            // iconList.get(i) throws.
            if (LabelDraftDao.countSubjects() == 0) {
                List<String> subjectNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pt_default_subjects)));
                List<Integer> iconList = new ArrayList<>();
                iconList.add(R.mipmap.study_icon_chinese);
                iconList.add(R.mipmap.study_icon_math);
                iconList.add(R.mipmap.study_icon_english);
                iconList.add(R.mipmap.study_icon_physics);
                iconList.add(R.mipmap.study_icon_chemistry);
                iconList.add(R.mipmap.study_icon_biology);
                iconList.add(R.mipmap.study_icon_history);
                iconList.add(R.mipmap.study_icon_politics);
                for (int i = 0; i < subjectNames.size(); i++) {
                    LabelDraftDao.saveSubject(new SubjectTable(subjectNames.get(i), getResources().getResourceEntryName(iconList.get(i)), ImageUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), iconList.get(i)))));
                }
            }
            // Here the loop is bounded by the three icons, so only the first three names become
            // note subjects, and the array needs at least three entries.
            if (LabelDraftDao.countNoteSubjects() == 0) {
                List<String> subjectNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pt_default_subjects)));
                List<Integer> iconList = new ArrayList<>();
                iconList.add(R.mipmap.study_icon_chinese);
                iconList.add(R.mipmap.study_icon_math);
                iconList.add(R.mipmap.study_icon_english);
                for (int i = 0; i < iconList.size(); i++) {
                    LabelDraftDao.insertNoteSubject(new NoteSubjectTable(subjectNames.get(i), getResources().getResourceEntryName(iconList.get(i)), ImageUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), iconList.get(i)))));
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /** Open the scanned files list */
    private void openScanFiles(Object o) throws Exception {
        openActivity(ScanFilesActivity.class);
    }

    /** Open the template market */
    private void openTemplateFactory(Object o) throws Exception {
        openActivity(TemplateFactoryActivity.class);
    }

    /** Feature guide step 1 */
    private void showGuideStep1() {
        // Every step checks guide flag 3 first, and each step's close button sets that flag, so
        // closing any step ends the chain. Each onNext shows the following step, which focuses the
        // next view.
        if (AppPrefs.isSkipGuide(3)) return;
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_1), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                showGuideStep2();
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).titleGravity(3)
                .indicatorRotation(-45).fitSystemWindows(true).focusOn(mTvPtTypeOrState).closeOnTouch(false).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }

    /** Feature guide step 2 */
    private void showGuideStep2() {
        if (AppPrefs.isSkipGuide(3)) return;
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_2), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                showGuideStep3();
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).titleGravity(5)
                .indicatorRotation(45).fitSystemWindows(true).focusOn(mIvPrinterState).closeOnTouch(false).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }

    /** Feature guide start */
    private void scheduleGuide() {
        // Posted with a 500 ms delay from initData, so the guide starts after the page is laid
        // out.
        showGuideStep1();
    }

    /** Feature guide step 3 */
    private void showGuideStep3() {
        if (AppPrefs.isSkipGuide(3)) return;
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_3), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                showGuideStep4();
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).fitSystemWindows(true).titleGravity(5)
                .indicatorRotation(45).margin(DensityUtils.dpToPx(activity, 10)).focusOn(mIvScanQrCode).closeOnTouch(false).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }

    /** Feature guide step 4 */
    private void showGuideStep4() {
        if (AppPrefs.isSkipGuide(3)) return;
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_4), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                showGuideStep5();
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).titleGravity(3)
                .fitSystemWindows(true).focusOn(mRlCreateDraw).closeOnTouch(false).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }


    /** Feature guide step 5 */
    private void showGuideStep5() {
        if (AppPrefs.isSkipGuide(3)) return;
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_5), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_step), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                showGuideStep6();
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).titleGravity(3)
                .fitSystemWindows(true).focusOn(mRlLabelPrint).closeOnTouch(false).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }


    /** Feature guide step 6 */
    private void showGuideStep6() {
        if (AppPrefs.isSkipGuide(3)) return;
        // On the last step, both the done and the close button set the skip flag, so the guide
        // does not start again on later visits. enableTouchOnFocusedView lets the user tap the
        // focused template tile through the overlay.
        new FancyShowCaseView.Builder(activity).guideStep(getString(R.string.str_guid_device_type_all_6), R.mipmap.icon_ea_indicator, getString(R.string.str_guid_next_done), R.mipmap.ic_close_scan_selected, new GuideStepListener() {
            @Override
            public void onNext(@Nullable String s) {
                AppPrefs.setSkipGuide(3, true);
            }

            @Override
            public void onClose() {
                AppPrefs.setSkipGuide(3, true);
            }
        }).fitSystemWindows(true)
                .focusOn(mRlMuBan).closeOnTouch(false).enableTouchOnFocusedView(true).focusShape(FocusShape.ROUNDED_RECTANGLE).build().show();
    }

    /** Print connect setting interface **/
    private void openPrinterPrintSet(Bitmap bitmapFromPath) {
        // Runs on the main thread after the background load, so it first closes the loading dialog
        // shown before that load. A null bitmap means the image could not be loaded and produces a
        // tip instead of a screen change.
        getLoadingDialog().dismiss();
        if (bitmapFromPath == null) {
            activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
        } else {
            // The bitmap is handed over through the static LabelPrintSettings.previewBitmap rather
            // than through the intent.
            LabelPrintSettings.previewBitmap = bitmapFromPath;
            openActivity(PrinterPrintSetActivity.class);
        }
    }

    /** print connect **/
    private void openConnectPrinter(Bitmap bitmapFromPath) {
        // Same handling as openPrinterPrintSet, but the loaded image goes to the connect page.
        // This is the path taken when the second check answers NG.
        getLoadingDialog().dismiss();
        if (bitmapFromPath == null) {
            activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
        } else {
            LabelPrintSettings.previewBitmap = bitmapFromPath;
            openActivity(ConnectPrinterActivity.class);
        }
    }


    // ----------------------------- other methods -----------------------------

    /** Delete the image file and its stored record */
    private void deleteFeedImage(String[] strings) {
        // strings[1] is the event's image path, which serves both as the file to delete and as the
        // key of the subject record.
        ImageUtils.deleteImage(getActivity(), strings[1]);
        LabelDraftDao.deleteSubject(strings[1]);
    }

    /** Load the pending image and open the print settings */
    private void loadPendingPrintImage() {
        // Runs on a worker thread. The pending path is cleared right after reading, so a later
        // check answer finds it empty and does not load the image again. The UI step is posted
        // back to the main thread.
        Bitmap bitmap = ImageUtils.loadBitmap(activity, pendingImagePath);
        pendingImagePath = null;
        activity.runOnUiThread(() -> openPrinterPrintSet(bitmap));
    }

    /** Load the pending image and open the connect page */
    private void loadPendingConnectImage() {
        Bitmap bitmap = ImageUtils.loadBitmap(activity, pendingImagePath);
        pendingImagePath = null;
        activity.runOnUiThread(() -> openConnectPrinter(bitmap));
    }

    /** Feature guide */
    private void restartGuide() {
        showGuideStep1();
    }

    /** Open the label creation settings */
    private void openLabelCreate(Object o) throws Exception {
        Bundle bundle = new Bundle();

        // Index layout of the settings array as read here: 0 width, 1 height, 2 paper type, 3
        // device, 4 paper shape, 5 diameter; the array needs at least six entries.
        int[] ptTemplate = AppPrefs.getPtSettings(LabelPrintSettings.deviceModel);
        String device = String.valueOf(ptTemplate[3]);
        // String.valueOf of an int is never empty, so the fallback happens when index 3 holds
        // 9510. In that case the whole settings array for "9509" replaces the current one, and its
        // width, height and other entries fill the bundle.
        if (TextUtils.isEmpty(device) || "9510".equals(device)) {
            ptTemplate = AppPrefs.getPtSettings("9509");
            device = String.valueOf(ptTemplate[3]);
        }
        bundle.putString("label_create_device", device);
        bundle.putBoolean("label_create_or_settins", true);
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putString("title", getString(R.string.txt_main_device_pt_fun12_0));
        bundle.putInt("label_create_width", ptTemplate[0]);
        bundle.putInt("label_create_height", ptTemplate[1]);
        // 0 maps to continuous paper and any other value to gap paper. Likewise, below, 0 is a
        // square shape and anything else a circle.
        bundle.putSerializable("label_create_paper_type", ptTemplate[2] == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);
        bundle.putSerializable("label_create_paper_shape", ptTemplate[4] == 0 ? Constant.LabelPaperShape.square : Constant.LabelPaperShape.circle);
        bundle.putInt("label_create_diameter", ptTemplate[5]);

        openActivityWithBundle(LabelCreateSettingsActivity.class, bundle);
    }

    /** Wrong-question book: calls the camera */
    private void openCameraForErrorBook(Object o) throws Exception {
        // The wrong-question book needs at least one subject. With none, a warning toast appears,
        // and dismissing it opens the printed works page.
        if (LabelDraftDao.countSubjects() == 0) {
            activity.getPopupHelper().showToastDialog(getString(R.string.pt_funcs_one_null_subjects_hint), ToastDialog.Type.WARN, d -> onNoSubjectsDismissed(d));
            return;
        }
        // The in-app camera is used when it is enabled and the OS is Lollipop or later. It is
        // started directly, without the picker, so pendingRequestCode stays untouched and
        // handleActivityResult does not see this image.
        if (AppPrefs.isPrinterCameraSet(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(getContext(), PrinterNewCameraActivity.class);
            intent.putExtra("DO_TYPE", PtCameraCropActivity.DO_TYPE_ERROR_BOOK);
            getContext().startActivity(intent);
        } else {
            // Tells handleActivityResult that the picked image is cropped for the wrong-question book.
            pendingRequestCode = REQUEST_ERROR_BOOK_CROP;
            new ImagePicker(activity).showPickDialog();
        }
    }

    private void onNoSubjectsDismissed(DialogInterface d) {
        openActivity(MyPrinterWorksActivity.class);
    }

    /** Photo painting: pick an image to edit */
    private void openCameraForEdit(Object o) throws Exception {
        // The tag makes handleActivityResult send the picked image to the image editor.
        pendingRequestCode = REQUEST_EDIT_IMAGE;
        new ImagePicker(activity).showPickDialog();
    }

    /** Image flip: pick an image */
    private void openFlipPhoto(Object o) throws Exception {
        // The tag makes handleActivityResult send the picked image, with its source type, to the
        // flip screen.
        pendingRequestCode = REQUEST_FLIP_IMAGE;
        new ImagePicker(activity).showPickDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_printer_devices;
    }

    @Override
    public void initData() {
        // EventBus throws when a subscriber registers twice, so registration is guarded in case
        // initData runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Seeding reads and writes the database and decodes bitmaps, so it runs on a worker
        // thread.
        ThreadUtil.execute(this::initDefaultSubjects);

        if (!AppPrefs.isSkipGuide(3)) {
            getMessageHandler().postDelayed(this::scheduleGuide, 500); // show the guide after 500 ms
        }
    }

    /** File picker and camera picker return event */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        String orgPath;
        int typeFrom;

        // The source path comes from the Android request code, while the action taken below
        // depends on pendingRequestCode. On N and later the camera output path is resolved from
        // Constant.cachePath. Before N the crop output URI is used when set, resolved twice;
        // otherwise the raw cache path is used.
        if (ImagePicker.REQUEST_CAMERA == requestCode) {
            typeFrom = ImagePicker.REQUEST_CAMERA;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                orgPath = PathUtils.resolvePath(Constant.cachePath);
            } else {
                if (null != Constant.cropOutputUri) {
                    orgPath = PathUtils.resolvePath(PathUtils.resolvePath(Constant.cropOutputUri.toString()));
                } else {
                    orgPath = Constant.cachePath;
                }
            }
        } else if (ImagePicker.REQUEST_ALBUM == requestCode && null != data) {
            typeFrom = ImagePicker.REQUEST_ALBUM;
            orgPath = FileUtil.getPathFromUri(getActivity(), data.getData());
        } else {
            // Any other request code, or an album result with no data, gives an empty path and
            // source type 0.
            typeFrom = 0;
            orgPath = "";
        }

        // Canceled or failed results skip the switch, and the tag is still cleared at the end.
        if (Activity.RESULT_OK == resultCode) {

            switch (pendingRequestCode) {
                // Camera/album result: crop the image for the wrong-question book or for printing
                case REQUEST_ERROR_BOOK_CROP:
                    Intent intent1 = new Intent(getActivity(), PtCameraCropActivity.class);
                    intent1.putExtra("imgPath", orgPath);
                    intent1.putExtra("DO_TYPE", PtCameraCropActivity.DO_TYPE_ERROR_BOOK);
                    intent1.putExtra("DO_TYPE_FROM_ALBUM", (typeFrom == ImagePicker.REQUEST_ALBUM));
                    activity.startActivity(intent1);
                    break;
                case REQUEST_PRINT_CROP:
                    Intent intent2 = new Intent(getActivity(), PtCameraCropActivity.class);
                    intent2.putExtra("imgPath", orgPath);
                    intent2.putExtra("DO_TYPE", PtCameraCropActivity.DO_TYPE_PRINT);
                    intent2.putExtra("DO_TYPE_FROM_ALBUM", (typeFrom == ImagePicker.REQUEST_ALBUM));
                    activity.startActivity(intent2);
                    break;

                case REQUEST_EDIT_IMAGE:
                    Intent intent3 = new Intent(activity, LpEditImgActivity.class);
                    intent3.putExtra("EXTRA_IMAGE_SAVE_PATH", orgPath);
                    activity.startActivity(intent3);
                    break;

                case REQUEST_FLIP_IMAGE:
                    Intent intent4 = new Intent(getActivity(), FlipPhotoActivity.class);
                    intent4.putExtra("imageType", typeFrom);
                    intent4.putExtra("imagePath", orgPath);
                    getActivity().startActivity(intent4);
                    break;

                case REQUEST_PRINT_PIC:
                    // The path is stored before the empty check. A non-empty path starts a second
                    // check; because printAfterCheck was cleared when the picker opened, the OK
                    // answer to that check loads this image for print settings, and an NG answer
                    // loads it for the connect page.
                    pendingImagePath = orgPath;
                    if (TextUtils.isEmpty(orgPath)) {
                        activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                        return;
                    }
                    requestPrintCheck();
                    break;
            }
        }
        // Clearing the tag here makes each picker launch produce at most one action.
        pendingRequestCode = 0;
    }

    /**
     * waitingConnectCheck is set by a state-icon tap, printAfterCheck by the print tile, and
     * printCheckDone by a handled OK or NG answer. Together they tell the answer handler what the
     * pending check was for.
     */
    private boolean waitingConnectCheck = false;
    private boolean printAfterCheck = false;
    private boolean printCheckDone = false;

    /** Runs when the print check got no answer in time */
    private Runnable printCheckTimeoutTask = () -> {
        // Fires 3 s after each check request, even if an answer came. It always drops a pending
        // print request, and calls the app-wide timeout handler only if no answer was handled.
        // waitingConnectCheck is left as it was.
        printAfterCheck = false;
        if (!printCheckDone) {
            AppContext.getInstance().handlePrintCheckTimeout();
        }
    };


    @Override
    @SuppressLint("CheckResult")
    public void initListeners() {
        // The printer type, state icon and print tiles use throttledClicks with 2000; the other
        // tiles use plain clicks. The handlers declare throws Exception, which the subscribe
        // lambdas pass on.
        throttledClicks(R.id.tv_main_device_pt_type, 2000)
                .subscribe(o -> openPrinterTypeSetting(o));
        throttledClicks(R.id.iv_main_device_pt_state, 2000)
                .subscribe(o -> onPrinterStateClick(o));
        clicks(R.id.iv_main_device_pt)
                .subscribe(o -> openScanQrCode(o));
        throttledClicks(R.id.rl_device_function_1, 2000)
                .subscribe(o -> onPrintFunctionClick(o));
        clicks(R.id.rl_device_function_2)
                .subscribe(o -> openCreativeDrawing(o));
        clicks(R.id.rl_device_function_11)
                .subscribe(o -> openTreasureBox(o));
        clicks(R.id.rl_device_function_3)
                .subscribe(o -> openScanFiles(o));
        clicks(R.id.rl_device_function_4)
                .subscribe(o -> openTemplateFactory(o));
        clicks(R.id.rl_device_function_12)
                .subscribe(o -> openLabelCreate(o));
        clicks(R.id.rl_device_function_5)
                .subscribe(o -> openCameraForErrorBook(o));
        clicks(R.id.rl_device_function_6)
                .subscribe(o -> openCameraForEdit(o));
        clicks(R.id.rl_device_function_7)
                .subscribe(o -> openFlipPhoto(o));
        clicks(R.id.rl_device_function_8)
                .subscribe(o -> openNewCanvasDraw(o));
        clicks(R.id.rl_device_function_9)
                .subscribe(o -> openMyPrinterWorks(o));
        clicks(R.id.rl_device_function_10)
                .subscribe(o -> openMyDrawWorks(o));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the guarded register in initData, so the destroyed fragment
        // no longer receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The printer got disconnected **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        if ("com.pritarel.labeltec.ui.fragment.MainActivity.BT_DIS_CONN".equals(str)) {
            // The event can arrive after the views are unbound or while the activity is closing,
            // so the icon is changed only when both are still usable.
            if (null != mIvPrinterState && null != activity && !activity.isFinishing()) {
                mIvPrinterState.setImageResource(R.mipmap.bt_off);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strings) {
        // strings[0] names the event and strings[1] carries the value, so feed events need arrays
        // of at least two entries. FEED_INFO holds a JSON array of paths, newest first. A missing
        // or empty pref starts from an empty list. Add prepends without a duplicate check: with
        // ["b","a"], adding "c" gives ["c","b","a"].
        if ("PIC_main.add".equals(strings[0])) {
            String feedOld = AppUtil.getPref(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedNew = new ArrayList<>();
            if (!TextUtils.isEmpty(feedOld)) {
                List<String> temp = JSON.parseArray(feedOld, String.class);
                if (null != temp && !temp.isEmpty()) {
                    feedNew.addAll(temp);
                }
            }
            feedNew.add(0, strings[1]);
            AppUtil.putPref(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedNew));
        } else if ("PIC_main.delete".equals(strings[0])) {
            String feedOld = AppUtil.getPref(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedNew = new ArrayList<>();
            if (!TextUtils.isEmpty(feedOld)) {
                List<String> temp = JSON.parseArray(feedOld, String.class);
                if (null != temp && !temp.isEmpty()) {
                    feedNew.addAll(temp);
                }
            }
            // Removes only the first matching entry, for example ["c","b","a"] minus "b" gives
            // ["c","a"]. The file and record are deleted on a worker thread while the new list is
            // saved at once.
            feedNew.remove(strings[1]);
            ThreadUtil.execute(() -> deleteFeedImage(strings));
            AppUtil.putPref(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedNew));
        } else if ("PIC_main.refresh".equals(strings[0])) {
            String feedOld = AppUtil.getPref(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedNew = new ArrayList<>();
            if (!TextUtils.isEmpty(feedOld)) {
                List<String> temp = JSON.parseArray(feedOld, String.class);
                if (null != temp && !temp.isEmpty()) {
                    feedNew.addAll(temp);
                }
            }
            // Refresh prepends only a non-empty path that is not yet listed, so refreshing "a" in
            // ["c","a"] leaves the list unchanged.
            if (!TextUtils.isEmpty(strings[1]) && !feedNew.contains(strings[1])) {
                feedNew.add(0, strings[1]);
            }
            AppUtil.putPref(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedNew));
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(strings[0])) {
            // The label is updated before the foreground check, so it changes even when the answer
            // is otherwise ignored.
            mTvPtTypeOrState.setText("WP" + LabelPrintSettings.deviceModel);

            String activityClassName = ActivityTracker.getInstance().getActivityName();
            // When another activity is on top, the answer is dropped without setting
            // printCheckDone, so the timeout later reports it through
            // AppContext.handlePrintCheckTimeout.
            if (!TextUtils.isEmpty(activityClassName) && !MainActivity.class.getSimpleName().equals(activityClassName)) {
                return;
            }
            printCheckDone = true;
            if (null != mIvPrinterState && null != activity && !activity.isFinishing()) {
                mIvPrinterState.setImageResource(R.mipmap.bt_on);
            }
            // A state-icon tap only wanted the status, which the icon now shows. It wins over a
            // print request made before it.
            if (waitingConnectCheck) {
                waitingConnectCheck = false;
                return;
            }
            // A first check from the print tile opens the picker tagged REQUEST_PRINT_PIC and
            // clears the flag. Otherwise this is the second check after a pick: with a stored
            // path, the image is loaded off the main thread and the print settings open.
            if (printAfterCheck) {
                pendingRequestCode = REQUEST_PRINT_PIC;
                printAfterCheck = false;

                new ImagePicker(activity).showPickDialog();
            } else {
                if (TextUtils.isEmpty(pendingImagePath)) {
                    return;
                }
                getLoadingDialog().show();
                ThreadUtil.execute(() -> loadPendingPrintImage());
            }
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(strings[0])) {
            // Like the OK branch, the label changes first, and an answer that arrives while
            // another activity is on top is left to the timeout.
            mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));

            String activityClassName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityClassName) && !MainActivity.class.getSimpleName().equals(activityClassName)) {
                return;
            }

            printCheckDone = true;
            if (null != mIvPrinterState && null != activity && !activity.isFinishing()) {
                mIvPrinterState.setImageResource(R.mipmap.bt_off);
                // A pending print request or state-icon tap opens the connect page and stops. Both
                // flags are read only when the views are usable; otherwise the code falls through
                // to the clearing below.
                if (printAfterCheck) {
                    printAfterCheck = false;
                    openActivity(ConnectPrinterActivity.class);
                    return;
                } else if (waitingConnectCheck) {
                    waitingConnectCheck = false;
                    openActivity(ConnectPrinterActivity.class);
                    return;
                }
            }

            // This point is reached for the second check after a pick: the stored image is loaded
            // and sent to the connect page. Without a stored path nothing more happens.
            printAfterCheck = false;
            if (TextUtils.isEmpty(pendingImagePath)) {
                return;
            }
            getLoadingDialog().show();
            ThreadUtil.execute(() -> loadPendingConnectImage());

        } else if ("Constant.BT_STATE_ON".equals(strings[0])) {
            // Adapter on/off events set both the label and the icon, guarded like the disconnect
            // event.
            if (null != mIvPrinterState && null != activity && !activity.isFinishing()) {
                mTvPtTypeOrState.setText("WP" + LabelPrintSettings.deviceModel);
                mIvPrinterState.setImageResource(R.mipmap.bt_on);
            }
        } else if ("Constant.BT_STATE_OFF".equals(strings[0])) {
            if (null != mIvPrinterState && null != activity && !activity.isFinishing()) {
                mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
                mIvPrinterState.setImageResource(R.mipmap.bt_off);
            }
        } else if ("sp_skip_guid_reset".equals(strings[0])) {
            // Sent when the skip flags are reset. The guide starts again after 500 ms unless flag
            // 3 was set again.
            if (!AppPrefs.isSkipGuide(3)) {
                getMessageHandler().postDelayed(this::restartGuide, 500);
            }
        }
    }

}
