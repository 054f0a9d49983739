/*
 * Supplies plain text tabs to a MagicIndicator CommonNavigator and forwards tab taps by index to
 * one registered listener. setTitles fills the title list, and getCount and getTitleView build one
 * BackgroundTransitionPagerTitleView per title. No indicator line is drawn because getIndicator
 * returns null.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.widget.label.BackgroundTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TitleNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Starts empty, so until setTitles receives a non-empty list the navigator shows no tabs.
     */
    private List<String> titles = new ArrayList<>();
    private OnTitleClickListener clickListener;

    /**
     * A tap with no listener registered is dropped.
     */
    private void onTitleClicked(int index, View view) {
        if (clickListener != null) {
            clickListener.onTitleClick(index);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // 28 dp converted to pixels for the current screen, applied to the left and right sides
        // only.
        int padding = DensityUtils.dpToPx(context, 28);
        BackgroundTransitionPagerTitleView titleView = new BackgroundTransitionPagerTitleView(context);
        titleView.setTextSize(12);
        titleView.setText(titles.get(index));
        titleView.setNormalColor(Color.GRAY);
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorPrimaryBefore));
        titleView.setPadding(padding, 0, padding, 0);
        // The lambda captures this tab's index, so each tab reports its own position.
        titleView.setOnClickListener(view -> onTitleClicked(index, view));
        return titleView;
    }

    public void setTitles(List<String> titles) {
        // A null or empty list is ignored and the previous titles stay, so this method cannot
        // clear the tabs.
        if (titles != null && titles.size() > 0) {
            this.titles.clear();
            this.titles.addAll(titles);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }
}
