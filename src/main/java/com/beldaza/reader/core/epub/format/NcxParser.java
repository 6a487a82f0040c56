/*
 * Builds a publication's table of contents from its NCX file. parseNcx opens the path recorded
 * during OPF parsing and descends into navMap, where each top-level navPoint goes to
 * parseNavPoint. parseNavPoint recurses into nested navPoints, passing the entry it created as
 * their parent. Each entry pairs a label from readNavLabel with the src of the element after it,
 * matched to a manifest resource, and the label also names that resource if it has none.
 */
package com.beldaza.reader.core.epub.format;

import android.util.Xml;

import com.beldaza.reader.core.epub.TagReader;
import com.beldaza.reader.core.model.EpubPublication;
import com.beldaza.reader.core.model.Listener;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.XmlUtil;
import com.beldaza.reader.core.util.archive.ContentSource;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NcxParser {
    public static void parseNcx(ContentSource reader, EpubPublication publication) {
        String ncxName = publication.getNcxPath();
        InputStream stream = reader.openStream(ncxName);
        // A missing NCX file leaves the table of contents empty instead of failing.
        if (stream == null) {
            return;
        }

        // This parent directory is passed with each src to findResource.
        String ncxPath = IoUtil.getParentPath(ncxName);

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);

            parser.nextTag();

            TagReader tagReader = new TagReader(parser);
            tagReader.requireStartTag("ncx");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                TagReader child = new TagReader(parser);
                if (child.isTag("navMap")) {
                    parseNavMap(parser, publication, ncxPath, child);
                    // Returns after the first navMap, so later elements are not read; the finally
                    // block still closes the stream.
                    return;
                } else {
                    XmlUtil.skip(parser);
                }
            }

            // Reached when the ncx element has no navMap; the message uses the source's path, not
            // the NCX name.
            throw new ReaderException("Malformed NCX " + reader.getPath());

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
    }

    private static void parseNavMap(XmlPullParser parser, EpubPublication publication, String ncxPath, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("navMap");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (child.isTag("navPoint")) {
                parseNavPoint(parser, publication, ncxPath, child, null);
            } else {
                XmlUtil.skip(parser);
            }
        }
        tagReader.requireEndTag("navMap");
    }

    /**
     * Expects navLabel followed directly by the element holding src, then any nested navPoints.
     * current starts null and is set only when a resource matches, so when nothing matches the
     * children are still read but are added at top level.
     */
    private static void parseNavPoint(XmlPullParser parser, EpubPublication publication, String ncxPath, TagReader tagReader, Listener parent) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("navPoint");

        Listener current = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (child.isTag("navLabel")) {
                String label = readNavLabel(parser, child);

                // Moves from the navLabel end tag to the next start tag, whose src attribute is
                // read.
                parser.nextTag();
                String href = new TagReader(parser).getAttribute("src");
                Resource resource = publication.findResource(ncxPath, href);

                if (resource!=null) {
                    if (parent != null) {
                        current = publication.getToc().addListener(parent, resource, href, label, false);
                    } else {
                        current = publication.getToc().addListener(resource, href, label, false);
                    }
                    // Only the first entry to reach a resource sets its label; later entries with
                    // other labels leave it unchanged.
                    if (resource.getLabel()==null) {
                        resource.setLabel(label);
                    }
                }
                // Steps onto that element's end tag so the loop's next() does not stop early on
                // it.
                parser.nextTag();
            } else if (child.isTag("navPoint")) {
                // Recursion depth follows the nesting depth, and each child receives this
                // navPoint's entry as its parent.
                parseNavPoint(parser, publication, ncxPath, child, current);
            } else {
                XmlUtil.skip(parser);
            }
        }
        tagReader.requireEndTag("navPoint");
    }

    /**
     * Requires text as the first child element of navLabel and nothing after it: nextText returns
     * the text and leaves the parser on the text end tag, then nextTag must land on the navLabel
     * end tag, where the parser is left.
     */
    private static String readNavLabel(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("navLabel");

        parser.nextTag();

        TagReader child = new TagReader(parser);
        child.requireStartTag("text");
        String result = parser.nextText();
        child.requireEndTag("text");
        parser.nextTag();

        tagReader.requireEndTag("navLabel");
        return result;
    }
}
