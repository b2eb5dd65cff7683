/*
 * Saved list of server domains, set once in the constructor; the getter returns that same list,
 * not a copy.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 保存下来的服务器域名, 下次启动时第一个域名作为接口地址。
 */
public class ServerConfig {
    private List<String> domain;

    public ServerConfig(List<String> domain) {
        this.domain = domain;
    }

    public List<String> getDomain() {
        return domain;
    }
}
