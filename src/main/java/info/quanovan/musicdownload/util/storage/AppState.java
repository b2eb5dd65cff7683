/*
 * A static counter for this process only: it starts at 0, is never saved, and grows by one per
 * increment call.
 */
package info.quanovan.musicdownload.util.storage;

/**
 * 本次运行中的状态: 配置上报的次数。
 */
public class AppState {

    private static int loadCount = 0;

    public static int getLoadCount() {
        return loadCount;
    }

    public static void increment() {
        loadCount++;
    }
}
