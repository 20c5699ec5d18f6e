package cc.galbetro.zhishangquan_android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cc.galbetro.zhishangquan_android.Constants;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.WxPayEvent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat Pay callback: WeChat starts this screen with the payment's answer. It posts a WxPayEvent
 * with the order's prepayId and type 1 when paid (the value every WxPaySuccess subscriber checks),
 * otherwise the error code (-2 cancelled, -1 failed), and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
        // handleIntent passes WeChat's answer to onReq or onResp.
        api.handleIntent(getIntent(), this);
        // Closes at once so this screen never stays on top.
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayEvent event = new WxPayEvent();
            // Only pay answers pass the type check, so resp is read as a PayResp.
            event.setPrepayId(((PayResp) resp).prepayId);
            // Success is sent as 1, not ERR_OK. Any other code passes through unchanged, e.g. −2
            // for a cancel.
            event.setType(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : resp.errCode);
            AppBus.getInstance().post(event);
        }
    }
}
