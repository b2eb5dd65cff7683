package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 版本检查的结果, 即服务器的公告 {@link ErrorInfo}。
 */
public class CheckResult extends ErrorInfo {
}
