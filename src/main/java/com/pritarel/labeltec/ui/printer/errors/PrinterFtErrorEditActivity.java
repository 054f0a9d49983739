/*
 * Screen for adding a new error record from a picture. On first open it starts either an album
 * pick or the crop screen. The picture comes back as a Bitmap event or as an activity result. It
 * is kept at 576 px wide in cropBitmap for printing and at screen width in previewBitmap for
 * display. The bottom buttons open the doodle screen or the subject and date screen, each sent
 * cropBitmap as a sticky event after a short delay. Print-check OK or NG events hand cropBitmap,
 * or the rotated popup snapshot, to LabelPrintSettings. They then open print settings or printer
 * connection, and ACTION_ADD_ERROR_ENTITY closes the screen.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labeltec.util.ImagePicker;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.widget.printeredit.crop.CropImage;
import com.pritarel.labeltec.widget.printeredit.crop.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名称：  新增错题的页面
 */
public class PrinterFtErrorEditActivity extends BaseActivity {
    @BindView(R.id.printer_error_edit_rgs)
    RadioGroup bottomRgs;
    @BindView(R.id.printer_error_edit_img)
    ImageView mImageView;
    @BindView(R.id.printer_show_error_select_et)
    EditText printNumsEt;
    private PopupWindow morePopup;
    private Bitmap snapshotBitmap;//仅用于打印
    private Bitmap cropBitmap;//原图 裁剪后的
    private Bitmap previewBitmap;//预览的图 已经支持旋转
    private View popupView;
    /**
     * When true, the next Bitmap event is taken as a new picture and scaled into cropBitmap and
     * previewBitmap.
     */
    private boolean cropEditAdd = false;
    private boolean doPickPic = false;
    private String errorName;
    /**
     * The list screen listens for this action too and inserts the saved record, whose id is in
     * event[1].
     */
    public static final String ACTION_ADD_ERROR_ENTITY = "com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY";
    private boolean useSnapshot = false;//是否使用弹窗截图打印

    /**
     * Set before this screen posts cropBitmap itself, so its own Bitmap handler ignores that one
     * delivery if it receives it.
     */
    private boolean skipNextEvent = false;//是否跳过下次事件处理

    // 涂鸦图片回填
    private boolean readyTuya = false;

    private void startTuyaEdit() {

        skipNextEvent = cropBitmap != null;

        Intent intent = new Intent(activityContext, CtbgTuYaActivity.class);
        activityContext.startActivity(intent);
        // The 50 ms delay gives the doodle screen time to start before the sticky bitmap is
        // posted.
        if (cropBitmap != null) getMessageHandler().postDelayed(this::postCropBitmap, 50L);

    }

    private void openSelectSub() {

        skipNextEvent = cropBitmap != null;

        Intent intent = new Intent(activity, PrinterFtErrorUpdateSelectSubActivity.class);
        intent.putExtra("errorMoreContent", printNumsEt.getText().toString());
        intent.putExtra("errorName", errorName);
        activity.startActivity(intent);
        // Same scheme as startTuyaEdit, but with a 100 ms delay.
        if (cropBitmap != null) getMessageHandler().postDelayed(this::postBitmap, 100L);

    }

    /**
     * 通过EventBus发送裁剪后的图片
     */
    private void postCropBitmap() {
        EventBus.getDefault().postSticky(cropBitmap);
    }

    /**
     * 通过EventBus发送裁剪后的图片
     */
    private void postBitmap() {
        EventBus.getDefault().postSticky(cropBitmap);
    }

    private void closeEditor() {
        // Runs 200 ms after a new picture is taken, so the print check starts at once.
        startPrintCheck();
    }

    /**
     * 显示涂鸦预览
     */
    private void showPreview() {
        mImageView.setImageBitmap(previewBitmap);
    }

    private void refreshPreview() {
        mImageView.setImageBitmap(previewBitmap);
    }


