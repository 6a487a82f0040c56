/*
 * Robolectric tests of the login screen, each starting from a logged-out user. The first loads the
 * landing page, links the install on the test server, replays the landing page's final redirect
 * and waits for the account fetch. It then checks the stored user and that a later launch skips
 * straight to the main screen. The second points the services URL at a path that answers "not
 * found" and expects the retry error page. The third removes the active network before the
 * activity is built and expects the same error page from the start.
 */
package com.beldaza.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;

import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.ShopConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The landing page links the device; the account and library are fetched and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Without this, a login left by an earlier test would make the activity go straight on to the
     * main screen, as the second launch in the first test shows.
     */
    @Before
    public void startLoggedOut() {
        User.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void linkingTheDeviceFetchesTheAccountAndOpensTheMainScreen() {
        // The test server's base URL; both the expected landing URL and the redirect below are
        // built from it.
        String server = Support.server().url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = (WebView) login.findViewById(ViewIds.login_webview);
        ShadowWebView shadow = shadowOf(page);
        // The page loaded during setup is the server's landing page, with this install's id as a
        // query parameter.
        assertTrue(shadow.getLastLoadedUrl().startsWith(server + "/landing?installationId="));

        // What the user's tap on the landing page does.
        Support.server().link(InstallSecurity.getInstallationId(), ConvertUtil.encodeBase64(InstallSecurity.getPublicKeyEncoded()));
        // Giving the WebView client the /landing/done URL plays the navigation the landing page
        // makes once linking is done, which starts the account fetch.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, server + "/landing/done");

        // The fetch does not finish within the call above, so the test waits until the activity
        // has either started another one or is finishing.
        Support.await(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        assertTrue(User.getInstance().isLoggedIn());
        assertEquals("reader@bookstore.example", User.getInstance().getUserEmail());
        assertTrue(login.isFinishing());

        // Once linked, the launcher goes straight on to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second launch's first started activity names MainAppActivity, so a linked user skips
        // the landing page.
        assertEquals(MainAppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountFetchThatFailsShowsTheErrorPageToTryAgain() throws Exception {
        String server = Support.server().url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = (WebView) login.findViewById(ViewIds.login_webview);
        // The services answer "not found" to every request.
        Field services = ShopConfig.class.getDeclaredField("servicesUrl");
        // servicesUrl is a static field, so the change reaches every request; the finally block
        // puts the old value back so later tests reach the real paths.
        services.setAccessible(true);
        Object kept = services.get(null);
        services.set(null, server + "/gone");
        try {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server + "/landing/done");
            // The wait ends when the progress bar is hidden, which marks the end of the failed
            // fetch.
            Support.await(() -> login.findViewById(ViewIds.login_wait_progressbar).getVisibility() == View.GONE);
        } finally {
            services.set(null, kept);
        }
        // The error page is shown and the web view hidden, leaving the user the retry page.
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.login_false_web_page).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void withoutNetworkTheErrorPageOffersToTryAgain() {
        // With no active network info the device reads as offline before the activity is created,
        // so setup picks the error page without loading the landing URL.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.login_false_web_page).getVisibility());
        assertEquals(View.GONE, login.findViewById(ViewIds.login_webview).getVisibility());
    }
}
