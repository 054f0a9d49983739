/*
 * Binds the replace-card fragment's RecyclerView field to its view in the inflated layout and
 * clears that field on unbind. The binding keeps a reference to the fragment until unbind, which
 * may be called only once.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class ReplaceCardTemplateFragment_ViewBinding implements Unbinder {  private ReplaceCardTemplateFragment target;

    @UiThread
    public ReplaceCardTemplateFragment_ViewBinding(ReplaceCardTemplateFragment target,
        View source) {
        this.target = target;

        // Looks the view up by id inside source and casts it. Butter Knife's helper throws if the
        // id is absent or the view is not a RecyclerView, and the message names the field.
        target.rvReplaceCardTemplate = Utils.findRequiredViewAsType(source, R.id.rv_replace_card_template, "field 'rvReplaceCardTemplate'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local first, so a second unbind finds null and throws instead
        // of clearing silently.
        ReplaceCardTemplateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvReplaceCardTemplate = null;
    }
}
