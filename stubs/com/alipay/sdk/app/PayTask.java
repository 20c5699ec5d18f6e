package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the billing provider's payment SDK, which no registry serves. There is no payment
 * app here: {@link #pay} answers unpaid, as when the user cancels
 * ("resultStatus={6001};memo={用户取消};result={}").
 * <p>
 * For tests only: {@link #answerNextPayAs} sets the resultStatus of the next answer (e.g. "9000"
 * paid, "8000" being confirmed).
 */
public class PayTask {
    private static String sNextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the next pay() answers with this resultStatus, later ones with 6001 again. */
    public static synchronized void answerNextPayAs(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    /** Blocks until the payment ends, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = sNextResultStatus != null ? sNextResultStatus : "6001";
            sNextResultStatus = null;
        }
        if ("6001".equals(status)) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        // Alipay's real answer carries the server's signed result; this stub's paid answer only
        // echoes orderInfo.
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
