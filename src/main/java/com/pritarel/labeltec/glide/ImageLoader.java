package com.pritarel.labeltec.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.b0;
import com.bumptech.glide.request.k.e_2;
import com.bumptech.glide.request.k.n;
import com.bumptech.glide.request.l.f_2;
import com.pritarel.labeltec.R;

/**
 * 图片加载器
 */
public class ImageLoader {

    /**
     * 加载图片BitmapTarget
     */
    public static void loadBitmap(Context context, String url, n<Bitmap> target) {
        // Each method builds a new request from com.bumptech.glide.b.E(context). Nothing is kept
        // between calls.
        com.bumptech.glide.b.E(context)
                .v()
                .s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(target);
    }

    public static void loadBackground(Context context, String url, final View v) {
        com.bumptech.glide.b.E(context)
                .v()
                .s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(new n<Bitmap>() {
                    @Override
                    public void c(Bitmap bitmap, f_2<? super Bitmap> glideAnimation) {
                        // The Resources from context let BitmapDrawable scale the bitmap by screen
                        // density. This replaces any background v already had.
                        v.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                });
    }

    /**
     * 加载本地图片
     */
    public static void loadResource(Context context, int resId, ImageView iv) {
        // z(iv) is called on iv before the new request is built, so keep it first.
        com.bumptech.glide.b.E(context).z(iv);
        com.bumptech.glide.b.E(context)
                .p(resId)
                .d3(0.5f)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder_square)
                .a(com.bumptech.glide.request.h.w2())
                .L2(iv);
    }

    public static void loadResourceBitmap(final Context context, @DrawableRes int resId, final ImageView t) {
        com.bumptech.glide.b.E(context)
                .v()
                .p(resId)
                .I2(new e_2<Bitmap>() {
                    @Override
                    public void c(@NonNull Bitmap resource, @Nullable f_2<? super Bitmap> transition) {
                        // Only c touches the view. q leaves the ImageView unchanged.
                        t.setImageBitmap(resource);
                    }

                    @Override
                    public void q(@Nullable Drawable placeholder) {
                    }

                });
    }

    /**
     * Same as loadResourceBitmap, but loads from a url.
     */
    public static void loadBitmapInto(final Context context, String url, final ImageView t) {
        com.bumptech.glide.b.E(context)
                .v()
                .s(url)
                .I2(new e_2<Bitmap>() {
                    @Override
                    public void c(@NonNull Bitmap resource, @Nullable f_2<? super Bitmap> transition) {
                        t.setImageBitmap(resource);
                    }

                    @Override
                    public void q(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Uses h.d where most other methods use h.b.
     */
    public static void loadThumbnailSquare(Context context, String url, ImageView iv) {
        com.bumptech.glide.b.E(context).z(iv);
        com.bumptech.glide.b.E(context)
                .s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.d)
                .e0(R.mipmap.ic_placeholder_square)
                .d3(0.5f)
                .L2(iv);
    }

    /**
     * 加载图片BitmapTarget，固定最大宽度等比例适应高度
     */
    public static void loadScaledBitmap(Context context, String url, final ImageView imageView, final int targetWidth) {
        com.bumptech.glide.b.E(context)
                .v()
                .s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(new n<Bitmap>() {
                    @Override
                    public void c(Bitmap resource, f_2<? super Bitmap> transition) {
                        // Height keeps the aspect ratio in integer math, multiplying before
                        // dividing. For example, 800x600 with targetWidth 400 gives 600*400/800 =
                        // 300. A source width of 0 throws ArithmeticException. A computed height
                        // of 0 (1000x1 scaled to 400) makes createScaledBitmap throw. A product
                        // height*targetWidth above Integer.MAX_VALUE overflows.
                        imageView.setImageBitmap(Bitmap.createScaledBitmap(resource,
                                targetWidth,
                                resource.getHeight() * targetWidth / resource.getWidth(),
                                true));
                    }
                });
    }

    /**
     * 加载图片，指定宽高
     *
     * @param url        URL of the image.
     * @param resWidth   图片宽度
     * @param resHeight  图片高度
     * @param imageView  The ImageView to put result into.
     */
    public static void loadSized(Context context, String url, int resWidth, int resHeight,
                                 ImageView imageView) {
        // resWidth and resHeight both go to W1, in that order.
        com.bumptech.glide.b.E(context)
                .s(url)
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder)
                .D(h.b)
                .W1(resWidth, resHeight)
                .L2(imageView);
    }


    /**
     * 加载图片BitmapTarget
     */
    public static void loadBitmapTarget(Context context, String url, e_2<Bitmap> target) {
        // Uses h.c and h2(true). Unlike the other methods, the url is set after the other options.
        com.bumptech.glide.b.E(context)
                .v()
                .X1(R.mipmap.place_holder_img)
                .D(h.c)
                .h2(true)
                .e0(R.mipmap.ic_placeholder)
                .s(url)
                .I2(target);
    }


    /**
     * @param resId        The drawable resource id.
     * @param imageView    The view to load the image into
     * @param radiusPixels 去角半径长度
     */
    public static void loadRoundedResource(Context context, int resId, ImageView imageView, int radiusPixels) {
        // The corner radius goes through b0 with radiusPixels, and z(imageView) runs before the
        // request.
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context)
                .p(resId)
                .d3(0.5f)
                .D(h.b)
                .a(com.bumptech.glide.request.h.t2(new b0(radiusPixels)))
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(imageView);
    }


    /**
     * 加载图片
     *
     * @param url          URL of the image.
     * @param iv           The ImageView to put result into.
     * @param radiusPixels 去角半径长度
     */
    public static void loadRoundedUrl(Context context, String url, ImageView iv, int radiusPixels) {
        // Same chain as loadRoundedResource, but starting from a url.
        com.bumptech.glide.b.E(context).z(iv);
        com.bumptech.glide.b.E(context)
                .s(url)
                .d3(0.5f)
                .D(h.b)
                .a(com.bumptech.glide.request.h.t2(new b0(radiusPixels)))
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(iv);
    }

    /**
     * 加载图片
     *
     * @param url URL of the image.
     * @param iv  The ImageView to put result into.
     */
    public static void loadWithoutAnimation(Context context, String url, ImageView iv) {
        // Same as loadRoundedUrl without the radius and with h2(true) added.
        com.bumptech.glide.b.E(context).z(iv);
        com.bumptech.glide.b.E(context)
                .s(url)
                .d3(0.5f)
                .h2(true)
                .D(h.b)
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(iv);
    }


    /**
     * A null context does nothing. The application context is passed, not the caller's.
     */
    public static void resumeRequests(Context context) {
        if (null != context) {
            com.bumptech.glide.b.E(context.getApplicationContext()).S();
        }
    }

    /**
     * Counterpart of resumeRequests, calling U() instead, with the same null rule.
     */
    public static void pauseRequests(Context context) {
        if (null != context) {
            com.bumptech.glide.b.E(context.getApplicationContext()).U();
        }
    }
}
