package com.pritarel.labeltec.widget.customviews;

import android.view.View;

/**
 * A tap on a list row; a long press is optional.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    default void onItemLongClick() {
    }
}
