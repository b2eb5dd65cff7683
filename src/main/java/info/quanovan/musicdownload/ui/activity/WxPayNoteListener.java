package info.quanovan.musicdownload.ui.activity;

/**
 * 微信付款对话框的 "已知晓付款备注方式": 与支付宝的相同, 勾选时再提醒一次要备注的 UID。
 */
public class WxPayNoteListener extends PayNoteListener {

    public WxPayNoteListener(DonateActivity activity) {
        super(activity);
    }
}
