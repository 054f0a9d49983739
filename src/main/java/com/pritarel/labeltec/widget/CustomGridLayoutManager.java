package com.pritarel.labeltec.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid the wrong-question list and the colour palette lay their cells out in.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
