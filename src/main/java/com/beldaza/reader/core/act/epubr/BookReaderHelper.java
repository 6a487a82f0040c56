/*
 * Reads the reader's script resources into a process-wide singleton and serves three prebuilt
 * joins. The first is the shared core plus the reflowable core. The second adds the reflowable
 * reading script to that. The third is the shared core plus the prepaged core and the prepaged
 * reading script. The shared part is read once and reused in two results.
 */
package com.beldaza.reader.core.act.epubr;

import android.content.Context;

import com.beldaza.reader.core.ReaderStringIds;
import com.beldaza.reader.core.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reader scripts (raw resources), loaded once and joined as each kind of page needs them.
 */
public class BookReaderHelper {

    private static BookReaderHelper instance;

    private final String readReflowable;
    private final String reflowable;
    private final String readPrepaged;

    private BookReaderHelper(Context context) {
        String shared = load(context, ReaderStringIds.epubreader_chapter_core_shared);
        String coreReflowable = load(context, ReaderStringIds.epubreader_chapter_core_reflowable);
        reflowable = shared + coreReflowable;
        readReflowable = reflowable + load(context, ReaderStringIds.epubreader_chapter_to_read_reflowable);
        readPrepaged = shared + load(context, ReaderStringIds.epubreader_chapter_core_prepaged)
                + load(context, ReaderStringIds.epubreader_chapter_to_read_prepaged);
    }

    /**
     * Only the first caller's application context is used for loading, and later contexts are
     * ignored; synchronized keeps two threads from loading at once.
     */
    public static synchronized BookReaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BookReaderHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String load(Context context, int rawId) {
        try {
            InputStream stream = context.getResources().openRawResource(rawId);
            try {
                // Each script gets a trailing newline, so joined scripts always start on a new
                // line.
                return IoUtil.readStreamText(stream) + "\n";
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // The checked IOException is rethrown wrapped, so an unreadable resource fails
            // getInstance; instance stays null and the next call tries again.
            throw new com.beldaza.reader.core.util.ReaderException(e);
        }
    }

    /** Scripts of a reflowable chapter read page by page. */
    public String getReadReflowableHtml() {
        return readReflowable;
    }

    /** Scripts of a reflowable chapter laid out to count its pages. */
    public String getReflowableHtml() {
        return reflowable;
    }

    /** Scripts of a fixed-layout page. */
    public String getReadPrepagedHtml() {
        return readPrepaged;
    }
}
