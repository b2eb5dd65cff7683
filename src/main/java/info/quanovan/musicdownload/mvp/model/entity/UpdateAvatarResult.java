/*
 * Result bean holding the new avatar value and two scores. Gson reads useScore from the
 * "use_score" key, and missing keys keep score at 0 and useScore at 5000.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateAvatarResult implements Serializable {

    private String avatar;

    private int score = 0;

    @SerializedName("use_score")
    private int useScore = 5000;

    public String getAvatar() {
        return avatar;
    }

    public int getScore() {
        return score;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
}
