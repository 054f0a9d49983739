/*
 * Lists the selectable typefaces and, in a Korean locale, appends one extra row for adding a
 * typeface library. getItemViewType records each row's kind in a static field, and getItemLayoutId
 * and onCreateViewHolder then read that field. Creating a holder therefore relies on
 * getItemViewType having just run for the same row. Normal rows report a typeface tap with its
 * position and entry, and the extra row reports only that adding was requested.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.util.AppUtil;

/**
 * Project labeltec
 * Description :字库选择适配器
 */
public class LabelEditSelectTypefaceAdapter extends TemplateListBaseAdapter {
    private TypefaceSelectListener listener;
    /** 位置 **/
    private int selectedPosition = 0;

    /** ViewType类型 **/
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LIB = 2;
    /**
     * Static, so every instance of this adapter shares the last kind computed by getItemViewType.
     */
    private static int currentViewType = 1;

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        // The kind comes from the shared field rather than from a parameter; a normal kind builds
        // a typeface row, and anything else builds the add row.
        return currentViewType == TYPE_NORMAL ? new NormalViewHolder(itemView,listener) : new AddViewHolder(itemView,listener);
    }

    @Override
    protected int getItemLayoutId() {
        // Reads the same shared field as onCreateViewHolder, so the layout and the holder class
        // always match the kind recorded last.
        return currentViewType == TYPE_NORMAL ? R.layout.item_label_edit_select_typeface : R.layout.item_label_edit_typeface_lib;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Adds one trailing "add typeface" row where the typeface library offers fonts (a Korean
        // locale). For example, 1 entry then gives 2 rows; elsewhere 1 entry gives 1 row.
        return AppUtil.isKorean(AppContext.getInstance()) ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the data are typeface rows, and the position just past the end is the
        // add row. For example, with 3 entries in a Korean locale the count is 4, and position 3
        // becomes the add row.
        currentViewType = position < getData().size() ? TYPE_NORMAL : TYPE_LIB;
        return currentViewType;
    }

    /** 普通页面 **/
    class NormalViewHolder extends BaseViewHolder<TypefaceLibBean> {

        @BindView(R.id.iv_label_edit_typeface_pic) ImageView ivTypefacePic;
        @BindView(R.id.tv_label_edit_typeface_default) TextView tvTypefaceDefault;

        TypefaceSelectListener listener;

        View itemView;

        public NormalViewHolder(View view, TypefaceSelectListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
        }

        private void dispatchClick(int position, TypefaceLibBean object, View v) {
            if (listener != null) {
                // Only the position and the entry are passed on; the clicked view is not.
                listener.onTypefaceClick(position, object);
            }
        }

        @Override
        protected void bind(int position, TypefaceLibBean object) {

            // A resource id of 0 means no preview image, so the default text is shown instead.
            // Both views are set in each branch so that recycled rows do not keep the old state.
            if (object.getResId() == 0){
                tvTypefaceDefault.setVisibility(View.VISIBLE);
                ivTypefacePic.setVisibility(View.GONE);
            }else {
                tvTypefaceDefault.setVisibility(View.GONE);
                ivTypefacePic.setVisibility(View.VISIBLE);
                ivTypefacePic.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(itemView.getContext(), object.getResId()));
            }

            // Marks the row at the stored index as selected, so the first row is selected until
            // setSelectedPosition changes it. A new index shows only after rows are rebound.
            itemView.setSelected(position == selectedPosition);
            itemView.setOnClickListener(v -> dispatchClick(position, object, v));
        }
    }

    /** 添加字库 **/
    class AddViewHolder extends BaseViewHolder<String> implements View.OnClickListener {

        TypefaceSelectListener listener;

        public AddViewHolder(View view, TypefaceSelectListener listener) {
            super(view);
            this.listener = listener;
            // The add row needs no per-item data, so its click handler is attached once here
            // instead of in bind.
            view.setOnClickListener(this);
        }

        @Override
        protected void bind(int position, String object) {

        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onAddClick();
            }
        }
    }


    /****事件点击监听********************************************/
    public interface TypefaceSelectListener{
        void onTypefaceClick(int position, TypefaceLibBean object);
        void onAddClick();
    }

    public void setOnTypefaceSelectListener(TypefaceSelectListener listener){
        this.listener = listener;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

}
