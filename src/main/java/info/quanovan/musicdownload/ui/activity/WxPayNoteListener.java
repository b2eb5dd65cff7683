package info.quanovan.musicdownload.ui.activity;

import android.widget.CompoundButton;

import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.UserManager;

/**
 * 微信付款对话框的 "已知晓付款备注方式": 勾选时再提醒一次要备注的 UID。
 */
public class WxPayNoteListener implements CompoundButton.OnCheckedChangeListener {

    private final DonateActivity activity;

    public WxPayNoteListener(DonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) ToastUtils.showInfo("付款时请备注UID: " + UserManager.getUid());
    }
}
