package info.quanovan.musicdownload.ui.activity.web;

/**
 * 个别站点的播放页需要的专门脚本与遮罩: 这里的站点都用通用的做法 (取页面里的 video 元素)。
 */
public class ScriptUtils {

    /**
     * 页面加载完后执行的脚本, 没有专门的脚本时为 null
     */
    public static String getScript(String url) {
        return null;
    }

    /**
     * 加载时是否用遮罩盖住页面
     */
    public static boolean isMaskRequired(String url) {
        return false;
    }
}
