/*
 * Binds the five PermissionActivity view fields to their layout ids and clears them again,
 * mirroring the @BindView ids declared in that class. Construction looks each view up under the
 * given root and throws if one is missing or has the wrong type. unbind may run only once.
 */
package com.pritarel.labeltec.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        target.layoutPer1 = Utils.findRequiredViewAsType(source, R.id.rl_permission_1, "field 'layoutPer1'", RelativeLayout.class);
        target.layoutPer2 = Utils.findRequiredViewAsType(source, R.id.rl_permission_2, "field 'layoutPer2'", RelativeLayout.class);
        target.layoutPer3 = Utils.findRequiredViewAsType(source, R.id.rl_permission_3, "field 'layoutPer3'", RelativeLayout.class);
        target.tvPerUnAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_unagree, "field 'tvPerUnAgree'", TextView.class);
        target.tvPerAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_agree, "field 'tvPerAgree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the view references, so the activity no longer holds its old
        // views after unbinding.
        target.layoutPer1 = null;
        target.layoutPer2 = null;
        target.layoutPer3 = null;
        target.tvPerUnAgree = null;
        target.tvPerAgree = null;
    }
}
