/*
 * Uploads an image file as a multipart POST to Api.UPLOAD_HOST and reports the outcome through an
 * UpCompletionHandler. The request is sent asynchronously on the app's OkHttp client. The failure
 * and response callbacks both lead into complete, which builds a ResponseInfo and switches to the
 * activity's UI thread before calling the handler.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;

import com.jess.arms.utils.ArmsUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import info.quanovan.musicdownload.mvp.model.api.Api;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传图片到存储空间 (Api.UPLOAD_HOST): 成功时回调得到图片的 key, 回调在主线程执行。
 */
public class ImageUploader {

    /**
     * @param uid 用户 id, 用于生成 key
     * @param old 原来的图片 (存储空间删除它), 可为空
     */
    public void upload(File file, String uid, String old, Activity activity, UpCompletionHandler handler) {
        // The key makes each upload unique per user and time: uid "42" at millisecond 1234 gives
        // "avatar/42_1234.png".
        String key = "avatar/" + uid + "_" + System.currentTimeMillis() + ".png";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        // The old field is sent only when a previous image name is present.
        if (StringUtils.isNotEmpty(old)) {
            body.addFormDataPart("old", old);
        }
        HttpUrl url = HttpUrl.get(Api.UPLOAD_HOST + "/");
        Request request = new Request.Builder().url(url).post(body.build()).build();
        long start = System.currentTimeMillis();
        // start is captured just before enqueueing, so the reported duration covers the whole
        // round trip.
        ArmsUtils.obtainAppComponentFromContext(activity).okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports status -1 with no JSON and the exception message as
                // the error.
                complete(-1, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full as text, and an absent body counts as empty.
                String text = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                // A body that is not a JSON object leaves json null instead of breaking the
                // callback.
                try {
                    json = new JSONObject(text);
                } catch (Exception ignored) {
                }
                // The raw body becomes the error text only for non-2xx responses.
                complete(response.code(), json, response.isSuccessful() ? null : text);
            }

            private void complete(int status, JSONObject json, String error) {
                ResponseInfo info = ResponseInfo.create(json, status, null, null, null, url.host(), url.encodedPath(),
                        null, url.port(), System.currentTimeMillis() - start, file.length(), error, null, file.length());
                // The server's "key" wins when present; otherwise the locally generated key is
                // reported, so a plain "OK" reply yields the generated key.
                String resultKey = json == null ? key : json.optString("key", key);
                // OkHttp runs its callbacks on its own threads, so the handler call is posted to
                // the UI thread.
                activity.runOnUiThread(() -> handler.complete(resultKey, info, json));
            }
        });
    }
}
