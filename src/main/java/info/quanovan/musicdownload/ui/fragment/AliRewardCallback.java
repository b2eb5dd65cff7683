package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;

/**
 * 看完激励视频后打开阿里云盘页面 (与会员相同)。
 */
class AliRewardCallback implements Runnable {

    private final SearchFragment fragment;

    AliRewardCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.isReward = true;
        fragment.isOpenAli = true;
        Intent intent = new Intent().setClassName(fragment.getActivity(), "info.quanovan.musicdownload.ui.activity.web.AgentWebActivity");
        intent.putExtra("url", fragment.tempItem.getLink());
        intent.putExtra("title", fragment.tempItem.getTitle());
        fragment.startActivity(intent);
    }
}
