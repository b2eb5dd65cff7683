// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
