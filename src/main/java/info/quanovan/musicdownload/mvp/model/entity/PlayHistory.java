package info.quanovan.musicdownload.mvp.model.entity;

/**
 * Entity mapped to table "PLAY_HISTORY" (db.PlayHistoryDao): the play position of one episode page.
 */
public class PlayHistory {

    /** The episode's page link (primary key). */
    private String link;
    /** Where playback stopped, in milliseconds. */
    private long duration;
    /** The video's length, in milliseconds. */
    private long total;

    public PlayHistory(String link, long duration, long total) {
        this.link = link;
        this.duration = duration;
        this.total = total;
    }

    public PlayHistory() {
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
