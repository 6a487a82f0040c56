/*
 * Hosts the premium subscription checkout in a WebView. onCreate shows a progress bar, enables
 * JavaScript, installs SubscriptionWebViewClient and starts SubscriptionResultHandler with this
 * activity. loadCheckoutUrl takes a request token, builds the landing-subscribe URL from shop,
 * device and user data, hides the progress bar and loads the page. Leaving the screen goes through
 * finishWithResult, which hands subscriptionComplete back to the caller.
 */
package com.beldaza.reader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.IoUtil;

/**
 * Activity that shows the payment web page to subscribe to the premium catalog.
 */
public class BuyPremiumSubscriptionActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Whether the premium subscription was completed; returned in the result intent.
     */
    boolean subscriptionComplete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.shop_view_new);
        webView = (WebView) findViewById(ViewIds.shop_view_new_webview);
        progressBar = (ProgressBar) findViewById(ViewIds.shop_view_new_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SubscriptionWebViewClient(this));
        startTokenFetch();
    }

    private void startTokenFetch() {
        // runTask receives an empty Void array, so the task gets no input parameters.
        new SubscriptionResultHandler(this, this).runTask(new Void[0]);
    }

    /**
     * Load the subscription landing page with the given token
     *
     * @param token request token
     */
    final void loadCheckoutUrl(String token) {
        String buyPremiumSubscriptionUrl = buildSubscribeUrl(token);
        // The bar is hidden only here, so it stays visible for the whole time before a token
        // arrives.
        progressBar.setVisibility(View.GONE);
        webView.loadUrl(buyPremiumSubscriptionUrl);
    }

    /**
     * Only the token and the email pass through IoUtil.urlEncode. The other values are appended as
     * they are, so they must already be safe inside a query string.
     */
    private String buildSubscribeUrl(String token) {
        ShopConfig shopConfig = ShopConfig.getInstance(this);
        String serialNumber = shopConfig.getStoreId();
        String deviceType = ShopConfig.getPlatform();
        String email = User.getInstance().getUserEmail();
        // Only the language part of the system locale is sent, for example "es" for a
        // Spanish-Spain locale.
        String language = shopConfig.getSystemLocale().getLanguage();
        String deviceModel = shopConfig.getDeviceInfoHash();
        String appVersion = shopConfig.getAppVersionHash();
        String osVersion = shopConfig.getOsHash();
        return com.beldaza.reader.core.util.ShopConfig.getShopUrl(this) + "/user/landing-subscribe?token="
                    + IoUtil.urlEncode(token) + "&serialNumber=" + serialNumber + "&deviceType=" + deviceType + "&email="
                    + IoUtil.urlEncode(email) + "&language=" + language + "&deviceModel=" + deviceModel
                    + "&appVersion=" + appVersion + "&osVersion=" + osVersion;
    }

    @Override
    public void onBackPressed() {
        // Back always ends the screen with a result; it does not step back through the WebView's
        // page history.
        finishWithResult();
    }

    /**
     * Finish this activity calling setResult(Activity.RESULT_OK, resultIntent)
     * sending the "subscription_complete" value in the result intent.
     */
    public void finishWithResult() {
        // The result code is RESULT_OK whether or not the subscription finished, so callers tell
        // the two cases apart by the subscription_complete extra.
        progressBar.setVisibility(View.GONE);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("subscription_complete", subscriptionComplete);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
