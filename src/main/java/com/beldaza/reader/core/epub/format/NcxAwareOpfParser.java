/*
 * Specialises OPF parsing for packages that declare an NCX table of contents: meta elements are
 * skipped, a manifest item with the NCX media type sets the publication's NCX path from its
 * resolved href, and a manifest without one fails the parse.
 */
package com.beldaza.reader.core.epub.format;

import com.beldaza.reader.core.epub.OpfParser;
import com.beldaza.reader.core.epub.TagReader;
import com.beldaza.reader.core.model.EpubPublication;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.XmlUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NcxAwareOpfParser extends OpfParser {
    public NcxAwareOpfParser(EpubPublication epubPublication) {
        super(epubPublication);
    }

    public EpubPublication getEpubPublication() {
        return (EpubPublication) publication;
    }

    @Override
    protected void parseMetaTag(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        // Skips the whole meta element, leaving the parser on its end tag as the metadata loop
        // requires.
        XmlUtil.skip(parser);
    }

    @Override
    protected void parseManifest(XmlPullParser parser, TagReader tagReader) throws IOException, XmlPullParserException {
        super.parseManifest(parser, tagReader);

        // Checked once the whole manifest is read; if several NCX items appear, the last one's
        // path is the one kept.
        if (getEpubPublication().getNcxPath() == null) {
            throw new ReaderException("Missing NCX declaration");
        }
    }

    @Override
    protected void addManifestItem(String mediaType, TagReader child) {
        super.addManifestItem(mediaType, child);

        if (mediaType.equals("application/x-dtbncx+xml")) {
            String href = child.getAttribute("href");
            // The base class has already ignored this item because its media type is not HTML; the
            // href is resolved by the publication before it is stored.
            getEpubPublication().setNcxPath(publication.resolvePath(href));
        }
    }
}
