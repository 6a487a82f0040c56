/*
 * Reads an OPF package document into an Archive. parsePublication opens the package, checks for a
 * package root, builds an EpubPublication through an NcxAwareOpfParser and calls parseRoot.
 * parseRoot hands metadata, manifest and spine children to the protected parse methods in document
 * order. Subclasses decide how meta tags are handled and may extend manifest handling; all of them
 * write into the shared publication field.
 */
package com.beldaza.reader.core.epub;

import android.util.Xml;

import com.beldaza.reader.core.epub.format.NcxAwareOpfParser;
import com.beldaza.reader.core.model.Archive;
import com.beldaza.reader.core.model.EpubPublication;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.XmlUtil;
import com.beldaza.reader.core.util.archive.ContentSource;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class OpfParser {
    public OpfParser(Archive publication) {
        this.publication = publication;
    }

    public Archive getPublication() {
        return publication;
    }
    /**
     * The publication being filled; the constructor sets it and every parse step writes to it.
     */
    protected Archive publication;

    public static Archive parsePublication(ContentSource packageReader, String packageName) {
        InputStream stream = packageReader.openStream(packageName);

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);

            parser.nextTag();

            TagReader tagReader = new TagReader(parser);
            tagReader.requireStartTag("package");

            String version = tagReader.getAttribute("version");
            if (version!=null) {
            }

            EpubPublication ePublication = new EpubPublication();
            OpfParser parser1 = new NcxAwareOpfParser(ePublication);

            Archive publication = parser1.getPublication();
            // The title starts as the package path, for example OEBPS/content.opf, before any
            // metadata is read.
            publication.setTitle(packageName);

            // The pull parser is still on the package start tag, so parseRoot reads the package's
            // children from here.
            parser1.parseRoot(parser, packageReader);

            return publication;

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
     * Expects the parser on the package start tag. Children are handled as they appear, and the
     * method returns as soon as the spine has been read, so later elements are never visited. If
     * the package ends without a spine, the loop stops at its end tag and a ReaderException naming
     * the source path is thrown.
     */
    public void parseRoot(XmlPullParser parser, ContentSource packageReader) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader reader = new TagReader(parser);
            if (reader.isTag("metadata")) {
                parseMetadata(parser, reader);
            } else if (reader.isTag("manifest")) {
                parseManifest(parser, reader);
            } else if (reader.isTag("spine")) {
                parseSpine(parser, reader);
                return;
            } else {
                XmlUtil.skip(parser);
            }
        }

        throw new ReaderException("Malformed " + packageReader.getPath());
    }

    /**
     * Gives each meta child to parseMetaTag and skips every other child with its contents; the
     * loop must end on the metadata end tag, which is checked.
     */
    protected void parseMetadata(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("metadata");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (child.isTag("meta")) {
                parseMetaTag(parser, child);
            } else {
                XmlUtil.skip(parser);
            }
        }
        tagReader.requireEndTag("metadata");
    }

    /**
     * Entered on a meta start tag; an implementation must leave the parser on that element's end
     * tag, or the metadata loop would step into its children.
     */
    protected abstract void parseMetaTag(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException;

    /**
     * Records each itemref's idref through addToSpine in document order; other children are
     * skipped.
     */
    private void parseSpine(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("spine");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
             TagReader child = new TagReader(parser);
             if (child.isTag("itemref")) {
                 String idref = child.getAttribute("idref");
                 publication.addToSpine(idref);
                 // Moves from an empty itemref onto its own end tag; without this the loop's
                 // next() would return that end tag, stop early and fail the spine end-tag check.
                 parser.nextTag();
             } else {
                 XmlUtil.skip(parser);
             }
        }
        tagReader.requireEndTag("spine");
    }

    protected void parseManifest(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        tagReader.requireStartTag("manifest");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            TagReader child = new TagReader(parser);
            if (child.isTag("item")) {
                String mediaType = child.getAttribute("media-type");
                addManifestItem(mediaType, child);
                // Steps onto the empty item's end tag so the loop condition only stops at the
                // manifest's own end tag.
                parser.nextTag();
            } else {
                XmlUtil.skip(parser);
            }
        }
        tagReader.requireEndTag("manifest");
    }

    /**
     * Only XHTML and HTML items become Resources, built from their id and href; other media types
     * are left to subclasses.
     */
    protected void addManifestItem(String mediaType, TagReader child) {
        if (mediaType.equals("application/xhtml+xml") || mediaType.equals("text/html")) {
            String id = child.getAttribute("id");
            String href = child.getAttribute("href");
            Resource resource = new Resource(publication, id, href, mediaType);
            publication.addResource(resource);
        }
    }
}
