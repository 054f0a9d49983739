/*
 * Shows the visiting-card template pictures in a vertical list and opens the visiting-card editor
 * for the one tapped. setupViews fills the three picture ids and creates the adapter, and
 * bindListeners, which registers the click handler on that adapter, must run after it. A click
 * passes the style value from the adapter to startEditActivity, which forwards it as an Intent
 * extra.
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
import com.pritarel.labeltec.ui.printer.templatefactory.visitingcard.VisitingCardEditActivity;

import java.util.ArrayList;
import java.util.List;

public class VisitingCardTemplateFragment extends BaseFragment {            private TemplatePicAdapter visitingCardAdapter;

    @BindView(R.id.rv_visiting_card_template)
    RecyclerView rvVisitingCardTemplate;

    /**
     * Drawable ids of the three card pictures, shown in this order.
     */
    private List<Integer> cardStyleIds = new ArrayList<>();

    /**
     * Puts the style under the "visiting_card_style" extra key and starts the editor over the
     * hosting activity.
     */
    private void startEditActivity(View target, int style) {
        Intent intent = new Intent(getActivity(), VisitingCardEditActivity.class);
        intent.putExtra("visiting_card_style", style);
        startActivity(intent);
    }

    /**
     * Stores the given bundle as the fragment's arguments before returning it.
     */
    public static VisitingCardTemplateFragment newInstance(Bundle args) {
        VisitingCardTemplateFragment fragment = new VisitingCardTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_visiting_card_template;
    }

    @Override
    public void bindListeners() {

        visitingCardAdapter.setOnItemClickListener((target, style) -> startEditActivity(target, style));
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        //名片模板
        cardStyleIds.clear();
        cardStyleIds.add(R.mipmap.pic_visiting_card_style_01);
        cardStyleIds.add(R.mipmap.pic_visiting_card_style_02);
        cardStyleIds.add(R.mipmap.pic_visiting_card_style_03);

        rvVisitingCardTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        visitingCardAdapter = new TemplatePicAdapter();
        visitingCardAdapter.setData(cardStyleIds);
        rvVisitingCardTemplate.setAdapter(visitingCardAdapter);
    }

    @Override
    public void initData() {}

}
