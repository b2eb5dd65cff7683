// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

import android.webkit.ValueCallback;

public interface JsAccessEntrace {
    void callJs(String js, ValueCallback<String> callback);
}
