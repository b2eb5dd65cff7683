// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.comm.util;

/**
 * An error handed to the "no ad" callbacks.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
