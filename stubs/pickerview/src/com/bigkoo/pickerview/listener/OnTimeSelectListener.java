// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview), not served by any registry.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** The chosen date; v is the view given to show(View), null after show(). */
    void onTimeSelect(Date date, View v);
}
