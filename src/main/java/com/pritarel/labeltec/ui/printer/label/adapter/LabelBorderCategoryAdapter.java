/*
 * Shows border categories as rows, highlights one of them as selected, and reports row taps to a
 * listener. The adapter keeps the selected index and the listener. Each ViewHolder receives the
 * listener when it is created, and reads the adapter's selected index every time it binds a
 * category. setSelectedPosition only stores the index, so a row changes its highlight only when it
 * is bound again.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelBorderTypeListBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.util.AppUtil;

/**
 * Project labeltec
 * Description :边框分类的适配器
 */
public class LabelBorderCategoryAdapter extends TemplateListBaseAdapter {

    /**
     * An int field starts at 0, so the first category is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition;
    private OnCategoryClickListener clickListener;


    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        // The holder keeps whatever listener is set at this moment. A listener set after rows
        // exist does not reach those rows until they are created again.
        return new ViewHolder(itemView, clickListener);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_border_category;
    }

    class ViewHolder extends BaseViewHolder<LabelBorderTypeListBean.TypeListDTO> {

        @BindView(R.id.v_label_border_category_selected) View vLabelBorderCategorySelected;
        @BindView(R.id.tv_label_border_category_name) TextView tvLabelBorderCategoryName;
        @BindView(R.id.rl_label_border_category) RelativeLayout rlLabelBorderCategory;

        OnCategoryClickListener listener;

        ViewHolder(View itemView, OnCategoryClickListener listener) {
            super(itemView);
            this.listener = listener;
        }

        private void dispatchClick(int position, View view) {
            if (listener != null) {
                listener.onCategoryClick(view, position);
            }
        }

        @Override
        protected void bind(int position, LabelBorderTypeListBean.TypeListDTO category) {

            Context context = rlLabelBorderCategory.getContext();

            // Uses getTypeName when AppUtil.isChinese is true for the app context, and
            // getTypeNameEn otherwise.
            tvLabelBorderCategoryName.setText(AppUtil.isChinese(AppContext.getInstance()) ? category.getTypeName() : category.getTypeNameEn());
            // Both branches set the marker, the text colour and the background, because a recycled
            // row may still show the other state.
            if (position == selectedPosition){
                vLabelBorderCategorySelected.setVisibility(View.VISIBLE);
                tvLabelBorderCategoryName.setTextColor(ContextCompat.getColor(context, R.color.color_1482D2));
                rlLabelBorderCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
            }else {
                vLabelBorderCategorySelected.setVisibility(View.GONE);
                tvLabelBorderCategoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
                rlLabelBorderCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }


            // The lambda captures the position of this bind, so the listener receives the row
            // index as it was at the last bind.
            rlLabelBorderCategory.setOnClickListener(v -> dispatchClick(position, v));
        }
    }


    /** 点击事件 **/
    public interface OnCategoryClickListener{
        void onCategoryClick(View v,int position);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }
}
