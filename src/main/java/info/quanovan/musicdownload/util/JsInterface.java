/*
 * Exposes methods to JavaScript running in a WebView, and each one forwards its string argument to
 * the PlayerBaseView given at construction. Several calls log their argument first. password logs
 * only a fixed mask, and catchVideo drops any value that does not start with "http".
 */
package info.quanovan.musicdownload.util;

import android.webkit.JavascriptInterface;

import logging.core.Logger;

public class JsInterface {

    PlayerBaseView playerView;
    public JsInterface(PlayerBaseView playerView){
        this.playerView = playerView;
    }

    @JavascriptInterface
    public void getHtml(String html){
        Logger.log("html:"+html);
        playerView.getHtml(html);
    }

    @JavascriptInterface
    public void clickPlay(String url){
        playerView.clickPlay(url);
    }


    @JavascriptInterface
    public void catchIframe(String url){
        Logger.log("catchIframe:"+url);
        playerView.catchIframe(url);
    }

    @JavascriptInterface
    public void getEddDMRealVideoUrl(String url){
        playerView.getEddDMRealVideoUrl(url);
    }


    @JavascriptInterface
    public void getLines(String json){
        playerView.getLinesByWebView(json);
    }

    @JavascriptInterface
    public void password(String s){
        Logger.log("pw:***");
        playerView.password(s);
    }


    @JavascriptInterface
    public void catchVideo(String url){
        // Any string starting with "http" passes, including "https" ones. A null url throws here,
        // because startsWith is called on it.
        if(!url.startsWith("http")){
            return;
        }
        Logger.log("catchVideo:"+url);
        playerView.catchVideo(url);
    }

    @JavascriptInterface
    public void callFinish() {
        playerView.callFinish();
    }

}
