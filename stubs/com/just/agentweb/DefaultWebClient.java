// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

public class DefaultWebClient {
    /** How a link to another app is opened. */
    public enum OpenOtherPageWays {
        ASK
    }
}
