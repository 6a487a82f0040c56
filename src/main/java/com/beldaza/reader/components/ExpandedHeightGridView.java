/*
 * Measures the grid with an AT_MOST height limit of MEASURED_SIZE_MASK, the largest size a measure
 * spec can hold, so every row is laid out. It then writes the measured height into the layout
 * params so the parent sizes the grid to its full content.
 */
package com.beldaza.reader.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose height expands to fit all of its content.
 */
public class ExpandedHeightGridView extends GridView {

    public ExpandedHeightGridView(Context context) {
        super(context);
    }

    public ExpandedHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		
		getLayoutParams().height = getMeasuredHeight();
	}
	

}
