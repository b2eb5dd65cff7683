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

    public static final String REFERER_HOST = "http://referer.example";
    public static final String STREAM_HOST = "http://stream.example";
    public static final String MEDIA_HOST = "http://media.example";
    public static final String ROOM_HOST = "http://room.example";
    public static final String CHAPTER_HOST = "http://chapter.example";
}
