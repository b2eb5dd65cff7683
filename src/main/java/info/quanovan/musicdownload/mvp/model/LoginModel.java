/*
 * Forwards account actions to the CommentApi Retrofit service from the repository manager. Login
 * and registration emit the resulting UserInfo, and password retrieval by email emits an
 * ApiResult. Arguments are passed to the service unchanged, and the request itself runs only when
 * the returned Observable is subscribed.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

import javax.inject.Inject;

public class LoginModel extends BaseModel implements LoginContract.Model {

    @Inject
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<UserInfo> login(String username, String password) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .login(username, password);
    }

    /**
     * The phone number and code go in the same request as the credentials, so registration needs
     * all four values at once.
     */
    @Override
    public Observable<UserInfo> register(String username, String password, String phone, String code) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .register(username, password, phone, code);
    }

    @Override
    public Observable<ApiResult> retrievePassword(String email) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .retrievePassword(email);
    }
}
