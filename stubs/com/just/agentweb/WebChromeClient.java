// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

/** The chrome client the app extends (the platform's). */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
