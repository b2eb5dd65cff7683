/*
 * Takes the download links parsed from an attachment page, stores the first in tempItem and opens
 * the download-or-copy dialog. The loading dialog is hidden on both success and error.
 */
package info.quanovan.musicdownload.ui.fragment;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import java.util.List;

/**
 * 附件页中的下载链接: 取第一个, 交给下载/复制的选择框。
 */
class DocumentLinksCallback extends BaseObserver<List<String>> {

    private final SearchFragment fragment;

    DocumentLinksCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(List<String> links) {
        fragment.hideLoaddingDialog();
        // An empty result ends here with a toast and leaves tempItem's link unchanged.
        if (StringUtils.isEmpty(links)) {
            ToastUtils.show("没有找到下载链接");
            return;
        }
        fragment.tempItem.setLink(links.get(0));
        fragment.showMagneticDialog();
    }

    @Override
    public void onError(Throwable e) {
        fragment.hideLoaddingDialog();
        // The loading dialog is closed before BaseObserver's own error handling runs.
        super.onError(e);
    }
}
