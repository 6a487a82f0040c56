/*
 * The bridge hands this task to the activity to edit an existing note. execute removes the
 * highlight from the captured chapter state, and onResult updates that highlight with the returned
 * string.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.reading.BookTask;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class EditNoteCallback extends BookTask {
    final EpubJsBridge bridge;
    final EpubStepReader chapterState;

    EditNoteCallback(EpubJsBridge bridge, HighlightLocation note, boolean preload, EpubStepReader chapterState) {
        super(note, preload);
        this.bridge = bridge;
        this.chapterState = chapterState;
    }

    @Override
    public void onResult(final String value) {
        chapterState.updateNote(value, highlight);
    }

    @Override
    public void execute() {
        chapterState.removeNote(highlight);
    }
}
