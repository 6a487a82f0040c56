/*
 * Draws a row of white dots in which one dot, in the main colour, moves back and forth along the
 * row. start resets the position, direction and dot count and then starts the tick loop. On each
 * tick the view is invalidated, and draw advances the position by the elapsed time before
 * painting. dotCount is computed from the width during the first draw after start.
 */
package com.beldaza.reader.core.view.shared;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.beldaza.reader.core.ColorResources;
import com.beldaza.reader.core.util.ViewUtil;

public class DotIndicatorAnimation extends IndicatorAnimation {
    protected int position = 0;
    protected int dotCount;
    protected Paint dotPaint;
    protected Paint activePaint;
    protected long lastTick = 0;
    protected boolean forward = false;

    public DotIndicatorAnimation(View view) {
        super(view);

        Resources resources = view.getResources();
        dotPaint = new Paint();
        dotPaint.setColor(resources.getColor(android.R.color.white));
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        activePaint = new Paint();
        activePaint.setColor(resources.getColor(ColorResources.main_color));
        activePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public int getDelay() {
        return 100;
    }

    public void draw(Canvas canvas, float x, float y, float width, float height) {
        if (running) {
            Resources resources = view.getResources();
            long currentTick = System.currentTimeMillis();
            long elapsedTime = currentTick - lastTick;
            lastTick = currentTick;
            // When forward is true the direction is -1, so the active dot moves toward 0. forward
            // is set when the position reaches dotCount.
            int direction = forward ? -1 : 1;
            float movement = 0.01f * elapsedTime;
            float cursorPosition = ((float)position) + direction * movement;
            // The value is truncated to an int. At 0.01 per ms a 100 ms frame moves one dot. A
            // shorter frame moving up does not advance (3 + 0.8 becomes 3), while moving down it
            // does (3 - 0.8 becomes 2).
            position = (int)cursorPosition;
            // On the first draw after start, dotCount is still 0, so that frame clamps the
            // position to 0 and sets forward.
            if (position >= dotCount) {
                position = dotCount;
                forward = true;
            } else if (position <= 0) {
                position = 0;
                forward = false;
            }

            float radius = ViewUtil.dpToPx(resources, 3);
            float spaceBetweenDots = ViewUtil.dpToPx(resources, 3);
            // A dot cell is one diameter plus two gaps, and both the radius and the gap are 3 dp.
            float totalDotWidth = 2 * radius + spaceBetweenDots + spaceBetweenDots;
            if (dotCount == 0) {
                dotCount = (int)(width / totalDotWidth);
            }

            // Dots are numbered 1 to dotCount, so position 0 highlights no dot.
            for (int i = 1; i <= dotCount; i++) {
                float offset = i * totalDotWidth + x;
                if (i == position) {
                    canvas.drawCircle(offset, y, radius, activePaint);
                } else {
                    canvas.drawCircle(offset, y, radius, dotPaint);
                }
            }
        }
    }

    @Override
    public void start() {
        super.start();
        position = 0;
        lastTick = System.currentTimeMillis();
        forward = false;
        dotCount = 0;
        scheduleTick();
    }
}
