package info.quanovan.musicdownload.util;

/**
 * 屏幕尺寸与方向。
 */
public class ScreenUtils {
}
