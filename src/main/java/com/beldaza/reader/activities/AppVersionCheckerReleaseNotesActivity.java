/*
 * Lists the release notes passed in the "releaseNotes" extra, one per line, and closes the screen
 * through the action bar's up arrow.
 */
package com.beldaza.reader.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;

import java.util.ArrayList;

public class AppVersionCheckerReleaseNotesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(StringResources.avc_release_notes_title));
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(LayoutIds.activity_appversionchecker_details);
		// The extra must be present, since the loop below iterates the list without a check.
		ArrayList<String> notes = getIntent().getStringArrayListExtra("releaseNotes");
		TextView releaseNotes = (TextView) findViewById(ViewIds.avc_message_seedetails_textview);
		for (String note : notes) {
			// An empty note adds only a newline with no "- " prefix, which leaves a blank spacer
			// line.
			if (!note.equals("")) {
				releaseNotes.append("- ");
			}
			releaseNotes.append(note + "\n");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The up arrow is consumed here; any other item's result comes from the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
