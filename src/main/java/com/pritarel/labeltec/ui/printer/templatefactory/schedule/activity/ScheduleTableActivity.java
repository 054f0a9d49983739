/*
 * Builds one of six printable timetable grids inside llContent and lets the user fill its cells
 * with course names picked from a horizontal list. initStyle reads the style number and calls a
 * builder, which adds rows of weight-split TextViews separated by 2-pixel line views. loadData
 * fills courseGroups with four resource-array groups plus the stored custom names, and the tab
 * navigator copies the chosen group into currentCourses. A course click stores selectedContent,
 * and a cell click in onClick writes, toggles or replaces that text in the cell. Custom names come
 * in through a bottom dialog or are refreshed when the manage screen returns, and printing saves
 * llContent as a PNG for the preview screen.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.schedule.adapter.CourseAdapter;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.pritarel.labeltec.widget.templatefac.BoldTransitionPagerTitleView;
import com.pritarel.labeltec.widget.templatefac.SlashLineTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * description：课程表时间表
 */
public class ScheduleTableActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_schedule_table_back)
    ImageView ivBack;
    @BindView(R.id.iv_schedule_table_save)
    TextView ivSave;
    @BindView(R.id.iv_schedule_table_print)
    ImageView ivPrint;
    @BindView(R.id.ll_conventional_content)
    LinearLayout llContent;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.ll_course_manage)
    LinearLayout llCourseManage;
    @BindView(R.id.tv_manage_course)
    TextView tvManageCourse;
    @BindView(R.id.iv_add_course)
    ImageView ivAddCourse;
    @BindView(R.id.mid_grade)
    MagicIndicator midGrade;
    /**
     * 学段tab
     */
    private String[] stageNames;
    /**
     * 课表样式
     */
    private int scheduleTableStyle;
    /**
     * Grid line colour read by every builder. applyTableStyle sets it just before calling one, so
     * it has no useful value before that.
     */
    private int lineColor;

    /**
     * Course name last picked in the list, which onClick copies into cells. It starts empty, so
     * clicking a filled cell before picking a course clears that cell.
     */
    private String selectedContent = "";

    /**
     * Kept so onInputConfirm can dismiss the dialog that showInputDialog opened; each new open
     * replaces it.
     */
    private BottomSheetDialog inputDialog;

    /**
     * Created in loadData, and initView registers its click listener, so loadData has to run
     * first.
     */
    private CourseAdapter courseAdapter;

    /**
     * 所有分组的数据
     */
    private List<List<String>> courseGroups = new ArrayList<>();

    /**
     * 当前选中分组的数据
     */
    private List<String> currentCourses = new ArrayList<>();

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_table;
    }

    /**
     * Builds five course groups in a fixed order so that a tab index selects the matching group:
     * four from string arrays, then the stored custom names last. Each array is wrapped in a new
     * ArrayList because the groups are later cleared and added to, which a fixed-size
     * Arrays.asList view would reject. It ends by showing group 0 and wiring the tab navigator.
     */
    @Override
    @SuppressLint("CheckResult")
    public void loadData() {
        // 1. 初始化分组数据
        List<String> primarySchool = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.primary_school)));
        List<String> middleSchool = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.middle_school)));
        List<String> highSchool = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.high_school)));
        List<String> university = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.university)));
        List<String> customCourse = new ArrayList<>(); // 自定义课程集合

        // 2. 查询数据库中的自定义课程
        List<CustomScheduleTable> mLabels = LabelDraftDao.queryCustomScheduleTables();
        // A null query result leaves the custom group empty rather than failing.
        if (mLabels != null) {
            List<String> customNames = customCourse;
            customNames.clear(); // 确保不重复添加
            for (CustomScheduleTable label : mLabels) {
                customNames.add(label.scheduleName);
            }
        }

        // 3. 按顺序添加到分组集合（确保索引与tab一致）
        courseGroups.add(primarySchool);  // 索引0：小学
        courseGroups.add(middleSchool);   // 索引1：初中...
        courseGroups.add(highSchool);     // 索引2：高中
        courseGroups.add(university);     // 索引3：大学
        // onActivityResult and onInputConfirm find this group as courseGroups.size() - 1, so it
        // has to stay last.
        courseGroups.add(customCourse); // 索引4：自定义学时（必须保持！）

        // 4. 初始化当前分组（默认显示小学）
        currentCourses.clear();
        // currentCourses receives a copy of the group's names rather than the group itself, so tab
        // switches that clear it leave the groups intact.
        currentCourses.addAll(courseGroups.get(0));

        // 5. 初始化RecyclerView
        GridLayoutManager courseLayoutManager = new GridLayoutManager(ScheduleTableActivity.this, 2);
        //设置为横向滑动
        courseLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // With a span count of 2 and horizontal orientation, the items fill two rows and scroll
        // sideways.
        rvCourse.setLayoutManager(courseLayoutManager);

        // 6. 设置适配器（确保在 courseGroups 初始化后）
        courseAdapter = new CourseAdapter();
        rvCourse.setAdapter(courseAdapter);
        // Later refreshes change currentCourses in place and call notifyDataSetChanged instead of
        // calling setData again.
        courseAdapter.setData(currentCourses); // 填充默认数据（小学）

        setupNavigator();
    }


    @Override
    public void initView() {
        // Binds the click handlers. courseAdapter is only created in loadData, so calling this
        // before loadData would hit a null adapter.
        ivBack.setOnClickListener(this::onBackClick);
        ivPrint.setOnClickListener(this::onPrintClick);
        courseAdapter.setOnItemClickListener((view, position, content) -> onCourseItemClick(view, position, content));
        tvManageCourse.setOnClickListener(this::onManageCourseClick);
        ivAddCourse.setOnClickListener(this::onAddCourseClick);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by onManageCourseClick, so this runs when the manage
        // screen returns, whatever its result code.
        if (requestCode == 1000) {
            List<CustomScheduleTable> mLabels = LabelDraftDao.queryCustomScheduleTables();
            if (mLabels != null) {
                // 获取"自定义课程"分组（索引4）
                List<String> customCourses = courseGroups.get(courseGroups.size() - 1);
                currentCourses.clear();
                customCourses.clear(); // 清空现有自定义课程
                for (CustomScheduleTable labelDraft : mLabels) {
                    currentCourses.add(labelDraft.scheduleName);
                    customCourses.add(labelDraft.scheduleName); // 添加到数据源
                }
                courseAdapter.notifyDataSetChanged(); // 通知刷新
            }
        }
    }

    /**
     * 表格点击回调
     */
    @Override
    public void onClick(View v) {
        // Only TextView cells that the builders registered reach here; header and label cells have
        // no listener. The text is trimmed first. With selectedContent "Math", an empty cell
        // becomes "Math", a cell reading "Math" is cleared, and a cell reading "Art" becomes
        // "Math".
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            String content = textView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                content = selectedContent;
            } else {
                if (content.equals(selectedContent)) {
                    content = "";
                } else {
                    content = selectedContent;
                }
            }
            textView.setText(content);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so initStyle can rebuild the same table after the activity is recreated.
        outState.putInt("mScheduleTableStyle", scheduleTableStyle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initStyle(Bundle savedInstanceState) {
        // isFirstCreate picks the intent extra on first launch and the saved bundle on recreation.
        // A missing value gives 0, which builds no table.
        if (isFirstCreate) {
            Intent intent = getIntent();
            scheduleTableStyle = intent.getIntExtra("schedule_table_style", 0);
        } else {
            scheduleTableStyle = savedInstanceState.getInt("mScheduleTableStyle", 0);
        }
        applyTableStyle(scheduleTableStyle);
    }

    /**
     * The tabs come from the stage array, and a tab's index is used directly as the index into
     * courseGroups. So the array can hold at most as many entries as the five groups built in
     * loadData.
     */
    private void setupNavigator() {
        stageNames = getResources().getStringArray(R.array.stage);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return null == stageNames ? 0 : stageNames.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 1 is passed as a raw number to the library's LinePagerIndicator.
                indicator.setMode(1);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BoldTransitionPagerTitleView boldTransitionPagerTitleView = new BoldTransitionPagerTitleView(context);
                int mNormalColor = Color.GRAY;
                boldTransitionPagerTitleView.setNormalColor(mNormalColor);
                boldTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                boldTransitionPagerTitleView.setText(stageNames[index]);
                boldTransitionPagerTitleView.setOnClickListener(v -> {
                    // The indicator has no pager driving it, so the click passes the selection and
                    // a zero scroll offset to it by hand to move the highlight.
                    midGrade.onPageSelected(index);
                    midGrade.onPageScrolled(index, 0, 0);
                    // 判断是否显示课程管理
                    int groupCount = stageNames.length;
                    // The manage row shows only on the last tab, which matches the custom group.
                    // With five tabs, indices 0 to 3 hide it and index 4 shows it.
                    llCourseManage.setVisibility(index < groupCount - 1 ? View.GONE : View.VISIBLE);

                    // 切换为所选分组的数据
                    currentCourses.clear();
                    currentCourses.addAll(courseGroups.get(index)); // 从分组数据中获取

                    // 更新适配器状态并强制刷新
                    courseAdapter.setGroupIndex(index);
                    courseAdapter.notifyDataSetChanged();
                });
                return boldTransitionPagerTitleView;
            }
        });
        midGrade.setNavigator(commonNavigator);
    }

    /**
     * 应用课表样式
     *
     * @param style
     */
    private void applyTableStyle(int style) {
        // lineColor is set first because every builder reads it for text and line views. Styles 1
        // to 6 each pick one builder; any other value leaves llContent empty.
        lineColor = ContextCompat.getColor(ScheduleTableActivity.this, R.color.black);
        switch (style) {
            case 1:
                buildStyle1Table();
                break;
            case 2:
                buildStyle2Table();
                break;
            case 3:
                buildStyle3Table();
                break;
            case 4:
                buildClassTable();
                break;
            case 5:
                buildWeekTable();
                break;
            case 6:
                buildStyle6Table();
                break;
            default:
                break;
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 打印
     *
     * @param view
     */
    private void onPrintClick(View view) {
        // Draws llContent into a bitmap and writes it under a fixed name in the app's external
        // pictures directory, so each print replaces the previous image. If saving fails, the
        // method returns without opening the preview or showing a message.
        String previewPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "schedule_table_print_preview.png").getAbsolutePath();
        if (!BitmapUtils.saveBitmap(BitmapUtils.getViewBitmap(llContent), previewPath)) {
            return;
        }
        Intent intent = new Intent(ScheduleTableActivity.this, PreviewPageActivity.class);
        intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
        intent.putExtra("print_preview_pic_path", previewPath);
        startActivity(intent);
    }

    /**
     * RecyclerView item点击回调
     *
     * @param view
     * @param position
     * @param content
     */
    private void onCourseItemClick(View view, int position, String content) {
        // Marks the clicked item as selected, redraws the list and remembers its text for the next
        // cell click in onClick.
        courseAdapter.setSelectedIndex(position);
        courseAdapter.notifyDataSetChanged();
        selectedContent = content;
    }

    private void onManageCourseClick(View view) {
        // Request code 1000 ties the result back to the refresh in onActivityResult.
        startActivityForResult(new Intent(ScheduleTableActivity.this, CustomScheduleManageActivity.class), 1000);
    }

    private void onAddCourseClick(View view) {
        showInputDialog();
    }

    /**
     * 周课程表
     * 7*8
     */
    private void buildWeekTable() {
        // Eight rows: row 0 is one full-width title cell, row 1 holds the seven entries of weeks,
        // and rows 2 to 7 hold seven clickable cells each, 42 in all. Each cell is followed by a
        // 2-pixel-wide line view and each row by a 2-pixel-tall one. Heights are in pixels, 110
        // per row.
        String[] weeks = getResources().getStringArray(R.array.weeks_all);
        llContent.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));
        for (int i = 0; i < 8; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(virtualLl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int curHeight = 110;

            if (i == 0) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setText(R.string.pt_template_scheduletable_month_class_title);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, curHeight);
            } else {
                for (int j = 0; j < 7; j++) {
                    TextView textView = new TextView(ScheduleTableActivity.this);
                    // Width 0 with weight 1 splits the row evenly among the cells, while the
                    // separators keep their fixed 2-pixel width.
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                    textView.setTextColor(lineColor);
                    textView.setGravity(Gravity.CENTER);
                    virtualLl.addView(textView);
                    // Row 1 is the weekday header and gets no listener, so only rows 2 and below
                    // can be filled.
                    if (i == 1) {
                        textView.setText(weeks[j]);
                    } else {
                        textView.setOnClickListener(this);
                    }

                    TextView virtualTv = new TextView(ScheduleTableActivity.this);
                    virtualTv.setBackgroundColor(lineColor);
                    // A separator follows every cell, the last one included, so each row ends with
                    // a vertical line.
                    virtualLl.addView(virtualTv, 2, LinearLayout.LayoutParams.MATCH_PARENT);
                }

            }
            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            llContent.addView(virtualTv, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
    }

    /**
     * 课程表（分上午、下午）
     * 6*11
     */
    private void buildClassTable() {
        // Eleven rows. Row 0 is the title, row 1 the morning label and row 7 the afternoon label,
        // each a single 70-pixel full-width cell. Rows 2 to 6 and 8 to 10 have six clickable
        // 85-pixel cells, giving five morning rows and three afternoon rows.
        llContent.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));

        for (int i = 0; i < 11; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(virtualLl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int curHeight = 85;

            if (i == 0) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setText(R.string.pt_template_scheduletable_style4_classes);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, 70);
            } else if (i == 1) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setText(R.string.pt_template_scheduletable_style4_am);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, 70);
            } else if (i == 7) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setText(R.string.pt_template_scheduletable_style4_pm);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, 70);
            } else {
                for (int j = 0; j < 6; j++) {
                    TextView textView = new TextView(ScheduleTableActivity.this);
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                    textView.setTextColor(lineColor);
                    textView.setGravity(Gravity.CENTER);
                    virtualLl.addView(textView);

                    textView.setOnClickListener(this);

                    TextView virtualTv = new TextView(ScheduleTableActivity.this);
                    virtualTv.setBackgroundColor(lineColor);
                    virtualLl.addView(virtualTv, 2, LinearLayout.LayoutParams.MATCH_PARENT);
                }
            }

            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            llContent.addView(virtualTv, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
    }

    /**
     * 课程表
     * 6*9
     * 斜线表头
     */
    private void buildStyle1Table() {
        // Nine rows of six cells. The top-left cell is a SlashLineTextView whose MATCH_PARENT
        // height takes the row height from its 85-pixel siblings. Row 0 shows weeks[1] to weeks[5]
        // and column 0 shows classes[1] to classes[8]. Index 0 of both arrays is never read, so
        // the arrays need at least 6 and 9 entries. The remaining 40 cells are clickable.
        String[] weeks = getResources().getStringArray(R.array.weeks_scheduletablestyle1_all);
        String[] classes = getResources().getStringArray(R.array.classes_scheduletablestyle1_all);

        llContent.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));
        for (int i = 0; i < 9; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(virtualLl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int curHeight = 85;
            for (int j = 0; j < 6; j++) {
                if (0 == i && 0 == j) {
                    SlashLineTextView textView = new SlashLineTextView(ScheduleTableActivity.this);
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    textView.setLayoutParams(textViewLayoutParams);
                    virtualLl.addView(textView);
                } else {
                    TextView textView = new TextView(ScheduleTableActivity.this);
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                    textView.setTextColor(lineColor);
                    textView.setGravity(Gravity.CENTER);
                    virtualLl.addView(textView);
                    if (i == 0) {
                        textView.setText(weeks[j]);
                    } else {
                        if (j == 0) {
                            textView.setText(classes[i]);
                        } else {
                            textView.setOnClickListener(this);
                        }
                    }

                }

                TextView virtualTv = new TextView(ScheduleTableActivity.this);
                virtualTv.setBackgroundColor(lineColor);
                virtualLl.addView(virtualTv, 2, LinearLayout.LayoutParams.MATCH_PARENT);
            }

            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            llContent.addView(virtualTv, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
    }

    /**
     * 课程表（带图片表头）
     */
    private void buildStyle6Table() {
        // Puts a header image above an inner bordered layout that holds the grid, so the border
        // wraps only the rows. The sizes -1 and -2 are MATCH_PARENT and WRAP_CONTENT. All 60 cells
        // in the ten rows of six start empty and are clickable.
        ImageView imvHead = new ImageView(ScheduleTableActivity.this);
        imvHead.setImageDrawable(ContextCompat.getDrawable(ScheduleTableActivity.this, R.mipmap.pic_subject_table_style_06_head));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        llContent.addView(imvHead, layoutParams);

        LinearLayout linearLayout = new LinearLayout(ScheduleTableActivity.this);
        linearLayout.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        llContent.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < 10; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(virtualLl, -1, -2);
            int curHeight = 85;
            for (int j = 0; j < 6; j++) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView);
                textView.setOnClickListener(this);

                TextView virtualTv = new TextView(ScheduleTableActivity.this);
                virtualTv.setBackgroundColor(lineColor);
                virtualLl.addView(virtualTv, 2, -1);
            }

            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            linearLayout.addView(virtualTv, -1, 2);
        }
    }

    /**
     * 课程表
     * 7*11
     */
    private void buildStyle3Table() {
        // Eleven rows of seven cells at 120 pixels. Row 0 is shrunk to 85 pixels and shows
        // weeks[0] to weeks[6]. Column 0 of rows 1 to 10 shows classes[1] to classes[10] at 0.7
        // times the text size in a 90-pixel cell. Because the row wraps its content, the 120-pixel
        // cells beside it still set the row height. Columns 1 to 6 of rows 1 to 10 are clickable,
        // 60 cells in all.
        String[] weeks = getResources().getStringArray(R.array.weeks_scheduletablestyle3_all);
        String[] classes = getResources().getStringArray(R.array.classes_scheduletablestyle3_all);

        llContent.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));
        for (int i = 0; i < 11; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(virtualLl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int curHeight = 120;
            for (int j = 0; j < 7; j++) {
                TextView textView = new TextView(ScheduleTableActivity.this);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                textView.setLayoutParams(textViewLayoutParams);
                float textSize = getResources().getDimension(R.dimen.sp_5);
                textView.setTextSize(textSize);
                textView.setTextColor(lineColor);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView);

                if (0 == i) {
                    if (j == 0) {
                        // Column 0 gets new layout params, while the other header cells have their
                        // existing height changed. Both end at 85 pixels with weight 1.
                        textView.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 1));
                    } else {
                        textView.getLayoutParams().height = 85;
                    }
                    textView.setText(weeks[j]);
                } else {
                    if (j == 0) {
                        textView.setTextSize(textSize * 0.7f);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(0, 90, 1));
                        textView.setText(classes[i]);
                    } else {
                        textView.setOnClickListener(this);
                    }

                }

                TextView virtualTv = new TextView(ScheduleTableActivity.this);
                virtualTv.setBackgroundColor(lineColor);
                virtualLl.addView(virtualTv, 2, LinearLayout.LayoutParams.MATCH_PARENT);
            }

            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            llContent.addView(virtualTv, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
    }

    /**
     * 课程表
     * 7*10
     * 边框
     */
    private void buildStyle2Table() {
        // Ten rows of seven clickable 85-pixel cells, with no header text, inside an inner
        // bordered layout set 20 pixels in from each side of llContent.
        LinearLayout linearLayout = new LinearLayout(ScheduleTableActivity.this);
        linearLayout.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutLayoutParams.setMargins(20, 20, 20, 20);
        llContent.addView(linearLayout, linearLayoutLayoutParams);

        llContent.setBackground(ContextCompat.getDrawable(ScheduleTableActivity.this, R.drawable.table_line_black));

        for (int i = 0; i < 10; i++) {
            LinearLayout virtualLl = new LinearLayout(ScheduleTableActivity.this);
            virtualLl.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(virtualLl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int curHeight = 85;
            for (int j = 0; j < 7; j++) {

                TextView textView = new TextView(ScheduleTableActivity.this);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, curHeight, 1);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize(getResources().getDimension(R.dimen.sp_5));
                textView.setTextColor(lineColor);
                textView.setGravity(Gravity.CENTER);
                virtualLl.addView(textView);

                textView.setOnClickListener(this);

                TextView virtualTv = new TextView(ScheduleTableActivity.this);
                virtualTv.setBackgroundColor(lineColor);
                virtualLl.addView(virtualTv, 2, LinearLayout.LayoutParams.MATCH_PARENT);
            }

            TextView virtualTv = new TextView(ScheduleTableActivity.this);
            virtualTv.setBackgroundColor(lineColor);
            linearLayout.addView(virtualTv, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
    }


    /**
     * Builds a new bottom dialog from dialog_schedule_input each time and keeps it in inputDialog
     * so onInputConfirm can dismiss it.
     */
    private void showInputDialog() {
        inputDialog = new BottomInputDialog(ScheduleTableActivity.this, R.style.BottomInputDialogStyle);
        View contentView = LayoutInflater.from(ScheduleTableActivity.this).inflate(R.layout.dialog_schedule_input, null);
        EditText etInput = contentView.findViewById(R.id.et_input_content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        TextView tvNumber = contentView.findViewById(R.id.tv_number);

        tvConfirm.setText(R.string.pt_temp_schedule_table_input);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reads as length over 9, for example "4/9". The warning toast appears
                // only when the length is exactly 9.
                int maxNumber = 9;
                int num = s.length();
                tvNumber.setText(String.format("%s/%s", num, maxNumber));
                if (num == maxNumber) {
                    getPopupHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                }
            }
        });

        // The EditText is passed along so the confirm handler reads its text at click time.
        tvConfirm.setOnClickListener(v -> onInputConfirm(etInput, v));

        inputDialog.setContentView(contentView);
        inputDialog.show();
    }

    private void onInputConfirm(EditText editText, View view) {
        // Empty input shows a hint and leaves the dialog open.
        if (isEditTextEmpty(editText)) {
            getPopupHelper().showToast(getString(R.string.schedule_table_set_content_null_hint));
            return;
        }
        CustomScheduleTable customScheduleTable = new CustomScheduleTable();
        customScheduleTable.scheduleName = getTextWithoutUnit(editText);
        // The name is stored in the database first and then appended to the custom group and to
        // currentCourses, whichever tab is showing, so the list updates without a new query.
        LabelDraftDao.insertCustomScheduleTable(customScheduleTable);

        // 添加到"自定义课程"分组（最后一个分组）
        List<String> customCourses = courseGroups.get(courseGroups.size() - 1);
        customCourses.add(customScheduleTable.scheduleName);

        // 同步到当前显示的列表并刷新
        currentCourses.add(customScheduleTable.scheduleName);
        courseAdapter.notifyDataSetChanged();
        inputDialog.dismiss();
    }
}
