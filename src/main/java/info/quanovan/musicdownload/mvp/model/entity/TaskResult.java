package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 任务检查的结果: 成功返回即表示该任务还有奖励待领取。
 */
public class TaskResult extends ApiResult {
}
