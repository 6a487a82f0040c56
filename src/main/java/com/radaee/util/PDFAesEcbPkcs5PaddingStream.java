/*
 * Lets the PDF library read an encrypted file as if it were a plain, read-only PDF stream. open
 * builds an AesFileDecryptor from the stored path and key and opens it. get_size, read, seek and
 * tell then pass straight through to that decryptor, so they depend on a successful open. close
 * releases the decryptor.
 */
package com.radaee.util;

import com.beldaza.reader.core.crypto.AesFileDecryptor;
import com.beldaza.reader.core.util.ReaderException;
import com.radaee.pdf.Document;

public class PDFAesEcbPkcs5PaddingStream implements Document.PDFStream {
    private String mPath;
    private String mCekBase64;
    private com.beldaza.reader.core.crypto.AesFileDecryptor mFileReader;

    public PDFAesEcbPkcs5PaddingStream(String path, String cek) {
        this.mPath = path;
        this.mCekBase64 = cek;
    }

    @Override
    public boolean open() {
        boolean isOpen = false;
        try {
            // A fresh decryptor is created on every open, replacing any earlier one. A
            // ReaderException leaves the result false so the caller sees the stream as not opened.
            mFileReader = new com.beldaza.reader.core.crypto.AesFileDecryptor(mPath, mCekBase64);
            mFileReader.open();
            isOpen = true;
        } catch (com.beldaza.reader.core.util.ReaderException exception) {

        }

        return isOpen;
    }

    @Override
    public void close() {
        if (mFileReader != null) {
            try {
                mFileReader.close();
            } catch (Exception ex) {

            }
            // The reference is dropped even if close threw, so a second close does nothing and
            // further reads need another open.
            mFileReader = null;
        }
    }

    @Override
    public boolean writeable() {
        return false;
    }

    @Override
    public int get_size() {
        // The decryptor reports long sizes and positions, which are narrowed here to the int
        // values the interface expects.
        return (int) mFileReader.getDecryptedSize();
    }

    @Override
    public int read(byte[] buffer) {
        long bytesRead = mFileReader.readDecrypted(buffer);
        return (int) bytesRead;
    }

    @Override
    public int write(byte[] data) {
        throw new UnsupportedOperationException("write not implemented");
    }

    @Override
    public void seek(int pos) {
        mFileReader.seek(pos);
    }

    @Override
    public int tell() {
        return (int) mFileReader.getPosition();
    }
}
