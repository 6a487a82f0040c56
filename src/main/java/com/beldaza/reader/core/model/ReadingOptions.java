/*
 * Wraps a ContentSource with synchronized reads of text, entry sizes and raw bytes, so calls on
 * one instance run one at a time. readBytes tries the given path first and then the same path
 * under the resource's resolved root.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.archive.ContentSource;

import java.io.UnsupportedEncodingException;

public class ReadingOptions {

    protected ContentSource zipSource;

    public ReadingOptions(ContentSource zipSource) {
        this.zipSource = zipSource;
    }

    public ContentSource getZipSource() {
        return zipSource;
    }


    public synchronized String readText(String path) {
        byte[] bytes = zipSource.readBytes(path);
        // A missing entry gives null rather than an exception.
        return bytes == null ? null : getContent(bytes);
    }


    public synchronized long getEntrySize(String path) {
        return zipSource.getSize(path);
    }

    public synchronized byte[] readBytes(String path, Resource bookInfo) {
        byte[] buffer = null;

        // Bytes are read only while the source reports isLoaded() as false. Otherwise the method
        // returns null.
        if (!zipSource.isLoaded()) {
            buffer = zipSource.readBytes(path);

            // fall back to the path below the resource's root
            if (buffer == null) {
                String n = buildEntryPath(path, bookInfo);
                if (n != null) {
                    buffer = zipSource.readBytes(n);
                }
            }
        }

        return buffer;
    }

    private static String buildEntryPath(String path, Resource bookInfo) {
        String pkgRoot = bookInfo.getResolvedPath();
        // An empty root gives null, so there is no fallback read.
        String source = pkgRoot.equals("") ? null : pkgRoot + path;
        return source;
    }

    private static String getContent(byte[] bytes) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException emAlreadyHandled) {
            throw new ReaderException(emAlreadyHandled);
        }
    }


}
