/*
 * Shows the replace-card template pictures in a vertical list and opens the replace-card editor
 * for the one tapped. setupViews fills the picture list and creates the adapter. bindListeners
 * then hooks the adapter's clicks, so it must run after setupViews, or it meets a null adapter. A
 * click hands the style value the adapter reports to startEditActivity, which forwards it to the
 * editor as an Intent extra.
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
import com.pritarel.labeltec.ui.printer.templatefactory.replacecard.ReplaceCardEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is created in setupViews, not here, and is replaced each time setupViews runs.
 */
public class ReplaceCardTemplateFragment extends BaseFragment {    private TemplatePicAdapter replaceCardAdapter;


    @BindView(R.id.rv_replace_card_template)
    RecyclerView rvReplaceCardTemplate;


    /**
     * Drawable ids of the three card pictures, in the order the list shows them.
     */
    private List<Integer> cardStyleIds = new ArrayList<>();


    /**
     * Puts the style under the "replace_card_style" extra key and starts the editor on top of the
     * hosting activity.
     */
    private void startEditActivity(View target, int style) {
        Intent intent = new Intent(getActivity(), ReplaceCardEditActivity.class);
        intent.putExtra("replace_card_style", style);
        startActivity(intent);
    }

    /**
     * Stores the given bundle as the fragment's arguments before returning the new instance.
     */
    public static ReplaceCardTemplateFragment newInstance(Bundle args) {
        ReplaceCardTemplateFragment fragment = new ReplaceCardTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_replace_card_template;
    }

    @Override
    public void bindListeners() {
        replaceCardAdapter.setOnItemClickListener((target, style) -> startEditActivity(target, style));
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        // Cleared first, so a second setupViews call on the same instance rebuilds the three
        // entries instead of appending three more.
        cardStyleIds.clear();
        cardStyleIds.add(R.mipmap.pic_replace_card_style_01);
        cardStyleIds.add(R.mipmap.pic_replace_card_style_02);
        cardStyleIds.add(R.mipmap.pic_replace_card_style_03);

        rvReplaceCardTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        replaceCardAdapter = new TemplatePicAdapter();
        replaceCardAdapter.setData(cardStyleIds);
        rvReplaceCardTemplate.setAdapter(replaceCardAdapter);
    }

    @Override
    public void initData() {}

}
