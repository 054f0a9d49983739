/*
 * Looks up the activity's three bound views by id, stores them in its fields, and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view.
 * findRequiredViewAsType fails with an exception naming the field when a view is missing or of
 * another type.
 */
package com.pritarel.labeltec.ui.printer.templatefactory;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TemplateFactoryActivity_ViewBinding implements Unbinder {
  private TemplateFactoryActivity target;

  @UiThread
  public TemplateFactoryActivity_ViewBinding(TemplateFactoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateFactoryActivity_ViewBinding(TemplateFactoryActivity target, View source) {
    this.target = target;

    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.midTemplate = Utils.findRequiredViewAsType(source, R.id.mid_template, "field 'midTemplate'", MagicIndicator.class);
    target.vpTemplate = Utils.findRequiredViewAsType(source, R.id.vp_template, "field 'vpTemplate'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateFactoryActivity target = this.target;
    // The target is nulled after the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.midTemplate = null;
    target.vpTemplate = null;
  }
}
