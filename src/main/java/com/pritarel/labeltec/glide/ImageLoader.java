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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labeltec.R;

/**
 * 图片加载器
 */
public class ImageLoader {

    /**
     * 加载图片BitmapTarget
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        // Each method builds a new request from Glide.with(context). Nothing is kept
        // between calls.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(R.mipmap.ic_placeholder)
                .into(target);
    }

    public static void loadBackground(Context context, String url, final View v) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(R.mipmap.ic_placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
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
        // clear(iv) is called on iv before the new request is built, so keep it first.
        Glide.with(context).clear(iv);
        Glide.with(context)
                .load(resId)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(R.mipmap.ic_placeholder_square)
                .apply(RequestOptions.fitCenterTransform())
                .into(iv);
    }

    public static void loadResourceBitmap(final Context context, @DrawableRes int resId, final ImageView t) {
        Glide.with(context)
                .asBitmap()
                .load(resId)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only onResourceReady touches the view. onLoadCleared leaves the ImageView
                        // unchanged.
                        t.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                });
    }

    /**
     * Same as loadResourceBitmap, but loads from a url.
     */
    public static void loadBitmapInto(final Context context, String url, final ImageView t) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        t.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Uses DiskCacheStrategy.NONE where most other methods use DiskCacheStrategy.AUTOMATIC.
     */
    public static void loadThumbnailSquare(Context context, String url, ImageView iv) {
        Glide.with(context).clear(iv);
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_placeholder_square)
                .thumbnail(0.5f)
                .into(iv);
    }

    /**
     * 加载图片BitmapTarget，固定最大宽度等比例适应高度
     */
    public static void loadScaledBitmap(Context context, String url, final ImageView imageView, final int targetWidth) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(R.mipmap.ic_placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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
        // resWidth and resHeight both go to override(), in that order.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(resWidth, resHeight)
                .into(imageView);
    }


    /**
     * 加载图片BitmapTarget
     */
    public static void loadBitmapTarget(Context context, String url, CustomTarget<Bitmap> target) {
        // Uses DiskCacheStrategy.DATA and skipMemoryCache(true). Unlike the other methods, the url
        // is set after the other options.
        Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .error(R.mipmap.ic_placeholder)
                .load(url)
                .into(target);
    }


    /**
     * @param resId        The drawable resource id.
     * @param imageView    The view to load the image into
     * @param radiusPixels 去角半径长度
     */
    public static void loadRoundedResource(Context context, int resId, ImageView imageView, int radiusPixels) {
        // The corner radius goes through RoundedCorners with radiusPixels, and clear(imageView)
        // runs before the request.
        Glide.with(context).clear(imageView);
        Glide.with(context)
                .load(resId)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPixels)))
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(imageView);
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
        Glide.with(context).clear(iv);
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPixels)))
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(iv);
    }

    /**
     * 加载图片
     *
     * @param url URL of the image.
     * @param iv  The ImageView to put result into.
     */
    public static void loadWithoutAnimation(Context context, String url, ImageView iv) {
        // Same as loadRoundedUrl without the radius and with skipMemoryCache(true) added.
        Glide.with(context).clear(iv);
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(iv);
    }


    /**
     * A null context does nothing. The application context is passed, not the caller's.
     */
    public static void resumeRequests(Context context) {
        if (null != context) {
            Glide.with(context.getApplicationContext()).resumeRequests();
        }
    }

    /**
     * Counterpart of resumeRequests, calling pauseRequests() instead, with the same null rule.
     */
    public static void pauseRequests(Context context) {
        if (null != context) {
            Glide.with(context.getApplicationContext()).pauseRequests();
        }
    }
}
