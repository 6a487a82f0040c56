/*
 * Task the activity runs for a newly saved note: execute removes the note through
 * AnnotationManager, and onResult passes the returned string to updateNote as the note's new text,
 * where an empty string clears it.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.reading.BookTask;

class NoteUpdateTask extends BookTask {
    final AnnotationManager annotations;

    NoteUpdateTask(AnnotationManager annotations, HighlightLocation highlight, boolean fetchLocations) {
        super(highlight,fetchLocations);
        this.annotations = annotations;
    }

    @Override
    public void execute() {
        annotations.removeNote(highlight);
    }

    @Override
    public void onResult(String result) {
        annotations.updateNote(result,highlight);
    }

}
