/*
 * Shows the sticky-note template pictures in a three-column staggered grid and opens the
 * sticky-note editor for the one tapped. The picture list is fixed when the fragment is
 * constructed. setupViews attaches it to a new adapter, and bindListeners, which needs that
 * adapter, must run afterwards. A click hands the style value the adapter reports to
 * startEditActivity, which forwards it as an Intent extra.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.printer.templatefactory.adapter.TemplatePicAdapter;
import com.pritarel.labeltec.ui.printer.templatefactory.stickynote.StickyNoteActivity;
import com.pritarel.labeltec.util.AppUtil;

import java.util.Arrays;
import java.util.List;

public class StickyNoteTemplateFragment extends BaseFragment {    private TemplatePicAdapter stickyNoteAdapter;

    @BindView(R.id.rv_sticky_note_template)
    RecyclerView rvStickyNoteTemplate;

    /**
     * Built once per fragment instance from the application context, so the language check for the
     * second picture reflects the locale at construction, not at display. Arrays.asList gives a
     * fixed-size list of 22 ids, and add or remove throws UnsupportedOperationException. For that
     * reason, unlike the other template fragments, nothing here clears or refills the list.
     */
    private final List<Integer> styleIds = Arrays.asList(
            R.mipmap.pic_sticky_note_style_01,

            AppUtil.isJapanese(AppContext.getInstance()) ? R.mipmap.pic_sticky_note_style_02_ja :
                    R.mipmap.pic_sticky_note_style_02,
            R.mipmap.pic_sticky_note_style_03,
            R.mipmap.pic_sticky_note_style_04,
            R.mipmap.pic_sticky_note_style_05,
            R.mipmap.pic_sticky_note_style_06,
            R.mipmap.pic_sticky_note_style_07,
            R.mipmap.pic_sticky_note_style_08,
            R.mipmap.pic_sticky_note_style_09,
            R.mipmap.pic_sticky_note_style_10,
            R.mipmap.pic_sticky_note_style_11,
            R.mipmap.pic_sticky_note_style_12,
            R.mipmap.pic_sticky_note_style_13,
            R.mipmap.pic_sticky_note_style_14,
            R.mipmap.pic_sticky_note_style_15,
            R.mipmap.pic_sticky_note_style_16,
            R.mipmap.pic_sticky_note_style_17,
            R.mipmap.pic_sticky_note_style_18,
            R.mipmap.pic_sticky_note_style_19,
            R.mipmap.pic_sticky_note_style_20,
            R.mipmap.pic_sticky_note_style_21,
            R.mipmap.pic_sticky_note_style_22
    );

    /**
     * Forwards the style under the "sticky_note_style" extra key and starts the editor.
     */
    private void startEditActivity(View target, int style) {
        Intent intent = new Intent(getActivity(), StickyNoteActivity.class);
        intent.putExtra("sticky_note_style", style);
        startActivity(intent);
    }

    /**
     * Stores the given bundle as the fragment's arguments before returning it.
     */
    public static StickyNoteTemplateFragment newInstance(Bundle args) {
        StickyNoteTemplateFragment fragment = new StickyNoteTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticky_note_template;
    }

    @Override
    public void bindListeners() {

        stickyNoteAdapter.setOnItemClickListener((target, style) -> startEditActivity(target, style));
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        //便利贴模板
        rvStickyNoteTemplate.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Declares that adapter content changes do not change the RecyclerView's own size, which
        // lets it skip measuring itself again when items change.
        rvStickyNoteTemplate.setHasFixedSize(true);
        // A new adapter is made on each setupViews call, and it receives the same fixed list.
        stickyNoteAdapter = new TemplatePicAdapter();
        stickyNoteAdapter.setData(styleIds);
        rvStickyNoteTemplate.setAdapter(stickyNoteAdapter);
    }

    @Override
    public void initData() {}

}
