/*
 * Turns each Retrofit result into one of two outcomes by reading the code and exception fields of
 * a ResponseModel. A 2xx response is read from the converted body, and any other status from the
 * raw error body parsed with Gson. Code 0 goes to onSuccess. Code 4 opens a re-login dialog and
 * then fails with the login message. Every other code fails with the server's exception text. A
 * transport failure fails with the NET_ERROR code and message. Both Retrofit entry points end with
 * onComplete.
 */
package cc.galbetro.zhishangquan_android.util.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.ActivityManager;
import cc.galbetro.zhishangquan_android.App;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求结果会通过这里回调 CallBack会对结果的code进行处理，不需要业务去处理
 */
public abstract class ResponseCallBack<T extends ResponseModel> implements Callback<T> {
    /**
     * 目前只处理 0成功 4请求过期需要重新登录登录的请求码。其他的不做处理，交接调用方处理
     */
    public enum ResponseStatus {
        /**
         * Only the message of SYSTEM_NOT_LOGIN is used, because onResponse matches the literal 4;
         * NET_ERROR supplies both the code and the message for transport failures.
         */
        SYSTEM_NOT_LOGIN(4, "请登录"),
        NET_ERROR(-1, "连接失败");
        private int code;
        private String msg;

        ResponseStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }



    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // -1 stays as the code when the error body is unreadable, not JSON or parses to null,
        // which sends the flow to the default failure branch.
        int code = -1;
        String exception = "";
        if (response.isSuccessful()) {
            code = response.body().getCode();
            exception = response.body().getException();
        } else {
            Gson gson = new Gson();
            ResponseModel responseMessage = null;
            try {
                // An OkHttp response body can be read only once. Text that is not JSON throws a
                // JsonParseException, which is logged and leaves code at -1.
                responseMessage = gson.fromJson(response.errorBody().string(), ResponseModel.class);
                if (responseMessage != null) {
                    code = responseMessage.getCode();
                    exception = responseMessage.getException();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }

        // Example: a 200 body with code 4 and a 401 error body with code 4 both take the re-login
        // branch. An empty error body parses to null and falls to default with an empty exception
        // text.
        switch(code) {
            case 0:
                onSuccess(response.body());
                break;
            case 4:
                showLoginDialog();
                // Failure objects are fresh ResponseModel instances cast to T, carrying only the
                // fields set here. The dialog is shown before onFailure runs.
                ResponseModel responseModel = new ResponseModel();
                responseModel.setException(ResponseStatus.SYSTEM_NOT_LOGIN.getMsg());
                onFailure((T) responseModel);
                break;
            default:
                ResponseModel responseMessage = new ResponseModel();
                responseMessage.setException(exception);
                onFailure((T) responseMessage);
                break;
        }
        onComplete();
    }

    /**
     * Retrofit calls this when no usable HTTP response was obtained, such as on a connection
     * failure or timeout. Callers can tell this case apart by code -1.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.setCode(ResponseStatus.NET_ERROR.getCode());
        responseModel.setException(ResponseStatus.NET_ERROR.getMsg());
        onFailure((T) responseModel);
        onComplete();
    }

    private void show(String msg) {
        ToastUtils.showToast(App.getAppContext(), msg, Toast.LENGTH_LONG);
    }

    /**
     * @param responseModel HTTP请求并且网络没有错误并且服务器请求处理成功
     */
    public abstract void onSuccess(T responseModel);

    /**
     * @param responseModel HTTP请求或者网络错误或者服务器请求处理失败
     */
    public abstract void onFailure(T responseModel);

    /**
     * 每次请求最终会调用
     */
    public void onComplete() {

    }

    /**
     * 显示"用户信息过期, 请重新登录"对话框
     */
    private void showLoginDialog() {

        String title = "用户信息过期, 请重新登录";
        // The dialog attaches to whatever activity ActivityManager reports as current. Confirm
        // dismisses it and logs out; cancel only dismisses it and keeps the stored login data.
        final ConfirmDialog dialog = new ConfirmDialog(ActivityManager.getInstance().getCurrentActivity(), title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                logOut();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除本地登录信息并跳转到登录页
     */
    private void logOut() {
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        SPUtils.remove(currentActivity, "accessToken");
        SPUtils.remove(currentActivity, "userJson");
        SPUtils.remove(currentActivity, "userId");
        SPUtils.remove(currentActivity, "userName");
        SPUtils.remove(currentActivity, "userIcon");
        Intent backLogin = new Intent(currentActivity, LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        backLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(backLogin);
    }

}
