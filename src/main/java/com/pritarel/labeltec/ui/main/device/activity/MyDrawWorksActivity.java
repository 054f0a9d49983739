/*
 * loadData reads every saved drawing through LabelDraftDao, and the grid shows each row's picture
 * file i. A tap runs loadPens on a worker thread, which takes the row's pen data from e itself or
 * from preferences and asks LabelDraftDao for the pens. The callback comes back to the UI thread,
 * where replay opens PlayDrawActivity and half a second later posts the picture and the pens as
 * sticky events.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.draw.PlayDrawActivity;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.CustomGridLayoutManager;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * My drawings: the saved drawings (DrawTable rows, newest first) as pictures; a tap replays one
 * in PlayDrawActivity, which can print it.
 */
public class MyDrawWorksActivity extends BaseActivity {

    private final List<DrawTable> drawings = new ArrayList<>();
    /**
     * Created in initViews; loadData calls notifyDataSetChanged on it, so initViews must have run
     * first.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draw_works;
    }

    @Override
    public void initViews() {
        RecyclerView list = findViewById(R.id.rv_my_draw_works);
        list.setLayoutManager(new CustomGridLayoutManager(this, 2));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_draw_work, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                DrawTable drawing = drawings.get(position);
                ImageLoader.loadThumbnailSquare(MyDrawWorksActivity.this, drawing.i, (ImageView) holder.itemView);
                // Loading the pens may read preferences and parse JSON, so it runs through
                // ThreadUtil rather than inside the click.
                holder.itemView.setOnClickListener(v -> ThreadUtil.execute(() -> loadPens(drawing)));
            }

            @Override
            public int getItemCount() {
                return drawings.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        drawings.clear();
        // The list is replaced, not appended to, so a repeated loadData does not duplicate rows.
        drawings.addAll(LabelDraftDao.queryDrawTables());
        adapter.notifyDataSetChanged();
        // The empty hint shows only when no row came back.
        findViewById(R.id.tv_my_draw_works_empty).setVisibility(drawings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on a worker thread. Up to 100 pens are kept as JSON in the row's e; more in the
     * preferences entry e names (see NewCanvasDrawActivity.saveDrawing).
     */
    private void loadPens(DrawTable drawing) {
        // A value starting with [ is the pen JSON itself, and a DrawTable is built around it with
        // the row's sizes, s and pen mode. Anything else, null included, is passed to
        // AppPrefs.getDrawTable as a key.
        DrawTable pens = drawing.getE() != null && drawing.getE().startsWith("[")
                ? new DrawTable(null, drawing.getW(), drawing.getH(), drawing.s, drawing.getE(), null, drawing.getPm())
                : AppPrefs.getDrawTable(activityContext, drawing.getE());
        // runOnUiThread wraps the callback, so replay starts the activity on the UI thread
        // whichever thread calls back.
        LabelDraftDao.loadDrawTable(pens, (table, list) -> runOnUiThread(() -> replay(drawing, list)));
    }

    /** As the drawing screen does: PlayDrawActivity gets the sizes, then the picture and the pens. */
    private void replay(DrawTable drawing, List<DrawPerPen> pens) {
        Intent intent = new Intent(activityContext, PlayDrawActivity.class);
        intent.putExtra(PlayDrawActivity.EXTRA_DRAW_WIDTH, drawing.getW());
        intent.putExtra(PlayDrawActivity.EXTRA_DRAW_HEIGHT, drawing.getH());
        intent.putExtra(PlayDrawActivity.EXTRA_PEN_MODE, drawing.getPm());
        startActivity(intent);
        // The 500 ms delay gives PlayDrawActivity time to start. The events are sticky, so a
        // subscriber that registers later still receives the last picture and pen list.
        getMessageHandler().postDelayed(() -> {
            Bitmap picture = BitmapFactory.decodeFile(drawing.i);
            // A picture file that fails to decode is skipped, but the pens are still posted.
            if (picture != null) {
                EventBus.getDefault().postSticky(picture);
            }
            EventBus.getDefault().postSticky(pens);
        }, 500);
    }
}
