package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 广告点击记录 (AdBaseActivity 只声明了这个字段, 尚无成员被用到)。
 */
public class AdClickHistory {
}
