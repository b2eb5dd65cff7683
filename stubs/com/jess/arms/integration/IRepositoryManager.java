// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration;

import android.support.annotation.NonNull;

/**
 * Where the models get their Retrofit services from.
 */
public interface IRepositoryManager {
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);
}
