package info.quanovan.musicdownload.util;

/**
 * 微信与小程序。
 */
public class MiniProgramUtil {
}