    @Override
    public void onRightClick(View v) {
        startPrintCheck();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // OK and NG both act only when the tracked activity name is empty or equals
        // TAG. OK leads to print settings and NG to printer connection.
        if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0])) {
            String currentActivityName = ActivityTracker.getInstance().getActivityName();
            if (TextUtils.isEmpty(currentActivityName) || TAG.equals(currentActivityName)) {
                // Set in both the OK and NG branches.
                printCheckOk = true;
                if (cropBitmap == null) {
                    showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                } else {
                    Bitmap previewimg = cropBitmap;
                    // The popup snapshot is used for one print only; the flag is reset so later
                    // prints use cropBitmap.
                    if (snapshotBitmap != null && useSnapshot) {
                        previewimg = snapshotBitmap;
                        useSnapshot = false;
                    }

                    // Static settings are filled before the next screen starts, so that screen has
                    // the image and the cut option on start.
                    LabelPrintSettings.previewBitmap = previewimg;
                    LabelPrintSettings.autoCut = true;
                    startActivityByClass(PrinterPrintSetActivity.class);
                }
            }

        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0])) {
            String currentActivityName = ActivityTracker.getInstance().getActivityName();
            if (TextUtils.isEmpty(currentActivityName) || TAG.equals(currentActivityName)) {
                printCheckOk = true;
                if (cropBitmap == null) {
                    showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                } else {
                    Bitmap previewimg = cropBitmap;
                    if (snapshotBitmap != null && useSnapshot) {
                        previewimg = snapshotBitmap;
                        useSnapshot = false;
                    }
                    LabelPrintSettings.previewBitmap = previewimg;
                    LabelPrintSettings.autoCut = true;
                    startActivityByClass(ConnectPrinterActivity.class);
                }
            }

        }  else if (ACTION_ADD_ERROR_ENTITY.equals(event[0])) {
            // The record has been saved, so this editor closes.
            finish();
        } else if (null != event[0] && event[0].equals("com.pritarel.labeltec.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC")) {
            readyTuya = true;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves both flags so recreation repeats the same pick, crop or skip choice.
        outState.putBoolean("doPickPic", doPickPic);
        outState.putBoolean("doCropEditAdd", cropEditAdd);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.printer_error_edit_rgs_f1, R.id.printer_error_edit_rgs_f2, R.id.printer_error_edit_img})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.printer_error_edit_img:
                popSelectDialog(v);
                break;
            case R.id.printer_error_edit_rgs_f1:
                startTuyaEdit();
                break;
            case R.id.printer_error_edit_rgs_f2:
                openSelectSub();
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        // Leaving asks for confirmation first, because the picture is not saved.
        ToastUtils dialog = new ToastUtils(activity);
        dialog.showDialog("", getString(R.string.pt_ft_error_no_save_quit),
                getString(R.string.string_ok), view -> {
                    onBackPressed();
                    dialog.dismiss();
                },
                getString(R.string.string_cancel), view -> {
                    dialog.dismiss();
                },
                false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Always read from the intent, since onSaveInstanceState does not store it.
        errorName = getIntent().getStringExtra("errorName");
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                doPickPic = intent.getBooleanExtra("doPickPic", false);
                cropEditAdd = intent.getBooleanExtra("PT_CROP_EDIT_ADD", false);
            }
        } else {
            doPickPic = savedInstanceState.getBoolean("doPickPic", false);
            cropEditAdd = savedInstanceState.getBoolean("doCropEditAdd", false);
        }

        if (doPickPic) {
            new ImagePicker(this).pickPicture(ImagePicker.REQUEST_ALBUM);
        } else {
            // A picture already supplied with PT_CROP_EDIT_ADD skips the crop screen.
            if (!cropEditAdd) {
                // Starts the crop pre-rotated by 90 degrees, with the crop window inset by 0.16 of
                // the image on each side.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)//触摸时显示辅助线
                        .setCropShape(CropImageView.CropShape.RECTANGLE) // 默认为矩形裁剪图片
                        .setRotationDegrees(90)
                        .setInitialCropWindowPaddingRatio(0.16f)
                        .start(this, PrinterErrorImgCropActivity.class); //启动裁剪页面
            }
        }
        // A cropped picture posted before this screen registered waits as a sticky event.
        Bitmap posted = EventBus.getDefault().getStickyEvent(Bitmap.class);
        // Taking the sticky bitmap here means a picture posted before this screen existed is still
        // used.
        if (posted != null) {
            onEventMainThread(posted);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_edit;
    }


    /**
     * The picture from the album (6002) or the crop screen arrives as the result's Uri and is
     * taken like a cropped Bitmap event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, missing data and any request other than the album or crop
        // request.
        if (resultCode != RESULT_OK || data == null || data.getData() == null
                || (requestCode != ImagePicker.REQUEST_ALBUM && requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)) {
            return;
        }
        // try-with-resources closes the stream even if decoding fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture != null) {
                // Set so the Bitmap handler adopts the decoded picture as a new crop.
                cropEditAdd = true;
                onEventMainThread(picture);
            }
        } catch (IOException e) {
            logError(e.toString());
        }
    }

    /**
     * popWindow图片预览界面
     */
    public void popSelectDialog(View view) {
        // The dismiss listener sets morePopup to null on every dismissal (close button, tap or
        // back key), so each open builds the popup with the current previewBitmap.
        if (morePopup == null) {
            // Inflated with no parent; the PopupWindow gives it its full-screen size.
            popupView = LayoutInflater.from(activityContext).inflate(R.layout.pop_error_update_show_img, null);
            morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            morePopup.setContentView(popupView);
            PhotoView photoView = popupView.findViewById(R.id.pv_error_update_show_pop);
            ImageView iv_pop_ror = popupView.findViewById(R.id.iv_error_update_show_pop_ror);
            ImageView iv_pop_print = popupView.findViewById(R.id.iv_error_update_show_pop_print);
            ImageView iv_pop_dismiss = popupView.findViewById(R.id.iv_error_update_show_pop_dismiss);
            photoView.setImageBitmap(previewBitmap);
            // Each tap adds 90 degrees; captureRotated bakes the current rotation into the printed
            // snapshot.
            iv_pop_ror.setOnClickListener(v -> photoView.setRotationBy(90));
            iv_pop_print.setOnClickListener(v -> captureRotated(photoView, v));
            iv_pop_dismiss.setOnClickListener(v -> dismissPopup(v));
            //点击图片同样关闭弹窗
            photoView.setOnPhotoTapListener((v, x, y) -> dismissPopupOnTap(v, x, y));
        }
        // Dims the screen behind the popup; restoreWindowAlpha undoes it on dismiss.
        BaseActivity.setWindowAlpha(activity, 0.6f);
        //设置PopupWindow消失监听
        morePopup.setOnDismissListener(() -> {
            morePopup = null;
            restoreWindowAlpha();
        });
        // A transparent background lets the popup handle the back key and dismiss.
        morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(false);
        morePopup.setFocusable(true);
        morePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap event) {
        // Drops this screen's own post from startTuyaEdit or openSelectSub once, then clears the
        // flag.
        if (skipNextEvent){
            skipNextEvent = false;
            return;
        }
        if (cropEditAdd) {// 刚裁剪完跳转过来的
            cropEditAdd = false;
            EventBus.getDefault().removeStickyEvent(event);
            // 576 px is the print width, so a picture already at that width is kept as is.
            if (event.getWidth() == 576){
                cropBitmap = event;
            }else {
                int newWidth = 576;
                // Keeps the aspect ratio with integer math. Example: 1152x800 becomes
                // 576x(800*576/1152)=576x400.
                Bitmap scaled = Bitmap.createScaledBitmap(event,newWidth,event.getHeight()*newWidth/event.getWidth(),true);
                cropBitmap = scaled;
                cropBitmap = ImageUtils.compressToTargetSize(576, cropBitmap, 180, false);
            }
            // Scales to screen width for display. Example: 576x400 on a 1080 px screen becomes
            // 1080x750.
            previewBitmap = Bitmap.createScaledBitmap(cropBitmap, ScreenUtils.getScreenWidth(activity), cropBitmap.getHeight()*ScreenUtils.getScreenWidth(activity)/cropBitmap.getWidth(), true);
            getMessageHandler().post(this::refreshPreview);
            // The 200 ms delay lets the preview draw before the print check starts.
            getMessageHandler().postDelayed(this::closeEditor, 200L);
        }
        // A new crop with no pending doodle ends here; a doodle result continues below.
        if (!readyTuya) return;
        readyTuya = false;

        if (event != null) {
            // A mutable copy becomes the preview, and a 576 px compressed version becomes
            // cropBitmap.
            previewBitmap = event.copy(event.getConfig(), true);
            cropBitmap = ImageUtils.compressToTargetSize(576, previewBitmap, 180, false);
        }
        getMessageHandler().post(this::showPreview);
    }

    /**
     * PopupWindow图片截图
     */
    private void captureRotated(PhotoView iv, View view) {
        // A nonzero printCheckStartTime means a check is already pending, so repeat taps are
        // ignored.
        if (printCheckStartTime != 0L) {//就是为了不能多次点击提交
            return;
        }
        printCheckStartTime = System.currentTimeMillis();

        snapshotBitmap = iv.getImageDrawable();

        if (snapshotBitmap != null) {
            // Applying the PhotoView image matrix bakes the on-screen rotation and zoom into the
            // bitmap, so the print matches what is shown.
            snapshotBitmap = Bitmap.createBitmap(snapshotBitmap, 0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight(), iv.getImageMatrix(), false);
        }
        useSnapshot = true;
        // The snapshot flag makes the OK or NG handler print this capture instead of cropBitmap.
        postPrintCheck(3000L);
    }

    /**
     * 关闭popupWindow
     */
    private void dismissPopup(View view) {
        if (morePopup != null) {
            // dismiss also fires the dismiss listener, which nulls morePopup and restores the
            // window alpha.
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * 点击图片后关闭popupWindow
     */
    private void dismissPopupOnTap(View view, float x, float y) {
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreWindowAlpha() {
        // Undoes the 0.6 dimming applied when the popup opened.
        BaseActivity.setWindowAlpha(activity, 1f);
    }

}
