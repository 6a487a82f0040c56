/*
 * Posted by PageWebViewClient after a page finishes loading, to hide the controller's progress
 * bar.
 */
package com.beldaza.reader.core.view.shared;

class PageFinishedTask implements Runnable {

    final PageWebViewClient client;

    PageFinishedTask(PageWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.controller.hideProgress();
    }
}
