/*
 * Loads ContributionData for UserContributionContract: getData asks the repository manager for the
 * UserContributionApi Retrofit service and returns its getContributions stream as is, with no
 * parameters, caching, timeout or retry added here.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.UserContributionContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.UserContributionApi;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

import javax.inject.Inject;

public class UserContributionModel extends BaseModel implements UserContributionContract.Model {


  @Inject
  public UserContributionModel(IRepositoryManager repositoryManager) {
    super(repositoryManager);
  }

  @Override
  public Observable<ContributionData> getData() {
    return mRepositoryManager.obtainRetrofitService(UserContributionApi.class)
        .getContributions();
  }
}
