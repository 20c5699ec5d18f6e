package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the messaging app's payment SDK, which no registry serves: the app's answer to a
 * request; errCode is one of {@link ErrCode}.
 */
public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    /** One of the ConstantsAPI command types. */
    public abstract int getType();
}
