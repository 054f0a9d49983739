/*
 * Attaches the nine views that the activity's fields expect by looking up each id under a root
 * view and casting it to the field's type. A missing or mismatched view makes the constructor fail
 * through Utils.findRequiredViewAsType. unbind clears those fields and the target reference, so
 * calling it a second time throws.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ScheduleTableActivity_ViewBinding implements Unbinder {
    private ScheduleTableActivity target;

    @UiThread
    public ScheduleTableActivity_ViewBinding(ScheduleTableActivity target) {
        // With no root given, the window's decor view is searched, so the activity's layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleTableActivity_ViewBinding(ScheduleTableActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_back, "field 'ivBack'", ImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_save, "field 'ivSave'", TextView.class);
        target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_print, "field 'ivPrint'", ImageView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_conventional_content, "field 'llContent'", LinearLayout.class);
        target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
        target.llCourseManage = Utils.findRequiredViewAsType(source, R.id.ll_course_manage, "field 'llCourseManage'", LinearLayout.class);
        target.tvManageCourse = Utils.findRequiredViewAsType(source, R.id.tv_manage_course, "field 'tvManageCourse'", TextView.class);
        target.ivAddCourse = Utils.findRequiredViewAsType(source, R.id.iv_add_course, "field 'ivAddCourse'", ImageView.class);
        target.midGrade = Utils.findRequiredViewAsType(source, R.id.mid_grade, "field 'midGrade'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleTableActivity target = this.target;
        // Clearing target first makes a repeat call fail with this exception instead of clearing
        // the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivSave = null;
        target.ivPrint = null;
        target.llContent = null;
        target.rvCourse = null;
        target.llCourseManage = null;
        target.tvManageCourse = null;
        target.ivAddCourse = null;
        target.midGrade = null;
    }
}
