/*
 * Builds a screen that pages through template editors: initData picks the arguments, creates one
 * fragment per template with them, then wires a tab strip and a ViewPager to each other. The
 * arguments bundle comes from the intent extras on first creation and from the saved state
 * afterwards. onSaveInstanceState writes it back under the key "bundle", so the two stay in step
 * across recreation. Tab taps and page swipes lead to the same position: a tap moves the indicator
 * and the pager directly, while ViewPagerHelper keeps the indicator following swipes.
 */
package com.pritarel.labeltec.ui.printer.templatefactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.fragment.ReplaceCardTemplateFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.fragment.ScheduleTableTemplateFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.fragment.StickyNoteTemplateFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.fragment.TodoListTemplateFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.fragment.VisitingCardTemplateFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Hosts five template pages in a ViewPager with a tab strip above it. Tab i and page i must
 * match, so the order of R.array.template has to follow the fragments array.
 */
public class TemplateFactoryActivity extends BaseActivity {

    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.mid_template)
    MagicIndicator midTemplate;
    @BindView(R.id.vp_template)
    ViewPager vpTemplate;

    /**
     * Loaded from R.array.template in initIndicator; getCount treats null as no tabs.
     */
    private String[] titles;

    private BaseFragment[] fragments;
    /**
     * Can be null when the intent carries no extras; it is passed to every fragment and saved as
     * is.
     */
    private Bundle arguments;

    private void initIndicator() {
        titles = getResources().getStringArray(R.array.template);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(activityContext);
                pagerTitleView.setContentView(R.layout.layout_indicator_title);
                // Padding is in raw pixels, 30 on each side, not converted from dp.
                pagerTitleView.setPadding(30, 0, 30, 0);
                TextView titleText = pagerTitleView.findViewById(R.id.tv_indicator_title);
                titleText.setText(titles[index]);

                // Selection shows as the selected state plus fake bold on the title text; the
                // in-between scroll callbacks change nothing.
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setSelected(false);
                        titleText.getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setSelected(true);
                        titleText.getPaint().setFakeBoldText(true);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // no-op
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // no-op
                    }

                });

                pagerTitleView.setOnClickListener(view -> onTitleClicked(index, view));
                return pagerTitleView;
            }

        });
        midTemplate.setNavigator(navigator);
    }

    private void onTitleClicked(int index, View view) {
        // The indicator is moved at once with an offset of 0, so the tab highlight changes
        // immediately; setCurrentItem then scrolls the pager, whose callbacks reach the indicator
        // through ViewPagerHelper.
        midTemplate.onPageSelected(index);
        midTemplate.onPageScrolled(index, 0f, 0);
        vpTemplate.setCurrentItem(index);
    }

    private void initViewPager() {
        // Behaviour 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the
        // visible page is resumed, and the others are held at STARTED.
        vpTemplate.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                // All five fragments are created up front in initData and returned as they are
                // for each position.
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            // Skipping super.destroyItem keeps each fragment attached after the pager moves past
            // it, so its views and state survive.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // pages are never destroyed
            }
        });
        // Binding registers the indicator as a page listener, so swipes update the tabs.
        ViewPagerHelper.bind(midTemplate, vpTemplate);
    }

    private void onBackClicked(Object o) throws Exception {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pt_template_factory;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        // Each click emission from the back button calls onBackClicked, which runs the normal back
        // handling.
        clicksOfId(R.id.iv_back_pt_template_factory).subscribe(this::onBackClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and the views inflated afterwards
        // use AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("bundle", arguments);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // isFirstCreate decides the source; on recreation the bundle stored by onSaveInstanceState
        // is read back.
        if (isFirstCreate) {
            arguments = getIntent().getExtras();
        } else {
            arguments = savedInstanceState.getBundle("bundle");
        }

        // Fragments are created anew on each initData call, each receiving the same arguments
        // bundle.
        fragments = new BaseFragment[]{
                StickyNoteTemplateFragment.newInstance(arguments),
                TodoListTemplateFragment.newInstance(arguments),
                ScheduleTableTemplateFragment.newInstance(arguments),
                VisitingCardTemplateFragment.newInstance(arguments),
                ReplaceCardTemplateFragment.newInstance(arguments)
        };
        initIndicator();
        initViewPager();
    }

    @Override
    public void initPresenter() {

    }

}
