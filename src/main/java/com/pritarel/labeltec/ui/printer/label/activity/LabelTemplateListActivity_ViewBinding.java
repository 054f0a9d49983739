/*
 * Binds the activity's eight view fields to their layout views by id, and clears them again. Both
 * constructors resolve each id with findRequiredViewAsType, which fails when a view is missing or
 * of another type. The one-argument constructor uses the window's decor view as the root. unbind
 * nulls the fields and may run only once per binding.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.treasurebox.CircleProgressView;

public class LabelTemplateListActivity_ViewBinding implements Unbinder {
  private LabelTemplateListActivity target;

  @UiThread
  public LabelTemplateListActivity_ViewBinding(LabelTemplateListActivity target) {
    // Views are looked up under the decor view, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelTemplateListActivity_ViewBinding(LabelTemplateListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_label_template_back, "field 'ivBack'", ImageView.class);
    target.tvSelectDevice = Utils.findRequiredViewAsType(source, R.id.tv_label_template_select_device, "field 'tvSelectDevice'", TextView.class);
    target.srlLabelTemplate = Utils.findRequiredViewAsType(source, R.id.srl_label_template, "field 'srlLabelTemplate'", SmartRefreshLayout.class);
    target.elvTemplateCategory = Utils.findRequiredViewAsType(source, R.id.elv_label_template_category, "field 'elvTemplateCategory'", ExpandableListView.class);
    target.rvTemplateList = Utils.findRequiredViewAsType(source, R.id.rv_label_template_list, "field 'rvTemplateList'", RecyclerView.class);
    target.flTemplateListDownload = Utils.findRequiredViewAsType(source, R.id.fl_file_download, "field 'flTemplateListDownload'", FrameLayout.class);
    target.pbTypefaceProgress = Utils.findRequiredViewAsType(source, R.id.pb_file_progress, "field 'pbTypefaceProgress'", CircleProgressView.class);
    target.tvTemplateListProgress = Utils.findRequiredViewAsType(source, R.id.tv_file_progress, "field 'tvTemplateListProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelTemplateListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.ivBack = null;
    target.tvSelectDevice = null;
    target.srlLabelTemplate = null;
    target.elvTemplateCategory = null;
    target.rvTemplateList = null;
    target.flTemplateListDownload = null;
    target.pbTypefaceProgress = null;
    target.tvTemplateListProgress = null;
  }
}
