/*
 * Reading end of the decryption pipe. At background priority it rebuilds the book zip through
 * BookDownloadTask.unzipToFile, then empties the pipe and waits for the task's finished flag
 * before ending.
 */
package com.beldaza.reader.core.download;

import android.os.Process;

import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

class UnzipThread extends Thread {
    final BookDownloadTask owner;
    final PipedInputStream pipe;
    final File file;
    final int bufferSize;
    final String isbn;
    final boolean[] finished;

    UnzipThread(final BookDownloadTask ownerIn, final PipedInputStream pipeIn, final File fileIn
            , final int bufferSizeIn, final String bookIsbn, final boolean[] isFinished) {
        owner = ownerIn;
        pipe = pipeIn;
        file = fileIn;
        bufferSize = bufferSizeIn;
        isbn = bookIsbn;
        finished = isFinished;
    }

    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        ZipArchiveInputStream zipInput = new ZipArchiveInputStream(this.pipe);
        owner.unzipToFile(zipInput, this.file, bufferSize, isbn);
        try {
            // unzipToFile can return before the pipe ends, for example after a cancel; a read
            // error, such as a pipe already closed, simply ends the draining.
            while (pipe.read(new byte[bufferSize]) != -1) {
                // drain what is left so the writing side does not block
            }
        } catch (IOException e) {
            //ignored
        }
        // decryptBook sets the flag just before joining this thread, so the thread stays alive
        // until the task has closed its end of the pipe.
        while (!finished[0]) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new ReaderException(e);
            }
        }
    }
}
