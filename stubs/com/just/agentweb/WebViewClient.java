// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

/** The page client the app extends (the platform's). */
public class WebViewClient extends android.webkit.WebViewClient {
}
