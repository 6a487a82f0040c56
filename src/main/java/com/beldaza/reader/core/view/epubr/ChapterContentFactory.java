/*
 * Reads a section's HTML from the book through the activity's preferences, and records in the
 * section the character range of the body's content. create returns an empty renderer for a paged
 * section whose entry size is negative, and this class otherwise. getHtml reads the text through
 * getSource and wraps it in a minimal document when it finds no body tag. It then passes the start
 * and end offsets of the body content to section.setLocation before returning the HTML.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.PagedSection;
import com.beldaza.reader.core.model.Section;

import java.util.Locale;

/**
 * The HTML of a section, read from the book. Reading it also records in the section where the
 * body's content starts and ends, which the renderers use to wrap it.
 */
public class ChapterContentFactory {

    protected final Section section;
    protected final EpubReaderActivity activity;

    public ChapterContentFactory(Section section, EpubReaderActivity activity) {
        this.section = section;
        this.activity = activity;
    }

    /** An empty page for a fixed-layout section whose file is not in the book. */
    public static ChapterContentFactory create(Section section, EpubReaderActivity activity) {
        if (section instanceof PagedSection
                && activity.getPreferences().getEntrySize(section.getResource().getEncodedPath()) < 0) {
            return new EmptyChapterRenderer((PagedSection) section, activity);
        }
        return new ChapterContentFactory(section, activity);
    }

    protected String getSource() {
        String text = activity.getPreferences().readText(section.getResource().getEncodedPath());
        // A missing entry reads as an empty string, which getHtml then wraps into a document with
        // an empty body.
        return text != null ? text : "";
    }

    public String getHtml() {
        String html = getSource();
        // The lowercase copy is used only to find tags, so its indexes must match html exactly;
        // lowering char by char keeps the length, which String.toLowerCase does not promise for
        // every character.
        String lower = lowerSameLength(html);
        int body = lower.indexOf("<body");
        if (body < 0) {
            html = "<html><head></head><body>" + html + "</body></html>";
            lower = lowerSameLength(html);
            body = lower.indexOf("<body");
        }
        // Start is just past the '>' that closes the body tag. For
        // "<html><head></head><body>Hi</body></html>", "<body" is at 19 and its '>' at 24, so
        // start is 25 and end, the last "</body", is 27.
        int start = lower.indexOf('>', body) + 1;
        int end = lower.lastIndexOf("</body");
        // With no closing tag, lastIndexOf gives -1, or the tag may sit before start; either way
        // the content runs to the end of the string.
        if (end < start) {
            end = html.length();
        }
        section.setLocation(section.getTitle(), start, end);
        return html;
    }

    private static String lowerSameLength(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
