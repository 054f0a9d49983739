/*
 * Connects DevicesFragment to its layout. The constructor finds six views by id inside source and
 * stores them in the fragment's fields, and unbind sets those fields back to null. A binding is
 * used once: after unbind it no longer holds the fragment, and any later unbind throws.
 */
package com.pritarel.labeltec.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

/**
 * Binds the six views of DevicesFragment. A missing id or a wrong view class throws on creation.
 */
public class DevicesFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields get filled. It is null after unbind, and that is how a second
     * unbind is detected.
     */
    private DevicesFragment target;

    @UiThread
    public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
        this.target = target;

        // The quoted text only names the field in the exception raised when a lookup fails.
        target.mTvPtTypeOrState = Utils.findRequiredViewAsType(source, R.id.tv_main_device_pt_type, "field 'mTvPtTypeOrState'", TextView.class);
        target.mIvPrinterState = Utils.findRequiredViewAsType(source, R.id.iv_main_device_pt_state, "field 'mIvPrinterState'", ImageView.class);
        target.mIvScanQrCode = Utils.findRequiredViewAsType(source, R.id.iv_main_device_pt, "field 'mIvScanQrCode'", ImageView.class);
        target.mRlCreateDraw = Utils.findRequiredViewAsType(source, R.id.rl_device_function_2, "field 'mRlCreateDraw'", RelativeLayout.class);
        target.mRlMuBan = Utils.findRequiredViewAsType(source, R.id.rl_device_function_4, "field 'mRlMuBan'", RelativeLayout.class);
        target.mRlLabelPrint = Utils.findRequiredViewAsType(source, R.id.rl_device_function_12, "field 'mRlLabelPrint'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DevicesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated call stops at the check above.
        this.target = null;

        target.mTvPtTypeOrState = null;
        target.mIvPrinterState = null;
        target.mIvScanQrCode = null;
        target.mRlCreateDraw = null;
        target.mRlLabelPrint = null;
        target.mRlMuBan = null;
    }
}
