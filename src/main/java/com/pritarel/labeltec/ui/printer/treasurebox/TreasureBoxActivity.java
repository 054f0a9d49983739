/*
 * Hosts four text-edit pages as fragments in one container, switched by indicator tabs, and turns
 * the shown page's view into a bitmap to save or to preview for printing. initData builds the
 * pages, initView(Bundle) builds the tabs and shows the page at currentIndex, and a tab click
 * hides the old page and shows the new one. Save and print cast the selected page to
 * FragmentViewProvider, so every page must implement it. Print draws on the UI thread, writes the
 * file on a worker, then opens the preview on the UI thread with LabelPrintSettings.autoCut true;
 * both back paths reset it.
 */
package com.pritarel.labeltec.ui.printer.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentTransaction;

import com.pritarel.labeltec.util.LogUtil;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.ui.printer.treasurebox.fragment.ConventionalTextFragment;
import com.pritarel.labeltec.ui.printer.treasurebox.fragment.HorizontalTextFragment;
import com.pritarel.labeltec.ui.printer.treasurebox.fragment.SmallTextFragment;
import com.pritarel.labeltec.ui.printer.treasurebox.fragment.VerticalTextFragment;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ThreadUtil;

import java.io.File;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class TreasureBoxActivity extends BaseActivity {
    @BindView(R.id.fl_text_edit)
    FrameLayout flTextEdit;
    @BindView(R.id.iv_text_edit_back)
    ImageView ivTextEditBack;
    @BindView(R.id.iv_text_edit_save)
    TextView ivTextEditSave;
    @BindView(R.id.iv_text_edit_print)
    ImageView ivTextEditPrint;
    @BindView(R.id.mid_text_edit)
    MagicIndicator midTextEdit;
    @BindView(R.id.abl_text_edit)
    AppBarLayout ablTextEdit;
    /**
     * Pages in tab order: tab n shows fragments[n], so R.array.text_edit must not hold more titles
     * than these four entries.
     */
    private BaseFragment[] fragments;
    private String[] tabTitles;
    /**
     * Index of the page in the container; as an int field it starts at 0, so the first tab opens
     * first, and switchFragment keeps it in step with the tabs.
     */
    private int currentIndex;
    private String editedText;
    /**
     * Bitmap of the shown view, drawn on the UI thread before the preview file is written.
     */
    private Bitmap printCapture;

    @Override
    public void initData() {
        fragments = new BaseFragment[]{
                ConventionalTextFragment.newInstance(), HorizontalTextFragment.newInstance(),
                SmallTextFragment.newInstance(), VerticalTextFragment.newInstance()
        };
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initView() {
        ivTextEditBack.setOnClickListener(this::onBackClick);
        ivTextEditSave.setOnClickListener(this::onSaveClick);
        ivTextEditPrint.setOnClickListener(this::onPrintClick);
    }

    public String getEditedText() {
        return editedText;
    }

    public void setEditedText(String editedText) {
        this.editedText = editedText;
    }

    /**
     * Besides returning the layout, this turns on the full-screen flag each time the base class
     * asks for the layout.
     */
    @Override
    public int getLayoutId() {
        setFullScreenFlag(true);
        return R.layout.activity_text_edit_home_page;
    }

    /**
     * Clears autoCut, which showPreview sets to true before opening the preview, so it does not
     * stay on after this screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LabelPrintSettings.autoCut = false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initIndicator must run first, because it attaches the navigator that the onPageSelected
        // and onPageScrolled calls below update.
        initIndicator();
        if (midTextEdit != null) {
            // No ViewPager drives the indicator, so the selected tab is set by hand; a scroll
            // offset of 0 marks that title with no slide in between.
            midTextEdit.onPageSelected(currentIndex);
            midTextEdit.onPageScrolled(currentIndex,
                    0, 0);
            // replace: a recreated activity drops the pages restored into the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_text_edit,
                    fragments[currentIndex]).show(fragments[currentIndex]).commit();
        }
    }

    private void initIndicator() {
        tabTitles = getResources().getStringArray(R.array.text_edit);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator view is drawn; the current tab shows only through its title's
                // selected state, set in the listener below.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(activityContext);
                commonPagerTitleView.setContentView(R.layout.layout_text_edit_indicator_title);
                commonPagerTitleView.setPadding(20, 0, 20, 0);
                TextView tvIndicatorTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                tvIndicatorTitle.setText(tabTitles[index]);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Turned on here and off in onDeselected, so the selected state follows
                        // the indicator's current tab.
                        tvIndicatorTitle.setSelected(true);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvIndicatorTitle.setSelected(false);
                    }

                });


                commonPagerTitleView.setOnClickListener(v -> onTabClicked(index, v));
                return commonPagerTitleView;
            }

            // Tells the indicator about the click by hand, as on open, then swaps the page in the
            // container.
            private void onTabClicked(int index, View v) {
                midTextEdit.onPageSelected(index);
                midTextEdit.onPageScrolled(index, 0, 0);
                switchFragment(index);
            }
        });
        midTextEdit.setNavigator(commonNavigator);
    }

    /**
     * A click on the current tab does nothing. A page is added to the container only on its first
     * visit and is later only hidden, so it keeps its views and input. Example: going from 0 to 2
     * hides fragments[0], adds fragments[2] if it is not yet added, shows it, and sets
     * currentIndex to 2. Because currentIndex is set before commit, it already names the new page
     * if commit throws and the error is only logged.
     */
    private void switchFragment(int index) {
        if (index != currentIndex) {
            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            f.hide(fragments[currentIndex]);
            if (!fragments[index].isAdded()) {
                f.add(R.id.fl_text_edit,
                        fragments[index]);
            }
            // 切换
            try {
                currentIndex = index;
                f.show(fragments[index]).commit();
            } catch (Exception e) {
                LogUtil.error(e.toString());
            }
        }
    }

    /**
     * Same reset of autoCut as onBackPressed, then the screen closes.
     */
    private void onBackClick(View view) {
        LabelPrintSettings.autoCut = false;
        finish();
    }

    /**
     * Runs wholly on the UI thread. It draws the selected page's view, saves it under a new file
     * name, posts the key "PIC_main.add" with the saved path on EventBus, and then shows a hint.
     * With no current view it returns before anything is saved.
     */
    private void onSaveClick(View v) {
        BaseFragment selectedFragment = fragments[currentIndex];
        View currentView = ((FragmentViewProvider) selectedFragment).getCurrentView();
        if (currentView == null) return;
        Bitmap bitmap = BitmapUtils.getViewBitmap(currentView);
        String savePath = ImageUtils.saveBitmap(activityContext, ImageUtils.createFileName(), bitmap);
        EventBus.getDefault().post(new String[]{"PIC_main.add", savePath});
        showTipDialog(activity, getString(R.string.pt_ft_edit_save_hint));
    }

    private void onPrintClick(View v) {
        BaseFragment selectedFragment = fragments[currentIndex];
        View currentView = ((FragmentViewProvider) selectedFragment).getCurrentView();
        if (currentView == null) return;
        // Focus and cursor are removed first so they do not appear in the captured bitmap;
        // showPreview puts them back.
        currentView.clearFocus();
        if (currentView instanceof AppCompatEditText) {
            ((AppCompatEditText) currentView).setCursorVisible(false);
        }
        getPopupHelper().showLoading();
        // The view is rendered here on the UI thread; writing the file runs off the UI thread.
        printCapture = BitmapUtils.getViewBitmap(currentView);
        ThreadUtil.execute(() -> savePreviewImage(currentView));

    }

    /**
     * Runs on the worker thread. The file has a fixed name in the app's external files folder, so
     * each print overwrites the last preview. The bitmap goes to LabelPrintSettings.previewBitmap
     * whether or not the write succeeded, and the result returns to the UI thread because
     * showPreview touches views.
     */
    private void savePreviewImage(View currentView) {
        String printPreviewPicPath = new File(getExternalFilesDir(null),
                "editable_treasure_box_print_preview.png").getAbsolutePath();
        Bitmap bitmap = printCapture;
        boolean save = BitmapUtils.saveBitmap(bitmap, printPreviewPicPath);
        LabelPrintSettings.previewBitmap = bitmap;
        runOnUiThread(() -> showPreview(currentView, save, printPreviewPicPath));
    }

    /**
     * Undoes what onPrintClick did to the view. If the file was written, it sets autoCut true and
     * opens PreviewPageActivity with the file path; if not, it shows a tip dialog.
     */
    private void showPreview(View v, boolean save, String printPreviewPicPath) {
        getPopupHelper().hideLoading();
        v.requestFocus();
        if (v instanceof AppCompatEditText) {
            ((AppCompatEditText) v).setCursorVisible(true);
        }
        if (save) {
            Intent intent = new Intent(activityContext, PreviewPageActivity.class);
            LabelPrintSettings.autoCut = true;
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", printPreviewPicPath);
            intent.putExtra("print_preview_pic_show",true);
            intent.putExtra("print_do_print_error", true);
            startActivity(intent);
        } else {
            activity.showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
        }
    }
}
