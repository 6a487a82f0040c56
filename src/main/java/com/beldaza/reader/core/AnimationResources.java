/*
 * Re-exports two R.anim identifiers from this package's R as plain int constants.
 */
package com.beldaza.reader.core;

/**
 * Animation resource identifiers.
 */
public final class AnimationResources {

    public static final int page_move_current_to_left_100per = R.anim.page_move_current_to_left_100per;
    public static final int page_move_current_to_right_100per = R.anim.page_move_current_to_right_100per;

}
