/*
 * Runnable that toggles the viewer toolbars: if the public flag is set, it shows them once and
 * clears the flag; otherwise it hides them.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

public class PendingActionRunnable implements Runnable {

	public boolean pendingAction;
	final BaseViewerActivity activity;

	protected PendingActionRunnable(BaseViewerActivity activity) {
		this.activity = activity;
		this.pendingAction = false;
	}

	@Override
	public void run() {
		if (pendingAction) {
			activity.showToolbars();
			pendingAction = false;
		} else {
			activity.hideToolbars();
		}
	}
}
