// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.base.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;

/**
 * What BaseActivity asks of each screen.
 */
public interface IActivity {
    /** Builds the screen's Dagger component and injects it (mPresenter and the rest). */
    void setupActivityComponent(@NonNull AppComponent appComponent);

    /** Whether the activity takes part in the EventBus (registered on create, unregistered on destroy). */
    boolean useEventBus();

    /** The layout to set as content view (0 for none); ButterKnife binds it. */
    int initView(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    /** Whether the framework handles the activity's support fragments. */
    boolean useFragment();
}
