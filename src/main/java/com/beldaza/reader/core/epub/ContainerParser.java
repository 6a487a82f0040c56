/*
 * Finds and assembles an EPUB publication from a ContentSource. readRootFilePath reads
 * META-INF/container.xml and returns the full-path of the first rootfile whose media type marks an
 * OPF package. parseEpub passes that path to OpfParser, sets the fixed-layout flag from the
 * display-options file, reads the NCX table of contents into the same publication, and calls
 * rebuildSpine last. Parse and I/O failures surface as ReaderException.
 */
package com.beldaza.reader.core.epub;

import android.util.Xml;

import com.beldaza.reader.core.epub.format.DisplayOptionsParser;
import com.beldaza.reader.core.epub.format.NcxParser;
import com.beldaza.reader.core.model.Archive;
import com.beldaza.reader.core.model.EpubPublication;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.XmlUtil;
import com.beldaza.reader.core.util.archive.ContentSource;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContainerParser {
    public static Archive parseEpub(ContentSource reader) {
        String packageName = readRootFilePath(reader);

        // Later steps add to this same object; rebuildSpine runs only after the NCX has been read.
        Archive publication = OpfParser.parsePublication(reader, packageName);
        if (publication instanceof EpubPublication) {
            EpubPublication ePublication = (EpubPublication) publication;

            publication.setFixedLayout(DisplayOptionsParser.isFixedLayout(reader));
            NcxParser.parseNcx(reader, ePublication);

            publication.rebuildSpine();
            return ePublication;
        } else {
            // Any Archive other than an EpubPublication yields null rather than an exception.
            return null;
        }
    }

    public static String readRootFilePath(ContentSource reader) {
        InputStream stream = reader.openStream("META-INF/container.xml");

        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, element names keep their prefixes, and TagReader adds
            // the prefix back when matching.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);

            // Moves to the root element past the declaration and whitespace; that root must be
            // container.
            parser.nextTag();

            TagReader tagReader = new TagReader(parser);
            tagReader.requireStartTag("container");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                TagReader child = new TagReader(parser);
                if (child.isTag("rootfiles")) {
                    // Only the first rootfiles element is examined; the finally block still closes
                    // the stream after this return.
                    return findRootFile(parser, child);
                } else {
                    XmlUtil.skip(parser);
                }
            }

            throw new ReaderException("Malformed META-INF/container.xml");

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

    /**
     * Scans rootfile children in document order: given a rootfile with full-path
     * "OEBPS/content.opf" and media-type "application/oebps-package+xml" it returns
     * OEBPS/content.opf. Rootfiles with other media types are skipped and the next is tried; if
     * none match, the rootfiles end tag stops the loop and an exception follows.
     */
    private static String findRootFile(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("rootfiles");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (child.isTag("rootfile")) {
                String mediaType = child.getAttribute("media-type");
                if ("application/oebps-package+xml".equals(mediaType)) {
                    return child.getAttribute("full-path");
                }
            }
            XmlUtil.skip(parser);
        }

        throw new ReaderException("Malformed META-INF/container.xml");

    }
}
