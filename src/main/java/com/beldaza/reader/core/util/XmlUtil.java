/*
 * Static helpers for walking with XmlPullParser: skip moves past an element and all its nested
 * content, and getNamespacePrefix splits the prefix off a qualified tag name.
 */
package com.beldaza.reader.core.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Helpers for the pull parsers of the EPUB package files.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** Skips the element whose START_TAG is current, with everything nested in it. */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Anywhere other than a start tag, the depth count would be wrong, so the method throws.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts the open elements. For <a><b/></a> with a current, b's start makes 2, its end
        // makes 1 and a's end makes 0, which leaves the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                // Truncated input ends the skip instead of looping past the end of the document.
                case XmlPullParser.END_DOCUMENT:
                    return;
            }
        }
    }

    /** "opf:package" gives "opf:", an unprefixed name gives "". */
    public static String getNamespacePrefix(String tagName) {
        int colon = tagName.indexOf(':');
        // The colon is kept, so the prefix can go straight before a local name: "dc:title" gives
        // "dc:".
        return colon < 0 ? "" : tagName.substring(0, colon + 1);
    }
}
