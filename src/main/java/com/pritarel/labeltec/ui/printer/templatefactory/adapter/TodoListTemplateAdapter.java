/*
 * Lists to-do template beans as pictures, each row's image taken from the bean's picture resource,
 * through the base template list adapter. A tap hands the listener the row view, its bound
 * position and the bean itself, so the caller need not look the bean up again.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.adapter;

import android.view.View;
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TodoTemplateBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;

/**
 * The to-do list template pictures; a tap reports the style (the position) and the template.
 */
public class TodoListTemplateAdapter extends TemplateListBaseAdapter<TodoTemplateBean> {

    /**
     * Receives the tapped row's view, the position it was bound at and that row's template bean.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, TodoTemplateBean bean);
    }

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
        return new BaseViewHolder<TodoTemplateBean>(itemView) {
            @Override
            protected void bind(int position, TodoTemplateBean bean) {
                ((ImageView) itemView.findViewById(R.id.iv_template_pic)).setImageResource(bean.getPicRes());
                itemView.setOnClickListener(v -> {
                    // With no listener set, taps are ignored; the listener is read at tap time,
                    // not at bind time.
                    if (listener != null) {
                        listener.onItemClick(v, position, bean);
                    }
                });
            }
        };
    }
}
