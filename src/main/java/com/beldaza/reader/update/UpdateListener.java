package com.beldaza.reader.update;

/**
 * Listener for update events. Each time we check for updates, one of the methods of this
 * listener will be called.
 */
public interface UpdateListener {

    /**
     * Called when a new update is found but it can be ignored.
     *
     * @param updateInfo Information about the new version
     */
    void onOptionalUpdate(UpdateInfo updateInfo);

    /**
     * Called when a new update is found but it can NOT be ignored.
     *
     * @param updateInfo Information about the new version
     */
    void onForcedUpdate(UpdateInfo updateInfo);

    /**
     * Called when a new update is required but the OS version is too old to support
     * the new version.
     *
     * @param updateInfo Information about the new version
     */
    void onUpdateBlocked(UpdateInfo updateInfo);

    /**
     * Called when the info about the new version being optional can't be shown because the OS version
     * is not updated enough to support the new version
     *
     * @param updateInfo Information about the new version
     */
    void onOptionalUpdateUnavailable(UpdateInfo updateInfo);

    /**
     * Called when there was an error fetching information about the new version.
     *
     * @param errorMessage description of the error
     */
    void onError(String errorMessage);
}
