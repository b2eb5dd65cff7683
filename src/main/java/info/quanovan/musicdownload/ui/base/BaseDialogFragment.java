/*
 * Gives dialogs the same presenter, cache and lifecycle hooks as the framework's regular
 * fragments. A subclass builds its view in initView, which onCreateView returns as is, and gets
 * its presenter injected through setupFragmentComponent. The presenter is released in onDestroy.
 * The fragment cache is created on first request. The lifecycle subject is the FragmentEvent
 * stream that rxlifecycle bindings can observe.
 */
package info.quanovan.musicdownload.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.arms.base.delegate.IFragment;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.integration.cache.CacheType;
import com.jess.arms.integration.lifecycle.FragmentLifecycleable;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.utils.ArmsUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

/**
 * 带 Presenter 注入、缓存和生命周期的 DialogFragment 基类
 */
public abstract class BaseDialogFragment<P extends IPresenter>  extends DialogFragment
		implements  IFragment,FragmentLifecycleable{


	protected final String TAG = this.getClass().getSimpleName();
	/**
	 * A BehaviorSubject replays the latest FragmentEvent to each new subscriber, so a binding made
	 * after an event still sees the current lifecycle state.
	 */
	private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

	private Cache<String, Object> mCache;
	@Inject
	@Nullable
	protected P mPresenter;


	@Override
	public boolean useEventBus() {
		return true;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter is nulled after its onDestroy so this fragment keeps no reference to it.
		// The null check covers a subclass whose injection leaves it unset.
		if (mPresenter != null) mPresenter.onDestroy();//释放资源
		this.mPresenter = null;
	}


	@NonNull
	@Override
	public synchronized Cache<String, Object> provideCache() {
		// Built lazily from the application component's cache factory. The method is synchronized,
		// so concurrent first calls end up sharing a single cache instance.
		if (mCache == null) {
			mCache = ArmsUtils.obtainAppComponentFromContext(getActivity()).cacheFactory().build(CacheType.FRAGMENT_CACHE);
		}
		return mCache;
	}


	@NonNull
	@Override
	public final Subject<FragmentEvent> provideLifecycleSubject() {
		return mLifecycleSubject;
	}

	/**
	 * 初始化fragment的数据

	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public abstract void initData(@Nullable Bundle savedInstanceState);

	public abstract View initView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	public abstract void setData(@Nullable Object data);

	@Override
	public abstract void setupFragmentComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent);
}
