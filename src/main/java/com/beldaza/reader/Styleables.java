/*
 * Exposes the ScalingImageView attribute array and the index used to read fixedWidth from a
 * TypedArray built with it.
 */
package com.beldaza.reader;

/**
 * Styleable attribute identifiers.
 */
public final class Styleables {

    public static final int[] ScalingImageView = R.styleable.ScalingImageView;
    public static final int ScalingImageView_fixedWidth = R.styleable.ScalingImageView_fixedWidth;

}
