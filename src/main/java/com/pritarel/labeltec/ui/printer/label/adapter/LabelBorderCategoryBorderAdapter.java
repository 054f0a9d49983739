/*
 * Lists the borders of one category, either as a picture found by its icon name or as placeholder
 * text, and reports taps to a listener. Each ViewHolder turns the subclass's icon name into a
 * mipmap resource id while binding. It passes that id, together with the subclass, to the listener
 * that was set when the holder was created, so the listener is set before rows are created.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelBorderTypeListBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;

/**
 * Project labeltec
 * Description :边框适配器
 */
public class LabelBorderCategoryBorderAdapter extends TemplateListBaseAdapter{
    private OnBorderClickListener listener;

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        // Holders capture the current listener; setting another one later does not reach rows that
        // already exist.
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_border_category_border;
    }

    static class ViewHolder extends BaseViewHolder<LabelBorderTypeListBean.TypeListDTO.SubclassDTO> {

        @BindView(R.id.iv_border_category_border_pic) ImageView ivBorderCategoryBorderPic;
        @BindView(R.id.tv_border_category_border_none) TextView tvBorderCategoryBorderNone;

        OnBorderClickListener listener;

        View itemView;

        ViewHolder(View itemView, OnBorderClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
        }

        private void dispatchClick(@DrawableRes int drawableResource, LabelBorderTypeListBean.TypeListDTO.SubclassDTO subclass,View view) {
            if (listener != null) {
                listener.onBorderClick(view, drawableResource,subclass);
            }
        }

        @Override
        protected void bind(int position, LabelBorderTypeListBean.TypeListDTO.SubclassDTO subclass) {
            Context context = ivBorderCategoryBorderPic.getContext();
            // getIdentifier looks for a mipmap with exactly this name in the app's own package and
            // returns 0 when there is none.
            int drawableResourceId = context.getResources().getIdentifier(subclass.getTypeIco(), "mipmap", context.getPackageName());
            // An empty icon name shows the placeholder text and hides the picture. Both views are
            // set in each branch so that a recycled row does not keep the old state.
            if (TextUtils.isEmpty(subclass.getTypeIco())){
                ivBorderCategoryBorderPic.setVisibility(View.GONE);
                tvBorderCategoryBorderNone.setVisibility(View.VISIBLE);
            }else {
                ivBorderCategoryBorderPic.setVisibility(View.VISIBLE);
                tvBorderCategoryBorderNone.setVisibility(View.GONE);
                ivBorderCategoryBorderPic.setImageResource(drawableResourceId);
            }
            // The whole row is the click target; the listener receives the id resolved above,
            // which is 0 when no mipmap matched, along with the subclass.
            itemView.setOnClickListener(v -> dispatchClick(drawableResourceId, subclass, v));
        }
    }

    /** 点击事件 **/
    public interface OnBorderClickListener{
        void onBorderClick(View v, @DrawableRes int drawableResource,LabelBorderTypeListBean.TypeListDTO.SubclassDTO subclass);
    }


    public void setOnBorderClickListener(OnBorderClickListener listener) {
        this.listener = listener;
    }
}
