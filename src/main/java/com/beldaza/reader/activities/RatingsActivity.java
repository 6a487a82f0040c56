/*
 * Decides when to show a store-rating prompt and handles the user's answer. Another activity calls
 * showIfAllowed, which stops if ratings are off in the shop config or the user has opted out.
 * Otherwise it opens this screen once at least a week has passed since the stored date. The screen
 * has three buttons: open the store listing and opt out, just opt out, or just close.
 */
package com.beldaza.reader.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.ReaderPreferences;

import java.util.Date;

/**
 * Asks the user to rate the app in the store: at most once a week, and never again once the user
 * has rated or said no.
 */
public class RatingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Seven days in milliseconds: 604,800,000.
     */
    static final long ASK_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    public static void showIfAllowed(Activity activity) {
        if (!ShopConfig.hasRatingsEnabled(activity.getResources()) || ReaderPreferences.isNeverAskAgainRating(activity)) {
            return;
        }
        long now = new Date().getTime();
        if (now - ReaderPreferences.getLastDateAccessed(activity) >= ASK_INTERVAL_MS) {
            // The date is stored before the screen opens, so even a skip pushes the next prompt a
            // full week away.
            ReaderPreferences.setLastDateAccessed(now, activity);
            activity.startActivity(new Intent(activity, RatingsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ratings);
        findViewById(ViewIds.rate_app_button).setOnClickListener(this);
        findViewById(ViewIds.never_ask_again).setOnClickListener(this);
        findViewById(ViewIds.skip_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.rate_app_button) {
            // The opt-out is stored before the store opens, so the prompt stays off even if the
            // user never rates there.
            ReaderPreferences.setNeverAskAgainRating(this);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if (id == ViewIds.never_ask_again) {
            ReaderPreferences.setNeverAskAgainRating(this);
        }
        // Every button, skip included, closes the screen.
        finish();
    }
}
