/*
 * Posted from onPageFinished, it calls onViewLoaded on the read mode of the view's area manager.
 */
package com.beldaza.reader.core.view.epubr.read;

class PageFinishedTask implements Runnable {
    final EpubWebViewToRead wvHost;
    final EpubReadWebViewClient client;

    PageFinishedTask(EpubReadWebViewClient client, EpubWebViewToRead wvHost) {
        this.client = client;
        this.wvHost = wvHost;
    }

    @Override
    public void run() {
        // The view is checked again because it may have gone inactive after the post.
        if (!wvHost.isActive())
            return;
        wvHost.getEpubReaderAreaMgr().getReadMode().onViewLoaded();
    }
}
