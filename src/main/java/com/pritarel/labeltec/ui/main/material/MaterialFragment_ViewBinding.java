/*
 * Binds the three views MaterialFragment uses into its fields by resource id, and unbind nulls
 * them again. A second unbind throws IllegalStateException because target is already null.
 */
package com.pritarel.labeltec.ui.main.material;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.AutoLoadRecyclerView;

public class MaterialFragment_ViewBinding implements Unbinder {
    private MaterialFragment target;

    @UiThread
    public MaterialFragment_ViewBinding(MaterialFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all three.
        target.picTypeMainRcv = Utils.findRequiredViewAsType(source, R.id.rcv_share_one_ctl_type, "field 'picTypeMainRcv'", RecyclerView.class);
        target.emptyHintTv = Utils.findRequiredViewAsType(source, R.id.tv_lp360_muban_empty, "field 'emptyHintTv'", TextView.class);
        target.mPicRcv = Utils.findRequiredViewAsType(source, R.id.srl_lp360_muban, "field 'mPicRcv'", AutoLoadRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the fragment's view fields stay null until it is bound again.
        target.picTypeMainRcv = null;
        target.emptyHintTv = null;
        target.mPicRcv = null;
    }

}
