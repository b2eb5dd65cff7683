/*
 * Fetches a list of anime items for a given URL and replaces the injected adapter's contents with
 * it, so the contribution list shows that page. loadData subscribes to the model on an IO thread
 * and delivers results on the main thread. Either outcome hides the view's loading indicator.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.valberex.dddm.R;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.ContributionMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.ContributionMoreAdapter;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class ContributionMorePresenter extends BasePresenter<ContributionMoreContract.Model, ContributionMoreContract.View> {
    @Inject
    ContributionMoreAdapter mAdapter;

    @Inject
    public ContributionMorePresenter(ContributionMoreContract.Model model, ContributionMoreContract.View rootView) {
        super(model, rootView);
    }

    public void loadData(String url) {
        mModel.getData(url)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<AnimeItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRootView.hideLoading();
                        // The message comes from the activity's string resources, so mRootView
                        // must still have an activity when the error arrives.
                        ToastUtils.showError(mRootView.getActivity().getString(R.string.request_error));
                    }

                    @Override
                    public void onNext(List<AnimeItem> list) {
                        mRootView.hideLoading();
                        // The adapter's data is replaced rather than appended, so each call shows
                        // only the latest response.
                        mAdapter.setNewData(list);
                    }
                });

    }

}
