package info.quanovan.musicdownload.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 拼接带样式的文本。
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder(CharSequence text) {
        super(text);
    }

    /**
     * 追加一段文本, 并给它加上这些样式
     */
    public SpanBuilder append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanBuilder appendPlain(CharSequence text) {
        super.append(text);
        return this;
    }
}
