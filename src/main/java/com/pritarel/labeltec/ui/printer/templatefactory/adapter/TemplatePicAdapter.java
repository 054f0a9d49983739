/*
 * Shows a list of picture resource IDs, one image per row, through the base template list adapter,
 * which supplies the data and asks for the item layout and a view holder. Each bound holder sets
 * its picture and passes a tap, with the position the row was bound at, to the listener given to
 * setOnItemClickListener.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.adapter;

import android.view.View;
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

/**
 * The template pictures of a template factory page (sticky notes, timetables, cards); a tap
 * reports the picture's position, which is the template's style.
 */
public class TemplatePicAdapter extends TemplateListBaseAdapter<Integer> {

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_template_pic;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new BaseViewHolder<Integer>(itemView) {
            @Override
            protected void bind(int position, Integer picRes) {
                ((ImageView) itemView.findViewById(R.id.iv_template_pic)).setImageResource(picRes);
                // The listener is read when the tap happens, not when the row is bound, so a
                // listener set after binding still gets taps; with none set, a tap does nothing.
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                });
            }
        };
    }
}
