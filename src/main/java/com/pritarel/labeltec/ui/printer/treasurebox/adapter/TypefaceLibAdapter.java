/*
 * Binds each font bean to a row showing its preview image and a downloaded or download label. Only
 * rows whose download status is 1 count as downloaded. Only the rows that are not downloaded get a
 * click handler, which passes the position and the bean to the ItemClickListener.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;

/**
 * 字库列表: each font's preview and its state; a font not yet downloaded is offered for download
 * by a tap.
 */
public class TypefaceLibAdapter extends TemplateListBaseAdapter<TypefaceLibBean> {
    private ItemClickListener listener;

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_typeface_lib;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends BaseViewHolder<TypefaceLibBean> {
        private final ImageView ivPic;
        private final TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_typeface_lib_pic);
            tvStatus = itemView.findViewById(R.id.tv_typeface_lib_status);
        }

        @Override
        protected void bind(int position, TypefaceLibBean item) {
            ivPic.setImageResource(item.getResId());
            // Status 1 is the only value treated as downloaded; any other value shows the download
            // label and keeps the row clickable.
            boolean downloaded = item.getDownloadStatus() == 1;
            tvStatus.setText(downloaded ? R.string.txt_typeface_downloaded : R.string.txt_typeface_download);
            // A recycled row may still carry the previous font's handler, so a downloaded font
            // clears it by setting null.
            itemView.setOnClickListener(downloaded ? null : v -> {
                if (listener != null) {
                    listener.onFontClick(position, item);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onDataChanged();

        /**
         * Receives the tapped row's bound position and its bean.
         */
        void onFontClick(int index, TypefaceLibBean fontModel);
    }
}
