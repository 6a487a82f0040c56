/*
 * Confirm action for ReadingPointUpdate: applies the server position, then runs the loader's
 * success callback, which ReadingPointUpdate checked is non-null before showing the dialog.
 */
package com.beldaza.reader.core.sync2;

class ReadingPointAccepted implements Runnable {
    final ReadingPointUpdate parent;

    ReadingPointAccepted(ReadingPointUpdate parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.applyPosition();
        Runnable closeReader = parent.session.getSuccessCallback();
        closeReader.run();
    }
}
