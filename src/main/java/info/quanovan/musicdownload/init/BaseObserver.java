/*
 * Turns a failed request into an error code and a message, then passes them through onError(e,
 * code), onFailure and onFailed, and subclasses may override any of these steps. An HTTP error
 * takes its status or the server body's code, an IO error becomes -1, and anything else stays 0.
 */
package info.quanovan.musicdownload.init;

import com.google.gson.Gson;

import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * 请求的统一处理: 出错时得到错误码并交给 onError(e, code)。
 * 服务器返回的错误 (ApiResult) 和网络错误会在这里提示, 其码不为 0; 码为 0 的未知错误由调用方自己提示。
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    /**
     * Set only while classifying an HTTP or IO error, and read by onFailure only when the code is
     * non-zero.
     */
    private String errorMessage;

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // 0 means unclassified; it stays 0 for any error that is neither HTTP nor IO, and
        // onFailure then shows no toast.
        int code = 0;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            code = httpException.code();
            errorMessage = "服务器错误(" + code + ")";
            // Any failure in reading or parsing the error body is swallowed, which leaves the HTTP
            // status and the generic server-error text in place.
            try {
                ApiResult result = new Gson().fromJson(httpException.response().errorBody().string(), ApiResult.class);
                if (result != null && StringUtils.isNotEmpty(result.getMsg())) {
                    // Example: a 500 whose body has code 0 and a message keeps 500 and shows the
                    // message; a body code of 1001 replaces the 500.
                    code = result.getCode() != 0 ? result.getCode() : code;
                    errorMessage = result.getMsg();
                }
            } catch (Exception ignored) {
            }
        } else if (e instanceof IOException) {
            // -1 makes the code non-zero, so onFailure shows the network message.
            code = -1;
            errorMessage = "网络连接失败, 请检查网络!";
        }
        onError(e, code);
    }

    public void onError(Throwable e, int code) {
        onFailure(e, code);
    }

    public void onFailure(Throwable e, int code) {
        if (code != 0) {
            ToastUtils.showError(errorMessage);
        }
        onFailed();
    }

    public void onFailed() {
    }

    @Override
    public void onComplete() {
    }
}
