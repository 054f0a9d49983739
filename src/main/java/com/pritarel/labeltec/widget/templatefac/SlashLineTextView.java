package com.pritarel.labeltec.widget.templatefac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The timetable's corner header cell: a diagonal line from its top left to its bottom right.
 */
public class SlashLineTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlashLineTextView(Context context) {
        super(context);
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(getCurrentTextColor());
        canvas.drawLine(0, 0, getWidth(), getHeight(), linePaint);
    }
}
