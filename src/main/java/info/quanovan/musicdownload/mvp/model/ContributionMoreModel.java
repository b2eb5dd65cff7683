/*
 * Fetches a list of AnimeItem entries from the UserContributionApi Retrofit service, obtained
 * through the injected repository manager. getData forwards its totalCount string unchanged and
 * returns the service's Observable as it is, with no parsing or paging here.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.ContributionMoreContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.UserContributionApi;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class ContributionMoreModel extends BaseModel implements ContributionMoreContract.Model {

    @Inject
    public ContributionMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<AnimeItem>> getData(String totalCount) {
        return mRepositoryManager.obtainRetrofitService(UserContributionApi.class)
                .getData(totalCount);
    }
}
