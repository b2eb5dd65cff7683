// Stand-in for ExpandableTextView (com.ctetin, not served here): only the members the app calls.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows its content cut to a few lines; a click opens it in full, another click closes it. */
public class ExpandableTextView extends TextView {
    private static final int LIMIT_LINES = 4;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(LIMIT_LINES);
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            setMaxLines(mExpanded ? Integer.MAX_VALUE : LIMIT_LINES);
        });
    }

    public void setContent(String content) {
        mExpanded = false;
        setMaxLines(LIMIT_LINES);
        setText(content);
    }
}
