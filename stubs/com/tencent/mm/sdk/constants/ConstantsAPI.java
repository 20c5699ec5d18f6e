package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the messaging app's payment SDK, which no registry serves: request/response types.
 */
public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
