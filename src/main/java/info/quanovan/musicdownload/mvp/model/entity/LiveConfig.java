/*
 * Holds one live channel group as read-only data: a group title plus its channels. Each channel
 * pairs a display name with the URL it plays from, and both classes offer getters only.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 直播的一个频道分组。
 */
public class LiveConfig {
    private String title;
    private List<LiveChannel> channels;

    public String getTitle() {
        return title;
    }

    public List<LiveChannel> getChannels() {
        return channels;
    }

    /**
     * 一个直播频道: 名称和播放地址
     */
    public static class LiveChannel {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
