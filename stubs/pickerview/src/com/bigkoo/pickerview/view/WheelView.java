// Part of the stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: its wheel column.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** A scrolling column of items; a tap selects one, which is kept in the middle. */
class WheelView extends ScrollView {

    interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final PickerOptions options;
    private final LinearLayout items;
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedIndex;

    WheelView(PickerOptions options) {
        super(options.context);
        this.options = options;
        setVerticalScrollBarEnabled(false);
        items = new LinearLayout(options.context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    void setItems(List<String> texts, int selectedIndex) {
        items.removeAllViews();
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                getResources().getDisplayMetrics());
        int padding = (int) (textPx * Math.max(0f, options.lineSpacingMultiplier - 1f) / 2) + 1;
        for (int i = 0; i < texts.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(texts.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            item.setPadding(0, padding, 0, padding);
            int index = i;
            // Only a tap changes the selection. Scrolling by hand leaves selectedIndex as it was,
            // unlike the library's wheel, which selects the item that a scroll or fling comes to
            // rest on.
            item.setOnClickListener(v -> select(index, true));
            items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        select(selectedIndex, false);
    }

    void setSelected(int index) {
        select(index, false);
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    /** An index outside the items selects the nearest end. */
    private void select(int index, boolean notify) {
        int count = items.getChildCount();
        selectedIndex = Math.max(0, Math.min(index, count - 1));
        for (int i = 0; i < count; i++) {
            TextView item = (TextView) items.getChildAt(i);
            item.setTextColor(i == selectedIndex ? options.textColorCenter : options.textColorOut);
            item.setAlpha(options.isAlphaGradient ? Math.max(0.2f, 1f - 0.25f * Math.abs(i - selectedIndex)) : 1f);
        }
        post(() -> {
            View item = items.getChildAt(selectedIndex);
            if (item != null) {
                smoothScrollTo(0, item.getTop() - (getHeight() - item.getHeight()) / 2);
            }
        });
        if (notify && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedIndex);
        }
    }
}
