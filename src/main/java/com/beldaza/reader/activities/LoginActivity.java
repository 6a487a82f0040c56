/*
 * On launch a logged-in user is sent on to MainAppActivity and this activity finishes before any
 * layout is set. Otherwise a WebView loads the landing page with this install's ID and public key.
 * LandingClient watches its navigations and, on the one whose URL contains LINKED_PATH, calls
 * onLinked, which runs SyncAllTask with this activity as listener and callback. Success opens the
 * main screen, an unknown user reloads the landing page, and an error shows the error page, whose
 * button reloads it.
 */
package com.beldaza.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.sync.refresh.SyncAllTask;
import com.beldaza.reader.core.sync.refresh.SyncListener;
import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.ShopConfig;

/**
 * The launcher. A logged-in user goes straight on to the main screen. Otherwise the shop's landing
 * page links this install to an account; when the page reports the link done, the account and its
 * books are fetched and the main screen opens. Without network an error page offers to try again.
 */
public class LoginActivity extends AppCompatActivity implements SyncListener, AccountCallback, View.OnClickListener {

    /** The landing page goes to a URL with this ending once the install is linked. */
    static final String LINKED_PATH = "/landing/done";

    /**
     * These stay null when onCreate forwards a logged-in user, since the layout is never set on
     * that path.
     */
    private WebView webView;
    private View errorPage;
    private View waitBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.getInstance().isLoggedIn()) {
            openMain();
            return;
        }
        setContentView(LayoutIds.activity_login);
        webView = (WebView) findViewById(ViewIds.login_webview);
        errorPage = findViewById(ViewIds.login_false_web_page);
        waitBar = findViewById(ViewIds.login_wait_progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LandingClient(this));
        findViewById(ViewIds.login_false_web_page_tryagain_button).setOnClickListener(this);
        showLanding();
    }

    void showLanding() {
        // Hides the wait bar that onLinked left showing when an unknown-user result brings the
        // landing page back.
        waitBar.setVisibility(View.GONE);
        boolean online = NetworkUtil.isNetworkAvailable(this);
        // Exactly one of the error page and the WebView is shown, chosen by the network state at
        // this moment.
        errorPage.setVisibility(online ? View.GONE : View.VISIBLE);
        webView.setVisibility(online ? View.VISIBLE : View.GONE);
        if (online) {
            // The page links this install, with the key that the book files are encrypted for.
            webView.loadUrl(ShopConfig.getLandingUrl(this) + "?installationId="
                    + IoUtil.urlEncode(InstallSecurity.getInstallationId()) + "&publicKey="
                    + IoUtil.urlEncode(ConvertUtil.encodeBase64(InstallSecurity.getPublicKeyEncoded())));
        }
    }

    /** The install is linked: the account is fetched. */
    void onLinked() {
        webView.setVisibility(View.GONE);
        waitBar.setVisibility(View.VISIBLE);
        new SyncAllTask(this, this, this).runTask();
    }

    void openMain() {
        Intent intent = new Intent(this, MainAppActivity.class);
        // Extras of the launching intent are passed on, so whatever the app was started with
        // reaches the main screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing takes the login screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    public void onClick(View view) {
        showLanding();
    }

    @Override
    public void onSuccess() {
        openMain();
    }

    @Override
    public void onUserNotFound() {
        showLanding();
    }

    @Override
    public void onError() {
        // Also hides the wait bar shown by onLinked; the error page's button leads back to
        // showLanding.
        webView.setVisibility(View.GONE);
        waitBar.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    /** Catches the landing page's redirect that tells the link is done. */
    static class LandingClient extends WebViewClient {
        final LoginActivity activity;

        LandingClient(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching is by substring anywhere in the URL; returning true keeps the WebView from
            // loading that page, and any other URL loads normally.
            if (url.contains(LINKED_PATH)) {
                activity.onLinked();
                return true;
            }
            return false;
        }
    }
}
