/*
 * A label element that shows a frame image stretched over its content area, with free resizing. A
 * border can be given as a drawable resource id, which is shown directly. It can also be given as
 * a string: one containing "https" is loaded as a remote image through ImageLoader, and any other
 * string is looked up by name as a mipmap in the app's package.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.pritarel.labeltec.glide.ImageLoader;

public class LabelBorderView extends LabelEditViewGroup {
    private static final String TAG3 = LabelBorderView.class.getSimpleName();
    private Context context;

    private AppCompatImageView imageView;
    private AdjustOrientation adjustOrientation = AdjustOrientation.free;

    private int borderResId;
    private String borderRes;

    public LabelBorderView(Context context) {
        this(context, null);
    }

    public LabelBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public AdjustOrientation getAdjustMode() {
        if (adjustOrientation == null) {
            adjustOrientation = AdjustOrientation.free;
        }
        return adjustOrientation;
    }

    @Override
    public View createContentView(Context context) {
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public String getBorderRes(){
        return borderRes;
    }

    public int getBorderResId() {
        return borderResId;
    }

    /**
     * The string source is left untouched, so getBorderRes and getBorderResId can hold values from
     * different calls.
     */
    public void setBorder(@DrawableRes int id) {
        this.borderResId = id;
        imageView.setImageResource(borderResId);
    }

    public void setBorder(String borderRes) {
        this.borderRes = borderRes;
        // The test is a substring match, not a prefix check: any string containing "https"
        // anywhere takes the remote path. borderRes must not be null.
        if(this.borderRes.contains("https")){
            ImageLoader.loadBitmapInto(context, this.borderRes, imageView);
        }else {
            // getIdentifier returns 0 when no mipmap of that name exists.
            int border = getResources().getIdentifier(this.borderRes, "mipmap", context.getPackageName());
            ImageLoader.loadResource(context, border, imageView);
        }
    }
}
