/*
 * Builds one zoomable page per picture path and keeps two maps keyed by position: the loaded or
 * rotated bitmap, and the page view currently attached. A page loads its bitmap once. After that,
 * the cached bitmap is reused whenever the pager creates the page again. rotate replaces the
 * cached bitmap and redraws the page only if it is attached, and getBitmap hands the current
 * bitmap to the caller.
 */
package com.pritarel.labeltec.ui.main.material.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

import java.util.ArrayList;

/**
 * One zoomable page per material picture. Each page's picture is kept as a bitmap, turned by
 * {@link #rotate(int)}, for the screen's print, share and edit buttons.
 */
public class MaterialPicsDetailAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<String> pics;
    /**
     * Never cleared in destroyItem, so a rotation survives the page being scrolled away and
     * created again.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    /**
     * Holds only pages that are attached; destroyItem removes them, so rotate redraws only visible
     * or preloaded pages.
     */
    private final SparseArray<PhotoView> pages = new SparseArray<>();
    private OnItemClickListener listener;

    /** The print bar (shown or not) stays the screen's own; pages keep their bitmaps either way. */
    public MaterialPicsDetailAdapter(Activity activity, ArrayList<String> pics, boolean showBottomLayout, LinearLayout bottomLayout) {
        this.activity = activity;
        this.pics = pics;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The page's picture as turned, or null while it is loading or when it failed to load. */
    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    /** Turns the page's picture a quarter clockwise. */
    public void rotate(int position) {
        // A page whose load has not finished has no entry yet, so it cannot be turned.
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Builds a new bitmap through the rotation matrix, so width and height swap: 400x300
        // becomes 300x400. Calling it four times gives the original orientation back.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmaps.put(position, bitmap);
        PhotoView page = pages.get(position);
        if (page != null) {
            page.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView page = new PhotoView(activity);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.put(position, page);
        // The tap listener keeps the position from when the page was created and passes it with
        // the tapped view.
        page.setOnPhotoTapListener((view, x, y) -> {
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        });
        // Reuses the cached bitmap, which may already be rotated, instead of loading the path
        // again and losing the turn.
        if (bitmaps.get(position) != null) {
            page.setImageBitmap(bitmaps.get(position));
        } else {
            ImageLoader.loadBitmap(activity, pics.get(position), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Caches the loaded bitmap before showing it, so getBitmap and rotate work
                    // from then on.
                    bitmaps.put(position, resource);
                    page.setImageBitmap(resource);
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }
}
