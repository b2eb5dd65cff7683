/*
 * Receives calls from page script in a WebView. collect and dalv_search_success each show a toast
 * with one argument, then pass the data to the Callback supplied at construction.
 */
package info.quanovan.musicdownload.util;

import android.webkit.JavascriptInterface;

/**
 * 看漫画网站的js回调接口
 */

public class MangabzJsInterface {

    Callback callback;


    public MangabzJsInterface(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void collect(String name,String url,String image) {
        ToastUtils.show(name);
        callback.onCollect(name,url,image);
    }

    @JavascriptInterface
    public void dalv_search_success(String url){
        ToastUtils.show(url);
        callback.onSearchSuccess(url);
    }


    /**
     * The JavaScript bridge invokes these methods on a background thread, so an implementation
     * that touches views must switch to the main thread.
     */
    public interface Callback{
        void onSearchSuccess(String url);
        void onCollect(String name,String url,String image);
    }
}
