// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), not served by any registry.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a CommonNavigatorAdapter with its indicator drawn over them. In adjust mode
 * the titles share the width; otherwise they keep their own width and the row scrolls.
 */
public class CommonNavigator extends FrameLayout {

    private final List<View> titleViews = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;
    private boolean adjustMode;
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        init();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    private void init() {
        removeAllViews();
        titleViews.clear();
        scrollView = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        LinearLayout titleContainer = new LinearLayout(context);
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            View titleView = (View) adapter.getTitleView(context, i);
            titleViews.add(titleView);
            titleContainer.addView(titleView, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        FrameLayout content = new FrameLayout(context);
        int width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        content.addView(titleContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // The indicator gets the title views themselves in this stub, while MagicIndicator's
            // CommonNavigator hands it a list of PositionData holding each title's measured edges.
            indicator.onPositionDataProvide(titleViews);
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= titleViews.size()) {
            selectedIndex = 0;
        }
        onPageSelected(selectedIndex);
        onPageScrolled(selectedIndex, 0f, 0);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
    }

    /**
     * The title at position is left by positionOffset and the next one entered by as much; at an
     * offset of 0 the title at position is fully entered and every other one fully left.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every onEnter and onLeave call below passes leftToRight as true in this stub, whichever
        // way the pager moves, while MagicIndicator works out the real direction of the scroll.
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) titleViews.get(i);
            if (i == position && positionOffset == 0f) {
                titleView.onEnter(i, count, 1f, true);
            } else if (i == position) {
                titleView.onLeave(i, count, positionOffset, true);
            } else if (i == position + 1 && positionOffset > 0f) {
                titleView.onEnter(i, count, positionOffset, true);
            } else {
                titleView.onLeave(i, count, 1f, true);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (scrollView != null && position >= 0 && position < count) {
            View titleView = titleViews.get(position);
            scrollView.post(() -> scrollView.smoothScrollTo(
                    titleView.getLeft() - (scrollView.getWidth() - titleView.getWidth()) / 2, 0));
        }
    }
}
