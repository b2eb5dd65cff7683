// Stand-in for ConvenientBanner 2.1.x (not served here): only the members the app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the banner's pages. Each item gets a view type from getItemViewType (0 unless the creator
 * says otherwise); its page is inflated from getLayoutId(viewType) and wrapped by createHolder.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView, int viewType);

    int getLayoutId(int viewType);

    default int getItemViewType(Object data) {
        return 0;
    }
}
