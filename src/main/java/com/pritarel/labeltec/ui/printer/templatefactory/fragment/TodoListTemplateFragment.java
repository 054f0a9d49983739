/*
 * Lists the to-do list templates in a three-column staggered grid and opens the to-do editor for
 * the one tapped. Each template pairs a picture with a number 0, 1 or 2. setupViews builds 17 of
 * them and hands them to a new adapter, and bindListeners, which uses that adapter, must run after
 * it. A click delivers a style value and the tapped bean, and startEditActivity sends both to the
 * editor as extras.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TodoTemplateBean;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.printer.templatefactory.adapter.TodoListTemplateAdapter;
import com.pritarel.labeltec.ui.printer.templatefactory.todolist.activity.TodoListActivity;

import java.util.ArrayList;
import java.util.List;

public class TodoListTemplateFragment extends BaseFragment {    private TodoListTemplateAdapter todoListAdapter;

    @BindView(R.id.rv_list_todo_template)
    RecyclerView rvListTodoTemplate;

    /**
     * Filled in setupViews. The numbers are 0 for styles 01, 08, 09 and 11, 1 for styles 02 to 06,
     * and 2 for the other eight, giving 17 entries in total.
     */
    private List<TodoTemplateBean> templates = new ArrayList<>();

    /**
     * Sends two extras: the style from the adapter under "list_todo_style", and the bean's
     * getType() under "list_todo_item_style". The bean must not be null, since getType() is called
     * on it.
     */
    private void startEditActivity(View target, int style, TodoTemplateBean bean) {
        Intent intent = new Intent(getActivity(), TodoListActivity.class);
        intent.putExtra("list_todo_style", style);
        intent.putExtra("list_todo_item_style", bean.getType());

        startActivity(intent);
    }

    /**
     * Stores the given bundle as the fragment's arguments before returning it.
     */
    public static TodoListTemplateFragment newInstance(Bundle args) {
        TodoListTemplateFragment fragment = new TodoListTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_todo_list_template;
    }

    @Override
    public void bindListeners() {
        // Unlike the other template fragments, this listener takes three arguments, so the tapped
        // bean reaches startEditActivity as well.
        todoListAdapter.setOnItemClickListener((target, style, bean) -> startEditActivity(target, style, bean));
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        //添加待办清单模板
        templates.clear();
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_01, 0));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_02, 1));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_03, 1));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_04, 1));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_05, 1));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_06, 1));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_07, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_08, 0));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_09, 0));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_10, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_11, 0));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_12, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_13, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_14, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_15, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_16, 2));
        templates.add(new TodoTemplateBean(R.mipmap.pic_todo_list_style_17, 2));
        rvListTodoTemplate.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvListTodoTemplate.setHasFixedSize(true);
        todoListAdapter = new TodoListTemplateAdapter();
        todoListAdapter.setData(templates);
        rvListTodoTemplate.setAdapter(todoListAdapter);
    }

    @Override
    public void initData() {}

}
