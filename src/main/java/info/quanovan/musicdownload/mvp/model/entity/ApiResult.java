package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 服务器的通用结果: code 为 0 表示成功, 否则 msg 说明原因。
 */
public class ApiResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
