/*
 * Reads the frame catalogue from an asset JSON into categories. It then shows two RecyclerViews: a
 * category list and a three-column grid of that category's frames. Picking a category refills the
 * shared borders list in place and redraws both lists. Tapping a frame returns its name and closes
 * the screen. initView shows the first category only if initData has already filled categories.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelBorderTypeListBean;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelBorderCategoryAdapter;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelBorderCategoryBorderAdapter;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 边框: frame categories from the asset label_border_type_list.json on the left, their frames on
 * the right. A tap returns the frame's mipmap name as label_frame_res_name ("" for the "none"
 * entry, which removes the frame) with RESULT_OK.
 */
public class LabelBorderActivity extends BaseActivity {
    public static final String BORDER_LIST_ASSET = "label_border_type_list.json";

    private ImageView ivBack;
    private RecyclerView rvCategory;
    private RecyclerView rvBorder;

    private final List<LabelBorderTypeListBean.TypeListDTO> categories = new ArrayList<>();
    /**
     * onCategoryClick refills this list in place instead of handing the grid a new one.
     */
    private final List<LabelBorderTypeListBean.TypeListDTO.SubclassDTO> borders = new ArrayList<>();
    private LabelBorderCategoryAdapter categoryAdapter;
    private LabelBorderCategoryBorderAdapter borderAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_border;
    }

    @Override
    public void initData() {
        String json = AppUtil.readAssetText(BORDER_LIST_ASSET, this);
        // A missing or empty asset skips parsing, so no bean is built.
        LabelBorderTypeListBean bean = TextUtils.isEmpty(json) ? null
                : GsonUtils.getInstance().getGson().fromJson(json, LabelBorderTypeListBean.class);
        // A missing type list leaves both lists empty rather than failing.
        if (bean != null && bean.getTypeList() != null) {
            categories.addAll(bean.getTypeList());
        }
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_label_border_back);
        rvCategory = findViewById(R.id.rv_label_border_category);
        rvBorder = findViewById(R.id.rv_label_border);
        ivBack.setOnClickListener(v -> finish());
        categoryAdapter = new LabelBorderCategoryAdapter();
        categoryAdapter.setOnCategoryClickListener(this::onCategoryClick);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));
        rvCategory.setAdapter(categoryAdapter);
        categoryAdapter.setData(categories);

        borderAdapter = new LabelBorderCategoryBorderAdapter();
        borderAdapter.setOnBorderClickListener(this::onBorderClick);
        // Frames are laid out three per row.
        rvBorder.setLayoutManager(new GridLayoutManager(this, 3));
        rvBorder.setAdapter(borderAdapter);
        borderAdapter.setData(borders);
        // The first category is preselected so the grid is not blank on opening; with no
        // categories, nothing is selected.
        if (!categories.isEmpty()) {
            onCategoryClick(rvCategory, 0);
        }
    }

    private void onCategoryClick(View v, int position) {
        // A full refresh redraws both the old and the new selected row.
        categoryAdapter.setSelectedPosition(position);
        categoryAdapter.notifyDataSetChanged();
        borders.clear();
        List<LabelBorderTypeListBean.TypeListDTO.SubclassDTO> subclass = categories.get(position).getSubclass();
        if (subclass != null) {
            borders.addAll(subclass);
        }
        borderAdapter.notifyDataSetChanged();
    }

    private void onBorderClick(View v, int drawableResource, LabelBorderTypeListBean.TypeListDTO.SubclassDTO subclass) {
        String name = subclass.getTypeIco();
        // A null icon name is sent as "", the same value the "none" entry returns.
        setResult(RESULT_OK, new Intent().putExtra(Constant.labelFrameResNameKey, name == null ? "" : name));
        finish();
    }
}
