/*
 * Draws a row of small circles that acts as a progress bar: circles up to a cutoff derived from
 * progress use the main colour, and the rest are gray. startWith stores the samples, resets
 * progress and starts the tick loop inherited from IndicatorAnimation. setProgress is fed from
 * outside, and each tick invalidates the view so that its drawing code can call draw with the
 * bar's bounds.
 */
package com.beldaza.reader.core.view.shared;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.beldaza.reader.core.ColorResources;
import com.beldaza.reader.core.util.ViewUtil;

public class BarIndicatorAnimation extends IndicatorAnimation {
    protected int progress = 0;
    protected Paint grayPaint;
    protected Paint mainPaint;
    protected Paint lightPaint;
    int step = 1;
    protected long[] samples;
    protected long startTime;

    public BarIndicatorAnimation(View view) {
        super(view);

        Resources resources = view.getResources();
        grayPaint = new Paint();
        grayPaint.setColor(resources.getColor(ColorResources.gray_dd));

        mainPaint = new Paint();
        mainPaint.setColor(resources.getColor(ColorResources.main_color));

        lightPaint = new Paint();
        lightPaint.setColor(resources.getColor(ColorResources.gray_55));
    }

    @Override
    public int getDelay() {
        return 100;
    }

    public void draw(Canvas canvas, float x, float y, float width, float height) {
        if (running) {
            Resources resources = view.getResources();

            float radius = ViewUtil.dpToPx(resources, 2);
            // Each circle takes a cell six radii wide; for example, a 2 px radius and a 120 px
            // width give 120 / 12 = 10 cells.
            int dotCount = (int)(width / (radius * 2 * 3));
            drawDots(canvas, x, y, radius, 1, dotCount);
        }
    }

    private void drawDots(Canvas canvas, float x, float y, float radius, int from, int to) {
        // progress is scaled against samples.length - 2, so startWith must have set samples before
        // the first draw.
        float diff = ((float)progress / (float) (samples.length - 2));
        float speed = (float)to * diff;
        // While speed does not exceed to, the exp ratio is at most 1, so the cast gives 0 until
        // speed reaches to. Example: to = 10 and progress 5 with 12 samples give diff 0.5, speed 5
        // and asymtotic 0, so current = 5 - 5/7 ≈ 4.29 and circles 1 to 4 get the main colour.
        long asymtotic = (long)(Math.exp(speed) / Math.exp(to)) * to;
        float relative = (speed - asymtotic);
        float dots = relative / 7;
        float current = speed - dots;
        Paint paint;
        // The loop starts at from, which is 1 in draw, so cell 0 stays empty and to - from circles
        // are drawn.
        for (int i = from; i < to; i++) {
            float xl = i * radius * 2 * 3 + (radius * 3 + x);
            float yl = y - radius * 3;
            // The circle is drawn with radius 2 * radius, and its centre sits radius * 3 above y.
            float xr = 2 * radius;
            if (i <= current) {
                paint = mainPaint;
            } else {
                paint = grayPaint;
            }
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(xl, yl, xr, paint);
        }
    }

    public void startWith(long[] samples, long startTime) {
        super.start();
        this.samples = samples;
        this.startTime = startTime;
        progress = 0;
        step = 1;
        scheduleTick();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
