/*
 * Lists the schedule table templates in a vertical RecyclerView, with pictures picked by language,
 * and opens the matching editor for the one tapped. setupViews builds seven picture ids, one
 * editable layout followed by six fixed styles, and then creates the adapter, so bindListeners
 * must run after it. A click passes the style value reported by the adapter to startEditActivity.
 * That method sends style 0 to the free-edit screen and every other value to the fixed-style
 * screen, with the style attached.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.adapter.TemplatePicAdapter;
import com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity.EditableScheduleTableActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity.ScheduleTableActivity;
import com.pritarel.labeltec.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter field stays null until setupViews assigns it.
 */
public class ScheduleTableTemplateFragment extends BaseFragment {    private TemplatePicAdapter scheduleTableAdapter;

    @BindView(R.id.rv_schedule_table_template)
    RecyclerView rvScheduleTableTemplate;

    /**
     * Drawable ids shown in the list: the Chinese set or the English set, seven entries either
     * way.
     */
    private List<Integer> styleIds = new ArrayList<>();


    /**
     * Style 0 is the only value that opens EditableScheduleTableActivity, and that intent carries
     * no style extra. Any other value, for example 3, opens ScheduleTableActivity with
     * schedule_table_style set to 3.
     */
    private void startEditActivity(View target, int style) {
        Intent intent;
        if (style == 0) {// 自编辑
            intent = new Intent(getActivity(), EditableScheduleTableActivity.class);
        } else {
            intent = new Intent(getActivity(), ScheduleTableActivity.class);
            intent.putExtra("schedule_table_style", style);
        }
        startActivity(intent);
    }

    /**
     * Stores the given bundle as the fragment's arguments before returning it.
     */
    public static ScheduleTableTemplateFragment newInstance(Bundle args) {
        ScheduleTableTemplateFragment fragment = new ScheduleTableTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule_table_template;
    }

    @Override
    public void bindListeners() {

        scheduleTableAdapter.setOnItemClickListener((target, style) -> startEditActivity(target, style));
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        //添加模板
        styleIds.clear();
        // Any locale that AppUtil does not report as Chinese gets the _en pictures. Both branches
        // put the editable picture first and styles 01 to 06 after it in order, so the positions
        // match across languages.
        if (AppUtil.isChinese(context)) {
            styleIds.add(R.mipmap.pic_subject_table_editable);
            styleIds.add(R.mipmap.pic_subject_table_style_01);
            styleIds.add(R.mipmap.pic_subject_table_style_02);
            styleIds.add(R.mipmap.pic_subject_table_style_03);
            styleIds.add(R.mipmap.pic_subject_table_style_04);
            styleIds.add(R.mipmap.pic_subject_table_style_05);
            styleIds.add(R.mipmap.pic_subject_table_style_06);
        } else {
            // 日文/英文
            styleIds.add(R.mipmap.pic_subject_table_editable_en);
            styleIds.add(R.mipmap.pic_subject_table_style_01_en);
            styleIds.add(R.mipmap.pic_subject_table_style_02_en);
            styleIds.add(R.mipmap.pic_subject_table_style_03_en);
            styleIds.add(R.mipmap.pic_subject_table_style_04_en);
            styleIds.add(R.mipmap.pic_subject_table_style_05_en);
            styleIds.add(R.mipmap.pic_subject_table_style_06_en);
        }
        // The layout manager is set before the adapter, giving the list a vertical linear layout
        // from its first pass.
        rvScheduleTableTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        scheduleTableAdapter = new TemplatePicAdapter();
        scheduleTableAdapter.setData(styleIds);
        rvScheduleTableTemplate.setAdapter(scheduleTableAdapter);
    }

    @Override
    public void initData() {}

}
