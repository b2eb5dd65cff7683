// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.di.component;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.cache.Cache;

import okhttp3.OkHttpClient;

/**
 * The app-wide objects. The screens' Dagger components name it in their dependencies, so each
 * method here is a binding they can use. Implemented by hand in AppComponentImpl.
 */
public interface AppComponent {
    IRepositoryManager repositoryManager();

    OkHttpClient okHttpClient();

    ImageLoader imageLoader();

    Cache.Factory cacheFactory();
}
