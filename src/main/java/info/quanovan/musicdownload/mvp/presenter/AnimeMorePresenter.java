/*
 * Loads a paged item list for the link from the intent into the injected adapter. loadData resets
 * to page 1 and replaces the adapter's contents, while loadMore appends whichever page the shared
 * counter names. The counter is incremented only after a page arrives, so it always holds the next
 * page to fetch.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class AnimeMorePresenter extends BasePresenter<AnimeMoreContract.Model, AnimeMoreContract.View> {

    @Inject
    AnimeListAdapter mAdapter;

    /**
     * Next page to request; it is reset to 1 by loadData and advanced after each successful page.
     */
    int page = 1;
    private String link;

    @Inject
    public AnimeMorePresenter(AnimeMoreContract.Model model,AnimeMoreContract.View rootView) {
        super(model,rootView);
        link = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    public void loadData(){
        page = 1;
        mRootView.showLoading();
        mModel.loadData(link,page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new BaseObserver<PageResult<AnimeItem>>(){
                    @Override
                    public void onNext(PageResult<AnimeItem> animeItem) {
                        if(mRootView==null){
                            return;
                        }
                        mRootView.hideLoading();
                        // Replaces any earlier rows, so a reload does not duplicate items.
                        mAdapter.setNewData(animeItem.getResults());
                        if (!animeItem.hasMore()) {
                            mAdapter.loadMoreEnd();
                        }
                        page++;
                    }
                    @Override
                    public void onError(Throwable e) {
                        // One automatic retry for links under Api.BASE_URL. Because Api.retried is
                        // shared through the Api class and set before retrying, later failures for
                        // such links fall through to the normal error path.
                        if(link.startsWith(Api.BASE_URL) && !Api.retried){
                            Api.retried = true;
                            loadData();
                            return;
                        }
                        if(mRootView != null){
                            mRootView.hideLoading();
                        }
                        super.onError(e);
                    }


                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        ToastUtils.showError("数据获取失败，请稍后重试！");
                    }
                });
    }
    

    public void loadMore(){
        mModel.loadData(link,page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new BaseObserver<PageResult<AnimeItem>>(){
                    @Override
                    public void onNext(PageResult<AnimeItem> animeItem) {
                        // A failed load leaves page unchanged, so the next loadMore asks for the
                        // same page again.
                        mAdapter.addData(animeItem.getResults());
                        if (animeItem.hasMore()) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                        page++;
                    }


                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        // Lets the adapter show its retry state; the page counter stays where it
                        // was.
                        mAdapter.loadMoreFail();
                    }
                });
    }
}
