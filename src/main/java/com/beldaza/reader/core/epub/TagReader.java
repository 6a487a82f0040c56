/*
 * Wraps a pull parser on a start tag and checks element names against it, adding the prefix taken
 * from that tag's own name, because names arrive with their prefixes when namespace processing is
 * off.
 */
package com.beldaza.reader.core.epub;

import com.beldaza.reader.core.util.XmlUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TagReader {
    /**
     * Fails with ReaderException unless the parser is on a start tag; name and prefix are captured
     * now, so isTag still refers to this tag after the parser moves on.
     */
    public TagReader(XmlPullParser parser) throws XmlPullParserException {
        if (parser.getEventType()!=XmlPullParser.START_TAG) {
            throw new ReaderException("Expected START_TAG");
        }
        this.parser = parser;
        tagName = parser.getName();
        prefix = XmlUtil.getNamespacePrefix(tagName);
    }

    protected XmlPullParser parser;
    protected String tagName, prefix;

    public void requireStartTag(String localName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, prefix+localName);
    }

    /**
     * Used after a loop has reached an end tag; throws XmlPullParserException if the current event
     * is not this end tag.
     */
    public void requireEndTag(String localName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.END_TAG, null, prefix+localName);
    }

    public String getAttribute(String name) {
        return parser.getAttributeValue(null, name);
    }

    public boolean isTag(String localName) {
        return tagName.equals(prefix+localName);
    }
}
