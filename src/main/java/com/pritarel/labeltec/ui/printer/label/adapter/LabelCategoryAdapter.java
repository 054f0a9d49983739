/*
 * Feeds an ExpandableListView with label template categories. It keeps parallel lists of groups
 * and of each group's child categories, plus one selected (group, child) pair that decides
 * highlighting. setData loads the two lists, setSelection stores the pair and redraws, and
 * getGroupView and getChildView read both to style recycled rows through small view holders. Group
 * 0 is drawn as a plain selectable entry with no arrow and is highlighted only when it is the
 * selected group. Every other group shows an expand or collapse arrow and turns blue when
 * expanded, and a child is highlighted only when both its group and its own position match the
 * stored selection.
 */
package com.pritarel.labeltec.ui.printer.label.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelTemplateCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class LabelCategoryAdapter extends BaseExpandableListAdapter {

    private final Context context;

    private final List<LabelTemplateCategoryBean> groups = new ArrayList<>();
    /**
     * Indexed in step with groups: entry i holds the children of group i, so getChildrenCount and
     * getChild throw IndexOutOfBoundsException when this list is shorter than groups.
     */
    private final List<List<LabelTemplateCategoryBean.ChildCategoryListDTO>> childLists = new ArrayList<>();

    /**
     * Selection starts at (0, 0), so before any setSelection call group 0 is drawn as selected
     * and, if it has children, so is its first child.
     */
    private int selectedGroup = 0;
    private int selectedChild = 0;
    /**
     * Colours are resolved once in the constructor; unselected children use normalTextColor while
     * unselected groups use plain black.
     */
    private final int normalTextColor;
    private final int selectedTextColor;
    private final int normalBackground;
    private final int selectedBackground;

    public LabelCategoryAdapter(Context context) {
        this.context = context;

        normalTextColor = ContextCompat.getColor(context, R.color.color_5E5D5D);
        selectedTextColor = ContextCompat.getColor(context, R.color.color_1482D2);
        normalBackground = ContextCompat.getColor(context, R.color.white);
        selectedBackground = ContextCompat.getColor(context, R.color.colorBackground);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public LabelTemplateCategoryBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    @Override
    public LabelTemplateCategoryBean.ChildCategoryListDTO getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so after setData the same id can stand for a different
        // category, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder in
        // the tag, so the styling below must set every property again or the previous row's state
        // would carry over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_template_category_group, parent, false);
            holder = new GroupViewHolder();
            holder.stateView = convertView.findViewById(R.id.v_label_template_category_group_state);
            holder.nameView = convertView.findViewById(R.id.tv_label_template_category_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Group 0 has no expand arrow, so its drawables are cleared, and its highlight follows
        // selectedGroup rather than the expanded state.
        if (groupPosition == 0) {
            holder.stateView.setVisibility(selectedGroup == 0 ? View.VISIBLE : View.GONE);
            holder.nameView.setTextColor(selectedGroup == 0 ? selectedTextColor : Color.BLACK);
            holder.nameView.setBackgroundColor(selectedGroup == 0 ? selectedBackground : normalBackground);
            holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.stateView.setVisibility(View.GONE);
            holder.nameView.setBackgroundColor(normalBackground);
            // Other groups are highlighted by expansion, not by selection: an expanded group gets
            // blue text and the collapse icon, a collapsed one black text and the expand icon.
            if (isExpanded) {
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.mipmap.ic_list_collapse),
                        null
                );
            } else {
                holder.nameView.setTextColor(Color.BLACK);
                holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.mipmap.ic_list_expand),
                        null
                );
            }
        }

        holder.nameView.setText(groups.get(groupPosition).getGroupCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_template_category_child, parent, false);
            holder = new ChildViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_label_template_category_child_name);
            holder.stateView = convertView.findViewById(R.id.v_label_template_category_child_state);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Both indices must match: with selection (2, 1), child 1 of group 2 shows the state
        // marker on the selected background, while child 1 of group 0 stays plain.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.BLACK);
            holder.nameView.setBackgroundColor(selectedBackground);
        } else {
            holder.stateView.setVisibility(View.GONE);
            holder.nameView.setTextColor(normalTextColor);
            holder.nameView.setBackgroundColor(normalBackground);
        }

        holder.nameView.setText(childLists.get(groupPosition).get(childPosition).getChildCategoryName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on every child.
        return true;
    }

    /**
     * Stores the pair without range checks and calls notifyDataSetChanged so every visible row is
     * restyled; an index beyond the data simply matches no row.
     */
    public void setSelection(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries of both lists into the adapter's own lists, so later changes to the
     * caller's lists do not reach it; it does not redraw by itself, and a setSelection call
     * afterwards both stores a selection and refreshes the list.
     */
    public void setData(List<LabelTemplateCategoryBean> groups, List<List<LabelTemplateCategoryBean.ChildCategoryListDTO>> children) {
        this.groups.clear();
        this.childLists.clear();
        this.groups.addAll(groups);
        this.childLists.addAll(children);
    }

    /**
     * Holders keep the looked-up views of one row so a recycled row skips findViewById.
     */
    private static class GroupViewHolder {
        private TextView nameView;
        private View stateView;
    }

    private static class ChildViewHolder {
        private TextView nameView;
        private View stateView;
    }
}
