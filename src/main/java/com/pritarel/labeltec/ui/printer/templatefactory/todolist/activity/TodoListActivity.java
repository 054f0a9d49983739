/*
 * Lets the user build a to-do list label in one of 17 template styles and send a picture of it to
 * print preview. The style index listStyle picks the head and foot images and, through parallel
 * arrays, the per-item images handed to the adapter, while itemStyle is passed to the adapter as
 * its colour. The list is only built after the head image has been laid out, because the row scale
 * is derived from that image's on-screen width. Entries live in itemContents: one input field and
 * a confirm button either append to it or edit an entry in place, and swipe-delete keeps the edit
 * position consistent.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.todolist.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.todolist.adapter.TodoListAdapter;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TodoListActivity extends BaseActivity {

    @BindView(R.id.iv_todo_list_back)
    ImageView ivBack ;
    @BindView(R.id.iv_todo_list_print)
    ImageView ivPrint ;
    @BindView(R.id.ll_content)
    LinearLayout llContent ;
    @BindView(R.id.iv_list_head)
    ImageView ivListHead ;
    @BindView(R.id.rv_todo_list)
    SwipeRecyclerView rvTodoList ;
    @BindView(R.id.iv_list_foot)
    ImageView ivListFoot ;
    @BindView(R.id.et_input_content)
    EditText etInputContent ;
    @BindView(R.id.tv_input)
    TextView tvInput ;
    @BindView(R.id.tv_number)
    TextView tvNumber ;

    private TodoListAdapter adapter ;

    // 待办事项模板样式
    private int listStyle ;

    // 待办事项块样式
    private int itemStyle ;

    // 列表头部配图 ids
    private final int[] headImageIds = {
            R.mipmap.pic_todo_list_head_style_01,
            R.mipmap.pic_todo_list_head_style_02,
            R.mipmap.pic_todo_list_head_style_03,
            R.mipmap.pic_todo_list_head_style_04,
            R.mipmap.pic_todo_list_head_style_05,
            R.mipmap.pic_todo_list_head_style_06,
            R.mipmap.pic_todo_list_head_style_07,
            R.mipmap.pic_todo_list_head_style_08,
            R.mipmap.pic_todo_list_head_style_09,
            R.mipmap.pic_todo_list_head_style_10,
            R.mipmap.pic_todo_list_head_style_11,
            R.mipmap.pic_todo_list_head_style_12,
            R.mipmap.pic_todo_list_head_style_13,
            R.mipmap.pic_todo_list_head_style_14,
            R.mipmap.pic_todo_list_head_style_15,
            R.mipmap.pic_todo_list_head_style_16,
            R.mipmap.pic_todo_list_head_style_17
    } ;

    // 列表尾部配图 ids
    private final int[] footImageIds = {
            R.mipmap.pic_todo_list_foot_style_01,
            R.mipmap.pic_todo_list_foot_style_02,
            R.mipmap.pic_todo_list_foot_style_03,
            R.mipmap.pic_todo_list_foot_style_04,
            R.mipmap.pic_todo_list_foot_style_05,
            R.mipmap.pic_todo_list_foot_style_06,
            R.mipmap.pic_todo_list_foot_style_07,
            R.mipmap.pic_todo_list_foot_style_08,
            R.mipmap.pic_todo_list_foot_style_09,
            R.mipmap.pic_todo_list_foot_style_10,
            R.mipmap.pic_todo_list_foot_style_11,
            R.mipmap.pic_todo_list_foot_style_12,
            R.mipmap.pic_todo_list_foot_style_13,
            R.mipmap.pic_todo_list_foot_style_14,
            R.mipmap.pic_todo_list_foot_style_15,
            R.mipmap.pic_todo_list_foot_style_16,
            R.mipmap.pic_todo_list_foot_style_17
    } ;

    // 备忘项左侧配图 ids
    private final int[] leftImageIds = {
            0,
            R.mipmap.pic_todo_list_left_style_02,
            R.mipmap.pic_todo_list_left_style_03,
            0,
            R.mipmap.pic_todo_list_left_style_05,
            R.mipmap.pic_todo_list_left_style_06,
            R.mipmap.pic_todo_list_left_style_07,
            R.mipmap.pic_todo_list_left_style_08,
            R.mipmap.pic_todo_list_left_style_09,
            R.mipmap.pic_todo_list_left_style_10,
            R.mipmap.pic_todo_list_left_style_11,
            0,
            0,
            0,
            0,
            0,
            0
    } ;

    // 备忘项右侧配图 ids
    private final int[] rightImageIds = {
            0,
            R.mipmap.pic_todo_list_right_style_02,
            R.mipmap.pic_todo_list_right_style_03,
            R.mipmap.pic_todo_list_right_style_04,
            R.mipmap.pic_todo_list_right_style_05,
            R.mipmap.pic_todo_list_right_style_06,
            R.mipmap.pic_todo_list_right_style_07,
            R.mipmap.pic_todo_list_right_style_08,
            R.mipmap.pic_todo_list_right_style_09,
            R.mipmap.pic_todo_list_right_style_10,
            R.mipmap.pic_todo_list_right_style_11,
            0,
            0,
            0,
            0,
            0,
            R.mipmap.pic_todo_list_right_style_17
    } ;

    // 备忘项图标 ids
    private final int[] iconImageIds = {
            R.mipmap.ic_todo_list_icon_style_01,
            R.mipmap.ic_todo_list_icon_style_02,
            R.mipmap.ic_todo_list_icon_style_03,
            R.mipmap.ic_todo_list_icon_style_04,
            R.mipmap.ic_todo_list_icon_style_05,
            R.mipmap.ic_todo_list_icon_style_06,
            R.mipmap.ic_todo_list_icon_style_07,
            R.mipmap.ic_todo_list_icon_style_08,
            R.mipmap.ic_todo_list_icon_style_09,
            R.mipmap.ic_todo_list_icon_style_10,
            R.mipmap.ic_todo_list_icon_style_11,
            R.mipmap.ic_todo_list_icon_style_12,
            R.mipmap.ic_todo_list_icon_style_13,
            R.mipmap.ic_todo_list_icon_style_14,
            R.mipmap.ic_todo_list_icon_style_15,
            R.mipmap.ic_todo_list_icon_style_16,
            R.mipmap.ic_todo_list_icon_style_17
    } ;

    // 备忘项线条配图 ids
    private final int[] lineImageIds = {
            R.mipmap.pic_todo_list_line_style_01,
            R.mipmap.pic_todo_list_line_style_02,
            R.mipmap.pic_todo_list_line_style_03,
            R.mipmap.pic_todo_list_line_style_04,
            R.mipmap.pic_todo_list_line_style_05,
            R.mipmap.pic_todo_list_line_style_06,
            R.mipmap.pic_todo_list_line_style_07,
            R.mipmap.pic_todo_list_line_style_08,
            R.mipmap.pic_todo_list_line_style_09,
            R.mipmap.pic_todo_list_line_style_10,
            R.mipmap.pic_todo_list_line_style_11,
            R.mipmap.pic_todo_list_line_style_12,
            R.mipmap.pic_todo_list_line_style_13,
            R.mipmap.pic_todo_list_line_style_14,
            R.mipmap.pic_todo_list_line_style_15,
            R.mipmap.pic_todo_list_line_style_16,
            R.mipmap.pic_todo_list_line_style_17
    } ;

    /**
     * While true, the confirm button writes into itemContents at editPosition instead of
     * appending; an item tap sets it, and it is cleared by confirming or by deleting the entry
     * being edited.
     */
    private boolean isEditing = false ;
    /**
     * Adapter position of the entry being edited; it moves down by one when an earlier entry is
     * swiped away, so it keeps pointing at the same text.
     */
    private int editPosition = 0 ;
    /**
     * Entry texts in display order; the adapter is given this list, and confirm writes into it
     * directly and then calls notifyDataSetChanged.
     */
    private List<String> itemContents = new ArrayList<>() ;

    @Override
    public int getLayoutId() {
        return R.layout.activity_todo_list;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Runs once the head scale is known. The four per-item style images come from the parallel
     * arrays at listStyle, and the swipe menu, tap-to-edit and swipe-delete handlers all work on
     * itemContents through the shared edit state.
     */
    private void initRecyclerView(int color, float headViewScale) {
        rvTodoList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TodoListAdapter(color) ;
        adapter.setStyleImages(leftImageIds[listStyle],
                rightImageIds[listStyle],
                iconImageIds[listStyle],
                lineImageIds[listStyle]) ;
        adapter.setHeadViewScale(headViewScale) ;
        adapter.setData(itemContents) ;

        // 为RecyclerView添加item侧滑菜单
        rvTodoList.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            // Each row gets a single right-side delete action, so the menu click handler below
            // treats any menu click as a delete without checking which menu item was pressed.
            SwipeMenuItem deleteItem = new SwipeMenuItem(this) ;
            deleteItem
                    .setText(getString(R.string.delete))
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.red))
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                    .setTextSize(15)
                    .setWidth(150)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        });

        // 为RecyclerView添加item点击事件
        rvTodoList.setOnItemClickListener((view, adapterPosition) -> {
            // Switches the confirm button to its done caption and loads the tapped text into the
            // field with the cursor at the end, so the next confirm overwrites this entry.
            isEditing = true ;
            editPosition = adapterPosition ;
            tvInput.setText(getString(R.string.album_at_done)) ;
            String item = itemContents.get(adapterPosition) ;
            etInputContent.setText(item);
            etInputContent.setSelection(item.length());
        });

        // 为RecyclerView添加item侧滑菜单点击事件
        rvTodoList.setOnItemMenuClickListener((bridge, adapterPosition) -> {
            bridge.closeMenu(); // 关闭菜单。

            // Keeps editPosition on the same entry. For example, while editing position 3,
            // deleting position 1 moves it to 2. Deleting the edited entry itself leaves edit mode
            // and clears the field, and later positions need no change.
            if (isEditing && adapterPosition < editPosition) {
                editPosition-- ;
            } else if (isEditing && adapterPosition == editPosition) {
                isEditing = false ;
                tvInput.setText(R.string.pt_template_todo_input_txt);
                etInputContent.setText("");
            }
            adapter.removeItem(adapterPosition) ;
        });

        rvTodoList.setAdapter(adapter) ;
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPrintClick(View v) {
        File path= new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "todo_list_print_preview.png");
        String previewPicPath = path.getAbsolutePath();

        Bitmap previewPic = BitmapUtils.getViewBitmap(llContent) ;
        if(BitmapUtils.saveBitmap(previewPic, previewPicPath)){
            Intent intent = new Intent(this, PreviewPageActivity.class) ;
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title)) ;
            intent.putExtra("print_preview_pic_path", previewPicPath) ;
            startActivity(intent);
        }
    }

    private void onInputConfirm(View v) {
        String etContent = getTextWithoutUnit(etInputContent) ;
        // In edit mode the text replaces the entry at editPosition as it is, even when empty. A
        // new entry needs non-empty text; empty text returns early and leaves the field untouched.
        if (isEditing) {
            isEditing = false ;
            itemContents.set(editPosition, etContent) ;
            tvInput.setText(R.string.pt_template_todo_input_txt);
        } else {
            if (!TextUtils.isEmpty(etContent)) {
                itemContents.add(etContent) ;
            } else {
                return ;
            }
        }
        // A full refresh covers both the append and the in-place replace paths; the field is then
        // cleared for the next entry.
        adapter.notifyDataSetChanged();
        etInputContent.setText("");
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClick);
        ivPrint.setOnClickListener(this::onPrintClick);
        // The scale needs ivListHead's real width, which exists only after layout, so the list is
        // built on the first global layout pass. The listener removes itself so the adapter is
        // created only once.
        ivListHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivListHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 只读取头部配图尺寸，计算其在视图中的缩放比例
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds, not the pixels, to read the image width. For example, a
                // 1080 px wide view over a 540 px wide image gives a scale of 2.0, which is passed
                // on to the adapter.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), headImageIds[listStyle], options);
                float headViewScale = (float) ivListHead.getWidth() / options.outWidth ;

                initRecyclerView(itemStyle, headViewScale) ;
            }
        });
        etInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count as len/30 after every change, e.g. "12/30". The warning checks
                // for equality, so it appears on each change that leaves the text at exactly 30
                // characters.
                int len = s.length() ;
                tvNumber.setText(String.format("%s/30", len));
                if (len == 30) {
                    getPopupHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN) ;
                }
            }
        });
        tvInput.setOnClickListener(this::onInputConfirm);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the two style indexes are saved, and initData reads them back under the same keys
        // when the activity is recreated.
        outState.putInt("mTodoListStyle", listStyle) ;
        outState.putInt("mTodoListItemStyle", itemStyle) ;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // isFirstCreate chooses the source: intent extras on a fresh start, with both styles
        // defaulting to 0 (and staying 0 if there is no intent), or the saved bundle on
        // recreation.
        if (isFirstCreate) {
            Intent intent = getIntent() ;
            if (intent != null) {
                listStyle = intent.getIntExtra("list_todo_style", 0) ;
                itemStyle = intent.getIntExtra("list_todo_item_style", 0) ;
            }
        } else {
            listStyle = savedInstanceState.getInt("mTodoListStyle") ;
            itemStyle = savedInstanceState.getInt("mTodoListItemStyle") ;
        }
        // listStyle indexes every style array, and each array has 17 entries, so it must lie in 0
        // to 16. The head and foot images are set here, while the item images wait for
        // initRecyclerView.
        ivListHead.setImageDrawable(ContextCompat.getDrawable(this, headImageIds[listStyle]));
        ivListFoot.setImageDrawable(ContextCompat.getDrawable(this, footImageIds[listStyle]));
    }

    @Override
    public void initWidget() {

    }

}
