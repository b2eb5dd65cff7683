package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 服务器创建的会员订单: info 是交给支付宝 SDK 的订单信息。
 */
public class PayOrder {
    private String info;

    public String getInfo() {
        return info;
    }
}
