package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the messaging app's payment SDK, which no registry serves: a request to the app.
 */
public abstract class BaseReq {
    /** One of the ConstantsAPI command types. */
    public abstract int getType();
}
