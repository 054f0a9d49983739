package com.pritarel.labeltec.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

/**
 * Every method loads the given Uri straight into the given ImageView.
 */
public class GlideImageEngine implements com.zhihu.matisse.e.a {

    /**
     * HIGH priority with both resize values. l0() is added only here.
     */
    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.b.E(context)
                .h(uri)
                .W1(resizeX, resizeY)
                .Z1(Priority.HIGH)
                .l0()
                .L2(imageView);

    }

    @Override
    public void c(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Same as a, but goes through y() first and has no l0().
        com.bumptech.glide.b.E(context)
                .y()
                .h(uri)
                .W1(resizeX, resizeY)
                .Z1(Priority.HIGH)
                .L2(imageView);

    }

    /**
     * resize is used for both width and height, so the target is square. placeholder is passed to
     * Y1.
     */
    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.b.E(context)
                .v()
                .h(uri)
                .Y1(placeholder)
                .W1(resize, resize)
                .r()
                .L2(imageView);
    }
    /**
     * The body matches d, so change both together.
     */
    @Override
    public void e(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.b.E(context)
                .v()
                .h(uri)
                .Y1(placeholder)
                .W1(resize, resize)
                .r()
                .L2(imageView);
    }

    @Override
    public boolean b() {
        return true;
    }

}
