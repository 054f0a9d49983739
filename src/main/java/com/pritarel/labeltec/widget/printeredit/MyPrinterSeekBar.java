package com.pritarel.labeltec.widget.printeredit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The print density slider of the print settings screen; its levels are set by the layout's max.
 */
public class MyPrinterSeekBar extends AppCompatSeekBar {

    public MyPrinterSeekBar(Context context) {
        super(context);
    }

    public MyPrinterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
