/*
 * Root of the position types, each of which reports a PositionType. fromModel turns stored
 * locations into positions: highlights with a page of 1 or more become relative pages, and chapter
 * locations with a page index of 0 or more become steps. Otherwise it uses text and start, or
 * title and index, to build node-offset positions; unknown kinds give null and a ProgressEntry
 * throws. fromSettings turns saved progress into either a percent position or a
 * node-offset-percent position.
 */
package com.beldaza.reader.core.view.epubr.position;

import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.AnnotatedLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.SimpleLocation;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.PositionEntry;
import com.beldaza.reader.core.util.ReaderException;

public abstract class Position {
    public static Position fromModel(LocationEntry location) {

        if (location instanceof AnnotatedLocation) {
            AnnotatedLocation annotatedLocation = (AnnotatedLocation)location;
            if (annotatedLocation instanceof HighlightLocation) {
                HighlightLocation highlightEntry = (HighlightLocation) location;

                // Highlight pages count from 1, so a value of 0 or less means no page was stored,
                // and the text and start are used as node id and index.
                if (highlightEntry.getPage() >= 1) {
                    return new RelativePagePosition(highlightEntry.getPage());
                } else {
                    return new NodeOffsetPosition(highlightEntry.getText(), highlightEntry.getStart());
                }
            }
            else if (annotatedLocation instanceof PositionEntry) {
                return new NodeOffsetPosition(annotatedLocation.getText(), annotatedLocation.getStart());
            }
            else {
                // Don't know what to do
                return null;
            }
        }
        else if (location instanceof SimpleLocation) {
            if (location instanceof ChapterLocation) {
                ChapterLocation locationEntry = (ChapterLocation) location;
                // Page indexes count from 0, so a negative value means none was stored, and the
                // title and index are used instead.
                if (locationEntry.getPageIndex() >= 0) {
                    return new StepPosition(locationEntry.getPageIndex());
                } else {
                    return new NodeOffsetPosition(locationEntry.getTitle(), locationEntry.getIndex());
                }
            } else {
                if (location instanceof ProgressEntry) {
                    // Progress entries belong to fromSettings; here they throw a ReaderException
                    // instead of returning null.
                    throw new ReaderException("NOT VALID IN THIS CONTEXT");
                } else {
                    // Don't know what to do
                    return null;
                }
            }
        }
        else {
            // Don't know what to do
            return null;
        }
    }

    public static Position fromSettings(ProgressEntry progress, boolean usePercent) {
        float p = progress.getProgress();

        // In percent mode the title is ignored, and a missing title also falls back to a plain
        // percent when usePercent is false.
        if (usePercent) {
            return new PercentPosition(p);
        } else {
            String nodeId = progress.getTitle();
            if (nodeId != null) {
                int i = progress.getIndex();
                return new NodeOffsetPercentPosition(nodeId, i, p);
            } else {
                return new PercentPosition(p);
            }
        }
    }

    abstract public PositionType getType();
}
