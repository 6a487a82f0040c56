/*
 * Caches one book item's views, plus the adapter position it is currently bound to.
 * BookCoverAdapter reads and writes its package-private fields directly.
 */
package com.beldaza.reader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Contains all the views from library book item
 */
public class BookViewHolder {
    LinearLayout container;
    View contentLayout;
    RelativeLayout coverLayout;
    ImageView plusIcon;
    ImageView sampleIcon;
    ImageView premiumIcon;
    TextView hintText;
    ImageView coverImage;
    ImageView statusIcon;
    ProgressBar progressBar;
    /**
     * BookCoverAdapter keys pendingTasks by this value. applyCover compares it against a finished
     * cover's position, so rebinding must update it.
     */
    int position;

    TextView ratingText;
    TextView badgeText;
    ImageView badgeIcon;
    TextView subtitleText;
    TextView priceText;
    TextView footerText;

    /**
     * applyCover sets this to GONE when a cover result arrives, whether or not it has a bitmap. A
     * null value is allowed and skipped.
     */
    RelativeLayout placeholderLayout;
    //relative to be shown when empty

    TextView placeholderTitle;
    TextView placeholderAuthor;
}
