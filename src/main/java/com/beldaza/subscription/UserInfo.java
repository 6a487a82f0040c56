/*
 * Holds three second-based times fixed at construction and answers the subscription questions from
 * them, with nowSec also serving as the last active time. An end of -1 compares as already past,
 * so a user with both ends at -1 is inactive, not in courtesy, and gets 0 days.
 */
package com.beldaza.subscription;

/**
 * The subscription times of the user, in whole seconds since the epoch: when they were taken
 * (the user's last active time), when the subscription ends and until when the user can read.
 * An end of -1 means none.
 */
public class UserInfo {
    private static final long DAY = 24 * 60 * 60;

    private final long nowSec;
    private final long subscriptionEndSec;
    private final long canReadEndSec;

    public UserInfo(long nowSec, long subscriptionEndSec, long canReadEndSec) {
        this.nowSec = nowSec;
        this.subscriptionEndSec = subscriptionEndSec;
        this.canReadEndSec = canReadEndSec;
    }

    public long getLastTimeActive() {
        return nowSec;
    }

    /** True while the subscription or the reading period has not ended. */
    public boolean isActive() {
        // Either end lying ahead is enough, so a user in courtesy also counts as active.
        return nowSec < subscriptionEndSec || nowSec < canReadEndSec;
    }

    /** True when the subscription has ended but the user can still read. */
    public boolean isInCourtesy() {
        return nowSec >= subscriptionEndSec && nowSec < canReadEndSec;
    }

    /** The whole days left until the later of both ends, for the popup messages. */
    public String getMessageArgument() {
        long end = Math.max(subscriptionEndSec, canReadEndSec);
        // A ceiling division. For example, 90,000 seconds left gives (90,000 + 86,399) / 86,400 =
        // 2 days. A past end gives a negative or zero quotient, which the outer max turns into
        // "0".
        return String.valueOf(Math.max(0, (end - nowSec + DAY - 1) / DAY));
    }
}
