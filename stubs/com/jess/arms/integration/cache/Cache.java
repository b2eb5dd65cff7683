// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A bounded key-value cache; made by AppComponent.cacheFactory().
 */
public interface Cache<K, V> {
    interface Factory {
        @NonNull
        <K, V> Cache<K, V> build(@NonNull CacheType type);
    }

    @Nullable
    V get(K key);

    @Nullable
    V put(K key, V value);

}
