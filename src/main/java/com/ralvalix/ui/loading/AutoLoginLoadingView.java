package com.ralvalix.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The turning wheel of the auto-login dialog: an arc that turns while started.
 */
public class AutoLoginLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            angle = (angle + 30) % 360;
            invalidate();
            postDelayed(this, 80);
        }
    };

    public AutoLoginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xff1565c0);
    }

    public void start() {
        if (running) return;
        running = true;
        post(turn);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
