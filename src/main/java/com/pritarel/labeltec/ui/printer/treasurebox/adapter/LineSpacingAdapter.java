/*
 * Shows line spacing labels as text views and marks the one at the selected position; a tap
 * reports the position and the label to the listener. setSelectedPosition only stores the index,
 * so the caller has to notify the adapter for the mark to move.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.adapter;

import android.view.View;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;

/**
 * The line spacing choices of a text editor's style bar, the chosen one marked.
 */
public class LineSpacingAdapter extends TemplateListBaseAdapter<String> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String lineSpacing);
    }

    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first choice is marked until another one is set.
     */
    private int selectedPosition;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_line_spacing;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new BaseViewHolder<String>(itemView) {
            @Override
            protected void bind(int position, String lineSpacing) {
                // The item layout's root has to be a TextView, or this cast fails.
                TextView textView = (TextView) itemView;
                textView.setText(lineSpacing);
                // Rebinding on a notify moves the mark to the stored position.
                textView.setSelected(position == selectedPosition);
                textView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position, lineSpacing);
                    }
                });
            }
        };
    }
}
