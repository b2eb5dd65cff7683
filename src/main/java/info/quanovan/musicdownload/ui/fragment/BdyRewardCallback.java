package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * 看完激励视频后复制提取码并打开百度网盘页面 (与会员相同)。
 */
class BdyRewardCallback implements Runnable {

    private final SearchFragment fragment;

    BdyRewardCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.isReward = true;
        fragment.isOpenBdy = true;
        ToastUtils.showLong("提取码: " + fragment.tempItem.getExtractCode() + " 已复制");
        LinkUtils.copyText(fragment.tempItem.getExtractCode());
        Intent intent = new Intent().setClassName(fragment.getActivity(), "info.quanovan.musicdownload.ui.activity.web.AgentWebActivity");
        intent.putExtra("url", Api.BAIDU_PAN_URL + "/s/1/" + fragment.key);
        intent.putExtra("clickPosition", fragment.tempClickPosition);
        intent.putExtra("title", fragment.tempItem.getTitle());
        fragment.startActivity(intent);
    }
}
