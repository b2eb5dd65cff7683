package info.quanovan.musicdownload.util;

/**
 * 全局的加载进度。
 */
public class ProgressUtils {

    /**
     * 关闭加载进度: 本应用里没有地方打开它, 所以无事可做
     */
    public static void dismissProgress() {
    }
}
