/*
 * Holds the app's addresses as static fields: the own-server domain list, hosts of the video,
 * search, magnet and comic sites, link-type prefixes, and a few flags. Most are static final
 * strings built from literals or from each other, which javac inlines into every class that reads
 * them, so changing one needs those classes recompiled. DOMAINS, IMAGE_SAVE_PATH, yingHuaUrl,
 * retried and useFallbackHost are not compile-time constants; the first read of any of them
 * initializes the class, which runs the external-storage directory lookup behind IMAGE_SAVE_PATH.
 * DOMAINS wraps Arrays.asList in an ArrayList, so entries can be added, removed or replaced.
 */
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
    public static final boolean DOWNLOAD_ENABLED = true;

    // 首页与各视频站

    /**
     * 自己服务器上的番剧页 (不带结尾的 /)
     */
    public static final String BASE_URL = "http://api.example";
    /**
     * "更多" 列表加载失败时是否已经重试过
     */
    public static boolean retried = false;

    /**
     * XINSHIJIE, XINSHIJIE_HOST, xinShijieUrl and XINSHIJIE_URL are all defined as this field, so
     * this one literal sets all five.
     */
    public static final String xinshijieUrl = "http://xinshijie.example";
    public static final String XINSHIJIE = xinshijieUrl;
    public static final String feijisuUrl = "http://feijisu.example";
    /**
     * HALI_ALT_HOST and HALI_HOST both equal this, whereas haliUrl and HALI_URL hold a different
     * host.
     */
    public static final String haliAltHost = "http://hali.example";
    public static final String dm84Url = "http://dm84.example";
    public static final String eacgUrl = "http://eacg.example";
    /**
     * Not final, so unlike YINGHUA it can be reassigned at runtime and is read on each access
     * instead of inlined; both begin with the same literal.
     */
    public static String yingHuaUrl = "http://yinghua.example";
    public static final String YINGHUA = "http://yinghua.example";
    public static final String YINGHUA_ALT = "http://yinghua-alt.example";
    public static final String jikeUrl = "http://jike.example";
    /**
     * Equal to jikeUrl; SPECIAL_HOST reuses it, and fallbackUrl on the next line is the prefix
     * that replaces it.
     */
    public static final String fallbackPrefix = jikeUrl;
    public static final String fallbackUrl = "http://jike-backup.example";
    public static final String pipiMobileUrl = "http://m.pipi.example";
    public static final String miliUrl = "http://mili.example";
    /**
     * AGE_HOST, ageUrl, AGE_URL and BACKUP_HOST are all defined as this value.
     */
    public static final String AGE_WEB = "http://age.example";
    /**
     * AGE_APP_HOST, ageAppUrl and APP_KEY are all this value.
     */
    public static final String AGE_APP = "http://age-app.example";
    /**
     * A compile-time constant false, so javac resolves any if that tests it and flipping it needs
     * a rebuild; nicotvUseMirror is a separate flag with the same value.
     */
    public static final boolean USE_MIRROR = false;
    /**
     * NICOTV_HOST and nicotvUrl are defined from this, and NICOTV_HOST2 and nicotvMirrorUrl from
     * NICOTV_MIRROR.
     */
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

    // 详情页解析的各站点 (与上面同一站点的为同一地址)
    public static final String YINGHUA_HOST = YINGHUA;
    /**
     * This and FENGCHE_HOST, BIMI_HOST, KUHUI_HOST, KT30_HOST, SUSOU_HOST, EMD_HOST, CL_HOST,
     * LMM_HOST, DMXQ_HOST and SFUN_HOST repeat the literal of a search-source field further down
     * (yingHua2Url here) instead of referring to it, so each pair has to be edited together.
     */
    public static final String YINGHUA2_HOST = "http://yinghua2.example";
    public static final String YINGHUA_WWW_HOST = "http://www.yhdm.example";
    public static final String FENGCHE_HOST = "http://fengche.example";
    public static final String XINSHIJIE_HOST = xinshijieUrl;
    public static final String BIMI_HOST = "http://bimi.example";
    public static final String NICOTV_HOST = NICOTV;
    public static final String NICOTV_HOST2 = NICOTV_MIRROR;
    public static final String RIJU_HOST = "http://riju.example";
    public static final String KUHUI_HOST = "http://kuhui.example";
    public static final String AGE_HOST = AGE_WEB;
    public static final String AGE_APP_HOST = AGE_APP;
    /**
     * 视频站 App 播放地址的前缀
     */
    public static final String APP_KEY = AGE_APP;
    public static final String MILI_HOST = miliUrl;
    public static final String HALI_ALT_HOST = haliAltHost;
    public static final String EACG_HOST = eacgUrl;
    public static final String EACG_HOST2 = "http://eacg2.example";
    public static final String EDD_HOST = "http://edd.example";
    public static final String KT30_HOST = "http://kt30.example";
    public static final String DM84_HOST = dm84Url;
    public static final String SUSOU_HOST = "http://susou.example";
    public static final String EMD_HOST = "http://emd.example";
    public static final String QDM_HOST = QDM;
    public static final String CL_HOST = "http://cl.example";
    public static final String LMM_HOST = "http://lmm.example";
    public static final String DMXQ_HOST = "http://dmxq.example";
    public static final String SFUN_HOST = "http://sfun.example";
    public static final String NT_HOST = NT;
    /**
     * 出错时改用 ALT_PREFIX 上的同一地址
     */
    public static final String SPECIAL_HOST = fallbackPrefix;
    public static final String ALT_PREFIX = fallbackUrl;
    // 由解析规则 (DocumentParser) 解析的站点
    public static final String OTHER_HOST_1 = "http://site1.example";
    public static final String OTHER_HOST_2 = "http://site2.example";
    public static final String OTHER_HOST_3 = "http://site3.example";
    public static final String OTHER_HOST_4 = "http://site4.example";
    public static final String OTHER_HOST_5 = "http://site5.example";
    public static final String OTHER_HOST_6 = "http://site6.example";
    public static final String OTHER_HOST_7 = "http://site7.example";
    public static final String OTHER_HOST_8 = "http://site8.example";
    public static final String OTHER_HOST_9 = "http://site9.example";
    public static final String OTHER_HOST_10 = "http://site10.example";
    public static final String OTHER_HOST_11 = "http://site11.example";
    public static final String OTHER_HOST_12 = "http://site12.example";
    public static final String OTHER_HOST_13 = "http://site13.example";
    public static final String OTHER_HOST_14 = "http://site14.example";
    public static final String OTHER_HOST_15 = "http://site15.example";
    public static final String OTHER_HOST_16 = "http://site16.example";
    public static final String OTHER_HOST_17 = "http://site17.example";
    public static final String OTHER_HOST_18 = "http://site18.example";
    public static final String OTHER_HOST_19 = "http://site19.example";
    public static final String OTHER_HOST_20 = "http://site20.example";
    public static final String OTHER_HOST_21 = "http://site21.example";
    public static final String OTHER_HOST_22 = "http://site22.example";
    public static final String OTHER_HOST_23 = "http://site23.example";
    /**
     * 旧域名的详情地址打不开时改用新域名 (useFallbackHost 记下已经改用)
     */
    public static final String OLD_HOST = "http://old.example";
    public static final String NEW_HOST = "http://new.example";
    /**
     * Static and non-final, so one value is shared by every reader in the process and keeps
     * whatever was last assigned.
     */
    public static boolean useFallbackHost = false;

    /**
     * 搜索源的站点 (与上面同一站点的沿用其地址)
     */
    public static final String xinShijieUrl = xinshijieUrl;
    public static final String XINSHIJIE_URL = xinshijieUrl;
    public static final String ageUrl = AGE_WEB;
    public static final String AGE_URL = AGE_WEB;
    public static final String ageAppUrl = AGE_APP;
    public static final String nicotvUrl = NICOTV;
    public static final String nicotvMirrorUrl = NICOTV_MIRROR;
    public static final boolean nicotvUseMirror = false;
    public static final String ntUrl = NT;
    public static final String yingHua2Url = "http://yinghua2.example";
    public static final String yhdmUrl = "http://yhdm.example";
    public static final String yhdmMirrorUrl = "http://yhdm-mirror.example";
    public static final String fengCheUrl = "http://fengche.example";
    public static final String FENGCHE_URL = fengCheUrl;
    public static final String bimiUrl = "http://bimi.example";
    public static final String BIMIBIMI_URL = bimiUrl;
    /**
     * A different host from haliAltHost, so HALI_HOST and HALI_URL do not point at the same site.
     */
    public static final String haliUrl = "http://halihali.example";
    public static final String HALI_URL = haliUrl;
    public static final String dmxqUrl = "http://dmxq.example";
    public static final String DMXQ_URL = dmxqUrl;
    public static final String clUrl = "http://cl.example";
    public static final String CL_URL = clUrl;
    public static final String lmmUrl = "http://lmm.example";
    public static final String LMM_URL = lmmUrl;
    public static final String aliUrl = "http://alisearch.example";
    public static final String bangumiUrl = "http://bangumi.example";
    public static final String baoziUrl = "http://baozi.example";
    public static final String emdUrl = "http://emd.example";
    public static final String huaYuanUrl = "http://huayuan.example";
    public static final String huaYuan2Url = "http://huayuan2.example";
    public static final String jddmUrl = "http://jddm.example";
    public static final String kt30Url = "http://kt30.example";
    public static final String kuhuiUrl = "http://kuhui.example";
    public static final String lalaUrl = "http://lala.example";
    public static final String mangabzUrl = "http://mangabz.example";
    public static final String manhuaLaUrl = "http://manhuala.example";
    public static final String mrdmUrl = "http://mrdm.example";
    public static final String psUrl = "http://ps.example";
    public static final String sfunUrl = "http://sfun.example";
    public static final String susouUrl = "http://susou.example";
    public static final String xfdmUrl = "http://xfdm.example";
    public static final String ysUrl = "http://ys.example";
    public static final String zeroUrl = "http://zero.example";
    public static final String dmh8Url = "http://dmh8.example";

    /**
     * 搜索结果链接的种类: 附件页 (磁力站的下载页, 取其中的下载链接)、磁力、电驴、用内置浏览器打开的页面、百度网盘
     */
    public static final String DOC_PREFIX = xfdmUrl + "/down/";
    /**
     * This and ARCHIVE_PREFIX are link schemes with no host, so a magnet or ed2k link is
     * recognised by its start alone.
     */
    public static final String MAGNET_PREFIX = "magnet:?";
    public static final String ARCHIVE_PREFIX = "ed2k://";
    public static final String AGENT_PREFIX = "http://agent.example";
    public static final String BAIDU_PAN_URL = "http://pan.baidu.example";
    /**
     * Same host as BAIDU_PAN_URL but https, so a prefix test against one misses links written with
     * the other scheme.
     */
    public static final String BAIDU_PAN_HOST = "https://pan.baidu.example";
    public static final String BAIDU_PAN_URL_ALT = "http://yun.baidu.example";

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

    /**
     * 分类 (默认) 的番剧所在站点: 筛选结果的链接与封面都换到这个域名下
     */
    public static final String DEFAULT_DOMAIN = feijisuUrl;
    /**
     * 分类 (备用) 的站点
     */
    public static final String LMM_DOMAIN = LMM_HOST;
    public static final String BACKUP_HOST = AGE_WEB;
    /**
     * Differs from DESKTOP_HOST only by the leading m. label.
     */
    public static final String MOBILE_HOST = "http://m.yhdm.example";
    public static final String DESKTOP_HOST = "http://yhdm.example";

    /**
     * 用户协议与隐私协议 (设置页用内置浏览器打开)
     */
    public static final String userAgreementUrl = "http://api.example/agreement.html";
    /**
     * Both sit under the same host as the DOMAINS entry but are fixed literals, so a domain that
     * replaces DOMAINS at runtime does not move them.
     */
    public static final String privacyUrl = "http://api.example/privacy.html";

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
    /**
     * Defined as YINGHUA, not yingHuaUrl, so a runtime change to yingHuaUrl leaves this prefix as
     * it was.
     */
    public static final String PREFIX_YINGHUA = YINGHUA;
    /**
     * 哈哩的站点, 它的播放页 (iframe) 所在的播放器域名与备用域名
     */
    public static final String HALI_HOST = haliAltHost;
    /**
     * Bare host names with no scheme, matching the left halves of HALI_API_HOSTS. Splitting that
     * string on | and each part on # yields two pairs, player.example to player-api.example and
     * player-backup.example to player-api.example, so both player hosts map to one interface host.
     */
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
