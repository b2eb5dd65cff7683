/*
 * Shows an info toast with the current UID to put in the payment note each time the checkbox is
 * ticked; unticking shows nothing.
 */
package info.quanovan.musicdownload.ui.activity;

import android.widget.CompoundButton;

import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.UserManager;

/**
 * 支付宝付款对话框的 "已知晓付款备注方式": 勾选时再提醒一次要备注的 UID。
 */
public class PayNoteListener implements CompoundButton.OnCheckedChangeListener {

    public PayNoteListener(DonateActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) ToastUtils.showInfo("付款时请备注UID: " + UserManager.getUid());
    }
}
