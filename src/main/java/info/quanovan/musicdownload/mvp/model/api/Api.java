package info.quanovan.musicdownload.mvp.model.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接口域名与各站点地址。
 */
public class Api {

    /**
     * 自己服务器的域名, 第一个为默认接口地址 (ConfigHolder 保存的域名会替换这里)。
     */
    public static final List<String> DOMAINS = new ArrayList<>(Arrays.asList("http://api.example/"));

    // 账号与配置

    /**
     * 头像等图片的存储空间: 上传到这里, 按 key 访问
     */
    public static final String UPLOAD_HOST = "http://upload.example";

    /**
     * 我的页面是否显示下载入口
     */
    public static final boolean DOWNLOAD_ENABLED = false;

    // 首页与各视频站

    /**
     * 自己服务器上的番剧页 (不带结尾的 /)
     */
    public static final String BASE_URL = "http://api.example";
    /**
     * "更多" 列表加载失败时是否已经重试过
     */
    public static boolean retried = false;

    public static final String xinshijieUrl = "http://xinshijie.example";
    public static final String XINSHIJIE = xinshijieUrl;
    public static final String feijisuUrl = "http://feijisu.example";
    public static final String haliAltHost = "http://hali.example";
    public static final String dm84Url = "http://dm84.example";
    public static final String eacgUrl = "http://eacg.example";
    public static String yingHuaUrl = "http://yinghua.example";
    public static final String YINGHUA = "http://yinghua.example";
    public static final String YINGHUA_ALT = "http://yinghua-alt.example";
    public static final String jikeUrl = "http://jike.example";
    public static final String fallbackPrefix = jikeUrl;
    public static final String fallbackUrl = "http://jike-backup.example";
    public static final String pipiMobileUrl = "http://m.pipi.example";
    public static final String miliUrl = "http://mili.example";
    public static final String AGE_WEB = "http://age.example";
    public static final String AGE_APP = "http://age-app.example";
    public static final boolean USE_MIRROR = false;
    public static final String NICOTV = "http://nicotv.example";
    public static final String NICOTV_MIRROR = "http://nicotv-mirror.example";
    public static final String NT = "http://nt.example";
    public static final String QDM = "http://qdm.example";
    public static final String DATA_SOURCE = "http://data-source.example";

    public static final String REFERER_HOST = "http://referer.example";
    public static final String STREAM_HOST = "http://stream.example";
    public static final String MEDIA_HOST = "http://media.example";
    public static final String ROOM_HOST = "http://room.example";
    public static final String CHAPTER_HOST = "http://chapter.example";

    // web

    /**
     * 图片 (预览大图、播放截图) 保存到相册的文件夹, 以 / 结尾
     */
    public static final String IMAGE_SAVE_PATH = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getPath() + "/DIDI_IMAGES/";
    /**
     * 漫画网站 (内置浏览器里可收藏)
     */
    public static final String MANGABZ_URL = "http://mangabz.example";
    /**
     * 搜索前要在网页上通过验证的站点
     */
    public static final String DALV_URL = "http://dalv.example";
    /**
     * GPT 聊天页
     */
    public static final String GPT_URL = "http://gpt.example";
    public static final String GPT_URL_ALT = "http://gpt-alt.example";
    /**
     * 网页里的资源站 (加载时关闭 DOM 存储)
     */
    public static final String RESOURCE_URL = "http://resource.example";
    /**
     * 网页的静态文件站 (css/js 合并文件换成内置的)
     */
    public static final String STATIC_URL = "http://static.example";
    /**
     * 要先在网页里打开再取 html 的两个漫画站
     */
    public static final String HOST_ONE = "http://comic-one.example";
    public static final String HOST_TWO = "http://comic-two.example";

    // player

    /**
     * 各站点分集页地址的开头, 播放详情按它选择解析方式
     */
    public static final String PREFIX_MAIN0 = "http://main0.example";
    public static final String PREFIX_MAIN0_ALT = "http://main0-alt.example";
    public static final String PREFIX_PLAYBO = "http://playbo.example";
    public static final String PREFIX_STUI = "http://stui.example";
    public static final String PREFIX_LEO = "http://leo.example";
    public static final String PREFIX_LEO_REVERSED = "http://leo-reversed.example";
    public static final String PREFIX_FF = "http://ff.example";
    public static final String PREFIX_JP = "http://jp.example";
    public static final String PREFIX_MOVURL = "http://movurl.example";
    public static final String PREFIX_MODULE_PLAY = "http://module-play.example";
    public static final String PREFIX_YINGHUA = YINGHUA;
    /**
     * 哈哩的站点, 它的播放页 (iframe) 所在的播放器域名与备用域名
     */
    public static final String HALI_HOST = haliAltHost;
    public static final String PLAYER_HOST = "player.example";
    public static final String PLAYER_HOST_BACKUP = "player-backup.example";
    /**
     * 播放器域名的替换 (接口模式): "原域名#接口域名", 多个用 | 分隔
     */
    public static final String HALI_API_HOSTS = "player.example#player-api.example|player-backup.example#player-api.example";
    /**
     * 网盘资源页 (读取提取码)
     */
    public static final String RESOURCE_DOMAIN = "http://pan-resource.example";
    /**
     * 网页播放页请求图片时允许的来源 (跨域头)
     */
    public static final String ORIGIN_DOMAIN = "http://web-player.example";
}
