/*
 * Loads, pages and deletes either watch history or collections, chosen by the "type" extra of the
 * hosting activity's intent. Results go to one of two adapters, a list (HistoryAdapter) or a grid
 * (CollectionGridAdapter), selected by isListLayout, which is read from and written back to
 * AdConfig. loadData fetches the first page, and loadMore asks for the next one using the last
 * list row as a cursor. The two delete methods remove one item or everything and update the
 * current adapter only after the request succeeds.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class CollectionPresenter extends BasePresenter<CollectionContract.Model, CollectionContract.View> {
    @Inject HistoryAdapter mAdapter;
    @Inject CollectionGridAdapter collectionGridAdapter;

    @Inject
    public CollectionPresenter(CollectionContract.Model model, CollectionContract.View rootView) {
        super(model, rootView);
        // This runs after the field initializers, so the stored preference replaces the default
        // true below.
        isListLayout = AdConfig.isListLayout();
    }

    boolean isListLayout = true;

    /**
     * Initialized right after super(model, rootView) returns, so it relies on the base constructor
     * having stored the view in mRootView. When it equals HistoryActivity.HISTORY_TAG every call
     * targets history; otherwise every call targets collections.
     */
    String type = mRootView.getActivity().getIntent().getStringExtra("type");

    public void loadData(String searchTxt) {
        mRootView.showLoading();
        Observable<PageResult<CollectionItem>> observable;
        // History always starts from null, while collections pass searchTxt to the model.
        if (HistoryActivity.HISTORY_TAG.equals(type)) {
            observable = mModel.getHistory(null);
        } else {
            observable = mModel.getCollection(searchTxt);
        }
        observable.subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<PageResult<CollectionItem>>() {
                @Override
                public void onNext(PageResult<CollectionItem> collectionItemPageResult) {
                    if (mRootView == null) return;
                    mRootView.hideLoading();
                    mRootView.bindHeaderView(collectionItemPageResult);
                    // Only the adapter for the current layout gets the data; the other keeps what
                    // it had.
                    if (isListLayout) {
                        mAdapter.setNewData(collectionItemPageResult.getResults());
                    } else {
                        collectionGridAdapter.setNewData(collectionItemPageResult.getResults());
                    }
                }

                @Override
                public void onError(Throwable e, int code) {
                    super.onError(e, code);
                    if (mRootView == null) return;
                    mRootView.hideLoading();
                    // super.onError runs first in every case, and the toast is shown only when
                    // code is 0.
                    if (code == 0) ToastUtils.showMessage("数据获取失败，请稍后重试！");
                }
            });
    }

    public void loadMore() {
        // The last row of the list adapter is the paging cursor: history continues from its
        // createTime and collections from its updateTime.
        CollectionItem collectionItem = mAdapter.getData().get(mAdapter.getData().size() - 1);
        Observable<PageResult<CollectionItem>> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type)) {
            observable = mModel.getHistory(collectionItem.getCreateTime());
        } else {
            observable = mModel.getCollection(collectionItem.getUpdateTime());
        }
        observable.subscribeOn(Schedulers.io())
                  .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new BaseObserver<PageResult<CollectionItem>>() {
                                  @Override
                                  public void onNext(PageResult<CollectionItem> collectionItemPageResult) {
                                      mAdapter.addData(collectionItemPageResult.getResults());
                                      // hasMore decides between offering another load and showing
                                      // the end state.
                                      if (collectionItemPageResult.hasMore()) {
                                          mAdapter.loadMoreComplete();
                                      } else {
                                          mAdapter.loadMoreEnd();
                                      }
                                  }

                                  @Override
                                  public void onError(Throwable e, int code) {
                                      super.onError(e, code);
                                      // Puts the list adapter into its failed load-more state so
                                      // the user can retry.
                                      mAdapter.loadMoreFail();
                                  }
                              }
                  );
    }

    public void delete(int position) {
        CollectionItem item;
        if (isListLayout) {
            // position indexes whichever adapter matches the layout, and a null item returns
            // before any dialog or request.
            item = mAdapter.getItem(position);
        } else {
            item = collectionGridAdapter.getItem(position);
        }
        if (item == null) return;

        mRootView.showLoadingDialog();

        Observable<ApiResult> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type)) {
            // History entries are deleted by their latest play URL, collections by their URL.
            observable = mModel.delHistory(item.getLatestPlayUrl());
        } else {
            observable = mModel.cancelCollection(item.getUrl());
        }
        // Deletes are bound with bindToLifecycle, while the loads are bound until
        // ActivityEvent.DESTROY.
        observable.subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ApiResult>() {
                @Override
                public void onNext(ApiResult apiResult) {
                    mRootView.hideLoadingDialog();
                    if (isListLayout) {
                        // The row is removed locally only after the server call succeeds, at the
                        // position given when delete was called.
                        mAdapter.remove(position);
                    } else {
                        collectionGridAdapter.remove(position);
                    }
                }

                @Override
                public void onError(Throwable e, int code) {
                    super.onError(e, code);
                    mRootView.hideLoadingDialog();
                    if (code == 0) ToastUtils.showMessage("操作失败，请稍后重试！");
                }
            });

    }

    public boolean isListLayout() {
        return isListLayout;
    }

    public void setListLayout(boolean listLayout) {
        isListLayout = listLayout;
        // Persisted so the next presenter's constructor starts in the same layout.
        AdConfig.setListLayout(isListLayout);
    }

    public void delete() {
        mRootView.showLoadingDialog();

        Observable<ApiResult> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type)) {
            // Clears everything of the current kind; on success the current adapter is emptied
            // with setNewData(null).
            observable = mModel.delHistoryAll();
        } else {
            observable = mModel.delCollAll();
        }
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        mRootView.hideLoadingDialog();
                        if (isListLayout) {
                            mAdapter.setNewData(null);
                        } else {
                            collectionGridAdapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        mRootView.hideLoadingDialog();
                        if (code == 0) ToastUtils.showMessage("操作失败，请稍后重试！");
                    }
                });

    }
}
