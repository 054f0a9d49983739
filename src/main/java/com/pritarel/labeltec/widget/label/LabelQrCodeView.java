/*
 * A label element that shows a generated two-dimensional code image and always resizes by ratio.
 * Each generateCode call disposes any earlier task and starts a new one, so the latest call's
 * result is the one shown. Encoding runs on a new thread using the content, the format and only
 * the layout width, and the bitmap is delivered on the main thread to the image view. Errors
 * appear as a long toast. The view does not regenerate on size changes, and the setters only store
 * values, so callers must call generateCode.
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
 * 二维码
 */

public class LabelQrCodeView extends LabelEditViewGroup {
    private static final String TAG5 = LabelQrCodeView.class.getSimpleName();

    private AppCompatImageView imageView;
    private String content = "0";
    private BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;

    private Disposable disposable;

    public LabelQrCodeView(Context context) {
        this(context, null);
    }

    public LabelQrCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelQrCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LabelEditViewGroup.AdjustOrientation getAdjustMode() {
        return AdjustOrientation.ratio;
    }

    @Override
    public View createContentView(Context context) {
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void generateCode() {
        // Disposing first means a result from an older request that has not yet been delivered is
        // dropped, not shown over the newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        disposable = Observable.<Bitmap>create(emitter -> generateBitmap(layoutParams, emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBitmap, e -> ToastUtil.showLongToast(getContext(), e.getMessage()));
    }

    private void generateBitmap(FrameLayout.LayoutParams layoutParams, ObservableEmitter emitter) throws Exception {
        // Only the width is passed to the encoder; the view's height does not enter.
        Bitmap bitmap = BarQRCodeEncoderUtils.createQrCode(content, barcodeFormat, layoutParams.width);
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
        emitter.onComplete();
    }

    private void showBitmap(Bitmap bitmap) throws Exception {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field keeps the disposed handle, so a later generateCode simply disposes it again
        // before starting anew.
        if (disposable != null) {
            disposable.dispose();
        }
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

    public void setContent(String content) {
        // This only stores the value; the image is unchanged until generateCode runs.
        this.content = content;
    }
}
