/*
 * Shows an update prompt driven by intent extras. viewToShow picks which text and buttons appear,
 * message can replace the stock wording, and releaseNotes feeds both an inline list and a link to
 * a details screen. onCreate reads the extras and inflates the layout. showMessage then binds the
 * views, builds the styled text and applies the visible state, and only after that are the click
 * listeners attached. returnResult and finishWithUpdate report the user's choice to the caller as
 * RESULT_OK with extras such as buttonClicked.
 */
package com.beldaza.reader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldaza.reader.ColorResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;

import java.util.ArrayList;

public class AppVersionCheckerMainActivity extends Activity {

	/**
	 * State code from the intent, 0 when the extra is absent; it drives applyViewState and the
	 * back key, and is forwarded to the release notes screen.
	 */
	int viewToShow;
	String incomingVersion;
	private String message;
	/**
	 * Raw list holding the strings from the releaseNotes extra; it stays null when that extra is
	 * absent.
	 */
	private ArrayList releaseNotes;
	private TextView messageView;
	private Button skipButton;
	private Button updateButton;
	private Button neverAskAgainButton;
	private ImageButton closeButton;
	private TextView noValidOsView;
	private TextView releaseNotesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// Each extra is read only if present, so missing ones leave the fields at their defaults
		// of 0 or null.
		if (intent.hasExtra("viewToShow"))
			viewToShow = intent.getExtras().getInt("viewToShow");
		if (intent.hasExtra("incomingVersion"))
			incomingVersion = intent.getExtras().getString("incomingVersion");

		if (intent.hasExtra("message"))
			message = intent.getExtras().getString("message");

		if (intent.hasExtra("releaseNotes"))
			releaseNotes = intent.getExtras().getStringArrayList("releaseNotes");

		// The layout must be set before showMessage, because bindViews looks up its views in it.
		setContentView(LayoutIds.activity_appversionchecker);

		showMessage(viewToShow, message);

		skipButton = (Button) findViewById(ViewIds.avc_skip_button);
		skipButton.setOnClickListener(new AvcButtonClickListener(this));

