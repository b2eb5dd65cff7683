// Stand-in for AndroidEventBus (not served here): only the members the app calls.
package org.simple.eventbus;

/**
 * The thread a subscriber method runs on.
 */
public enum ThreadMode {
    /** The main (UI) thread. */
    MAIN
}
