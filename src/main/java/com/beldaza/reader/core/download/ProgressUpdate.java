/*
 * Carries one progress report; when run, it stores the fraction read on the task and on the book
 * and calls notifyChanged.
 */
package com.beldaza.reader.core.download;

class ProgressUpdate implements Runnable {
    final BookDownloadTask owner;
    final long downloaded;
    final long total;

    ProgressUpdate(final BookDownloadTask ownerIn, final long readTotal, final long contentSize) {
        owner = ownerIn;
        downloaded = readTotal;
        total = contentSize;
    }

    public void run() {
        owner.progress = (downloaded * 1f) / total;
        // The value is clamped because the reported size can be below the bytes read: 150 of 100
        // gives 1.5, which is stored as 1.
        if (owner.progress > 1) {
            owner.progress = 1;
        }
        owner.book.setProgress(owner.progress);
        owner.book.notifyChanged();

    }
}
