/*
 * Loads contribution data, flattens its modules into one list of section titles each followed by
 * its items, and gives that list to the adapter and the banners to the view. The flattening runs
 * in doOnNext on the io thread, before the main-thread observer calls setNewData with the same
 * injected list. onActivityCreate, annotated for ON_START, starts a load only while that list is
 * empty.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.UserContributionContract;
import info.quanovan.musicdownload.mvp.model.entity.ContributionModuleTitle;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.UserContributionAdapter;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserContributionPresenter extends BasePresenter<UserContributionContract.Model, UserContributionContract.View> {

    @Inject
    List<MultiItemEntity> data;
    /**
     * Rebuilt together with data on every load; holds the same title objects that are inserted
     * into data.
     */
    public List<ContributionModuleTitle> moduleTitles = new ArrayList<>();

    @Inject
    UserContributionAdapter mAdapter;

    @Inject
    public UserContributionPresenter(UserContributionContract.Model model, UserContributionContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Clears and refills both lists. Each module adds its title and then its items, which are
     * marked left by even index: items 0, 1 and 2 get true, false and true, restarting at 0 for
     * every module.
     */
    private void wrapperData(List<ContributionData.ContributionModule> modules) {
        data.clear();
        moduleTitles.clear();
        for (ContributionData.ContributionModule module : modules) {
            ContributionModuleTitle title = new ContributionModuleTitle();
            title.setTitle(module.getName());
            title.setLink(module.getLink());
            moduleTitles.add(title);
            data.add(title);
            for (int i = 0; i < module.getItems().size(); i++) {
                AnimeItem animeItem = module.getItems().get(i);
                animeItem.setLeft(i % 2 == 0);
                data.add(animeItem);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }


    /**
     * On error, loading hides and the request_error string is shown as a toast.
     */
    public void loadData() {
       mModel.getData()
               .doOnNext(contributionData -> wrapperData(contributionData.getModules()))
               .subscribeOn(Schedulers.io())
               .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new BaseObserver<ContributionData>() {
                   @Override
                   public void onError(Throwable t) {
                       super.onError(t);
                       mRootView.hideLoading();
                       ToastUtils.show(mRootView.getActivity().getString(R.string.request_error));
                   }

                   @Override
                   public void onNext(ContributionData contributionData) {
                       mRootView.hideLoading();
                       mRootView.bindBanner(contributionData.getBanners());
                       // data is already filled here, because doOnNext ran before this callback.
                       mAdapter.setNewData(data);
                   }
               });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityCreate() {
        // Non-empty data skips the request, so returning to the screen reuses the list already
        // built.
        if (StringUtils.isNotEmpty(data)) {
            return;
        }
        mRootView.showLoading();
        loadData();
    }
}
