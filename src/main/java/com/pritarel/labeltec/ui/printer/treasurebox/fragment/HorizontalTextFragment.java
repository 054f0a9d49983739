package com.pritarel.labeltec.ui.printer.treasurebox.fragment;

import com.pritarel.labeltec.R;

/**
 * The treasure box's horizontal text: one line along a long label.
 */
public class HorizontalTextFragment extends TextEditFragment {

    public static HorizontalTextFragment newInstance() {
        return new HorizontalTextFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_horizontal_text;
    }

    @Override
    protected int getDefaultTextSize() {
        return 32;
    }
}
