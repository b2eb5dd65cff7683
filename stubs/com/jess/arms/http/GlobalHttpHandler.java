// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sees every request of the app's OkHttpClient before it is sent, and every response.
 */
public interface GlobalHttpHandler {
    /**
     * @param httpResult the response body as text (read without consuming it), or null when the
     *                   body is not text
     * @return the response to hand on (the one given, or a replacement)
     */
    @NonNull
    Response onHttpResultResponse(@Nullable String httpResult, @NonNull Interceptor.Chain chain, @NonNull Response response);

    /** @return the request to send instead (the one given, or a rewritten one) */
    @NonNull
    Request onHttpRequestBefore(@NonNull Interceptor.Chain chain, @NonNull Request request);
}
