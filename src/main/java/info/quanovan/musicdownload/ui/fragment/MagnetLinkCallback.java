/*
 * Puts the fetched full magnet link into tempItem and opens the download-or-copy dialog. The
 * loading dialog is closed first on success and on error, where BaseObserver's handling follows.
 */
package info.quanovan.musicdownload.ui.fragment;

import info.quanovan.musicdownload.init.BaseObserver;

/**
 * 取到的完整磁力链接交给下载/复制的选择框。
 */
class MagnetLinkCallback extends BaseObserver<String> {

    private final SearchFragment fragment;

    MagnetLinkCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(String magnet) {
        fragment.hideLoaddingDialog();
        fragment.tempItem.setLink(magnet);
        fragment.showMagneticDialog();
    }

    @Override
    public void onError(Throwable e) {
        fragment.hideLoaddingDialog();
        super.onError(e);
    }
}
