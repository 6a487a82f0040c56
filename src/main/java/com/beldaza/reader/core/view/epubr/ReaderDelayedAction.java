package com.beldaza.reader.core.view.epubr;

/**
 * Delayed reader action: refreshes the reader if a refresh is pending,
 * otherwise pauses it.
 */
public class ReaderDelayedAction implements Runnable {
    final EpubReaderView view;

    protected ReaderDelayedAction(EpubReaderView view) {
        this.view = view;
        this.pending = false;
    }

    public boolean pending;

    @Override
    public void run() {
        // The pending refresh is consumed exactly once; a run with nothing pending pauses the
        // reader instead.
        if (this.pending) {
            this.view.refreshReader();
            this.pending = false;
        } else {
            this.view.pauseReader();
        }
    }
}
