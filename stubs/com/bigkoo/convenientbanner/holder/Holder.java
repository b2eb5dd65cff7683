// Stand-in for ConvenientBanner 2.1.x (not served here): only the members the app calls.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** One banner page: made by a CBViewHolderCreator around its inflated view, then given its item. */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    public abstract void updateUI(T data);
}
