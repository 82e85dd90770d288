/*
 * Holds the outcome of a response: an error cause, message and code, plus response and return
 * codes. Each can be read through a getter, and all but rtnCode can be set. A fresh bean reports
 * errCause NORMAL, errorCode 0, rtnCode 0 and responseCode 1.
 */
package com.huawei.updatesdk.response.result;

import bean.BaseBean;

public class ResponseBean extends BaseBean {
    public String errMsg;
    public ErrorCause errCause = ErrorCause.NORMAL;
    public int errorCode = 0;
    public int responseCode = 1;
    public int rtnCode = 0;

    /**
     * Values accepted by setErrCause; NORMAL is the field's starting value until a setter replaces
     * it.
     */
    public enum ErrorCause {
        NORMAL,
        NO_NETWORK,
        JSON_ERROR,
        PARAM_ERROR,
        IO_EXCEPTION,
        CONNECT_EXCEPTION,
        UNKNOWN_EXCEPTION,
        NO_PROGUARD
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setErrCause(ErrorCause errorCause) {
        this.errCause = errorCause;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getRtnCode() {
        return this.rtnCode;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public ErrorCause getErrCause() {
        return this.errCause;
    }

    @Override
    public String toString() {
        // Only responseCode, rtnCode and errCause appear in the text; errMsg and errorCode are
        // left out.
        return getClass().getName() + " { \n\tresponseCode: " + getResponseCode() + "\n\trtnCode_: " + getRtnCode() + "\n\terrCause: " + getErrCause() + "\n}";
    }
}
