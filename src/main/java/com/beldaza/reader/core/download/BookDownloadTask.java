/*
 * Downloads one book in the background into a temporary file that the book receives when the task
 * finishes. doInBackground gets the URL, size and cek from LibraryApi, then copies a pdf stream
 * unchanged or sends an epub through AES decryption into a pipe. At the other end of the pipe, an
 * UnzipThread rewrites the data as a STORED zip encrypted with an InstallSecurity cipher. The
 * volatile cancelled flag is shared by the task thread, the unzip thread and CompletionAction, and
 * every failure path sets it. Every exit stores a CompletionAction, which onPostExecute runs
 * before it reports errors and removes the task from the bookshelf.
 */
package com.beldaza.reader.core.download;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookReadyListener;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.reading.TempFileManager;
import com.beldaza.reader.core.sync2.LibraryApi;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.RsaDecryptor;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.core.util.archive.MetadataZipSource;
import com.beldaza.reader.core.util.cipher.CipherOutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.json.JSONObject;

public class BookDownloadTask extends ManagedTask<Void, Runnable, Object> {

    protected Book book;
    Context context;
    DownloadCallback callback;
    /**
     * Set by cancelDownload and by every failure path. The read loops on the task thread and on
     * the unzip thread both check it, and CompletionAction uses it to choose between completing
     * the book and deleting the file.
     */
    protected volatile boolean cancelled;
    /**
     * A fraction from 0 to 1, written only by ProgressUpdate.
     */
    protected float progress;
    /**
     * Built by setCompletionAction on every exit from doInBackground and run first in
     * onPostExecute.
     */
    protected Runnable completionAction;
    BookReadyListener options;
    private boolean openAfterDownload;
    /**
     * Only pause sets this, and nothing here clears it; CompletionAction requests the download
     * again while it is true.
     */
    private boolean paused;

    public BookDownloadTask(Context context, Book book, BookReadyListener options, DownloadCallback callback) {
        openAfterDownload = true;
        paused = false;
        progress = 0;
        cancelled = false;
        this.context = context;
        this.book = book;
        this.options = options ;
        this.callback = callback;
        // Registers the task when it is constructed; onPostExecute and onCancelled remove it
        // again.
        AccountManager.getInstance().getBookshelf().addTask(this);
    }

    /**
     * Only raises the flag; the copy, decrypt and unzip loops stop at their next read.
     */
    public void cancelDownload() {
        cancelled = true;
    }

    @Override
    protected void onProgressUpdate(Runnable... runnables) {
        dispatchProgress(runnables);
    }

