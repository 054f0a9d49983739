/*
 * Response envelope read by ApiInterceptor, where retCode 0 counts as success and any other value
 * raises an error.
 */
package com.pritarel.labeltec.commons.network;

import com.pritarel.labeltec.bean.BaseVo;

public class DataResponse<T> extends BaseVo {
    private T result;
    private int retCode;

    public T getResult() {
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
