/*
 * Acts as the framework's global HTTP hook: it rewrites every outgoing request and records
 * redirect targets from responses. onHttpRequestBefore picks headers by URL pattern. Image URLs
 * get a Referer and return at once, API URLs get session, device and timestamp headers, and other
 * URLs get a mobile or desktop User-Agent when none is set. For two fixed hosts, a URL that
 * earlier answered 302 is sent straight to the Location that onHttpResultResponse stored in
 * tempLocationMap. Every other request ends in switchBaseUrl, which swaps the API host and
 * persists the deviceId header.
 */
package info.quanovan.musicdownload.init;

import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.utils.LogUtils;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.util.CryptoUtils;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.DeviceIdGenerator;
import info.quanovan.musicdownload.util.RetryUtils;
import info.quanovan.musicdownload.util.storage.PrefsHelper;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.UserAgentProvider;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpHandler implements GlobalHttpHandler {

    /**
     * Reassigned on every API request, not cached; the single handler instance serves all
     * requests, so this holds whichever user was read last.
     */
    UserInfo userInfo = null;

    /**
     * Maps a request URL string to the Location of its 302 response; a concurrent map lets
     * parallel requests read and write it. Nothing here removes entries, so a newer 302 for the
     * same URL overwrites the older target.
     */
    Map<String, String> tempLocationMap = new ConcurrentHashMap<>();

    public BaseHttpHandler() {
    }

    /**
     * Makes the final request: API URLs not already on RetryUtils.BASE_URL have their base
     * replaced, except the checkNetwork call. The deviceId header is then persisted.
     */
    private Request switchBaseUrl(String requestUrl, Request.Builder builder)
    {
        Request request;
        if (RetryUtils.isApiUrl(requestUrl))
        {
            // 接口请求时把域名替换为当前使用的域名
            if (StringUtils.isNotEmpty(RetryUtils.BASE_URL) && !requestUrl.startsWith(RetryUtils.BASE_URL) && !requestUrl.endsWith("checkNetwork"))
            {
                String baseUrl = UrlUtils.getBaseUrl(requestUrl);
                // String.replace swaps every occurrence of the old base text, not only the leading
                // one.
                requestUrl = requestUrl.replace(baseUrl, RetryUtils.BASE_URL);
                request = builder.url(requestUrl).build();
            } else
            {
                request = builder.build();
            }

        } else
        {
            request = builder.build();
        }

        // 保存请求头中的 deviceId
        String deviceId = request.header("deviceId");
        String currentDeviceId = PrefsHelper.getDeviceId();
        // The stored id is written only when it is missing or differs; an absent or empty header
        // leaves the stored value untouched.
        if (StringUtils.isNotEmpty(deviceId))
        {
            if (StringUtils.isEmpty(currentDeviceId))
            {
                PrefsHelper.saveDeviceId(deviceId);
            } else if(!currentDeviceId.equals(deviceId))
            {
                PrefsHelper.clearDeviceId();
                PrefsHelper.saveDeviceId(deviceId);
            }

        }
        return request;
    }

    /**
     * 这里可以先客户端一步拿到每一次 Http 请求的结果, 并记录 302 跳转地址
     *
     * @param httpResult 请求结果
     * @param chain      Interceptor.Chain
     * @param response   Response
     */
    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        String url = response.request().url().toString();
        LogUtils.debugInfo(url + " ----- 请求结束" + " code:" + response.code());
        // Only a 302 with a non-empty Location is recorded, keyed by the URL of the request that
        // produced this response.
        if (response.code() == 302)
        {
            String location=response.header("Location");
            if (StringUtils.isNotEmpty(location) && tempLocationMap != null)
                tempLocationMap.put(url, location);
        }

        return response;
    }


    /**
     * 这里可以在请求服务器之前拿到 request, 做一些操作比如给 request 统一添加 header
     *
     * @param chain   Interceptor.Chain
     * @param request Request
     */
    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        Request.Builder builder = request.newBuilder();
        String requestUrl = request.url().toString();

        // This Referer is added without returning, so the later header and URL steps still apply
        // to the request.
        if (requestUrl.startsWith("http://css.njhzmxx.com"))
        {
            builder.addHeader("Referer", Api.REFERER_HOST + "/");
        }

        // Matching uses endsWith, so an image URL with a query string, such as "x.png?w=1", does
        // not match. That URL falls through to the API or User-Agent branch instead.
        if (requestUrl.endsWith(".jpg") || requestUrl.endsWith(".jpeg") || requestUrl.endsWith(".png")
        || requestUrl.endsWith(".gif") || requestUrl.endsWith(".webp"))
        {
            builder.addHeader("Referer", UrlUtils.getBaseUrl(requestUrl));
            // Returning here skips the API headers, the User-Agent default, the redirect shortcut
            // and switchBaseUrl.
            return builder.build();
        }


        if (requestUrl.startsWith(Api.STREAM_HOST))
        {
            builder.addHeader("Accept", "*/*");
        }

        // The session header is sent only when a current user exists. The deviceId header set here
        // is what switchBaseUrl later stores.
        if (RetryUtils.isApiUrl(requestUrl) )
        {
            userInfo = UserManager.getCurrentUser();
            if (StringUtils.isNotEmpty(userInfo))
                builder.addHeader("session", CryptoUtils.encode(String.valueOf(userInfo.getUid())));
            builder.addHeader("app-version", "184");
            builder.addHeader("deviceId", DeviceIdGenerator.generate(RetrofitClient.getKey()));
            builder.addHeader("imei", CryptoUtils.encode(String.valueOf(System.currentTimeMillis())));
            builder.addHeader("mki", CryptoUtils.encode(String.valueOf(System.currentTimeMillis() - 184)));

        } else
        {
            try
            {
                // A User-Agent the caller already set is kept. The desktop variant replaces
                // "Android" and "Mobile" with "Mac", turning "Linux; Android 10; Mobile" into
                // "Linux; Mac 10; Mac".
                if (StringUtils.isEmpty(request.header("User-Agent")))
                {
                    if (requestUrl.contains("lanzou")
                            || (requestUrl.startsWith(Api.MEDIA_HOST) && !requestUrl.contains("/play/"))
                            || requestUrl.startsWith("http://share.xfapi.top:88") || requestUrl.startsWith(Api.ROOM_HOST)
                            || (requestUrl.startsWith(Api.CHAPTER_HOST + "/index.php/chapter/")))
                    {// 这些地址使用桌面版 User-Agent
                        builder.addHeader("User-Agent", UserAgentProvider.getUserAgent().replace("Android", "Mac").replace("Mobile", "Mac"));
                    } else
                    {
                        builder.addHeader("User-Agent", UserAgentProvider.getUserAgent());

                    }

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // The lookup uses the exact original URL string, so it only hits after
        // onHttpResultResponse has seen a 302 for that same URL.
        if ((requestUrl.startsWith("https://110.42.2.98:33555") || requestUrl.startsWith("https://42.157.128.25:2222/Timi"))
                && tempLocationMap != null && StringUtils.isNotEmpty(tempLocationMap.get(requestUrl)))
        {// 使用记录下的 302 跳转地址
            builder.url(tempLocationMap.get(requestUrl));
            return builder.build();

        }

        return switchBaseUrl(requestUrl, builder);
    }




}
