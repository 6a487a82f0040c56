/*
 * Draws page dots for the ViewPager given to setViewPager, which registers this view as a
 * page-change listener and redraws it. onDraw sizes the dots from the view's height and centres
 * the row horizontally. Only page selection triggers a redraw, so the filled dot jumps once a new
 * page is selected instead of following the swipe.
 */
package com.beldaza.reader.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a view pager, one a page, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPagerListener {

    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1565C0);
        paint.setStrokeWidth(2);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 16 dp (32 px at density 2), whatever the parent asks for; the width
        // follows the usual default sizing.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (getResources().getDisplayMetrics().density * 16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a pager or adapter, and an adapter with no pages draws nothing
        // either.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // With a 32 px height the radius is 8 and the dot centres are 24 px apart. For three dots
        // in a 300 px wide view the first centre is (300 - 48) / 2 = 126, then 150 and 174.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
