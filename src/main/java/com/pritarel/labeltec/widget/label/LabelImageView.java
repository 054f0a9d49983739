/*
 * A label element that shows a picture stretched over its content area. It keeps the source
 * bitmap, returned by getBitmap, apart from the separately prepared bitmap actually shown in the
 * image view. A clarity value is stored alongside for callers to use. The adjust mode defaults to
 * ratio and can be changed.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class LabelImageView extends LabelEditViewGroup {
    private static final String TAG4 = LabelImageView.class.getSimpleName();
    /**
     * The clarity value is only stored and returned here; nothing in this class applies it to the
     * image.
     */
    public static final int DEFAULT_CLARITY = 127;

    private Bitmap bitmap;

    private AppCompatImageView imageView;
    private int bitmapClarity = DEFAULT_CLARITY;
    private AdjustOrientation adjustOrientation = AdjustOrientation.ratio;

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public AdjustOrientation getAdjustMode() {
        // setAdjustOrientation accepts null. This getter then falls back to ratio and stores it,
        // while getAdjustOrientation returns null until this getter runs.
        if(adjustOrientation==null){
            adjustOrientation = AdjustOrientation.ratio;
        }
        return adjustOrientation;
    }

    @Override
    public View createContentView(Context context) {
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public AdjustOrientation getAdjustOrientation() {
        return adjustOrientation;
    }

    public void setAdjustOrientation(AdjustOrientation adjustOrientation) {
        this.adjustOrientation = adjustOrientation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmapShow(Bitmap bitmap, Bitmap showBitmap) {
        // If either bitmap is null, the call is ignored and both the stored and the shown images
        // stay as they were.
        if (bitmap != null && showBitmap != null) {
            this.bitmap = bitmap;
            imageView.setImageBitmap(showBitmap);
        }
    }

    public int getBitmapClarity() {
        return bitmapClarity;
    }

    public void setBitmapClarity(int bitmapClarity) {
        this.bitmapClarity = bitmapClarity;
    }
}
