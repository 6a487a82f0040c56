/*
 * Stand-in for the PDF SDK's file stream: the bytes of a plain PDF file.
 */
package com.radaee.util;

import com.radaee.pdf.Document;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens the file read-only and refuses writes, where the SDK's file stream can also open it for
 * writing.
 */
public class PDFFileStream implements Document.PDFStream {
    private final String path;
    private RandomAccessFile file;

    public PDFFileStream(String path) {
        this.path = path;
    }

    @Override
    public boolean open() {
        try {
            file = new RandomAccessFile(path, "r");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // already closed
            }
            file = null;
        }
    }

    @Override
    public boolean writeable() {
        return false;
    }

    @Override
    public int get_size() {
        try {
            return file != null ? (int) file.length() : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int read(byte[] data) {
        try {
            return file != null ? file.read(data) : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int write(byte[] data) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public void seek(int pos) {
        try {
            if (file != null) {
                file.seek(pos);
            }
        } catch (IOException e) {
            // position unchanged
        }
    }

    @Override
    public int tell() {
        try {
            return file != null ? (int) file.getFilePointer() : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
