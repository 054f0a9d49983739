package com.pritarel.labeltec.ui.printer.treasurebox.fragment;

import com.pritarel.labeltec.R;

/**
 * The treasure box's small text: small text in several lines.
 */
public class SmallTextFragment extends TextEditFragment {

    public static SmallTextFragment newInstance() {
        return new SmallTextFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_small_text;
    }

    @Override
    protected int getDefaultTextSize() {
        return 12;
    }
}
