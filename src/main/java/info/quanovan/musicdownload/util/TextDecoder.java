/*
 * Trims the text, decodes it as default Base64 and reads the bytes back as UTF-8; null input
 * throws.
 */
package info.quanovan.musicdownload.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 网盘搜索接口的回答是 Base64 编码的 JSON, 这里还原成文本。
 */
public class TextDecoder {

    public static String decode(String text) {
        return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
