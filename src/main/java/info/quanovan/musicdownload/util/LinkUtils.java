package info.quanovan.musicdownload.util;

/**
 * 打开链接、页面与分享, 复制文本等。
 */
public class LinkUtils {
}
