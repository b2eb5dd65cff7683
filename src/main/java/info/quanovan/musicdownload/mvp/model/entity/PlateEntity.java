/*
 * Read-only recommendation plate; animes lists the AnimeItem entries that belong under the plate's
 * name and description.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 推荐板块: 名称、说明和其中的番剧。
 */
public class PlateEntity {
    private String name;
    private String desc;
    private List<AnimeItem> animes;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<AnimeItem> getAnimes() {
        return animes;
    }
}
