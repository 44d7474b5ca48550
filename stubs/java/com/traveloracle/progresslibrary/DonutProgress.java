// Stand-in for the DonutProgress view of the progress library: a ring whose arc shows progress / max, with
// the percentage in the middle. Reads the donut_* attributes of the layout when the app declares them.
package com.traveloracle.progresslibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;

public class DonutProgress extends View {
    private static final String[] ATTRS = {"donut_max", "donut_progress", "donut_finished_color",
            "donut_unfinished_color", "donut_text_color", "donut_finished_stroke_width", "donut_unfinished_stroke_width"};

    private int max = 100;
    private int progress = 0;
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(stroke);
        finishedPaint.setColor(Color.rgb(66, 145, 241));
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(stroke);
        unfinishedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        if (attrs != null) {
            readAttributes(context, attrs, defStyleAttr);
        }
    }

    /** The attributes are looked up by name, as this view ships no resources of its own. */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
        try {
            setMax(a.getInt(Arrays.binarySearch(sorted, ids[0]), max));
            setProgress(a.getInt(Arrays.binarySearch(sorted, ids[1]), progress));
            finishedPaint.setColor(a.getColor(Arrays.binarySearch(sorted, ids[2]), finishedPaint.getColor()));
            unfinishedPaint.setColor(a.getColor(Arrays.binarySearch(sorted, ids[3]), unfinishedPaint.getColor()));
            textPaint.setColor(a.getColor(Arrays.binarySearch(sorted, ids[4]), textPaint.getColor()));
            finishedPaint.setStrokeWidth(a.getDimension(Arrays.binarySearch(sorted, ids[5]), finishedPaint.getStrokeWidth()));
            unfinishedPaint.setStrokeWidth(a.getDimension(Arrays.binarySearch(sorted, ids[6]), unfinishedPaint.getStrokeWidth()));
        } finally {
            a.recycle();
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Keeps the value as given; the ring shows it within 0..max. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth()) / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        int shown = Math.max(0, Math.min(max, progress));
        float sweep = 360f * shown / max;
        canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90, sweep, false, finishedPaint);
        String text = (shown * 100 / max) + "%";
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
