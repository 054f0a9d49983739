/*
 * Shows one saved error entry, received as a sticky ErrorTable event, and lets the user edit its
 * note, change its subject, redraw its picture, delete the entry, or print the picture. Edits are
 * written back through LabelDraftDao and announced as String[] events whose element 0 is one of
 * the ACTION_ constants and whose element 1 is the entry's time as a string, the same value used
 * as the key when the entry is deleted. Data for the subject picker and the drawing screen goes
 * out as sticky events posted 50 ms after those screens start, and their results come back through
 * the String[] and Bitmap subscribers. For printing, the code picks either the stored picture or a
 * snapshot of the popup preview, stores it in LabelPrintSettings and opens the next print screen.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.util.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnEditorActionListener so that the note field's IME done action saves the note.
 */
public class PrinterFtErrorUpdateActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Shared click handler for the eight listed ids, which the generated binding wires up, and it
     * chooses the action by view id. A click on the note field only sets the label of its done
     * action and does not save.
     */
    @OnClick({R.id.printer_error_update_back_img, R.id.printer_error_update_img, R.id.printer_error_update_print_img
            , R.id.printer_error_update_do_bt, R.id.printer_error_update_rgs_f1, R.id.printer_error_update_rgs_f2
            , R.id.printer_error_update_rgs_f3, R.id.printer_error_update_other_et})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.printer_error_update_back_img:
                onBackPressed();
                break;
            case R.id.printer_error_update_img:
                popSelectDialog(view);
                break;
            case R.id.printer_error_update_print_img:
                startPrintCheck();
                break;
            case R.id.printer_error_update_do_bt:
                saveOtherError();
                break;
            case R.id.printer_error_update_rgs_f1:
                openSubjectSelect();
                break;
            case R.id.printer_error_update_rgs_f2:
                openPicEditor();
                break;
            case R.id.printer_error_update_rgs_f3:
                showDeleteDialog();
                break;
            case R.id.printer_error_update_other_et:
                updateSubOtherEt.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * Keys placed in element 0 of String[] events. Receivers compare them with equals, so their
     * exact text matters for matching.
     */
    public static final String ACTION_CHANGE_SUBJECT_NAME = "com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME";
    public static final String ACTION_DELETE_ERROR_SUB = "com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB";
    public static final String ACTION_UPDATE_ERROR_OTHER = "om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER";
    public static final String ACTION_UPDATE_ERROR_PIC = "om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC";
    /**
     * Element 0 of the sticky request sent to the subject picker, which is followed by the entry's
     * time and its current subject name.
     */
    public static final String EXTRA_UPDATE_REQUEST = "com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateActivity.UPDATE_ERROR_REQUEST_STR";


    @BindView(R.id.printer_error_update_img)
    ImageView updateImg;
    @BindView(R.id.printer_error_update_subject_tv)
    TextView updateSubName;
    @BindView(R.id.printer_error_update_time_tv)
    TextView updateSubTime;
    @BindView(R.id.printer_error_update_other_et)
    EditText updateSubOtherEt;
    @BindView(R.id.printer_error_update_rgs)
    RadioGroup bottomRgs;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Set when the popup's print button captures a snapshot and cleared when a print-check result
     * uses it, so the snapshot serves one print only.
     */
    private boolean useSnapshot = false;
    private Bitmap snapshotBitmap;
    /**
     * Set by the READY_SEND_TUYA_PIC event. postSticky in postPicture also delivers to this
     * activity's own Bitmap subscriber, and this flag keeps that outgoing picture from being taken
     * back as a drawing result.
     */
    private boolean waitingTuyaPic = false;
    /**
     * Full-size picture, used for printing and re-encoded into the entry after drawing.
     * scaledPicture is the screen-width copy that is shown and sent to the drawing screen.
     */
    private Bitmap pictureBitmap;
    private Bitmap scaledPicture;

    /**
     * The entry being edited. It is null until the sticky event arrives, and most actions skip
     * their work while it is null.
     */
    private ErrorTable errorTable;


    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_update;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initEditText() {
        updateSubOtherEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        updateSubOtherEt.setOnEditorActionListener(this);
    }

    /**
     * The note is saved after the parent handles back, and saveOtherError calls finish() only when
     * it actually writes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveOtherError();
    }

    /**
     * Any action other than done clears the note field. Returning true marks every editor action
     * on this field as consumed.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (view.getId()) {
            case R.id.printer_error_update_other_et:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOtherError();
                } else {
                    updateSubOtherEt.setText("");
                }
                break;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ErrorTable table) {
        // The sticky event is removed first, so a screen that registers for ErrorTable later does
        // not receive this entry again.
        EventBus.getDefault().removeStickyEvent(table);
        errorTable = table;
        if (errorTable != null) {
            updateSubName.setText(getString(R.string.pt_error_update_sub_name).concat(errorTable.getErrorSubjectName()));
            // The entry time is taken as milliseconds for Date and shown as yyyy/MM/dd HH:mm.
            updateSubTime.setText(getString(R.string.pt_error_update_sub_time).concat(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(errorTable.getErrorSubjectTime()))));
            updateSubOtherEt.setText(errorTable.getErrorSubjectMore());
            byte[] byteArray = errorTable.getErrorSubjectPicBlob();
            if (byteArray != null) {
                pictureBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // Scales to screen width and keeps the aspect ratio using integer math. For
                // example, an 800x600 picture on a 1080-px-wide screen becomes 1080 x 600*1080/800
                // = 1080 x 810.
                scaledPicture = Bitmap.createScaledBitmap(pictureBitmap, ScreenUtils.getScreenWidth(activity), pictureBitmap.getHeight() * ScreenUtils.getScreenWidth(activity) / pictureBitmap.getWidth(), true);
                updateImg.setImageBitmap(scaledPicture);
            }
        }
    }

    /**
     * The picker starts even when errorTable is null; only the delayed request depends on it.
     */
    private void openSubjectSelect() {
        activityContext.startActivity(new Intent(activityContext, PrinterFtErrorUpdateSelectSubActivity.class));
        if (errorTable != null) {
            // Sent 50 ms after the select screen is started, as a sticky event: the select screen
            // takes it whether it registers before or after.
            getMessageHandler().postDelayed(this::postUpdateSubjectRequest, 50);
        }
    }

    /**
     * Follows the same pattern as openSubjectSelect: the screen-width copy, not the full picture,
     * is posted sticky after 50 ms, and only when a picture exists.
     */
    private void openPicEditor() {
        activityContext.startActivity(new Intent(activityContext, CtbgTuYaActivity.class));
        if (pictureBitmap != null) {
            getMessageHandler().postDelayed(this::postPicture, 50);
        }
    }

    /**
     * Confirming goes through onDeleteConfirmed, while cancelling only dismisses the dialog.
     */
    private void showDeleteDialog() {
        ToastUtils toastUtils = new ToastUtils(activity);
        toastUtils.showDialog("", getString(R.string.pt_error_update_delete_msg)
                , getString(R.string.string_ok), v -> onDeleteConfirmed(toastUtils, v)
                , getString(R.string.string_cancel), v -> toastUtils.dismiss()
                , false);
    }

    /**
     * Writes the note only when it is non-empty and differs from the stored text. An empty field
     * or unchanged text leaves both the entry and the screen as they are. After writing, it posts
     * ACTION_UPDATE_ERROR_OTHER with the time key and the new text, then finishes.
     */
    private void saveOtherError() {
        String text = updateSubOtherEt.getText().toString();
        if (!TextUtils.isEmpty(text) && errorTable != null) {
            if (!text.equals(errorTable.getErrorSubjectMore())) {
                errorTable.setErrorSubjectMore(text);
                LabelDraftDao.update(errorTable);
                if (errorTable != null) {
                    EventBus.getDefault().post(new String[]{ACTION_UPDATE_ERROR_OTHER, String.valueOf(errorTable.getErrorSubjectTime()), text});
                }
                finish();
            }
        }
    }

    /**
     * Posted sticky so the picker receives it even if it registers after the post.
     */
    private void postUpdateSubjectRequest() {
        if (errorTable != null) {
            EventBus.getDefault().postSticky(new String[]{EXTRA_UPDATE_REQUEST, String.valueOf(errorTable.getErrorSubjectTime()), errorTable.getErrorSubjectName()});
        }
    }

    private void postPicture() {
        EventBus.getDefault().postSticky(scaledPicture);
    }

    /**
     * Posts the delete event at once, deletes the row and decrements the count on a worker thread,
     * and returns to the previous screen 500 ms later whether or not an entry was loaded.
     */
    private void onDeleteConfirmed(ToastUtils toastUtils, View view) {
        toastUtils.dismiss();
        if (errorTable != null) {
            EventBus.getDefault().post(new String[]{ACTION_DELETE_ERROR_SUB, String.valueOf(errorTable.getErrorSubjectTime())});
            ThreadUtil.execute(this::decreaseSubjectCount);
        }
        getMessageHandler().postDelayed(this::onBackPressed, 500);
    }

    /**
     * Runs on a worker thread. The subject counter is decremented but never goes below zero: 3
     * becomes 2, and 0 stays 0.
     */
    private void decreaseSubjectCount() {
        LabelDraftDao.deleteErrorByTime(errorTable.getErrorSubjectTime());
        SubjectTable table = LabelDraftDao.querySubjectByName(errorTable.getErrorSubjectName());
        if (table != null) {
            int old = table.getErrorSubjectNum();
            table.setErrorSubjectNum(old > 0 ? --old : old);
            LabelDraftDao.saveSubject(table);
        }
    }

    /**
     * Runs 500 ms after the name-change event, and element 2 of that event holds the new name.
     */
    private void applySubjectName(String[] eventArr) {
        errorTable.setErrorSubjectName(eventArr[2]);
        LabelDraftDao.update(errorTable);
    }

    /**
     * Acts only while printCheckStartTime is 0, so taps while it is non-zero do nothing. It
     * records the start time, marks the snapshot for use, and calls postPrintCheck with 3000.
     */
    private void captureSnapshot(PhotoView photoView, View v) {
        if (printCheckStartTime == 0) {
            printCheckStartTime = System.currentTimeMillis();
            snapshotBitmap = photoView.getImageDrawable();
            if (snapshotBitmap != null) {
                // apply the preview's current matrix (rotation, zoom) to the bitmap
                snapshotBitmap = Bitmap.createBitmap(snapshotBitmap, 0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight(), photoView.getImageMatrix(), false);
            }
            useSnapshot = true;
            postPrintCheck(3000);
        }
    }

    /**
     * Clearing popupWindow makes the next popSelectDialog build a new popup.
     */
    private void dismissPopup(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void dismissPopupOnTap(View v, float x, float y) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Dismiss listener that runs for every way of closing the popup. It restores the full window
     * opacity that popSelectDialog lowered to 0.6.
     */
    private void restoreWindowAlpha() {
        setWindowAlpha(activity, 1.0f);
        popupWindow = null;
    }

    /**
     * Chooses the action by element 0. A name change updates the label at once and persists the
     * new name 500 ms later. Both print-check results store the chosen bitmap in
     * LabelPrintSettings with autoCut on; OK opens PrinterPrintSetActivity and NG opens
     * ConnectPrinterActivity. The drawing-ready event only sets waitingTuyaPic.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] eventArr) {
        if (ACTION_CHANGE_SUBJECT_NAME.equals(eventArr[0])) {
            updateSubName.setText(getString(R.string.pt_error_update_sub_name).concat(eventArr[2]));
            getMessageHandler().postDelayed(() -> applySubjectName(eventArr), 500);
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(eventArr[0])) {
            // only the activity in front handles the print check result
            String currentActivity = ActivityTracker.getInstance().getActivityName();
            // An empty tracker name also passes this check.
            if (!TextUtils.isEmpty(currentActivity) && !TAG.equals(currentActivity)) {
                return;
            }
            printCheckOk = true;
            if (pictureBitmap == null) {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            // The snapshot is used once when it exists and useSnapshot is set. Clearing the flag
            // makes later results fall back to pictureBitmap.
            Bitmap printBmp = pictureBitmap;
            if (snapshotBitmap != null && useSnapshot) {
                useSnapshot = false;
                printBmp = snapshotBitmap;
            }
            LabelPrintSettings.previewBitmap = printBmp;
            LabelPrintSettings.autoCut = true;
            startActivityByClass(PrinterPrintSetActivity.class);
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(eventArr[0])) {
            String currentActivity = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(currentActivity) && !TAG.equals(currentActivity)) {
                return;
            }
            printCheckOk = true;
            if (pictureBitmap == null) {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap printBmp = pictureBitmap;
            if (snapshotBitmap != null && useSnapshot) {
                useSnapshot = false;
                printBmp = snapshotBitmap;
            }
            LabelPrintSettings.previewBitmap = printBmp;
            LabelPrintSettings.autoCut = true;
            startActivityByClass(ConnectPrinterActivity.class);
        } else if ("com.pritarel.labeltec.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC".equals(eventArr[0])) {
            waitingTuyaPic = true;
        }
    }

    /**
     * Accepts a bitmap only after READY_SEND_TUYA_PIC and clears the flag on use. The new picture
     * replaces both the full and the scaled copies, is encoded with ImageUtils.bitmapToBytes into
     * the entry's blob and saved, and is then announced with ACTION_UPDATE_ERROR_PIC and the time
     * key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        if (bitmap != null && waitingTuyaPic) {
            waitingTuyaPic = false;
            pictureBitmap = bitmap;
            scaledPicture = Bitmap.createScaledBitmap(pictureBitmap, ScreenUtils.getScreenWidth(activity), pictureBitmap.getHeight() * ScreenUtils.getScreenWidth(activity) / pictureBitmap.getWidth(), true);
            updateImg.setImageBitmap(scaledPicture);
            if (errorTable != null) {
                errorTable.setErrorSubjectPicBlob(ImageUtils.bitmapToBytes(pictureBitmap));
                LabelDraftDao.update(errorTable);
                EventBus.getDefault().post(new String[]{ACTION_UPDATE_ERROR_PIC, String.valueOf(errorTable.getErrorSubjectTime())});
            }
        }
    }

    /**
     * Shows the picture full screen with rotate, print and close buttons. Each rotate tap adds 90
     * degrees, and a tap on the photo closes the popup. The photo shows scaledPicture as it was
     * when the popup was built.
     */
    public void popSelectDialog(View v) {
        // The popup is inflated only when none exists, so one instance is reused until
        // it is dismissed.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(activityContext).inflate(R.layout.pop_error_update_show_img, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(popupView);
            PhotoView photoView = popupView.findViewById(R.id.pv_error_update_show_pop);
            ImageView rorBt = popupView.findViewById(R.id.iv_error_update_show_pop_ror);
            ImageView printBt = popupView.findViewById(R.id.iv_error_update_show_pop_print);
            ImageView closeBt = popupView.findViewById(R.id.iv_error_update_show_pop_dismiss);

            photoView.setImageBitmap(scaledPicture);
            rorBt.setOnClickListener(vi -> photoView.setRotationBy(90.0f));
            printBt.setOnClickListener(vi -> captureSnapshot(photoView, vi));
            closeBt.setOnClickListener(vi -> dismissPopup(vi));
            photoView.setOnPhotoTapListener((vi, x, y) -> dismissPopupOnTap(vi, x, y));
        }
        // Dims the activity window to 0.6 each time the popup opens, and restoreWindowAlpha sets
        // it back to 1.0 on dismiss.
        setWindowAlpha(activity, 0.6f);
        popupWindow.setOnDismissListener(this::restoreWindowAlpha);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
