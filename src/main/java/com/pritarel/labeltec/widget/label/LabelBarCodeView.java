/*
 * A label element that shows a barcode image stretched over its content area. generateCode reads
 * the current layout size and then encodes content, format, style, text size and the shared static
 * scale on a computation thread. The bitmap is delivered on the main thread to the image view.
 * Only one task runs at a time: while disposable is set, further requests are ignored. Each
 * finishing path clears it through disposeTask. Regeneration happens on every size change; the
 * setters only store values, so a caller that changes them must call generateCode itself.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labeltec.util.BarQRCodeEncoderUtils;
import com.pritarel.labeltec.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 条形码
 */

public class LabelBarCodeView extends LabelEditViewGroup {
    private static final String TAG2 = LabelBarCodeView.class.getSimpleName();
    private AppCompatImageView imageView;
    private String content = "0";
    private BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
    private BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle = BarQRCodeEncoderUtils.BarCodeStyle.bottom;
    private int textSize = 28;

    private Disposable disposable;

    public LabelBarCodeView(Context context) {
        this(context, null);
    }

    public LabelBarCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelBarCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LabelEditViewGroup.AdjustOrientation getAdjustMode() {
        return LabelEditViewGroup.AdjustOrientation.free;
    }

    @Override
    public View createContentView(Context context) {
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * A call made while a task is running is dropped, not queued, so a change made mid-task takes
     * effect only on a later call.
     */
    public void generateCode() {
        if (disposable == null) {
            // Layout params are read on the calling thread at call time; the cast requires the
            // parent to supply FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Callbacks are observed on the main thread. When generateCode also runs there, as it
            // does from onSizeChanged, disposable is assigned before any callback can clear it.
            // The completion callback also calls disposeTask, so a null bitmap still frees the
            // slot but leaves the old image showing.
            disposable = Observable.<Bitmap>create(emitter -> generateBitmap(layoutParams, emitter))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showBitmap, this::showError, this::disposeTask);
        }
    }

    private void generateBitmap(FrameLayout.LayoutParams layoutParams, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = BarQRCodeEncoderUtils.createBarCode(content, barcodeFormat,
                layoutParams.width, layoutParams.height, textSize, scale, barCodeStyle);
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
        emitter.onComplete();
    }

    private void showBitmap(Bitmap bitmap) throws Exception {
        imageView.setImageBitmap(bitmap);
        // Clearing the handle here re-arms generateCode. disposeTask checks for null, so a second
        // call from the completion path does nothing.
        disposeTask();
    }

    /**
     * Content the format rejects: the encoder's reason is shown and the next change may try again.
     */
    private void showError(Throwable e) {
        ToastUtil.showLongToast(getContext(), e.getMessage());
        disposeTask();
    }

    private void disposeTask() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new size re-encodes the code so the bitmap matches the new layout dimensions; the
        // superclass call runs first so the origin size is recorded.
        generateCode();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a pending result from reaching the image view after the view
        // has left the window.
        disposeTask();
    }

    public void setBarCodeStyle(BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle) {
        this.barCodeStyle = barCodeStyle;
    }

    public BarQRCodeEncoderUtils.BarCodeStyle getBarCodeStyle() {
        return barCodeStyle;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public String getContent() {
        return content;
    }

    /**
     * This only stores the value; the image is unchanged until generateCode runs.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
