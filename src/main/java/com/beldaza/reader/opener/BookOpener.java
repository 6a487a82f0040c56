/*
 * Chooses the reader activity for a book and builds the Intent that launches it, leaving the start
 * to the caller. EPUB books always map to EpubActivity. PDF books map to PDFViewerActivity only
 * when AccountManager reports a PDF license, and any other format yields null. A null result comes
 * with a message shown to the user and an error report; a non-null result is logged as an
 * analytics event.
 */
package com.beldaza.reader.opener;

import android.content.Context;
import android.content.Intent;

import com.beldaza.reader.Strings;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.viewers.epubviewer.activities.EpubActivity;
import com.beldaza.reader.viewers.pdfviewer.activities.PDFViewerActivity;

/**
 * Used to start the correct reader for each book format.
 */
public class BookOpener {

    /**
     * Opens given book by getting the correct Intent to launch the reader.
     *
     * @param context the current context
     * @param book    book to open
     * @return the Intent that launches the reader, or null if the format is not supported
     */
    public static Intent openBook(Context context, Book book) {
        if (book == null) {
            throw new NullPointerException("Tried to open a null book.");
        }

        // Runs before the format is checked, so it happens even for books that turn out to be
        // unsupported.
        book.open(context);

        Intent intent = null;
        String errorMessage = null;
        if (book.isEpub()) {
            intent = new Intent(context, EpubActivity.class);
        } else if (book.isPdf()) {
            if (AccountManager.isPdfLicensed(context)) {
                intent = new Intent(context, PDFViewerActivity.class);
            } else {
                // The not-supported message is formatted with the app name as its argument.
                errorMessage = String.format(
                        context.getString(Strings.fragment_library_pdf_not_supported),
                        context.getString(Strings.app_name));
            }
        } else {
            errorMessage = context.getString(Strings.fragment_library_format_not_supported);
        }

        if (intent == null && errorMessage != null) {
            ViewUtil.showMessage(context, errorMessage);
            CrashReporter.reportBookError(book, new ReaderException(errorMessage), false, false);
        }

        if (intent != null) {
            // The label joins the display id and the title with " |-| ", for example 42 |-| Title.
            String eventLabel = book.getDisplayId() + " |-| " + book.getTitle();
            AnalyticsTracker.trackEvent(context, ShopConfig.getInstance(context),
                    Strings.analytics_event_library,
                    Strings.analytics_event_library_open_book,
                    eventLabel);
        }

        return intent;
    }
}
