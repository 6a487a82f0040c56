/*
 * A static helper that opens an email draft through a chooser.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a mail to the user's mail app, through a chooser with the given title.
 */
public class MailComposer {

	public static void sendEmail(Context context, String chooserTitle, String[] to, String subject, String body) {
		// SENDTO with a bare mailto: lets only mail apps answer; the recipients come from
		// EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		// Needed when context isn't an Activity, because starting an activity from another kind of
		// context requires a new task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
