package com.pritarel.labeltec.ui.printer.treasurebox.fragment;

import com.pritarel.labeltec.R;

/**
 * The treasure box's vertical text: one character a line, for spines and narrow labels.
 */
public class VerticalTextFragment extends TextEditFragment {

    public static VerticalTextFragment newInstance() {
        return new VerticalTextFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_text;
    }

    @Override
    protected int getDefaultTextSize() {
        return 24;
    }
}
