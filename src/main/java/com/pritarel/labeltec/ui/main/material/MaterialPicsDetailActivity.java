/*
 * A full-screen pager over a list of picture paths, with an optional bottom bar to edit, rotate,
 * share or print the shown picture. initArgs reads the list, the start page and the bar flag from
 * the launching intent or from the state saved by onSaveInstanceState, then builds the adapter and
 * pager and sets the "n/total" title. currentPosition tracks the shown page, and every bar action
 * and print-check result uses it to ask the adapter for that page's bitmap. Print-check results
 * arrive as EventBus String arrays and lead to the print setup screen or the printer connection
 * screen.
 */
package com.pritarel.labeltec.ui.main.material;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labeltec.ui.main.material.adapter.MaterialPicsDetailAdapter;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.widget.ViewPagerFixed;
import com.pritarel.labeltec.widget.customviews.ShareDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialPicsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extras: the path list, the start index, and whether the bottom bar is shown. The last
     * two default to 0 and false when absent.
     */
    public static final String EXTRA_PIC_STRS = "EXTRA_SHOW_IMG_TYPE_PIC_STRS";
    public static final String EXTRA_POSITION = "EXTRA_SHOW_IMG_TYPE_POSITION";
    public static final String EXTRA_BOTTOM_LAYOUT = "EXTRA_SHOW_BOTTOM_LAYOUT";
    @BindView(R.id.vp_sucai_detail_nsvp)
    ViewPagerFixed mViewPager;
    @BindView(R.id.sucai_show_bottom_printer_layout)
    LinearLayout mBottomLayout;

    private ArrayList<String> picList;
    /**
     * Index into picList of the shown page. It is saved across recreation and used by every
     * bottom-bar action.
     */
    private int currentPosition = 0;
    private boolean showBottomLayout;
    private MaterialPicsDetailAdapter adapter;
    /**
     * Title bar views captured in onTitleBarReady. The title shows position + 1 over the list
     * size.
     */
    TextView leftView;
    TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mubanshuiyin_detail;
    }

    @Override
    public void onTitleBarReady() {
        leftView = getTitleBar().getLeftView();
        titleView = getTitleBar().getTitleView();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets zoom to 1.0 on every page view the pager holds, which covers the page being left and
     * its neighbours. This runs before currentPosition is updated below.
     */
    @Override
    public void onPageSelected(int position) {
        if (picList == null) {
            return;
        }

        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            // Each child is cast to PhotoView, so the adapter must create only PhotoView pages.
            if (mViewPager.getChildAt(i) != null) {
                ((PhotoView) mViewPager.getChildAt(i)).setScale(1.0F);
            }
        }

        currentPosition = position;

        // Moving to index 2 in a list of 5 shows "3/5".
        titleView.setText((position + 1) + "/" + picList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        titleView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pager's page views and drops the reference once the base class has torn
        // down.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
        mViewPager = null;
        System.gc();
    }

    /**
     * Handles print-check results posted as a String array, so codes[0] must exist. A result is
     * skipped when the tracked activity name is set and differs from TAG.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] codes) {
        if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(codes[0])) {
            String activityName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
                return;
            }
            // Set in both branches once a result is accepted, whichever screen follows.
            printCheckOk = true;

            // picList must be non-null here. An empty path at the shown index stops with a tip
            // instead of opening the print setup screen.
            if (TextUtils.isEmpty(picList.get(currentPosition))) {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }

            Bitmap bitmap = adapter.getBitmap(currentPosition);
            if (bitmap != null) {
                // The bitmap is handed on through the static LabelPrintSettings.previewBitmap
                // field rather than through the intent.
                LabelPrintSettings.previewBitmap = bitmap;
                startActivityByClass(PrinterPrintSetActivity.class);
            } else {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        } else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(codes[0])) {
            String activityName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityName) && !TAG.equals(activityName)) {
                return;
            }
            printCheckOk = true;

            Bitmap bitmap = adapter.getBitmap(currentPosition);
            if (bitmap != null) {
                LabelPrintSettings.previewBitmap = bitmap;
                startActivityByClass(ConnectPrinterActivity.class);
            } else {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These three keys are read back in initArgs when the activity is recreated.
        outState.putStringArrayList("showTypePicList", picList);
        outState.putInt("showPicPosition", currentPosition);
        outState.putBoolean("showBottomLayout", showBottomLayout);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        // isFirstCreate picks the source: the intent on a fresh start, otherwise the saved bundle,
        // which must then be non-null.
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                picList = intent.getStringArrayListExtra(EXTRA_PIC_STRS);
                currentPosition = intent.getIntExtra(EXTRA_POSITION, 0);
                showBottomLayout = intent.getBooleanExtra(EXTRA_BOTTOM_LAYOUT, false);
            }
        } else {
            picList = savedInstanceState.getStringArrayList("showTypePicList");
            currentPosition = savedInstanceState.getInt("showPicPosition", 0);
            showBottomLayout = savedInstanceState.getBoolean("showBottomLayout", false);
        }

        // The adapter receives the bottom bar as well as the flag, and it is built even when
        // picList is null.
        adapter = new MaterialPicsDetailAdapter(this, picList, showBottomLayout, mBottomLayout);
        if (!showBottomLayout && mBottomLayout != null) {
            mBottomLayout.setVisibility(View.GONE);
        }
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);

        // The page and title are set only when the start index fits. For example, index 4 with 3
        // pictures leaves the pager at its first page and the title unset.
        if (!isListEmpty(picList) && currentPosition < picList.size()) {
            mViewPager.setCurrentItem(currentPosition);
            titleView.setText((currentPosition + 1) + "/" + picList.size());
        }

        // Tapping a picture acts like Back.
        adapter.setOnItemClickListener(this::onPicItemClick);
    }

    private void onPicItemClick(View view, int pos) {
        onBackPressed();
    }

    @OnClick({R.id.sucai_show_printer_edit_image, R.id.sucai_show_printer_rotate_image, R.id.sucai_show_printer_share_image, R.id.sucai_show_printer_print_image})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sucai_show_printer_edit_image:
                activityContext.startActivity(new Intent(activityContext, CreativeDrawingActivity.class));
                // The picture is posted 80 ms after the start request for CreativeDrawingActivity,
                // so it follows that request; it is sticky, so a screen that registers later gets it.
                getMessageHandler().postDelayed(() -> postPrintBitmap(), 80);
                break;
            case R.id.sucai_show_printer_print_image:
                startPrintCheck();
                break;
            case R.id.sucai_show_printer_rotate_image:
                // The adapter rotates the shown page only.
                adapter.rotate(currentPosition);
                break;
            case R.id.sucai_show_printer_share_image:
                // The shown bitmap is saved under the name labeltecshare, and the returned path is
                // given to the share dialog.
                String path = ImageUtils.saveBitmap(this, "labeltecshare", true, adapter.getBitmap(currentPosition));
                new ShareDialog(this, getString(R.string.app_name), path).show();
                break;
        }
    }

    private void postPrintBitmap() {
        // The marker array is posted before the bitmap, and both are sticky. When no bitmap
        // exists, only the marker is posted.
        EventBus.getDefault().postSticky(new String[]{"com.pritarel.labeltec.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC"});
        Bitmap bitmap = adapter.getBitmap(currentPosition);
        if (bitmap != null) {
            EventBus.getDefault().postSticky(bitmap);
        }
    }
}
