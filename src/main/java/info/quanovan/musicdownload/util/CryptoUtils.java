package info.quanovan.musicdownload.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求头 (session、imei、mki) 的编码: UTF-8 文本的 URL 安全 Base64, 服务器按同样方式解码。
 */
public class CryptoUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
