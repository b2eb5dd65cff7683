// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration.cache;

/**
 * What a cache is for, and so how many entries it keeps.
 */
public enum CacheType {
    /** The Retrofit services of the RepositoryManager. */
    RETROFIT_SERVICE_CACHE(150),
    /** A fragment's own cache (IFragment.provideCache). */
    FRAGMENT_CACHE(80);

    private final int mMaxSize;

    CacheType(int maxSize) {
        mMaxSize = maxSize;
    }

    public int maxSize() {
        return mMaxSize;
    }
}
