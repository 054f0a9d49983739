// Stand-in for SwitchMultiButton (lib.kingja.switchbutton), not served by any registry.
package lib.kingja.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs (from the layout's app:switchTabs string array); one is selected, the first at
 * the start. Tapping another selects it and reports it to the listener.
 */
public class SwitchMultiButton extends LinearLayout {

    /**
     * Fixed here, where the library takes its colour from the app:selectedColor attribute.
     */
    private static final int SELECTED_COLOR = 0xFFEB7B00;

    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) density, SELECTED_COLOR);
        border.setCornerRadius(4 * density);
        setBackground(border);

        CharSequence[] tabTexts = null;
        // Without an R of its own, the attribute is found in the app's resources by name.
        int attr = context.getResources().getIdentifier("switchTabs", "attr", context.getPackageName());
        // Only switchTabs is read; the library's other attributes, such as app:selectedTab, are
        // ignored, so the first tab always starts selected.
        if (attrs != null && attr != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
            tabTexts = array.getTextArray(0);
            array.recycle();
        }
        if (tabTexts != null) {
            for (int i = 0; i < tabTexts.length; i++) {
                TextView tab = new TextView(context);
                tab.setText(tabTexts[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
                int index = i;
                tab.setOnClickListener(v -> onTabClicked(index));
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        showSelection();
    }

    private void onTabClicked(int index) {
        selectedTab = index;
        showSelection();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(index, ((TextView) getChildAt(index)).getText().toString());
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(i == selectedTab ? SELECTED_COLOR : Color.TRANSPARENT);
            tab.setTextColor(i == selectedTab ? Color.WHITE : SELECTED_COLOR);
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }
}
