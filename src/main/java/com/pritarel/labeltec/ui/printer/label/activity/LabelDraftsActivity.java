/*
 * Lists every saved label draft in a two-column grid. Drafts are loaded on a worker thread from
 * LabelDraftDao, and the result is applied on the main thread only if no later reload has started
 * since. A tap opens the draft's detail screen, passing its stored fields as the create screen's
 * extras. Stored numeric codes are turned into enum values there. A delete event removes the draft
 * at once and queues a fresh reload; add and update events reload straight away.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelDraftAdapter;
import com.pritarel.labeltec.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 草稿箱: every saved label, newest first. A tap opens the draft's detail with the extras the
 * create screen uses; a deleted draft leaves the list, an added or changed one reloads it.
 */
public class LabelDraftsActivity extends BaseActivity {
    private ImageView ivBack;
    private RecyclerView rvDrafts;
    private TextView tvEmpty;

    private final List<LabelDraftInfoTable> drafts = new ArrayList<>();
    private LabelDraftAdapter draftAdapter;
    /**
     * The count of reloads started. It is read and written only on the main thread, so it needs no
     * locking.
     */
    private int reloads;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_drafts;
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_label_drafts_back);
        rvDrafts = findViewById(R.id.rv_label_drafts);
        tvEmpty = findViewById(R.id.tv_label_drafts_empty);
        ivBack.setOnClickListener(v -> finish());
        rvDrafts.setLayoutManager(new GridLayoutManager(this, 2));
        draftAdapter = new LabelDraftAdapter(false);
        draftAdapter.setOnDraftClickListener(this::openDraft);
        draftAdapter.setData(drafts);
        rvDrafts.setAdapter(draftAdapter);
        reload();
    }

    /** Only the last reload started is shown: one that read the drafts before a deletion is dropped. */
    private void reload() {
        // For example, reload 1 is still querying when a delete queues reload 2. When reload 1's
        // result arrives, 1 != 2, so it is dropped and only reload 2's list is shown.
        final int reload = ++reloads;
        ThreadUtil.execute(() -> loadDrafts(reload));
    }

    private void loadDrafts(int reload) {
        // The query runs on the worker thread; only its result is passed to the main handler.
        List<LabelDraftInfoTable> records = LabelDraftDao.queryAll();
        getMessageHandler().post(() -> {
            if (reload != reloads) {
                return;
            }
            drafts.clear();
            // A null result from the DAO shows as an empty list.
            if (records != null) {
                drafts.addAll(records);
            }
            draftAdapter.notifyDataSetChanged();
            updateEmpty();
        });
    }

    private void updateEmpty() {
        tvEmpty.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
        rvDrafts.setVisibility(drafts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openDraft(View view, int position, LabelDraftInfoTable draft) {
        // The stored gap and rotate values are indexes into these arrays: gap 0, 1, 2 map to gap2,
        // gap9, gap10, and rotate 0 to 3 map to no, left, btm, right.
        Constant.LabelPaperGapInterval[] gaps = {Constant.LabelPaperGapInterval.gap2, Constant.LabelPaperGapInterval.gap9, Constant.LabelPaperGapInterval.gap10};
        Constant.LabelPrintRotate[] rotates = {Constant.LabelPrintRotate.no, Constant.LabelPrintRotate.left, Constant.LabelPrintRotate.btm, Constant.LabelPrintRotate.right};
        Intent intent = new Intent(this, PrinterDraftDetailActivity.class);
        intent.putExtra("label_edit_draft_id", draft.id);
        intent.putExtra("label_create_device", draft.getDevice());
        intent.putExtra("label_create_name", draft.getName());
        intent.putExtra("label_create_width", draft.getWidth());
        intent.putExtra("label_create_height", draft.getHeight());
        intent.putExtra("label_create_keep_corner", draft.getKeepCorner());
        // A stored paper type of 0 means continuous and any other value means gap; the shape below
        // is mapped the same way, 0 to square and any other value to circle.
        intent.putExtra("label_create_paper_type", draft.getPaperType() == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);
        intent.putExtra("label_create_diameter", draft.getPaperDiameter());
        intent.putExtra("label_create_paper_shape", draft.getShape() == 0 ? Constant.LabelPaperShape.square : Constant.LabelPaperShape.circle);
        int gap = draft.getPaperGapInterval();
        // An index outside the array, for example gap 3 or -1, is sent as a null extra instead of
        // throwing.
        intent.putExtra("label_create_paper_gap_interval", gap >= 0 && gap < gaps.length ? gaps[gap] : null);
        int rotate = draft.getRotate();
        intent.putExtra("label_create_rotate", rotate >= 0 && rotate < rotates.length ? rotates[rotate] : null);
        LabelPrintSettings.ready = true;
        startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        if ("DO_LABEL_DRAFT_DELETE".equals(event[0])) {
            for (int i = 0; i < drafts.size(); i++) {
                // The event carries the id as text, so each draft's numeric id is compared as a
                // string.
                if (String.valueOf(drafts.get(i).id).equals(event[1])) {
                    draftAdapter.removeItem(i);
                    break;
                }
            }
            // The empty view is updated right away instead of waiting for the reload.
            updateEmpty();
            // the draft's page deletes it once this event is handled
            getMessageHandler().post(this::reload);
        } else if ("DO_LABEL_DRAFT_ADD".equals(event[0]) || "DO_LABEL_DRAFT_UPDATE".equals(event[0])) {
            // An added or changed draft has no local copy here, so the whole list is reread.
            reload();
        }
    }
}
