package com.beldaza.reader.core.reading;

import com.beldaza.reader.core.model.HighlightLocation;

/**
 * Base for work on one highlight; subclasses supply execute and handle the string result in onResult.
 */
public abstract class BookTask {
    protected HighlightLocation highlight;
    protected boolean preload = false;
    protected String label;

    public abstract void execute();

    public abstract void onResult(String str);

    public BookTask(HighlightLocation highlight, boolean preload) {
        this.highlight = highlight;
        this.preload = preload;
    }

    /**
     * The highlight's note. Never returns null: a highlight without a note gives an empty string.
     */
    public String getNoteText() {
        String note = this.highlight.getNote();
        if (note == null) {
            return "";
        }
        return note;
    }

    public String getLabel() {
        return this.label;
    }

    public HighlightLocation getHighlight() {
        return this.highlight;
    }

    public boolean isPreload() {
        return this.preload;
    }
}