		updateButton = (Button) findViewById(ViewIds.avc_update_button);
		updateButton.setOnClickListener(new AvcRetryClickListener(this));
		neverAskAgainButton = (Button) findViewById(ViewIds.avc_never_ask_again);
		neverAskAgainButton.setOnClickListener(new AvcStateClickListener(this));
		// closeButton was already assigned by bindViews inside showMessage, which is why it is not
		// looked up here like the other buttons.
		closeButton.setOnClickListener(new AvcCloseClickListener(this));

	}

	/**
	 * Sets the view depending on the state of the app version
	 *
	 * @param viewToShow The state code of the app version
	 * @param message    Custom message to show, may be null or empty
	 */
	private void showMessage(int viewToShow, String message) {
		bindViews();
		SpannableString softUpdateMessage;
		SpannableString forceUpdateMessage;

		// Null and the empty string both count as having no custom message.
		boolean hasMessage = (message != null && !message.equals(""));

		// A custom message has each literal percent sign doubled so that String.format prints it
		// unchanged. It then gets "%1$s %2$s" appended to receive the app name and the link text.
		// For example, "Save 50%" becomes "Save 50%%%1$s %2$s". Without a custom message, a string
		// resource serves as the format.
		String softUpdateMessageString = hasMessage ? message.replace("%", "%%") + "%1$s %2$s" : getResources()
			.getString(StringResources.avc_message_blocked);
		String forceUpdateMessageString = hasMessage ? message.replace("%", "%%") + "%1$s %2$s" : getResources()
			.getString(StringResources.avc_message_notblocked);

		// Both variants are always built, and applyViewState picks which one to show.
		softUpdateMessage = buildMessage(hasMessage, softUpdateMessageString, releaseNotes);
		forceUpdateMessage = buildMessage(hasMessage, forceUpdateMessageString, releaseNotes);

		applyViewState(viewToShow, softUpdateMessage, forceUpdateMessage, getResources().getString(StringResources.app_name),
			getString(StringResources.avc_no_valid_os_message));
	}

	private void bindViews() {
		messageView = (TextView) findViewById(ViewIds.avc_message_textview);
		noValidOsView = (TextView) findViewById(ViewIds.avc_no_valid_os_textview);
		skipButton = (Button) findViewById(ViewIds.avc_skip_button);
		updateButton = (Button) findViewById(ViewIds.avc_update_button);
		neverAskAgainButton = (Button) findViewById(ViewIds.avc_never_ask_again);
		closeButton = (ImageButton) findViewById(ViewIds.avc_close_button);
		releaseNotesView = (TextView) findViewById(ViewIds.avc_see_details_textview);
	}

	/**
	 * text1 is the app name, or empty when a custom message is given. text2 is the see-details
	 * label, but only on phone layouts with at least one release note. The spans cover the last
	 * text2.length() characters of the result, which assumes the format ends with %2$s. For
	 * example, with a seven-character label, "Update now%1$s %2$s" formats to 18 characters and
	 * the span covers 11 to 18.
	 */
	private SpannableString buildMessage(boolean hasMessage, String messageString, ArrayList releaseNotes) {
		VersionLinkSpan linkSpan = new VersionLinkSpan(this);
		String text1 = hasMessage ? "" : getResources().getString(StringResources.app_name);
		String text2 = "";
		if (ShopConfig.isPhoneLayout(this) && releaseNotes != null && releaseNotes.size() > 0)
			text2 = getString(StringResources.avc_see_details);
		int highlightLength = text2.length();
		String fullText = String.format(messageString, text1, text2);
		final int highlightLengthEnd = fullText.length();
		SpannableString spannableString = new SpannableString(fullText);

		// When text2 is empty, highlightLength is 0 and no spans are added; otherwise the link
		// span and the main_color tint cover exactly that trailing range.
		if (ShopConfig.isPhoneLayout(this) && highlightLength > 0) {
			spannableString.setSpan(linkSpan, highlightLengthEnd - highlightLength, highlightLengthEnd, 0);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorResources.main_color)),
				highlightLengthEnd - highlightLength, highlightLengthEnd, 0);
		}
		return spannableString;
	}

	/**
	 * Forwards the state code and the raw note list. The link that leads here is added only when
	 * the list is non-empty, and the details screen depends on that because it iterates the list
	 * directly.
	 */
	final void openReleaseNotes() {
		Intent releaseNotesIntent = new Intent(getApplicationContext(), AppVersionCheckerReleaseNotesActivity.class);
		releaseNotesIntent.putExtra("viewToShow", viewToShow);
		releaseNotesIntent.putExtra("releaseNotes", releaseNotes);
		startActivity(releaseNotesIntent);
	}

	private void applyViewState(int viewToShow, SpannableString softUpdateMessage, SpannableString forceUpdateMessage,
															String appName, String noValidOsMessage) {
		// The first switch sends codes 1 and 2 to the soft text with a close button and no skip or
		// never-ask buttons; any other code shows the force text with skip and never-ask instead.
		switch (viewToShow) {
			case 1:
			case 2:
				messageView.setText(softUpdateMessage, TextView.BufferType.SPANNABLE);
				closeButton.setVisibility(View.VISIBLE);
				skipButton.setVisibility(View.GONE);
				neverAskAgainButton.setVisibility(View.GONE);
				break;

			default:
				messageView.setText(forceUpdateMessage, TextView.BufferType.SPANNABLE);
				closeButton.setVisibility(View.GONE);
				skipButton.setVisibility(View.VISIBLE);
				neverAskAgainButton.setVisibility(View.VISIBLE);
		}

		// Clicks on spans inside a TextView are dispatched only when this movement method is set.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());

		// The update button appears for codes 2 and 4, and any other code shows the no-valid-OS
		// notice with the app name filled in. So code 1 gives the soft text, a close button and
		// the notice, while code 3 gives the force text, skip, never-ask and the notice.
		switch (viewToShow) {
			case 2:
			case 4:
				updateButton.setVisibility(View.VISIBLE);
				noValidOsView.setVisibility(View.GONE);
				break;
			default:
				updateButton.setVisibility(View.GONE);
				noValidOsView.setText(String.format(noValidOsMessage, appName));
				noValidOsView.setVisibility(View.VISIBLE);
		}

		// The details view exists in only some layouts. Notes are listed only when releaseNotes
		// is non-null.
		if (releaseNotesView != null) {
			releaseNotesView
				.setText(getResources().getString(StringResources.avc_release_notes_title) + "\n" + "\n");
			if (releaseNotes != null) {
				for (String note : (ArrayList<String>) releaseNotes) {
					releaseNotesView.append("- " + note + "\n");
				}
			}
		}
	}

	/**
	 * Puts one int extra under the given key and finishes with RESULT_OK; onBackPressed, for
	 * example, sends buttonClicked=5.
	 */
	void returnResult(String result, int value) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(result, value);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	final void finishWithUpdate() {
		Intent resultIntent = new Intent();
		// Always reports buttonClicked=2 with viewToShow=2, whatever the current state code is.
		resultIntent.putExtra("buttonClicked", 2);
		resultIntent.putExtra("viewToShow", 2);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only for codes 1 and 2. For any other code super is never called,
		// so the key does nothing and the user must pick a button.
		if (viewToShow == 1 || viewToShow == 2) {
			returnResult("buttonClicked", 5);
		}
	}
}
