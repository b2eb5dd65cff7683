// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

public interface WebLifeCycle {
    void onDestroy();
}
