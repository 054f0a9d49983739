/*
 * Adds to the shared text page a horizontal list of line spacing choices and an alignment radio
 * group, both acting directly on the inherited text field. setupViews lets the base class find the
 * text field first, then fills the list from a string array. bindListeners then wires both
 * controls.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.printer.treasurebox.adapter.LineSpacingAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The treasure box's conventional text: several lines with a chosen line spacing and alignment
 * (no alignment chosen: start).
 */
public class ConventionalTextFragment extends TextEditFragment {

    private final LineSpacingAdapter lineSpacingAdapter = new LineSpacingAdapter();

    public static ConventionalTextFragment newInstance() {
        return new ConventionalTextFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conventional_text;
    }

    @Override
    protected int getDefaultTextSize() {
        return 24;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        RecyclerView rvLineSpacing = getView().findViewById(R.id.rv_line_spacing);
        rvLineSpacing.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        lineSpacingAdapter.setData(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_edit_line_spacing))));
        rvLineSpacing.setAdapter(lineSpacingAdapter);
    }

    @Override
    public void bindListeners() {
        // The tapped entry becomes marked, and the whole list is redrawn because the adapter does
        // not refresh itself.
        lineSpacingAdapter.setOnItemClickListener((view, position, s) -> {
            lineSpacingAdapter.setSelectedPosition(position);
            lineSpacingAdapter.notifyDataSetChanged();
            // The spacing comes from the position, not the label. Position 0 gives a multiplier of
            // 1.0, 1 gives 1.3 and 2 gives 1.6, with no extra pixels added.
            etText.setLineSpacing(0, 1f + position * 0.3f);
        });
        ((RadioGroup) getView().findViewById(R.id.rg_text_align)).setOnCheckedChangeListener(this::onAlignChecked);
    }

    private void onAlignChecked(RadioGroup group, int checkedId) {
        // Any checked id other than center or end, including -1 when the group is cleared, falls
        // back to start.
        int gravity = Gravity.START;
        if (checkedId == R.id.rb_text_align_center) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else if (checkedId == R.id.rb_text_align_end) {
            gravity = Gravity.END;
        }
        // TOP keeps the text at the top of the field whichever horizontal alignment is chosen.
        etText.setGravity(gravity | Gravity.TOP);
    }
}
