/*
 * Shows a converted preview of the label bitmap held in LabelPrintSettings, turns it into printer
 * row data, and hands that data to other screens over EventBus for printing. loadPrintSettings
 * copies settings into fields and calls startPrintPreview, which may widen the source, shows a
 * loading popup, and after 200 ms calls loadPreviewImage; that runs renderPreviewBitmap on a
 * worker thread, which scales and pads the bitmap, fills printData and posts the preview back to
 * the main thread. rendering and pendingFinalPrint, touched only on the main thread, hold a print
 * request that arrives during conversion until onRenderFinished. Print-check and page-finished
 * events drive printConverted, which either sends the cached printData or starts a render that
 * prints when done.
 */
package com.pritarel.labeltec.ui.printer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterShowPrintPicActivity extends BaseActivity {
    // region 打印配置
    public static final String SERIAL_NUMBER_BITMAP_EVENT = "create_serial_number_bitmap";          //事件：生成下一页序列号图片
    /**
     * Before conversion the bitmap is scaled to this width; it is replaced from paperWidthDots in
     * loadPrintSettings and on a Bluetooth-on event.
     */
    private int printWidth = 384;               //打印宽度
    private boolean inverted = false;
    private int printDensity = 1;               //打印浓度
    private int printCopies = 1;                //打印份数
    /**
     * Height limit for the converted bitmap; taller images are scaled down to it, and in reverse
     * mode it is reset to the source height.
     */
    private int maxHeight = 880;
    /**
     * 1-based page counter for landscape serial-number printing; it is compared with
     * LabelPrintSettings.startY and reset to 1 after the last page.
     */
    private int serialIndex = 1;
    // endregion

    private byte[][] printData;                 //要打印的位图数据数组
    // 预览/打印期间保持屏幕常亮
    private PowerManager.WakeLock wakeLock;

    @BindView(R.id.print_print_show_sl)
    NestedScrollView showPrintSl;

    @BindView(R.id.print_print_show_img)
    ImageView showPrintImg;

    private Bitmap sourceBitmap, previewBitmap;
    // 转换线程运行中（仅在主线程读写）
    private boolean rendering = false;
    // 转换期间收到的打印请求（仅在主线程读写）
    private boolean pendingFinalPrint = false;


    /**
     * 对予打印的位图进行预览
     */
    private void startPrintPreview(final boolean doFinalPrint) {
        // While a conversion runs, only the print request is remembered; the running render's
        // finish handler sends it, so a second worker is not started.
        if (rendering) {
            if (doFinalPrint) {
                pendingFinalPrint = true;
            }
            return;
        }
        // Re-read on every call, so a page bitmap swapped into LabelPrintSettings for serial
        // numbers is picked up.
        sourceBitmap = LabelPrintSettings.previewBitmap;
        if (LabelPrintSettings.reverse) {
            // centerSourceBitmap replaces sourceBitmap with a widened copy, and the scroll view's
            // background is then cleared.
            centerSourceBitmap();
            showPrintSl.setBackground(null);
        }

        // The loading popup is posted to the scroll view for the UI thread, and loadPreviewImage
        // runs 200 ms later through the message handler.
        showPrintSl.post(this::showDitherProgress);
        getMessageHandler().postDelayed(
                () -> retryLoadPreview(doFinalPrint),
                200
        );
    }

    /**
     * Dither 转换 + 渲染预览 + 打印
     */
    private void loadPreviewImage(final boolean doFinalPrint) {
        try {
            // The source is needed to convert and the image view to show the result; if either is
            // missing, the error tip replaces the loading popup.
            if (sourceBitmap != null && showPrintImg != null) {
                // A non-null printData means conversion already finished. Setting it to null is
                // the only way to force a re-render. A print asked for while a conversion runs is
                // sent by onRenderFinished.
                if (rendering) {
                    if (doFinalPrint) {
                        pendingFinalPrint = true;
                    }
                } else if (printData == null) {
                    rendering = true;
                    // The finally block makes onRenderFinished run on the UI thread even when
                    // rendering throws or returns early, so rendering is reset and a queued print
                    // is not lost.
                    ThreadUtil.execute(() -> {
                        try {
                            renderPreviewBitmap(doFinalPrint);
                        } finally {
                            runOnUiThread(this::onRenderFinished);
                        }
                    });
                } else { //已经转换结束，关闭进度提示
                    getPopupHelper().hideLoading();
                }
            } else {
                getPopupHelper().hideLoading();
                showTipDialog(this, getString(R.string.albumPreview_at_picinfos_error));
            }
        } catch (Exception e) {
            getPopupHelper().hideLoading();
        }
    }
    private void showDitherProgress(){
        getPopupHelper().showLoading(getString(R.string.pt_dither_pic_ing));
    }

    private void retryLoadPreview(boolean doFinalPrint) {
        loadPreviewImage(doFinalPrint);
    }

    /**
     * Runs on the UI thread after each conversion; a request queued mid-render goes through
     * printConverted, which sends printData if the render produced it and otherwise starts another
     * render with printing on.
     */
    private void onRenderFinished() {
        rendering = false;
        if (pendingFinalPrint) {
            pendingFinalPrint = false;
            printConverted();
        }
    }

    private void printConverted() {
        if (printData != null) { //如果图片已经处理过了,准备后发送打印指令
            // The command array carries the print action, density, copies and a flag that is 1
            // only when the source is 576 pixels wide; the data array is posted after it.
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT", String.valueOf(printDensity), String.valueOf(printCopies), String.valueOf(sourceBitmap.getWidth() == 576 ? 1 : 0)});
            // Log only. With printWidth 384 and 52-byte rows, (52 - 4) * 8 / 384 = 1, so the
            // logged line count equals the number of rows.
            logError(inverted + "---" + printData[0].length + "--图片打印浓度：" + printDensity + ",图片打印张数" + printCopies + ",图片行数(含空行)：" + (printData[0].length - 4) * 8 / printWidth * printData.length);
            EventBus.getDefault().post(printData);
        } else {
            // No converted data: in landscape the serial-number image is read from file again
            // before rendering with printing on.
            if(LabelPrintSettings.landscape){//横打序列号时重新读取序列号图片
                LabelPrintSettings.previewBitmap = BitmapFactory.decodeFile(Constant.serialNumberImagePath);
            }
            startPrintPreview(true);
        }
    }

    /**
     * 渲染预览打印的Bitmap
     */
    private void renderPreviewBitmap(final boolean doFinalPrint) {
        // Gap passed to toPrintData; reverse mode on gap paper with several copies replaces it
        // with a value from font size, head offset and model offset.
        int gapLength = LabelPrintSettings.getLabelLength();
        boolean autoCut = LabelPrintSettings.autoCut;
        if (LabelPrintSettings.reverse) {
            if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap
                    && printCopies > 1 && !LabelPrintSettings.landscape
                    && !"9510".equals(LabelPrintSettings.deviceModel) && !LabelPrintSettings.busy) {
                gapLength = (int) (LabelPrintSettings.fontSizeMm * LabelPrintSettings.getHeadOffset()) + LabelPrintSettings.getModelOffset();
            }
            // Reverse mode caps the height at the source's own height and turns off auto-cut, so
            // the shrink step below does not fire on the padded source.
            maxHeight = sourceBitmap.getHeight();
            autoCut = false;
        }
        showPrintSl.post(this::showDitherProgressOnRender);

        // Branch example: printWidth 384 and a 768x1000 source give 384 * 1000 / 768 = 500, within
        // a maxHeight of 880, so the width-fitting path runs; a 768x2000 source gives 1000 and
        // takes the else branch.
        if (autoCut) {
            previewBitmap = BitmapUtils.toAutoCutBitmap(printWidth, sourceBitmap, 180);
        } else if (printWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth() <= maxHeight) {
            if ("9510".equals(LabelPrintSettings.deviceModel)) {
                if (LabelPrintSettings.showGrid) {
                    previewBitmap = BitmapUtils.toGridBitmap(printWidth, sourceBitmap, 180, true);
                } else {
                    previewBitmap = BitmapUtils.toThresholdBitmap(sourceBitmap, 80, true);
                }
            } else if (LabelPrintSettings.reverse && "9520".equals(LabelPrintSettings.deviceModel)) {
                previewBitmap = BitmapUtils.toThresholdBitmap(sourceBitmap, 80, true);
            } else {
                previewBitmap = BitmapUtils.toPrintWidthBitmap(printWidth, sourceBitmap, LabelPrintSettings.multiPage);
            }
        } else {
            // A source too tall once fitted is scaled to print width only if its own height is
            // within the limit; otherwise it passes through unchanged and the step below shrinks
            // it.
            if (sourceBitmap.getHeight() <= maxHeight) {
                previewBitmap = Bitmap.createScaledBitmap(sourceBitmap, printWidth, sourceBitmap.getHeight() * printWidth / sourceBitmap.getWidth(), true);
            } else {
                previewBitmap = sourceBitmap;
            }
        }
        //图片高度超过最大高度时按比例缩小
        if (previewBitmap.getHeight() > maxHeight) {
            Bitmap srcBitmap = previewBitmap;
            Bitmap scaled = Bitmap.createScaledBitmap(srcBitmap, srcBitmap.getWidth() * maxHeight / srcBitmap.getHeight(), maxHeight, true);
            previewBitmap = Bitmap.createBitmap(printWidth, scaled.getHeight(), srcBitmap.getConfig());
            Canvas canvas = new Canvas(previewBitmap);
            if (!LabelPrintSettings.multiPage) {
                canvas.drawColor(Color.WHITE);
            }
            canvas.drawBitmap(scaled, previewBitmap.getWidth() - scaled.getWidth(), 0, null);
            if (autoCut) {
                previewBitmap = BitmapUtils.toAutoCutBitmap(printWidth, previewBitmap, 180);
            } else {
                previewBitmap = BitmapUtils.toPrintWidthBitmap(printWidth, previewBitmap, LabelPrintSettings.multiPage);
            }
        }
        // A null result from the converters ends the render without a message; onRenderFinished
        // still runs through the finally block.
        if (previewBitmap == null) {
            return;
        }
        // A bitmap with zero width or height cannot be scaled, so an error tip is shown instead.
        if (previewBitmap.getWidth() * previewBitmap.getHeight() == 0) {
            runOnUiThread(this::showRenderError);
            return;
        }
        // Keeps the aspect ratio: a 576x300 bitmap with printWidth 384 becomes 384x200.
        if (previewBitmap.getWidth() != printWidth) {
            Bitmap bitmap = previewBitmap;
            previewBitmap = Bitmap.createScaledBitmap(bitmap, printWidth, bitmap.getHeight() * printWidth / bitmap.getWidth(), true);
        }
        // In reverse mode the height is forced to head offset times labelGapMm by drawing onto a
        // new bitmap of that height, which crops extra rows or leaves blank ones at the bottom.
        if (LabelPrintSettings.reverse && previewBitmap.getHeight() != LabelPrintSettings.getHeadOffset() * LabelPrintSettings.labelGapMm) {
            Bitmap srcBitmap = previewBitmap;
            int targetHeight = LabelPrintSettings.getHeadOffset() * LabelPrintSettings.labelGapMm;
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), targetHeight, srcBitmap.getConfig());
            Canvas cv = new Canvas(bitmap);
            cv.drawBitmap(srcBitmap, 0f, 0f, null);
            previewBitmap = bitmap;
        }
        // printData is set here on the worker thread; from this point loadPreviewImage treats the
        // image as converted and skips conversion.
        printData = BitmapUtils.toPrintData(inverted, previewBitmap, gapLength, autoCut);

        if (showPrintImg == null) {
            return;
        }

        // What follows only shapes the on-screen preview: reverse mode crops to the label ratio
        // and scales to the source height, and otherwise the bitmap is scaled to the scroll view's
        // width.
        if (LabelPrintSettings.reverse) {
            previewBitmap = cropPreviewBitmap();
            previewBitmap = Bitmap.createScaledBitmap(previewBitmap, previewBitmap.getWidth() * sourceBitmap.getHeight() / previewBitmap.getHeight(), sourceBitmap.getHeight(), true);
        } else {
            previewBitmap = Bitmap.createScaledBitmap(previewBitmap, showPrintSl.getWidth(), previewBitmap.getHeight() * showPrintSl.getWidth() / previewBitmap.getWidth(), true);
        }
        //序列号横打
        if(LabelPrintSettings.landscape && LabelPrintSettings.startY > 1 && serialIndex <=LabelPrintSettings.startY){
            serialIndex++;
            EventBus.getDefault().post(new String[]{SERIAL_NUMBER_BITMAP_EVENT,String.valueOf(serialIndex)});
        }
        // Same command and data posts as printConverted, so a render started for printing sends
        // its result without a further request.
        if (doFinalPrint) {
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT",
                    String.valueOf(printDensity), String.valueOf(printCopies),
                    String.valueOf(sourceBitmap.getWidth() == 576 ? 1 : 0)});
            EventBus.getDefault().post(printData);
        }
        previewBitmap = BitmapUtils.toPreviewBitmap(previewBitmap);
        // The preview is handed to the UI thread through the message handler.
        getMessageHandler().post(this::showPreviewImage);
    }

    private void showDitherProgressOnRender(){
        getPopupHelper().showLoading(getString(R.string.pt_dither_pic_ing));
    }

    private void showRenderError(){
        getPopupHelper().hideLoading();
        showTipDialog(activity, getString(R.string.albumPreview_at_picinfos_error));
    }

    private void showPreviewImage(){
        if (!TextUtils.isEmpty(LabelPrintSettings.templateBackground)) {
            // With a template background, the image is set only once the background loads, so both
            // appear together; edited templates get the background rotated 90 degrees first.
            ImageLoader.loadBitmapTarget(activityContext, LabelPrintSettings.templateBackground, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Bitmap bsBitmap;
                    if (LabelPrintSettings.edited) {
                        bsBitmap = BitmapUtils.rotate(90, resource);
                    } else {
                        bsBitmap = resource;
                    }
                    showPrintImg.setBackground(new BitmapDrawable(getResources(), bsBitmap));
                    showPrintImg.setImageBitmap(previewBitmap);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            showPrintImg.setImageBitmap(previewBitmap);
        }
        getPopupHelper().hideLoading();
    }

    private void centerSourceBitmap() {
        int i;
        // Model 9510 uses 12 and the others 48 as the lower bound for density below.
        if ("9510".equals(LabelPrintSettings.deviceModel)) {
            i = 12;
        } else {
            i = 48;
        }
        float max = 1;

        // density scales labelMargin by the share of labelGapMm left after printDensity; below the
        // bound, the canvas is widened by i / labelMargin. Example: margin 40, gap 50,
        // printDensity 25 gives 40 * 25 / 50 = 20, under 48, so max = 1.2 and a 300-wide source
        // gets a 360-wide canvas.
        int density = (int) (LabelPrintSettings.labelMargin * ((LabelPrintSettings.labelGapMm - LabelPrintSettings.printDensity) * 1f / LabelPrintSettings.labelGapMm));
        if (density < i) {
            max = i * 1f / LabelPrintSettings.labelMargin;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.round(max * sourceBitmap.getWidth()), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        if (!LabelPrintSettings.multiPage) {
            cv.drawColor(Color.WHITE);
        }
        // 9520 models keep the source at the left edge and shift it up by part of the height in
        // proportion to printDensity / labelGapMm; other models center it horizontally.
        if (LabelPrintSettings.is9520()) {
            float translateY = bitmap.getHeight() * LabelPrintSettings.printDensity * 1f / LabelPrintSettings.labelGapMm;
            if (LabelPrintSettings.is9520Wide()) {
                translateY *= 0.1f;
            } else {
                if (LabelPrintSettings.multiPage) {
                    translateY *= 0.25f;
                } else {
                    translateY *= 0.25f;
                }
            }
            cv.translate(0, -translateY);
            cv.drawBitmap(sourceBitmap, 0, 0, null);
        } else{
            float offsetX = (bitmap.getWidth() - sourceBitmap.getWidth()) / 2f;
            cv.drawBitmap(sourceBitmap, offsetX, 0, null);
        }


        sourceBitmap = bitmap;
    }

    /**
     * 按标签宽高比拉伸或裁剪预览图
     */
    private Bitmap cropPreviewBitmap() {
        // The width keeps the labelMargin:labelGapMm ratio to the height, so height 500, margin 40
        // and gap 50 give 400; narrower bitmaps are stretched to it, and wider ones are cropped
        // from the left on 9520 and from the center otherwise.
        int width = previewBitmap.getHeight() * LabelPrintSettings.labelMargin / LabelPrintSettings.labelGapMm;
        if (previewBitmap.getWidth() < width) {
            previewBitmap = Bitmap.createScaledBitmap(previewBitmap, width, previewBitmap.getHeight(), true);
        } else {
            if (LabelPrintSettings.is9520()) {
                previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, width, previewBitmap.getHeight());
            } else {
                previewBitmap = Bitmap.createBitmap(previewBitmap, (previewBitmap.getWidth() - width) / 2, 0, width, previewBitmap.getHeight());
            }
        }
        return previewBitmap;
    }

    /**
     * 加载初始设置
     */
    @Override
    public void loadPrintSettings() {
        // Mapped as found: density to printDensity, startY to printCopies, copies to maxHeight,
        // initialized to inverted. A paperWidthDots of 0 is set to 384 in the shared settings as
        // well.
        printDensity = LabelPrintSettings.density;
        printCopies = LabelPrintSettings.startY;
        maxHeight = LabelPrintSettings.copies;
        if (LabelPrintSettings.paperWidthDots == 0) {
            LabelPrintSettings.paperWidthDots = 384;
        }
        printWidth = LabelPrintSettings.paperWidthDots;
        inverted = LabelPrintSettings.initialized;
        if (LabelPrintSettings.previewBitmap != null) { //显示来自传入的位图
            startPrintPreview(false);
        } else {
            showTipDialog(this, getString(R.string.albumPreview_at_picinfos_error));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The finish event is posted after the default back handling.
        EventBus.getDefault().post("com.wuwei.lecollection.MainActivity.DO_FINISH_PRINT_PIC");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] eventBusArray) {
        // Both check events are handled only when no activity is tracked or this activity is the
        // tracked one.
        if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(eventBusArray[0])) {
            String stackClassName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(stackClassName) && !TAG.equals(stackClassName)) {
                return;
            }
            printCheckOk = true;
            printConverted();
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(eventBusArray[0])) {
            String stackClassName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(stackClassName) && !TAG.equals(stackClassName)) {
                return;
            }
            // The NG result also sets printCheckOk and opens the connection screen with the
            // connect-only extra.
            printCheckOk = true;
            Intent intent = new Intent(activityContext, ConnectPrinterActivity.class);
            intent.putExtra("do_conn_mac_only", true);
            startActivity(intent);
        } else if ("Constant.BT_STATE_ON".equals(eventBusArray[0])) {
            // On gap paper the Bluetooth-on event is ignored unless debugMode is set.
            if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
                if(!LabelPrintSettings.debugMode)
                    return;
            }
            // If width or inversion changed since the last conversion, printData is discarded so
            // loadPreviewImage converts again with the new settings.
            if (printWidth != LabelPrintSettings.paperWidthDots || inverted != LabelPrintSettings.initialized) {
                printData = null;
                printWidth = LabelPrintSettings.paperWidthDots;
                inverted = LabelPrintSettings.initialized;
                loadPreviewImage(false);
            }
        }
    }

    /**
     * 生命周期方法：暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
        try {
            // Release errors are only logged, so pausing continues.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * 生命周期方法：恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock == null) {
            // The lock is created once and reused across resumes; being non-reference-counted, the
            // single release in onPause frees it however often it was acquired, and each acquire
            // expires after 10 minutes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    TAG);
        }
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    /**
     * 声明布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_show_print;
    }

    @OnClick({R.id.print_print_bt})
    protected void onViewClick(View view) {
        if (view.getId() == R.id.print_print_bt) {
            startPrintCheckIfIdle(7000);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBusStr) {
        // Only landscape printing reacts; after the first page, only the serial-picture finish
        // event is posted.
        if("PRINT_DATA_FINISH".equals(eventBusStr)&& LabelPrintSettings.landscape){
            if(serialIndex == 1){//1.横打-第一张序列号图片打印完成
                EventBus.getDefault().post("PRINT_DATA_FINISH_SERIAL_PIC");
                return;
            } else{//2.其它非第一张图片完成后，清理和创建下一张需要打印
                // Later pages drop the cached data, so the next page file is read and rendered
                // with printing on while serialIndex is at most startY; past that, the index
                // resets to 1, page 1 is requested again and the finish event is posted.
                printData = null;
                if(serialIndex <= LabelPrintSettings.startY ){
                    LabelPrintSettings.previewBitmap = BitmapFactory.decodeFile(Constant.serialNumberImagePath);
                    startPrintPreview(true);
                } else {
                    serialIndex = 1;
                    EventBus.getDefault().post(new String[]{SERIAL_NUMBER_BITMAP_EVENT,String.valueOf(serialIndex)});
                    EventBus.getDefault().post("PRINT_DATA_FINISH_SERIAL_PIC");
                }
            }
        }
    }
}
