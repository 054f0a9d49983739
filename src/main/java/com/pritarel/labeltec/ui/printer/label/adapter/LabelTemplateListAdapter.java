/*
 * Lists label templates as thumbnail rows captioned with category, name and size, and reports the
 * tapped template to a listener. Each ViewHolder takes the listener when it is created and loads
 * its thumbnail through ImageLoader on every bind. A printer model string is kept in a static
 * field that setPrinterModel replaces before asking the whole list to rebind.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.util.DensityUtils;

public class LabelTemplateListAdapter extends TemplateListBaseAdapter {

    /**
     * Static, so the model value is shared by every instance of this adapter.
     */
    private static String printerModel = "9509";

    private OnTemplateClickListener listener;

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView, listener);
    }

    /**
     * Writes the shared static field and rebinds every row; other instances see the new value as
     * well.
     */
    public void setPrinterModel(String printerModel) {
        LabelTemplateListAdapter.printerModel = printerModel;
        notifyDataSetChanged();
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_label_template_list;
    }

    static class ViewHolder extends BaseViewHolder<LabelDraftInfoTable> {

        @BindView(R.id.ll_label_template) LinearLayout llLabelTemplate;
        @BindView(R.id.iv_label_template_thumbnail) ImageView ivLabelTemplateThumbnail;
        @BindView(R.id.tv_label_template_info) TextView tvLabelTemplateInfo;

        OnTemplateClickListener listener;
        Context context;

        View itemView;

        int outerPaddingPx = 0;
        int innerPaddingPx = 0;

        ViewHolder(View itemView, OnTemplateClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            this.context = itemView.getContext();
            // The dp values are turned into pixels once per holder, using the context of the row's
            // view.
            this.outerPaddingPx = DensityUtils.dpToPx(context, 6.0F);
            this.innerPaddingPx = DensityUtils.dpToPx(context, 3.0F);
        }

        private void dispatchClick(LabelDraftInfoTable draft, View view) {
            if (listener != null) {
                listener.onTemplateClick(view, draft);
            }
        }

        @Override
        protected void bind(int position, LabelDraftInfoTable draft) {

            // Loads the draft's image reference into the thumbnail as a square on every bind, so a
            // recycled row gets the new image.
            ImageLoader.loadThumbnailSquare(context,draft.getImg(),ivLabelTemplateThumbnail);

            // Builds the caption as category_name(width*height). For example, category "A", name
            // "B", width 50 and height 30 give "A_B(50*30)".
            tvLabelTemplateInfo.setText(String.format("%s_%s(%s*%s)",draft.getCategory(), draft.getName(),draft.getWidth(),draft.getHeight()));

            // The listener gets the template object itself rather than its position, so removing
            // or reordering rows does not change which template is reported.
            itemView.setOnClickListener(v -> dispatchClick(draft,v));
        }

    }


    public interface OnTemplateClickListener{
        void onTemplateClick(View v, LabelDraftInfoTable template);
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener){
        this.listener = listener;
    }

}
