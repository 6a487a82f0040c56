/*
 * Settles the downloaded file when a BookDownloadTask finishes. After a successful download it
 * gives the file to the book, then either opens the book or starts further bookshelf tasks. After
 * a cancelled download it deletes the file and stops the book download.
 */
package com.beldaza.reader.core.download;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;

import java.io.File;

class CompletionAction implements Runnable {
    final BookDownloadTask owner;
    final File file;

    CompletionAction(final BookDownloadTask ownerIn, final File fileIn) {
        owner = ownerIn;
        file = fileIn;
    }

    public void run() {
        if (!owner.cancelled) {
            owner.book.completeDownload(file, owner.context);
            // onPostExecute runs this before removing the task, so a count of 1 means no other
            // download is registered.
            if (AccountManager.getInstance().getBookshelf().getTaskCount() == 1 && ShopConfig.isAutoOpenEnabled()) {
                if (owner
                        .isOpenAfterDownload() || owner
                        .isPaused()) {
                    owner.book.handleDownloadRequest(owner.context
                            , true, owner.options, owner.callback);
                }
            } else {
                // When other tasks remain or auto open is off, the remaining tasks start, and the
                // book of a paused task is requested again.
                AccountManager.getInstance().getBookshelf().startTasks();
                if (owner.isPaused()) {
                    owner.book.handleDownloadRequest(owner.context, owner
                                    .isPaused(), owner.options,
                            owner.callback);
                }
            }
        } else {
            if (file != null && file.exists()) {
                file.delete();
            }
            owner.book.stopDownload(owner.context);
        }
    }
}
