/*
 * RecyclerView subclass that adds no behaviour; it provides the code and XML-inflation
 * constructors so it can be named in layouts.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 图片列表用的 RecyclerView。
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
