package info.quanovan.musicdownload.mvp.model.entity;

import android.support.annotation.ColorRes;

import java.io.Serializable;

/**
 * Serializable set of resources for one theme: a color resource id, its color as a string and a
 * theme resource id.
 */
public class Theme implements Serializable {
    private int colorRes;
    private int themeRes;
    private String color;

    /**
     * The arguments come in the order colorRes, color, themeRes, which differs from the field
     * order, and they are stored without checks.
     */
    public Theme(int colorRes, String color, int themeRes) {
        this.colorRes = colorRes;
        this.color = color;
        this.themeRes = themeRes;
    }

    public String getColor() {
        return color;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }
}
