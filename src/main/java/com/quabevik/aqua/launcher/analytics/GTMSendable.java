package com.quabevik.aqua.launcher.analytics;

/**
 * Implemented by classes that can send a GTM event.
 */
public interface GTMSendable {
    /**
     * Called by the implementer's owner when the event should go out; no arguments, so the
     * implementer carries its own data.
     */
    public void sendGTMEvent();
}
