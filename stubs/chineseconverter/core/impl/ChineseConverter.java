// Stand-in for the app's Chinese converter (not served here): only the members the app calls.
package chineseconverter.core.impl;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Hands on to opencc4j: converts simplified Chinese to traditional, and back.
 */
public class ChineseConverter {

    private static final ChineseConverter INSTANCE = new ChineseConverter();

    public static ChineseConverter get() {
        return INSTANCE;
    }

    public String convert(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    public String toSimplified(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
