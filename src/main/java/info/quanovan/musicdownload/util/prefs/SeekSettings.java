/*
 * Reads and writes one int under key seek in the private preferences file seek, through the
 * context held by RetrofitClient.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 播放器快进快退按钮一次变化的秒数, 0 为隐藏该按钮。
 */
public class SeekSettings {

    public static int getSeek() {
        // Ten seconds when nothing is stored yet.
        return RetrofitClient.getContext().getSharedPreferences("seek", Context.MODE_PRIVATE).getInt("seek", 10);
    }

    public static void setSeek(int seek) {
        RetrofitClient.getContext().getSharedPreferences("seek", Context.MODE_PRIVATE).edit().putInt("seek", seek).apply();
    }
}
