/*
 * Supplies play details for PlayContract by handing the URL to the PlayDetailApi Retrofit service
 * from the injected repository manager and returning its stream unchanged, with no parsing,
 * timeout or retry.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import javax.inject.Inject;

public class PlayModel extends BaseModel implements PlayContract.Model {

  @Inject
  public PlayModel(IRepositoryManager repositoryManager) {
    super(repositoryManager);
  }

  @Override
  public Observable<PlayDetail> getPlayDetail(String url) {
    return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
        .getPlayDetail(url);
  }
}
