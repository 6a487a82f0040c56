/*
 * Stand-in for the PDF SDK's document, handing the work on to pdfbox-android: the bytes of a
 * PDFStream are read and parsed, with the password when the file is encrypted.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Buffers the whole stream in memory and parses it with pdfbox-android, instead of the SDK's
 * native engine, which reads the stream as it needs.
 */
public class Document {

    /** A source of the document's bytes. */
    public interface PDFStream {
        boolean open();

        void close();

        boolean writeable();

        int get_size();

        int read(byte[] data);

        int write(byte[] data);

        void seek(int pos);

        int tell();
    }

    PDDocument document;

    /**
     * Reads the whole stream and parses it: 0 when opened, -1 when a password is needed, -3 when
     * the data is no PDF, -10 when the stream can't be read.
     */
    public int OpenStream(PDFStream stream, String password) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        stream.seek(0);
        int n;
        while ((n = stream.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        if (bytes.size() == 0) {
            return -10;
        }
        try {
            document = PDDocument.load(bytes.toByteArray(), password != null ? password : "");
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
    }

    public int GetPageCount() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    public void Close() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing left to release
            }
            document = null;
        }
    }

    public PDDocument getDocument() {
        return document;
    }
}
