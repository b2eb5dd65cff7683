/*
 * Callback interface that a player screen implements to receive what page scripts send back: page
 * HTML, video or iframe addresses, line lists, a password, and a request to close.
 */
package info.quanovan.musicdownload.util;

/**
 * 网页 JS (JsInterface 即 didi_control) 回传给播放页面的内容。
 */
public interface PlayerBaseView {

    void getHtml(String html);

    void clickPlay(String url);

    void catchIframe(String url);

    void getEddDMRealVideoUrl(String url);

    void getLinesByWebView(String lines);

    void password(String password);

    void catchVideo(String url);

    void callFinish();
}
