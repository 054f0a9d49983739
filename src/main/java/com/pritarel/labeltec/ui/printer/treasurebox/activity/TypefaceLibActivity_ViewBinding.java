/*
 * Fills the six @BindView fields of TypefaceLibActivity from a root view and clears them on
 * unbind. Utils.findRequiredViewAsType throws when an id is missing or has another view type, so
 * the layout must contain all six with these types. The null checks in the activity's download
 * callbacks rely on unbind setting flDownload and pbProgress to null.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.treasurebox.CircleProgressView;

public class TypefaceLibActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. The constructor sets it and unbind nulls it; null means the
     * bindings are already cleared.
     */
    private TypefaceLibActivity target;

    @UiThread
    public TypefaceLibActivity_ViewBinding(TypefaceLibActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TypefaceLibActivity_ViewBinding(TypefaceLibActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_typeface_lib_back,
                "field 'ivBack'", ImageView.class);
        target.ivClearCache = Utils.findRequiredViewAsType(source, R.id.iv_typeface_lib_clear_cache,
                "field 'ivClearCache'", ImageView.class);
        target.rvTypefaceLib = Utils.findRequiredViewAsType(source, R.id.rv_typeface_lib,
                "field 'rvTypefaceLib'", RecyclerView.class);
        target.flDownload = Utils.findRequiredViewAsType(source, R.id.fl_download,
                "field 'flDownload'", FrameLayout.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress,
                "field 'pbProgress'", CircleProgressView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress,
                "field 'tvProgress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TypefaceLibActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw IllegalStateException instead of
        // nulling the fields twice.
        this.target = null;

        target.ivBack = null;
        target.ivClearCache = null;
        target.rvTypefaceLib = null;
        target.flDownload = null;
        target.pbProgress = null;
        target.tvProgress = null;
    }
}
