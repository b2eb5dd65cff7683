// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

import java.util.Map;

public interface IUrlLoader {
    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    void stopLoading();
}
