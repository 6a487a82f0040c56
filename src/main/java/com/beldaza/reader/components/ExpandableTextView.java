/*
 * Shows text clipped to collapsedLines lines, with a toggle button that appears only when the full
 * text needs more lines than that. setText marks the view for re-measurement. The next onMeasure
 * hides the button, measures the text at full length, decides whether to clip it and show the
 * button, then measures again. Clicks on the text or the button flip the collapsed flag, swap the
 * icon and change the line limit, but only while the button is visible.
 */
package com.beldaza.reader.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.reader.Drawables;
import com.beldaza.reader.ViewIds;

/**
 * Text view with a button that allows expanding / collapsing itself.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private Drawable expandIcon, collapseIcon;
    /**
     * Line limit applied while collapsed; initDefaults resets it to the same 14.
     */
    private int collapsedLines = 14;
    private boolean needsMeasure = false;
    private boolean collapsed = true;
    TextView textView;
    ImageButton toggleButton;

    public ExpandableTextView(Context context) {
        super(context);
        initDefaults();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDefaults();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    void initDefaults() {
        // Initialize defaults.
        collapsedLines = 14;
        expandIcon = getResources().getDrawable(Drawables.ic_expand);
        collapseIcon = getResources().getDrawable(Drawables.ic_colapse);
    }

    @Override
    public void onClick(View view){
        // Don't toggle the collapse state if the button is hidden.
        if (toggleButton.getVisibility() == View.VISIBLE){
            collapsed = !collapsed;
            toggleButton.setImageDrawable(collapsed ? expandIcon : collapseIcon);
            textView.setMaxLines(collapsed ? collapsedLines : Integer.MAX_VALUE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Skipped while the view is GONE, so text set while hidden keeps needsMeasure pending
        // until the view becomes visible and is measured.
        if (needsMeasure && getVisibility() != View.GONE) {
            // Prevent recursion by clearing the "needs measure" flag.
            needsMeasure = false;

            // Hide the toggle button and show full text to measure how much space it needs.
            toggleButton.setVisibility(View.GONE);
            textView.setMaxLines(Integer.MAX_VALUE);

            // Get base layout measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Example: text that wraps to 20 lines exceeds 14, so it is clipped to 14 if collapsed
            // and the button appears. Text of 14 lines or fewer keeps the button gone, which also
            // disables toggling.
            if (textView.getLineCount() > collapsedLines) {
                // Show the toggle button and collapse the text.
                if (collapsed) {
                    textView.setMaxLines(collapsedLines);
                }
                toggleButton.setVisibility(View.VISIBLE);

                // Measure again with new values.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void bindViews(){
        textView = (TextView)findViewById(ViewIds.expandable_text);
        textView.setOnClickListener(this);
        toggleButton = (ImageButton)findViewById(ViewIds.expand_collapse);
        toggleButton.setOnClickListener(this);
    }

    public void setText(String text){
        needsMeasure = true;
        if (textView == null)
            bindViews();

        text = text.trim();
        textView.setText(text);
        // Text that is empty after trimming hides the whole view.
        setVisibility(text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getText(){
        return (textView == null) ? "" : textView.getText();
    }

}
