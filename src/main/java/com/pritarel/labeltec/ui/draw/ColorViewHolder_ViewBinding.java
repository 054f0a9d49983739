/*
 * Fills ColorViewHolder.TextView from the item view and clears it again in unbind. The lookup
 * throws if color_pic is missing or is not a TextView.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class ColorViewHolder_ViewBinding implements Unbinder{
    private ColorViewHolder target;

    @UiThread
    public ColorViewHolder_ViewBinding(ColorViewHolder target, View source) {
        this.target = target;

        target.TextView = Utils.findRequiredViewAsType(source, R.id.color_pic, "field 'TextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ColorViewHolder target = this.target;
        // The target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.TextView = null;
    }
}