    /**
     * Runs only the first runnable; reportProgress always publishes exactly one ProgressUpdate.
     */
    protected void dispatchProgress(Runnable... runnables) {
        super.onProgressUpdate(runnables);
        runnables[0].run();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    public void setOpenAfterDownload(boolean openAfterDownload) {
        this.openAfterDownload = openAfterDownload;
    }

    @Override
    protected Object doInBackground(Void... params) {
        File tempFile = null;
        Object exception = null;
        if (!cancelled) {
            tempFile = TempFileManager.getInstance(context).createTempFile("book_content_download_");
            String downloadUrl = null;
            String cek = null;
            long contentSize = 0;
            try {
                JSONObject json = LibraryApi.fetchBookLocation(book, context);
                downloadUrl = LibraryApi.getUrl(json);
                contentSize = LibraryApi.getSize(json);
                cek = LibraryApi.getCek(json);
            } catch (Exception e) {
                // A failure that follows a cancel returns null, so no error is shown for a
                // download that was stopped.
                if (cancelled) {
                    exception = null;
                } else {
                    exception = e;
                }
                cancelled = true;
                // Stored even on this early exit; because cancelled is now true, the action
                // deletes the temporary file and stops the book download.
                setCompletionAction(tempFile);
                return exception;
            }
            // The cek is saved with the book metadata before any content is read, so it is kept
            // even if the download fails later.
            book.setCek(cek);
            book.saveMetadata(context);
            InputStream input = null;
            // 50 KB buffer, raised to 70 KB when a twentieth of the content is larger
            int bufferLength = 50 * 1024;
            // For example, a contentSize of 2,000,000 gives 100,000, which is above 51,200, so the
            // buffer becomes 70 KB; 1,000,000 gives 50,000 and keeps 50 KB. decryptBook also uses
            // this length as the pipe capacity.
            if ((int) (contentSize / 20) > bufferLength) {
                bufferLength = 70 * 1024;
            }
            try {
                input = NetworkUtil.openStream(context, downloadUrl);
                // Only epub content goes through decryption and the unzip rewrite; pdf content is
                // stored byte for byte, and any other format fails before the stream is read.
                if (book.getFormat().equals("epub")) {
                    exception = decryptBook(tempFile, input, cek, contentSize, bufferLength);
                } else if (book.getFormat().equals("pdf")) {
                    exception = copyPlainBook(tempFile, input, contentSize, bufferLength);
                } else {
                    exception = new ReaderException("Not a valid book format: " + book.getFormat());
                    cancelled = true;
                    setCompletionAction(tempFile);
                    return exception;
                }
            } catch (Exception e) {
                // abortDownload deletes the partial file and marks the task cancelled, so the
                // later completion action stops the book download instead of completing it.
                exception = abortDownload(tempFile, e);
                final Book reportBook = book;
                final String reportUrl = downloadUrl;
                CrashReporter.reportBookError(reportBook, new ReaderException(String.format(
                        "Exception while trying to download Book with ISBN %s from URL: %s",
                        book.getIsbn(), reportUrl), e), false, false);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        if (!cancelled) {
                            // A close failure is rethrown only while the download is still live;
                            // after a cancel it is ignored.
                            throw new ReaderException(e);
                        }
                    }
                }
            }
        }
        // Reached on success, or when a copy method returned its error after already setting
        // cancelled; with cancelled still false the action hands tempFile to the book.
        setCompletionAction(tempFile);
        return exception;
    }

    /**
     * Turns a failure into the task result: null if the task was already cancelled, otherwise the
     * exception. It always leaves cancelled true and removes the temporary file.
     */
    private Exception abortDownload(File tempFile, Exception exception) {
        if (cancelled) {
            exception = null;
        }
        cancelled = true;
        if (tempFile.exists()) {
            tempFile.delete();
        }
        return exception;
    }

    private Exception copyPlainBook(File tempFile, InputStream input, long contentSize, int bufferLength) {
        Exception exception = null;
        try {
            FileOutputStream output = null;
            int readLength;
            long readTotal = 0;
            byte[] buffer = new byte[bufferLength];
            output = new FileOutputStream(tempFile);
            // cancelled is checked after each read, so a cancel takes effect within one buffer;
            // progress is published once per chunk, measured against contentSize.
            while ((readLength = input.read(buffer)) != -1 && !cancelled) {
                output.write(buffer, 0, readLength);
                output.flush();
                readTotal += readLength;
                reportProgress(contentSize, readTotal);
            }
            output.close();
        } catch (Exception e) {
            exception = abortDownload(tempFile, e);
        }
        return exception;
    }

    /**
     * Decrypts on the task thread and pipes the plain zip bytes to an UnzipThread that writes
     * tempFile. The pipe holds bufferLength bytes, so the writer blocks whenever the reader falls
     * behind.
     */
    private Exception decryptBook(File tempFile, InputStream input, String cek, long contentSize, int bufferLength) {

        Exception exception = null;
        int readLength;
        long readTotal;
        Cipher decipher = null;
        byte[] buffer;
        byte[] cekBytes;
        SecretKeySpec key;
        boolean[] unzipFinished = new boolean[1];

        PipedOutputStream outPipe = null;
        PipedInputStream inPipe = null;
        Thread unzipThread = null;
        try {
            // With no cek, decipher stays null and writeChunk passes the bytes to the pipe
            // unchanged.
            if (cek != null) {
                // RsaDecryptor turns the cek string into raw key bytes, which are used directly as
                // an AES key in ECB mode with PKCS5 padding.
                cekBytes = RsaDecryptor.decrypt(cek);
                key = new SecretKeySpec(cekBytes, "AES");
                decipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                decipher.init(Cipher.DECRYPT_MODE, key);
            }
            readTotal = 0;
            inPipe = new PipedInputStream(bufferLength);
            outPipe = new PipedOutputStream(inPipe);
            // The reader must be running before the first write, since writes block once the pipe
            // is full.
            unzipThread = startUnzipThread(inPipe, tempFile, unzipFinished, bufferLength, book
                    .getIsbn());
            buffer = new byte[bufferLength];
            readLength = input.read(buffer);
            while (readLength != -1 && !cancelled) {
                writeChunk(outPipe, buffer, readLength, decipher);
                readTotal += readLength;
                reportProgress(contentSize, readTotal);
                readLength = input.read(buffer);
            }
            // doFinal releases the last block and strips the padding; it is skipped after a
            // cancel, and a padding error is caught below and aborts the download.
            if(!cancelled) {
                flushCipher(outPipe, decipher);
            }
        } catch (Exception e) {
            exception = abortDownload(tempFile, e);
        } finally {
            // The writing end is closed first so the unzip side sees the end of the stream;
            // otherwise the join below would keep waiting.
            if (outPipe != null) {
                try {
                    outPipe.close();
                } catch (Exception e) {
                    if (!cancelled) {
                        throw new ReaderException(e);
                    }
                }
            }
            // After a cancel the reading end is closed early, so a pending read on the unzip
            // thread fails instead of waiting for data.
            if (inPipe != null && cancelled) {
                try {
                    inPipe.close();
                } catch (Exception ignored) {
                }
            }
            if (unzipThread != null) {
                // Releases the final wait loop in UnzipThread; it must be set before join, because
                // the thread ends only after it sees the flag.
                unzipFinished[0] = true;
                try {
                    unzipThread.join();
                } catch (Exception e) {
                    if (!cancelled) {
                        throw new ReaderException(e);
                    }
                }
            }
            if (inPipe != null) {
                try {
                    inPipe.close();
                } catch (Exception e) {
                    if (!cancelled) {
                        throw new ReaderException(e);
                    }
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    if (!cancelled) {
                        throw new ReaderException(e);
                    }
                }
            }
        }

        return exception;
    }

    private void setCompletionAction(final File tempFile) {
        completionAction = new CompletionAction(this, tempFile);
    }


    /**
     * Wraps the counts in a ProgressUpdate, which dispatchProgress runs.
     */
    private void reportProgress(long contentSize, long readTotal) {
        publishProgress(new ProgressUpdate(this, readTotal, contentSize));
    }

    private void writeChunk(PipedOutputStream output, byte[] buffer, int length, Cipher cipher)
            throws IOException {
        if (cipher != null) {
            // For a block cipher, update returns null while less than a full block is pending;
            // those bytes come out with a later update or with doFinal.
            byte[] decryptedBuffer = cipher.update(buffer, 0, length);
            if (decryptedBuffer != null) {
                output.write(decryptedBuffer);
            }
        } else {
            output.write(buffer, 0, length);
        }
    }

    private void flushCipher (PipedOutputStream output, Cipher cipher) throws IOException, BadPaddingException, IllegalBlockSizeException {
        if (cipher != null) {
            byte[] decryptedBuffer = cipher.doFinal();
            if (decryptedBuffer != null) {
                output.write(decryptedBuffer);
            }
        }
    }

    /**
     * The one-slot array is shared with the thread so that decryptBook can signal when the thread
     * may end.
     */
    private Thread startUnzipThread(PipedInputStream input, final File tempFile,
            final boolean[] unzipFinished, final int bufferLength, final String isbn) {
        Thread thread = new UnzipThread(this, input, tempFile, bufferLength, isbn, unzipFinished);
        thread.start();
        return thread;
    }

    /**
     * Runs on the UnzipThread. It reads the decrypted zip one entry at a time and writes each
     * entry into tempFile as a STORED entry, passing the data through a CipherOutput from
     * MetadataZipSource. One InstallSecurity encryption cipher serves all entries.
     */
    void unzipToFile(ZipArchiveInputStream zis, final File tempFile, final int bufferLength,
            final String isbn) {

        boolean hasVideo = false;
        boolean hasAudio = false;

        ZipArchiveOutputStream zos = null;
        CipherOutput cipherOutput = null;
        ZipArchiveEntry zipEntry = null;

        boolean emptyInput = true;

        Cipher cipher = InstallSecurity.createAesCipher(Cipher.ENCRYPT_MODE);

        try {
            try {
                zos = new ZipArchiveOutputStream(tempFile);
                zos.setMethod(ZipArchiveOutputStream.STORED);

                byte[] buffer = new byte[bufferLength];

                while ((zipEntry = zis.getNextZipEntry()) != null && !cancelled) {

                    // Stays true only when no entry was read; the finally block treats that as a
                    // failed download.
                    emptyInput = false;

                    String name = zipEntry.getName();
                    long size = zipEntry.getSize();
                    boolean video = IoUtil.isVideoFile(name);
                    boolean audio = IoUtil.isAudioFile(name);
                    if (video) {
                        hasVideo = true;
                    }
                    if (audio) {
                        hasAudio = true;
                    }
                    // The method depends on whether the entry is video or audio and on its size,
                    // and it selects both the entry metadata and the encrypting stream.
                    int compressionMethod = MetadataZipSource.chooseEncryption(video, audio, size);
                    ZipArchiveEntry zipEntry2 = new ZipArchiveEntry(zipEntry.getName());
                    MetadataZipSource.writeEntryMetadata(zos, zipEntry2, size, compressionMethod);
                    zos.putArchiveEntry(zipEntry2);

                    cipherOutput = MetadataZipSource.createEncryptingStream(compressionMethod, zos, cipher, size);
                    int readLength;
                    while ((readLength = zis.read(buffer, 0, buffer.length)) != -1 && !cancelled) {
                        cipherOutput.write(buffer, 0, readLength);
                    }
                    // finish is skipped after a cancel, but the entry is still closed.
                    if(!cancelled) {
                        cipherOutput.finish();
                    }
                    zos.closeArchiveEntry();
                }
                // Written after all entries so that it can record whether any video or audio entry
                // appeared.
                MetadataZipSource.writeRootMetadata(zos, hasVideo, hasAudio);
            } catch (Exception e) {
                // Errors after a cancel are swallowed; other errors are rethrown with the ISBN and
                // leave UnzipThread.run, not doInBackground.
                if (!cancelled) {
                    throw new ReaderException("Input book ISBN: " + isbn, e);
                }
            }
        } finally {
            try {
                if (zos != null) {
                    // An empty zip leaves zos unclosed. If the task is not already cancelled, this
                    // marks it cancelled, tells the callback and throws; the catch below then
                    // reports the error and only prints it, because cancelled is now true.
                    if (!emptyInput) {
                        zos.close();
                    } else if (!cancelled) {
                        cancelled = true;
                        if (callback != null) {
                            callback.onDownloadFailed(isbn);
                        }
                        throw new ReaderException("Exception while unzipping a decrypted eBook or input ZIP is empty -> ISBN: " + isbn);
                    }
                }
            } catch (Exception e) {
                CrashReporter.reportBookError(book, e, false, false);
                if (!cancelled) {
                    throw new ReaderException(e);
                } else {
                    e.printStackTrace();
                }
            }
            // Closing the zip stream after a cancel also closes the pipe it reads from.
            if (cancelled) {
                try {
                    zis.close();
                } catch (Exception ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * The completion action runs before error handling and before the task leaves the bookshelf,
     * so CompletionAction still counts this task.
     */
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (completionAction != null) {
            completionAction.run();
        }
        if (result instanceof Exception) {
            Exception exception = (Exception) result;
            handleError(exception);
        }
        AccountManager.getInstance().getBookshelf().removeTask(this);
        if(result instanceof ApiException) {
            String code = ((ApiException)result).getErrorCode();
            // A BookFiled error code marks the book filed and saves its usage state, in addition
            // to the error shown by handleError.
            if("BookFiled".equals(code)) {
                book.setFiled(true);
                book.saveUsageState(context);
            }
        }
        if (context!=null)
            ViewUtil.broadcastBookDownloaded(context, book);
        AccountManager.getInstance().getBookshelf().removeTask(this);
    }

    protected void handleError(Exception exception) {
        // A UserNotFound API error goes only to the callback, with no dialog; every other error is
        // shown through ViewUtil.
        if (exception instanceof ApiException
                && "UserNotFound"
                .equals(((ApiException) exception).getErrorCode())) {
            if (callback != null) {
                callback.onUserNotFound2();
            }
            return;
        }

        ViewUtil.showErrorWithAction(context, exception, null);
    }

    @Override
    protected void onCancelled(Object result) {
        super.onCancelled(result);
        AccountManager.getInstance().getBookshelf().removeTask(this);
    }

    public Book getBook() {
        return book;
    }
}
