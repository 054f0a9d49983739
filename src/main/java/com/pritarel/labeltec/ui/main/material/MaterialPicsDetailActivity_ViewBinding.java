/*
 * Binds MaterialPicsDetailActivity's pager and bottom bar into its fields, and routes clicks on
 * the four bottom-bar buttons to onViewClicked. The views that get listeners are kept in fields so
 * unbind can detach them. unbind nulls the activity's fields and those references, and throws if
 * called twice.
 */
package com.pritarel.labeltec.ui.main.material;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.ViewPagerFixed;

public class MaterialPicsDetailActivity_ViewBinding implements Unbinder {
  private MaterialPicsDetailActivity target;

  /**
   * Held only so unbind can remove its listener.
   */
  private View editImageView;

  private View rotateImageView;

  private View shareImageView;

  private View printImageView;

  /**
   * Looks views up from the window's decor view, so the activity's content must already be set.
   */
  @UiThread
  public MaterialPicsDetailActivity_ViewBinding(MaterialPicsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialPicsDetailActivity_ViewBinding(final MaterialPicsDetailActivity target,
      View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_sucai_detail_nsvp, "field 'mViewPager'", ViewPagerFixed.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.sucai_show_bottom_printer_layout, "field 'mBottomLayout'", LinearLayout.class);
    View view;
    // A required lookup throws if the id is absent. The quoted text only names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.sucai_show_printer_edit_image, "method 'onViewClicked'");
    editImageView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a rapid double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sucai_show_printer_rotate_image, "method 'onViewClicked'");
    rotateImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sucai_show_printer_share_image, "method 'onViewClicked'");
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sucai_show_printer_print_image, "method 'onViewClicked'");
    printImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialPicsDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mViewPager = null;
    target.mBottomLayout = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    editImageView.setOnClickListener(null);
    editImageView = null;
    rotateImageView.setOnClickListener(null);
    rotateImageView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    printImageView.setOnClickListener(null);
    printImageView = null;
  }
}
