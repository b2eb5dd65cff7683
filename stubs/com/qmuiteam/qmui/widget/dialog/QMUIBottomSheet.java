// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dialog that sits at the bottom of the screen. */
public class QMUIBottomSheet extends Dialog {

    /**
     * This stub gives a plain dialog with no title. Unlike QMUI's bottom sheet, it has no
     * bottom-sheet theme and does not slide up when shown.
     */
    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Items in one or two rows, each an icon above its text; the item view's tag is the tag given
     * to addItem, and a click goes to the OnSheetItemClickListener.
     */
    public static class BottomGridSheetBuilder {
        public static final int FIRST_LINE = 0;
        public static final int SECOND_LINE = 1;

        private final Context mContext;
        private final List<Object[]> mFirstLine = new ArrayList<>();
        private final List<Object[]> mSecondLine = new ArrayList<>();
        private boolean mIsShowButton = true;
        private OnSheetItemClickListener mListener;

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            (style == SECOND_LINE ? mSecondLine : mFirstLine).add(new Object[]{imageRes, text, tag});
            return this;
        }

        /** Shows the "取消" button under the items. */
        public BottomGridSheetBuilder setIsShowButton(boolean showButton) {
            mIsShowButton = showButton;
            return this;
        }

        /** The same as setIsShowButton (its name in later QMUI versions). */
        public BottomGridSheetBuilder setAddCancelBtn(boolean addCancelBtn) {
            return setIsShowButton(addCancelBtn);
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            QMUIBottomSheet dialog = new QMUIBottomSheet(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(0, pad, 0, 0);
            for (List<Object[]> line : Arrays.asList(mFirstLine, mSecondLine)) {
                if (line.isEmpty()) continue;
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (Object[] item : line) {
                    TextView itemView = new TextView(mContext);
                    itemView.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item[0], 0, 0);
                    itemView.setCompoundDrawablePadding(pad / 2);
                    itemView.setText((CharSequence) item[1]);
                    itemView.setTextColor(Color.DKGRAY);
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setPadding(0, pad, 0, pad);
                    itemView.setTag(item[2]);
                    itemView.setOnClickListener(v -> {
                        if (mListener != null) mListener.onClick(dialog, v);
                    });
                    // Each row splits its width evenly among its items and never scrolls in this
                    // stub, unlike QMUI, which sizes the items from the screen width and lets a
                    // line scroll sideways.
                    row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                root.addView(row);
            }
            if (mIsShowButton) {
                TextView button = new TextView(mContext);
                button.setText("取消");
                button.setTextColor(Color.DKGRAY);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, pad, 0, pad);
                button.setOnClickListener(v -> dialog.dismiss());
                root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
