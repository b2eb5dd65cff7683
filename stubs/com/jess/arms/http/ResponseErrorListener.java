// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.http;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Set on GlobalConfigModule.Builder.responseErrorListener; told of request errors.
 */
public interface ResponseErrorListener {
    void handleResponseError(@NonNull Context context, @NonNull Throwable t);
}
