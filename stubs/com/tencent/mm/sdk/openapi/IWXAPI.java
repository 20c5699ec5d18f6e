package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the messaging app's payment SDK, which no registry serves (see
 * {@link WXAPIFactory}).
 */
public interface IWXAPI {
    /** Sends a request to the messaging app; its answer comes back to the app's wxapi entry activity. */
    boolean sendReq(BaseReq req);

    /** Passes the answer carried by intent to handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
