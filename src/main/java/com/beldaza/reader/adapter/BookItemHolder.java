/*
 * Holds the views of one store grid cell and the position it was last bound to;
 * BookAdapter.applyCover draws a cover only when its position matches that position.
 */
package com.beldaza.reader.adapter;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder para la View de Book (store)
 */
public class BookItemHolder {
    int position;
    TextView priceText;
    ImageView coverImage;
    Animation coverAnim;
    RelativeLayout placeholderLayout;
    TextView placeholderTitle;
    TextView placeholderAuthor;
    LinearLayout rootLayout;
    LinearLayout wrapperLayout;
}
