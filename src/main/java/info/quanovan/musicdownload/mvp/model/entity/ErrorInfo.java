/*
 * Read-only announcement payload with getters and no setters, so every field stays at its default
 * of false or null unless it is filled from outside this class. CheckResult extends this class and
 * adds nothing.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 服务器的公告 (版本检查的结果): error 为 true 时详情页弹出 content, 三个按钮分别复制公众号名 (btn1)、
 * 打开 address (btn2)、复制微信号 (btn3), 复制后提示 prompt1/prompt2。
 */
public class ErrorInfo {
    /**
     * Defaults to false, so an object without this field counts as having no announcement.
     */
    private boolean error;
    private String content;
    private String btn1;
    private String btn2;
    private String btn3;
    private String wxPublicName;
    private String wxCode;
    private String prompt1;
    private String prompt2;
    private String address;

    public boolean isError() {
        return error;
    }

    public String getContent() {
        return content;
    }

    public String getBtn1() {
        return btn1;
    }

    public String getBtn2() {
        return btn2;
    }

    public String getBtn3() {
        return btn3;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getPrompt1() {
        return prompt1;
    }

    public String getPrompt2() {
        return prompt2;
    }

    public String getAddress() {
        return address;
    }
}
