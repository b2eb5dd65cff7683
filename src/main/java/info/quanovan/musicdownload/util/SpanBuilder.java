/*
 * Extends SpannableStringBuilder with append methods that attach spans only to the piece just
 * added, and a helper that makes a piece copy itself when tapped.
 */
package info.quanovan.musicdownload.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 拼接带样式的文字。
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder(CharSequence text) {
        super(text);
    }

    /**
     * 追加 text 并给它加上 span
     */
    public SpanBuilder append(String text, Object span) {
        return appendSpans(text, span);
    }

    public SpanBuilder appendSpans(String text, Object... spans) {
        // Recording the length before appending gives the span's range: with "ab" already present,
        // appending "cd" spans 2 to 4.
        int start = length();
        // This resolves to the inherited append(CharSequence), not to this class's own overloads.
        append(text);
        for (Object span : spans) {
            // Exclusive-exclusive spans do not grow to cover text inserted later at either edge.
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * 追加 text 并给它加上这些 span
     */
    public SpanBuilder append(CharSequence text, Object... spans) {
        return appendSpans(text.toString(), spans);
    }

    public SpanBuilder appendPlain(CharSequence text) {
        append(text);
        return this;
    }

    public SpanBuilder() {
        super();
    }

    /**
     * 追加 text, 点一下就复制这段文字
     */
    public SpanBuilder addTextSpanWithClickCopy(String text) {
        // A ClickableSpan reacts only in a TextView whose movement method handles links, such as
        // LinkMovementMethod.
        return appendSpans(text, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkUtils.copyText(text);
                ToastUtils.show("已复制");
            }
        });
    }

    public SpanBuilder appendText(CharSequence text) {
        return appendPlain(text);
    }
}
