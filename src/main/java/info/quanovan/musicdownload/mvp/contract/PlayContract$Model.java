package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

public interface PlayContract$Model extends IModel{
    /**
     * Only a single playUrl lookup is declared. Comments and history are not part of this
     * contract.
     */
    Observable<PlayDetail> getPlayDetail(String playUrl);

    @Override
    void onDestroy();
}
