/*
 * Defers a fragment's data load until the fragment is both visible to the user and has its view
 * created. This suits fragments in a pager, which are created before they are shown.
 * onActivityCreated and setUserVisibleHint each record one of the two conditions and then try
 * prepareFetchData. Whichever of them happens last triggers fetchData, and it runs only once
 * unless a caller forces a reload.
 */
package info.quanovan.musicdownload.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

public abstract class LazyFragment<P extends IPresenter> extends BaseFragment<P> {

	protected boolean isVisibleToUser;  // fragment可视状态
	protected boolean isViewInitiated;  // 布局是否被初始化
	/**
	 * Set after the first fetch. While it is true, only prepareFetchData(true) calls fetchData
	 * again.
	 */
	protected boolean isDataInitiated;  // 数据是否被初始化


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewInitiated = true;
		prepareFetchData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean prepareFetchData() {
		return prepareFetchData(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		prepareFetchData();
	}

	public boolean prepareFetchData(boolean forceUpdate) {
		// Example: if the fragment is visible but the view is not ready, this returns false. Once
		// onActivityCreated runs, the same check passes and fetchData runs.
		if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
			fetchData();
			isDataInitiated = true;
			return true;
		}
		return false;
	}

	public abstract void fetchData();

	/**
	 * 初始化fragment的数据

	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public abstract void initData(@Nullable Bundle savedInstanceState);

	@Override
	public abstract View initView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	@Override
	public abstract void setData(@Nullable Object data);

	@Override
	public abstract void setupFragmentComponent(@NonNull AppComponent appComponent);
}
