// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), not served by any registry.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The chosen index of each column; v is the view given to show(View), null after show(). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
