/*
 * Exposes one animation identifier as a constant for callers to reference.
 */
package com.beldaza.reader;

/**
 * Animation resource identifiers.
 */
public final class AnimResources {

    public static final int store_cover_anim = R.anim.store_cover_anim;

}
