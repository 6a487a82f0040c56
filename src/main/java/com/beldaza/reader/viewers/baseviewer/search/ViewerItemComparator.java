/*
 * Orders a mixed list of location entries so that every HighlightLocation sorts before every
 * ChapterLocation. Highlights put non-notes before notes, then order by position, by start and end
 * offsets, and finally by getDate in reverse. Chapter locations order by position, by index and by
 * reversed date. A left argument of any other type raises ReaderException.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.util.ReaderException;

import java.util.Comparator;

final class ViewerItemComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareItems((LocationEntry) first, (LocationEntry) second);
    }
    protected int compareByPosition(LocationEntry left, LocationEntry right){
        int a = left.getPosition();
        int b = right.getPosition();
        // Explicit comparisons, unlike subtraction, cannot overflow; positions 3 and 7 give -1.
        return a > b ? 1 : a < b ? -1 : 0;
    }
    protected int compareByTitleDescending(LocationEntry left, LocationEntry right){
        // Negating getDate's comparison reverses its natural order, placing the greater date
        // first.
        return -left.getDate().compareTo(right.getDate());
    }
    protected int compareNotes(HighlightLocation left, HighlightLocation right){
        int ret;
        if(left.isNote() != right.isNote())
            ret= !left.isNote() ? -1 : 1;
        else{
            ret = compareByPosition(left, right);
            if(ret == 0){
                ret = HighlightLocation.compareRanges(left.getStart(), left.getEndOffset(), right.getStart(), right.getEndOffset());
                if(ret==0)
                    ret = compareByTitleDescending(left, right);
            }
        }
        return ret;
    }
    protected int compareHighlights(ChapterLocation left, ChapterLocation right){
        int ret = compareByPosition(left, right);
        if(ret==0){
            // Each entry's index serves as both start and end of its range.
            ret = HighlightLocation.compareRanges(left.getIndex(), left.getIndex(), right.getIndex(), right.getIndex());
            if(ret==0)
                ret= compareByTitleDescending(left, right);
        }
        return ret;
    }
    public int compareItems(LocationEntry left, LocationEntry right){
        if(!(left instanceof HighlightLocation) && !(left instanceof ChapterLocation))
            throw new ReaderException("INTERNAL ERROR");
        // When right is of the other type, a HighlightLocation left returns -1 and a
        // ChapterLocation left returns 1, whatever right actually is.
        return left instanceof HighlightLocation ? (right instanceof HighlightLocation ? compareNotes((HighlightLocation)left, (HighlightLocation)right) : -1 ) : (right instanceof ChapterLocation ? compareHighlights((ChapterLocation)left, (ChapterLocation)right) : 1);
    }
}
