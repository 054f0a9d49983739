package com.pritarel.labeltec.widget.printeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A picture sticker: an album image, a material or a doodle, shown at its own pixel size.
 */
public class CtImageView extends CtStickerView {

    private final ImageView imageView;

    public CtImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addContent(imageView);
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
