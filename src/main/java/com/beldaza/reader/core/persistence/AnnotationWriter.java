/*
 * Appends a book's pending reading ranges to its ranges file in UTF-8. The file is opened in
 * append mode, and a comma is written first when it already has content. Before appending, a file
 * over 4 MiB is overwritten by saveBookData with ReadingRangeList.extractRangeSuffix applied to
 * the book's stored ranges. The pending list is cleared only after the stream closes without
 * error.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.ReadingRangeList;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * Appends the pending ranges of a ReadingRangeList to the book's reading ranges file,
 * as comma separated entries.
 */
public class AnnotationWriter extends BaseStore {

    public static void appendAnnotations(ReadingRangeList rangeList, Context context) {
        LinkedList ranges = rangeList.getRanges();
        if (ranges.isEmpty())
            return;

        Book book = rangeList.getBook();
        File file = book.getReadingRangesFile(context);
        boolean exists = file.exists();
        if (exists) { // write the file again from the book's data if it has grown too big
            long MAX_SIZE = 4 * 1024 * 1024;
            // 4 * 1024 * 1024 is 4,194,304 bytes, so a 5,000,000-byte file is rewritten first,
            // while a 4,000,000-byte one is appended to as it is.
            if (file.length() > MAX_SIZE)
                saveBookData(book, file, context);
            // Checked again after a possible rewrite, so an emptied file gets no leading comma and
            // the appended ranges don't begin with a separator.
            if (file.length() <= 0)
                exists = false;
        }

        BufferedOutputStream bufStream = null;
        try {
            // The true flag opens the stream for appending; a missing file is created.
            bufStream = new BufferedOutputStream(new FileOutputStream(file, true));

            // separate the new ranges from the ones already stored
            if (exists) {
                bufStream.write(',');
            }

            // write all new ranges to file
            LinkedList<String> list = ReadingRangeList.toRangeStrings(ranges);

            for (String range : list) {
                // The range strings are written back to back exactly as toRangeStrings returns
                // them, with no separator added here.
                bufStream.write(range.getBytes("UTF-8"));
            }

        } catch (IOException ex) {
            throw new ReaderException(ex);

        } finally {
            if (bufStream != null) {
                try {
                    bufStream.close();
                } catch (IOException ex) {
                    throw new ReaderException(ex);
                }
            }
        }

        // Not reached when writing or closing throws, so the ranges stay pending for a later call.
        rangeList.clearRanges();
    }

    private static void saveBookData(Book book, File file, Context context) {
        // The file is overwritten with whatever extractRangeSuffix returns for the stored ranges
        // text.
        String data = ReadingRangeList.extractRangeSuffix(book.readReadingRanges(context));

        try {
            IoUtil.writeBytes(file, data.getBytes("UTF-8"));

        } catch (UnsupportedEncodingException ex)  {
            throw new ReaderException(ex);
        }
    }

    protected AnnotationWriter() {
        // No context is kept here; the static methods take theirs as an argument.
        super(null);
    }
}
