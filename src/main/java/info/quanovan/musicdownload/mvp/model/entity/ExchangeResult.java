/*
 * Read-only result holding one int; add is 0 when it is not filled in.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 积分码兑换的结果: add 为得到的积分。
 */
public class ExchangeResult {
    private int add;

    public int getAdd() {
        return add;
    }
}
