package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the messaging app's payment SDK, which no registry serves. There is no messaging
 * app here: a {@link PayReq} is answered unpaid (errCode -2, user cancelled) by starting the
 * app's own &lt;package&gt;.wxapi.WXPayEntryActivity with the answer in its extras, as the real
 * app would after the user backed out.
 * <p>
 * For tests only: {@link #answerNextPayAs} sets the errCode of the next pay answer (0 = paid).
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_PREPAY_ID = "wxapi_resp_prepay_id";

    private static int sNextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    /** For tests: the next payment is answered with this errCode (0 paid, -2 cancelled), then -2 again. */
    public static synchronized void answerNextPayAs(int errCode) {
        sNextPayErrCode = errCode;
    }

    private static synchronized int takeNextPayErrCode() {
        int errCode = sNextPayErrCode;
        sNextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return errCode;
    }

    private static class Api implements IWXAPI {
        private final Context mContext;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, takeNextPayErrCode());
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
