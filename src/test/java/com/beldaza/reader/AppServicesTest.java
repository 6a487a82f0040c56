/*
 * Runs the app under Robolectric and checks, through real activities, services and preferences,
 * the application start, the settings for unlinking, deleting books and language, the ratings
 * prompt, the app info, the version checker, and push handling. The tests share one process, so
 * they put global state back where they change it: the server's latest version and the default
 * locale. Asynchronous effects such as logout, deletion and tracker hits are waited for with
 * Support.await before asserting.
 */
package com.beldaza.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;

import com.beldaza.reader.Strings;
import com.beldaza.reader.activities.AppInfoSettingsActivity;
import com.beldaza.reader.activities.AppVersionCheckerMainActivity;
import com.beldaza.reader.activities.AppVersionCheckerReleaseNotesActivity;
import com.beldaza.reader.activities.GeneralSettingsActivity;
import com.beldaza.reader.activities.LoginActivity;
import com.beldaza.reader.activities.MainAppActivity;
import com.beldaza.reader.activities.RatingsActivity;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.TrackerType;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.gcm.GCMNotifierListenerService;
import com.beldaza.reader.gcm.GCMRegistrationIntentService;
import com.beldaza.reader.update.UpdateInfo;
import com.beldaza.subscription.status.SubscriptionStatus;
import com.google.android.gms.gcm.GcmPubSub;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The start, settings, app info, update check and push. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * The Robolectric application. The start test casts it to BQReaderApplication.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startInstallsKeysCrashLoggingAndPushRegistration() {
        // Setting up the application alone must create the installation id, install the crash
        // handler as the default, and start push registration. getNextStartedService takes the
        // first unconsumed started service, so registration must be the first one started.
        assertNotNull(InstallSecurity.getInstallationId());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportingHandler);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // A handler built directly, with null as its second argument, is given an exception. The
        // check is only that the stack trace file in the app's files dir is not empty afterwards.
        new CrashReportingHandler((BQReaderApplication) context, null).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(new File(context.getFilesDir(), "exception_stacktrace.txt").length() > 0);
    }

    @Test
    public void generalSettingsUnlinkLogsOutAndReturnsToLogin() {
        Support.login();
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        Preference unlink = settings.findPreference(settings.getString(StringResources.pref_key_unlink_string));
        assertNotNull(settings.findPreference(settings.getString(StringResources.pref_key_send_feedback)));
        // The click listener is called directly, and the positive button is clicked as a
        // confirming user would. Logout finishes asynchronously, so the test waits before checking
        // that LoginActivity was started.
        unlink.getOnPreferenceClickListener().onPreferenceClick(unlink);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(() -> !User.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAllEmptiesTheDeviceAndTheLanguageIsApplied() {
        Support.login();
        // The book returned by Support.own is downloaded first, so the delete-all preference has
        // something on the device to remove.
        Book book = Support.download(Support.own("9780000000059", false));
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        Preference delete = settings.findPreference(settings.getString(StringResources.pref_key_remove_books_string));
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(() -> !book.isDownloaded());

        ListPreference language = (ListPreference) settings.findPreference(settings.getString(StringResources.pref_key_language_string));
        // The change listener is called as the preference would call it. Both the user's stored
        // language and the JVM default locale must become "es".
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "es");
        assertEquals("es", User.getInstance().getPreferredLanguage());
        assertEquals("es", java.util.Locale.getDefault().getLanguage());
        // Setting "en" again restores the process-wide default locale for later tests. It is not
        // asserted, and it is skipped if an assertion above fails.
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "en");
    }

    @Test
    public void theRatingsPromptComesWeeklyUntilTheUserSaysNever() {
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // Last access is set 8 × 24 × 3600 × 1000 = 691,200,000 ms back, more than seven days, so
        // the prompt is allowed.
        ReaderPreferences.setLastDateAccessed(System.currentTimeMillis() - 8L * 24 * 3600 * 1000, library);
        RatingsActivity.showIfAllowed(library);
        Intent prompt = shadowOf(library).getNextStartedActivity();
        assertEquals(RatingsActivity.class.getName(), prompt.getComponent().getClassName());
        // An immediate second call must start nothing, so showing the prompt has to hold back the
        // next one.
        RatingsActivity.showIfAllowed(library);
        assertEquals(null, shadowOf(library).getNextStartedActivity());

        RatingsActivity ratings = Robolectric.buildActivity(RatingsActivity.class, prompt).setup().get();
        ratings.findViewById(ViewIds.never_ask_again).performClick();
        assertTrue(ReaderPreferences.isNeverAskAgainRating(library));
        // Even with last access again eight days back, the never-ask-again choice must keep the
        // prompt from starting.
        ReaderPreferences.setLastDateAccessed(System.currentTimeMillis() - 8L * 24 * 3600 * 1000, library);
        RatingsActivity.showIfAllowed(library);
        assertEquals(null, shadowOf(library).getNextStartedActivity());
    }

    @Test
    public void appInfoShowsTheVersion() {
        AppInfoSettingsActivity info = Robolectric.buildActivity(AppInfoSettingsActivity.class).setup().get();
        Preference version = info.findPreference(info.getString(StringResources.pref_key_app_info_category_version_string));
        assertEquals("1.0", String.valueOf(version.getSummary()));
    }

    @Test
    public void aNewerVersionIsOfferedAndCanBeDeclinedForGood() {
        Support.login();
        // The server now reports a newer version. The finally block sets it back to 1.0 even if an
        // assertion fails, so later tests see no update.
        Support.server().setLatestVersion("2.0");
        try {
            MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
            Intent[] offer = new Intent[1];
            // Started activities are drained one at a time until the version checker appears. The
            // one-element array lets the lambda keep the intent it found, because a captured local
            // must be effectively final.
            Support.await(() -> (offer[0] = shadowOf(main).getNextStartedActivity()) != null
                    && offer[0].getComponent().getClassName().equals(AppVersionCheckerMainActivity.class.getName()));
            assertEquals(4, offer[0].getIntExtra("viewToShow", 0));

            AppVersionCheckerMainActivity checker = Robolectric.buildActivity(AppVersionCheckerMainActivity.class, offer[0]).setup().get();
            // The message names the app and ends in the link to the server's release notes.
            android.widget.TextView message = (android.widget.TextView) checker.findViewById(ViewIds.avc_message_textview);
            assertTrue(message.getText().toString().contains(checker.getString(StringResources.app_name)));
            assertTrue(message.getText().toString().endsWith(checker.getString(StringResources.avc_see_details)));
            ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.ClickableSpan.class)[0].onClick(message);
            Intent notes = shadowOf(checker).getNextStartedActivity();
            assertEquals(AppVersionCheckerReleaseNotesActivity.class.getName(), notes.getComponent().getClassName());
            assertEquals(3, notes.getStringArrayListExtra("releaseNotes").size());
            checker.findViewById(ViewIds.avc_never_ask_again).performClick();
            // The never-ask-again button sets a result on the checker instead of starting
            // anything.
            assertEquals(3, shadowOf(checker).getResultIntent().getIntExtra("buttonClicked", 0));
        } finally {
            Support.server().setLatestVersion("1.0");
        }
    }

    @Test
    public void aForcedUpdateOffersOnlyTheUpdateAndABlockedOneExplainsTheSystem() {
        Support.login();
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        // The server's own message is shown as it is, percent sign and all.
        UpdateInfo info = new UpdateInfo("2.0", "1.5", 33, "Now 50% faster", new JSONArray());
        // The forced update is triggered directly, not through the server. The intent it starts is
        // used to build the checker screen.
        main.onForcedUpdate(info);
        AppVersionCheckerMainActivity forced = Robolectric.buildActivity(AppVersionCheckerMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((android.widget.TextView) forced.findViewById(ViewIds.avc_message_textview)).getText().toString().startsWith("Now 50% faster"));
        // A forced update shows only the update button. A blocked update hides it and shows the
        // text about the operating system instead.
        assertEquals(View.VISIBLE, forced.findViewById(ViewIds.avc_update_button).getVisibility());
        assertEquals(View.GONE, forced.findViewById(ViewIds.avc_skip_button).getVisibility());
        main.onUpdateBlocked(info);
        AppVersionCheckerMainActivity blocked = Robolectric.buildActivity(AppVersionCheckerMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, blocked.findViewById(ViewIds.avc_update_button).getVisibility());
        assertEquals(View.VISIBLE, blocked.findViewById(ViewIds.avc_no_valid_os_textview).getVisibility());
    }

    @Test
    public void pushMessagesShowOnceTheirDismissIsReceivedAndTopicsFollowTheSubscription() throws Exception {
        GCMNotifierListenerService push = Robolectric.buildService(GCMNotifierListenerService.class).create().get();
        Bundle message = new Bundle();
        message.putString("title", "News");
        message.putString("shortMessage", "New books");
        message.putString("longMessage", "New books in the store");
        // The same message arrives twice on the subscribed topic, and only one notification may
        // result.
        push.onMessageReceived("/topics/user_subscribed", message);
        push.onMessageReceived("/topics/user_subscribed", message);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Dismissed, the message is reported with its title.
        shadowOf(notifications).getAllNotifications().get(0).deleteIntent.send();
        // The tracker's hits are searched for one whose event label (&el) is the title and whose
        // event action (&ea) is the dismiss name. Sending the delete intent works asynchronously,
        // hence the await.
        Support.await(() -> ShopConfig.getInstance(context).getTracker(context, TrackerType.APP_TRACKER).getHits().stream()
                .anyMatch(hit -> "News".equals(hit.get("&el"))
                        && context.getString(Strings.analytics_event_gcm_message_dismiss).equals(hit.get("&ea"))));

        // Storing STATUS_SUBSCRIBED's ordinal under previousCase, and committing it synchronously,
        // happens before registration runs. The await below then expects the service to subscribe
        // to the user_subscribed topic.
        context.getSharedPreferences("SubscriptionPrefs", Context.MODE_PRIVATE).edit()
                .putInt("previousCase", SubscriptionStatus.STATUS_SUBSCRIBED.ordinal()).commit();
        // The service is created and onStartCommand is called with start id 1, as the system would
        // call it.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, new Intent()).create().get()
                .onStartCommand(new Intent(), 0, 1);
        Support.await(() -> GcmPubSub.getInstance(context).getTopics().contains("/topics/user_subscribed"));
    }
}
