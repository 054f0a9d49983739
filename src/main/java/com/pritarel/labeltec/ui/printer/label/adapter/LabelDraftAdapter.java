/*
 * Lists saved label drafts, each with a preview image, an optional template background, size,
 * device, paper type and save time, and lets the caller delete rows and react to taps. The
 * constructor flag picks between two row layouts. Each ViewHolder draws the stored preview
 * straight away and loads the background asynchronously through ImageLoader. It remembers which
 * draft it last bound so that a late load result can be ignored. Click listeners are captured when
 * holders are created.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.BitmapUtils;

public class LabelDraftAdapter extends TemplateListBaseAdapter {
    private OnDraftClickListener listener;
    /**
     * Fixed at construction, and decides which row layout every holder inflates.
     */
    private boolean is9510;

    public LabelDraftAdapter(boolean is9510) {
        this.is9510 = is9510;
    }


    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected int getItemLayoutId() {
        // Both layouts are bound by the same holder, so they need the same six view ids.
        return is9510 ? R.layout.item_label_draft_9510 : R.layout.item_label_draft;
    }


    /** 删除 **/
    public void removeItem(int position){
        // Positions outside the list are ignored, so an empty list or a stale index removes
        // nothing.
        if (position >= 0 && position < getData().size()) {
            getData().remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound because their click lambdas captured their
            // old positions. For example, removing index 1 of 5 leaves 4 items, so rows 1 to 3
            // (count 3) are refreshed.
            notifyItemRangeChanged(position, getData().size() - position);
        }
    }


    class ViewHolder extends BaseViewHolder<LabelDraftInfoTable> {

        @BindView(R.id.iv_label_draft_img) ImageView ivLabelDraftImg;
        @BindView(R.id.tv_label_draft_name) TextView tvLabelDraftName;
        @BindView(R.id.tv_label_draft_type) TextView tvLabelDraftType;
        @BindView(R.id.tv_label_draft_size) TextView tvLabelDraftSize;
        @BindView(R.id.tv_label_draft_papertype) TextView tvLabelDraftPapertype;
        @BindView(R.id.tv_label_draft_time) TextView tvLabelDraftTime;

        LabelDraftAdapter.OnDraftClickListener listener;
        View itemView;
        /**
         * The draft of the latest bind. An asynchronous load compares against it to tell whether
         * this row still shows the same draft.
         */
        private LabelDraftInfoTable boundDraft;

        public ViewHolder(View view, LabelDraftAdapter.OnDraftClickListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
        }

        private void dispatchClick(int position, LabelDraftInfoTable item, View v) {
            if (listener != null) {
                listener.onDraftClick(v, position, item);
            }
        }

        /**
         * 綁定數據
         * @param position 位置
         * @param draft 對象
         */
        @Override
        protected void bind(int position, LabelDraftInfoTable draft){
            Context context = itemView.getContext();
            // Set before the load starts, so a callback from an earlier bind sees that the draft
            // has changed.
            boundDraft = draft;

            /**加载预览图**/
            ivLabelDraftImg.setImageBitmap(BitmapUtils.decodeBitmap(draft.getImg()));
            // Only a draft with a background name starts a load. Its size text is written inside
            // the callback, because rotation decides the order of the two dimensions.
            if (!TextUtils.isEmpty(draft.getTemplateBgName())){
                ImageLoader.loadBitmapTarget(context, draft.getTemplateBgName(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The holder may have been recycled for another draft while the image
                        // loaded; comparing by reference drops the stale result.
                        if (boundDraft != draft) {
                            return;
                        }
                        // Rotate 1 swaps the dimensions and turns the background by 90 degrees.
                        // For example, width 40 and height 30 show "30*40mm", while any other
                        // value shows "40*30mm".
                        if (1 == draft.getRotate()){
                            Bitmap rotateImg = BitmapUtils.rotate(90, resource);
                            tvLabelDraftSize.setText(String.format("%s*%smm", draft.getHeight(), draft.getWidth()));
                            ivLabelDraftImg.setBackground(new BitmapDrawable(context.getResources(), rotateImg));
                        }else {
                            tvLabelDraftSize.setText(String.format("%s*%smm", draft.getWidth(), draft.getHeight()));
                            ivLabelDraftImg.setBackground(new BitmapDrawable(context.getResources(), resource));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }else {
                // Clears a background left over from a previously bound draft, and writes the size
                // at once because nothing is loading.
                ivLabelDraftImg.setBackground(null);
                tvLabelDraftSize.setText(String.format("%s*%smm", draft.getWidth(), draft.getHeight()));
            }

            tvLabelDraftName.setText(draft.getName());
            tvLabelDraftType.setText(draft.getDevice());
            // Paper type 0 selects the continuous label text; any other value selects the gap
            // label text.
            tvLabelDraftPapertype.setText(context.getString(draft.getPaperType() == 0 ? R.string.label_create_paper_type_continuous : R.string.label_create_paper_type_gap));
            tvLabelDraftTime.setText(AppUtil.formatNormalized(draft.getTime(),"yyyy-MM-dd HH:mm:ss"));
            // The lambda keeps this bind's position and draft; removeItem rebinds later rows so
            // that these positions stay current.
            itemView.setOnClickListener(v -> dispatchClick(position,draft,v));
        }
    }


    /** 点击事件 **/
    public interface OnDraftClickListener{
        void onDraftClick(View v,int position,LabelDraftInfoTable draft);
    }

    public void setOnDraftClickListener(LabelDraftAdapter.OnDraftClickListener listener) {
        this.listener = listener;
    }

}
