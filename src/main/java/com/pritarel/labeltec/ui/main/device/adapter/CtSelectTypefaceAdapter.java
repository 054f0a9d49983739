package com.pritarel.labeltec.ui.main.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;

/**
 * The fonts of the creative drawing screen: each row shows the font's picture, or its name when
 * it has none (the default font and the trailing font library entry). The selected row is marked.
 */
public class CtSelectTypefaceAdapter extends TemplateListBaseAdapter<TypefaceLibBean> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TypefaceLibBean typeface);
    }

    private OnItemClickListener listener;
    private int selectedPosition = 0;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The caller notifies the adapter for the rows to redraw. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_ct_select_typeface;
    }

    class ViewHolder extends BaseViewHolder<TypefaceLibBean> {
        private final ImageView picIv;
        private final TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.iv_ct_typeface_pic);
            nameTv = itemView.findViewById(R.id.tv_ct_typeface_name);
        }

        @Override
        protected void bind(int position, TypefaceLibBean typeface) {
            boolean hasPic = typeface.getResId() != 0;
            picIv.setVisibility(hasPic ? View.VISIBLE : View.GONE);
            nameTv.setVisibility(hasPic ? View.GONE : View.VISIBLE);
            if (hasPic) {
                picIv.setImageResource(typeface.getResId());
            } else {
                nameTv.setText(typeface.getName());
            }
            itemView.setSelected(position == selectedPosition);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, typeface);
                }
            });
        }
    }
}
