/*
 * Crops a bitmap the way Glide's CenterCrop does, then paints the crop as one anti-aliased rounded
 * rectangle onto a second bitmap of the same size, through a clamped bitmap shader. The radius is
 * the only state. It feeds the drawing, equals, hashCode and the disk cache key, so Glide treats
 * two instances with the same radius as the same transformation.
 */
package com.pritarel.labeltec.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounded corners transformation
 */
public class RoundedCornersTransformation extends CenterCrop {

    /**
     * Corner radius in pixels, used for both the x and y radius of the rounded rectangle; 0 draws
     * plain square corners.
     */
    private int radius = 0;

    public RoundedCornersTransformation(int radius) {
        super();
        this.radius = radius;
    }

    private Bitmap drawRounded(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // pool.get may give null, in which case a fresh ARGB_8888 bitmap of the same size is made.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // super.transform runs first, so the rounding applies to its result.
        return drawRounded(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private static final String ID = "com.pritarel.labeltec.glide.RoundedCornersTransformation";

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 gives ID.hashCode() * 31 + 8, so equal radii give equal hashes, which
        // matches equals comparing only radius.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // ByteBuffer writes big-endian, so radius 8 adds the bytes 00 00 00 08 after the ID bytes
        // and any change of radius changes the cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
