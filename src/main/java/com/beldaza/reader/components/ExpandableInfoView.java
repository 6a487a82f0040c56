/*
 * Shows a header with a description section that opens and closes when the view or any of its
 * bound children is clicked. bindViews looks up the child views lazily when a text setter or
 * updateState first runs, so the children must exist in the inflated layout by then. The collapsed
 * flag is the only state; updateState maps it to the description's visibility and to the plus or
 * minus icon on the button.
 */
package com.beldaza.reader.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.Drawables;
import com.beldaza.reader.ViewIds;

/**
 * UI for expandable information sections.
 */
public class ExpandableInfoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Plus is shown while collapsed, minus while expanded.
     */
    private Drawable plusIcon, minusIcon;
    private boolean collapsed = true;
    TextView headerText;
    View descriptionContainer;
    TextView descriptionText;
    ImageView expandButton;

    public ExpandableInfoView(Context context) {
        super(context);
        initIcons();
    }

    public ExpandableInfoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initIcons();
    }

    public ExpandableInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    void initIcons() {
        // Initialize drawables.
        plusIcon = getResources().getDrawable(Drawables.ic_mas);
        minusIcon = getResources().getDrawable(Drawables.ic_menos);
        // The whole layout is a click target, in addition to the children that bindViews
        // registers.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // Don't toggle the collapse state if the button is hidden.
        if (expandButton.getVisibility() == View.VISIBLE){
            collapsed = !collapsed;
            updateState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so this is the first point where bindViews can
        // find them; it also applies the initial collapsed state.
        updateState();
    }

    private void bindViews(){
        headerText = (TextView)findViewById(ViewIds.info_header_text);
        headerText.setOnClickListener(this);
        descriptionContainer = findViewById(ViewIds.info_description_container);
        descriptionContainer.setOnClickListener(this);
        descriptionText = (TextView)findViewById(ViewIds.info_description_text);
        descriptionText.setOnClickListener(this);
        expandButton = (ImageView)findViewById(ViewIds.expand_collapse_button);
        expandButton.setOnClickListener(this);
    }

    public void setHeaderText(String text){
        if (headerText == null)
            bindViews();

        // Trimming keeps leading and trailing whitespace out of the view; a null text throws on
        // trim.
        text = text.trim();
        headerText.setText(text);
    }

    public CharSequence getHeaderText(){
        return (headerText == null) ? "" : headerText.getText();
    }

    public void setDescriptionText(String text){
        if (descriptionText == null)
            bindViews();

        text = text.trim();
        descriptionText.setText(text);
    }

    public CharSequence getDescriptionText() {
        return (descriptionText == null) ? "" : descriptionText.getText();
    }

    /**
     * Update the state of the view to match the collapsed status.
     */
    private void updateState(){
        if (descriptionContainer == null || expandButton == null)
            bindViews();

        descriptionContainer.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        expandButton.setImageDrawable(collapsed ? plusIcon : minusIcon);
    }
}
