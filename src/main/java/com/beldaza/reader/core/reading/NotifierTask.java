/*
 * Hourly repeating timer body for SubscriptionNotifier. Each run shows the expiry prompt through
 * the owner and reposts itself one hour (3600000 ms) later, as long as the owner's context is
 * non-null.
 */
package com.beldaza.reader.core.reading;

class NotifierTask implements Runnable {
    final Runnable callback;
    final SubscriptionNotifier owner;

    NotifierTask(SubscriptionNotifier notifier, Runnable callback) {
        this.owner = notifier;
        this.callback = callback;
    }

    public void run() {
        if (this.owner.context != null) {
            this.owner.notifyExpired(this.owner.context, this.callback);
            this.owner.handler.postDelayed(this, 3600000);
        }
    }
}
