package com.beldaza.reader.fragments;

import android.os.SystemClock;
import android.view.View;

import com.beldaza.reader.StringResources;

/**
 * Handles sample taps by clearing the book's filed flag and asking the host for the sample, then
 * logging it.
 */
class SampleClickListener implements View.OnClickListener {
	final BookDetailsFragment fragment;

	SampleClickListener(BookDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// This uses the same 1000 ms window as the buy button.
		if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000) {
			return;
		}
		fragment.lastClickTime = SystemClock.elapsedRealtime();
		if(fragment.listener!=null) {
			fragment.book.setFiled(false);
			fragment.sampleButton.setEnabled(false);
			fragment.listener.onSampleRequested(fragment.book);
			fragment.sampleButton.setEnabled(true);
			fragment.trackEvent(fragment.book.getTitle(), null, StringResources.analytics_event_shop_add_sample);
		}
	}
}
