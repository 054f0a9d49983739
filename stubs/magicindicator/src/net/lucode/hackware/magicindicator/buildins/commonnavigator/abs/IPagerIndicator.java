// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), not served by any registry.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** A view drawn over the titles that follows the pager position. */
public interface IPagerIndicator {

    /** The title views, in tab order, in the indicator's own coordinates. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
