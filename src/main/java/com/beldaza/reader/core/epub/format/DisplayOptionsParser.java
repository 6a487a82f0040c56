/*
 * Decides whether a book is fixed layout from an optional display-options XML file. isFixedLayout
 * scans the display_options root for the first platform named "*" and hands it to readFixedLayout,
 * which returns the parsed text of that platform's fixed-layout option. Every path without such an
 * option, including a missing file, gives false.
 */
package com.beldaza.reader.core.epub.format;

import android.util.Xml;

import com.beldaza.reader.core.epub.TagReader;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.XmlUtil;
import com.beldaza.reader.core.util.archive.ContentSource;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayOptionsParser {
    public static boolean isFixedLayout(ContentSource reader) {
        InputStream stream = reader.openStream("META-INF/com.apple.ibooks.display-options.xml");

        if (stream == null) {
            // A book without this file is treated as not fixed layout.
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);

            parser.nextTag();

            TagReader tagReader = new TagReader(parser);
            tagReader.requireStartTag("display_options");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                TagReader child = new TagReader(parser);
                if (child.isTag("platform")) {
                    String name = child.getAttribute("name");
                    if (name != null && name.equals("*")) {
                        // The first wildcard platform decides the result; platforms with other
                        // names are skipped whole.
                        boolean isFixedLayout = readFixedLayout(parser, child);
                        return isFixedLayout;
                    } else {
                        XmlUtil.skip(parser);
                    }
                } else {
                    XmlUtil.skip(parser);
                }
            }
        } catch (IOException ex) {
            throw new ReaderException(ex);
        } catch (XmlPullParserException ex) {
            throw new ReaderException(ex);
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
                throw new ReaderException(ex);
            }
        }

        return false;
    }


    private static boolean readFixedLayout(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("platform");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (!child.isTag("option")) {
                XmlUtil.skip(parser);
                continue;
            }
            String name = child.getAttribute("name");
            if (!"fixed-layout".equals(name)) {
                XmlUtil.skip(parser);
                continue;
            }
            // The text must follow the option tag directly: an option containing "true" gives
            // true, and "TRUE" also does because parseBoolean ignores case, but " true" with a
            // leading space gives false, and an empty option reaches its end tag here and gives
            // false.
            if (parser.next() == XmlPullParser.TEXT) {
                String isFixedLayout = parser.getText();
                return Boolean.parseBoolean(isFixedLayout);
            }
            return false;
        }

        // Reached when the wildcard platform has no fixed-layout option.
        tagReader.requireEndTag("platform");
        return false;
    }
}
