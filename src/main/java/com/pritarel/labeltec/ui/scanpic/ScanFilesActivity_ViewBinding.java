/*
 * Binds the five views that ScanFilesActivity declares with @BindView by looking up each one by id
 * under a root view and assigning it to the activity's field, and clears them again in unbind. The
 * one-argument constructor uses the window's decor view as the root. No listeners are set here, so
 * unbind only nulls the fields, and a second unbind throws IllegalStateException.
 */
package com.pritarel.labeltec.ui.scanpic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class ScanFilesActivity_ViewBinding implements Unbinder {
  private ScanFilesActivity target;

  @UiThread
  public ScanFilesActivity_ViewBinding(ScanFilesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFilesActivity_ViewBinding(ScanFilesActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view there has another type.
    target.layoutQQ = Utils.findRequiredViewAsType(source, R.id.ll_scan_files_qq, "field 'layoutQQ'", LinearLayout.class);
    target.layoutWeChat = Utils.findRequiredViewAsType(source, R.id.ll_scan_files_wechat, "field 'layoutWeChat'", LinearLayout.class);
    target.mRgbsFiles = Utils.findRequiredViewAsType(source, R.id.rgs_scan_files, "field 'mRgbsFiles'", RadioGroup.class);
    target.mScanFileRgModes = Utils.findRequiredViewAsType(source, R.id.rg_scan_file_mode, "field 'mScanFileRgModes'", RadioGroup.class);
    target.mRcvFiles = Utils.findRequiredViewAsType(source, R.id.rcv_scan_files, "field 'mRcvFiles'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFilesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutQQ = null;
    target.layoutWeChat = null;
    target.mRgbsFiles = null;
    target.mScanFileRgModes = null;
    target.mRcvFiles = null;
  }
}
