package com.beldaza.readingstats;

/**
 * Tracker listener receives callbacks when some operations are started and finished
 *
 */
public abstract class TrackerListener {

    /**
     * Empty defaults let subclasses override only the callbacks they need.
     */
    public void onFailure() {}

    public void onSuccess() {}

}
