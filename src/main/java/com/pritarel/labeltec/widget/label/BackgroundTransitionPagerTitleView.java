/*
 * A pager title that keeps its base class's colour transition and also swaps its background: a
 * selected-tab drawable when its page enters and a plain colour resource when it leaves.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BackgroundTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public BackgroundTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // The drawable is set whatever enterPercent is, so the background switches at once rather
        // than blending while the user swipes.
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_label_edit_bottom_tab_select_bg));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_EEEEEE));
    }
}
