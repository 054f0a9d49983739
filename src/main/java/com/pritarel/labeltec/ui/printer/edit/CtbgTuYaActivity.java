/*
 * Builds a doodle screen around a custom view. The view holds a picture and a list of pen strokes,
 * each with its own color, stored in the picture's pixel coordinates. The picture comes from a
 * sticky or live Bitmap event; if the user touches the pad first, a blank view-sized bitmap is
 * used instead. On done, the strokes are drawn onto a full-size copy of the picture, and the
 * screen posts a marker event followed by that copy before closing.
 */
package com.pritarel.labeltec.ui.printer.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodles on a wrong-question picture. The opening screen posts the picture (a Bitmap event)
 * right after starting this one; with none posted (creative drawing) the pad is a blank page.
 * "done" posts {@link #READY_SEND_TUYA_PIC} and then the picture with the doodle drawn in, and closes.
 */
public class CtbgTuYaActivity extends BaseActivity {

    /**
     * Posted as the only element of a String array, just before the finished Bitmap, so receivers
     * can tell that the next Bitmap is the doodle result.
     */
    public static final String READY_SEND_TUYA_PIC = "com.pritarel.labeltec.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC";

    private DoodleView doodleView;
    /**
     * Set once the result is posted. This class subscribes to Bitmap, so if it is registered, its
     * own post of the result would otherwise replace its picture.
     */
    private boolean sent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ctbg_tuya;
    }

    @Override
    public void initView() {
        doodleView = new DoodleView(this);
        ((FrameLayout) findViewById(R.id.fl_tuya_content)).addView(doodleView);
        findViewById(R.id.tv_tuya_red).setOnClickListener(v -> doodleView.paint.setColor(Color.RED));
        findViewById(R.id.tv_tuya_black).setOnClickListener(v -> doodleView.paint.setColor(Color.BLACK));
        findViewById(R.id.tv_tuya_undo).setOnClickListener(v -> doodleView.undo());
        findViewById(R.id.tv_tuya_done).setOnClickListener(this::onDoneClick);
        // A picture posted before this screen registered waits as a sticky event.
        Bitmap posted = EventBus.getDefault().getStickyEvent(Bitmap.class);
        // Handled the same way as a live event, so a picture posted before or after this screen
        // started gives the same result.
        if (posted != null) {
            onEventMainThread(posted);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        if (!sent) {
            // Removing the sticky copy stops a later Bitmap subscriber from receiving this same
            // picture again.
            EventBus.getDefault().removeStickyEvent(bitmap);
            // A new picture also clears all strokes, since their coordinates belong to the old
            // picture.
            doodleView.setPicture(bitmap);
        }
    }

    private void onDoneClick(View view) {
        Bitmap result = doodleView.render();
        // Null only when no picture was posted and the pad was never touched. In that case the
        // screen closes without posting anything.
        if (result != null) {
            sent = true;
            EventBus.getDefault().post(new String[]{READY_SEND_TUYA_PIC});
            EventBus.getDefault().post(result);
        }
        finish();
    }

    /** The picture fitted into the view, with the pen strokes drawn over it. */
    static class DoodleView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Kept in step with colors: index i of each list describes the same stroke, and undo
         * removes from both together.
         */
        private final List<Path> paths = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();
        private Bitmap picture;

        DoodleView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setPicture(Bitmap picture) {
            this.picture = picture;
            paths.clear();
            colors.clear();
            invalidate();
        }

        void undo() {
            if (!paths.isEmpty()) {
                paths.remove(paths.size() - 1);
                colors.remove(colors.size() - 1);
                invalidate();
            }
        }

        /**
         * Fits the picture inside the view while keeping its proportions. For example, a 2000x1000
         * picture in a 1000x1000 view gives min(0.5, 1.0) = 0.5, and the view's scale is 1 when
         * there is no picture.
         */
        private float scale() {
            return picture == null ? 1 : Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touching before any picture arrives creates a blank page the size of the view, so
            // the scale becomes 1.
            if (picture == null) {
                picture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            // Paths are kept in the picture's pixels, so the result keeps its full size.
            float x = event.getX() / scale();
            // Dividing by the scale maps view coordinates to picture pixels. At scale 0.5, a touch
            // at (100, 200) is stored as (200, 400).
            float y = event.getY() / scale();
            // Each touch-down starts a new stroke and fixes its color at the current pen color; a
            // later color change affects only later strokes.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                colors.add(paint.getColor());
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
                paths.get(paths.size() - 1).lineTo(x, y);
            }
            invalidate();
            return true;
        }

        private void drawDoodle(Canvas canvas) {
            canvas.drawBitmap(picture, 0, 0, null);
            // The pen color is saved and restored around the loop, so drawing each stroke in its
            // own color leaves the user's current choice unchanged.
            int color = paint.getColor();
            // Stroke width is in picture pixels: 1% of the width, but at least 3. A
            // 2000-pixel-wide picture gets 20, which shows as 10 on screen at scale 0.5.
            paint.setStrokeWidth(Math.max(3, picture.getWidth() / 100f));
            for (int i = 0; i < paths.size(); i++) {
                paint.setColor(colors.get(i));
                canvas.drawPath(paths.get(i), paint);
            }
            paint.setColor(color);
        }

        Bitmap render() {
            if (picture == null) {
                return null;
            }
            // Draws on a mutable ARGB_8888 copy at the picture's full size, so the picture held by
            // the view is left unchanged.
            Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
            drawDoodle(new Canvas(result));
            return result;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (picture != null) {
                canvas.save();
                // Scales the canvas rather than the bitmap, so the same picture-pixel strokes are
                // drawn on screen and in render.
                canvas.scale(scale(), scale());
                drawDoodle(canvas);
                canvas.restore();
            }
        }
    }
}
