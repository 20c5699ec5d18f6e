/*
 * Binds a row in a follow list and lets the user follow or unfollow that person from it. setData
 * sets the label and icon from the bean's fansEachOther value. The action click then reads the
 * label back to choose between following through FansApiImpl.createMaster and, after a confirm
 * dialog, unfollowing through deleteMaster. Successful calls change only the label and icon, so
 * the shown text is the state the next tap acts on. The type given at construction decides whether
 * unfollowing is offered and which label a new follow shows.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.ActivityManager;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.FansApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.FansBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class FansViewHolder extends BaseViewHolder<FansBean> {
    private ImageView iv_user_icon;
    private TextView tv_username;
    private TextView tv_introduction;
    private TextView tv_action;
    private LinearLayout ll_action;
    private ImageView iv_type;
    /**
     * Set once per holder. A value of 1 enables unfollowing and makes a successful follow show
     * 相互关注. Any other value makes a follow show 已关注 and leaves followed rows with no action.
     */
    private int type;

    public FansViewHolder(ViewGroup parent, int type) {
        super(parent, R.layout.item_fans);
        this.type = type;
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = findView(R.id.tv_username);
        tv_introduction = findView(R.id.tv_introduction);
        tv_action = findView(R.id.tv_action);
        ll_action = (LinearLayout) findView(R.id.ll_action);
        iv_type = (ImageView) findView(R.id.iv_type);
    }

    @Override
    public void setData(final FansBean fansBean) {
        tv_username.setText(fansBean.getUserName());
        tv_introduction.setText(fansBean.getIntroduction());

        // 0 maps to 加关注 and 1 to 相互关注. Every other value maps to 已关注, each with its matching icon.
        if (fansBean.getFansEachOther() == 0) {
            tv_action.setText("加关注");
            iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.adduser));
        } else if (fansBean.getFansEachOther() == 1) {
            tv_action.setText("相互关注");
            iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.eachuser));
        } else {
            tv_action.setText("已关注");
            iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.yesuser));
        }
        GlideUtils.loadHeaderImage(fansBean.getIcon(), getContext(), iv_user_icon);
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                // The bean's id is sent as userId here and is also the id used by the follow and
                // unfollow calls.
                intent.putExtra("userId", fansBean.getId());
                intent.putExtra("userIcon", fansBean.getIcon());
                getContext().startActivity(intent);
            }
        });
        ll_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice comes from the label on screen, not the bean, because the callbacks
                // below update only the label. For example, after a follow succeeds with type 1
                // the label reads 相互关注, and the next tap goes to the unfollow branch.
                if ("相互关注".equals(tv_action.getText().toString()) || "已关注".equals(tv_action.getText().toString())) {
                    // With any type other than 1, tapping a followed row does nothing.
                    if (type == 1) {
                        String content = "确定不再关注此人";
                        // The dialog is built on the activity that ActivityManager reports as
                        // current, not on getContext().
                        final ConfirmDialog dialog = new ConfirmDialog(ActivityManager.getInstance().getCurrentActivity(),
                                content);
                        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                // The dialog is dismissed before the request starts; deleteMaster
                                // reports the result by toast.
                                dialog.dismiss();
                                deleteMaster(fansBean);
                            }

                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // A row labelled 加关注 follows at once, with no confirmation.
                    FansApiImpl.createMaster(getContext(), fansBean.getId(), new ResponseCallBack<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel data) {
                            ToastUtils.showToastShort(getContext(), "关注成功");
                            // Example: with type 1 a successful follow turns 加关注 into 相互关注; with
                            // type 2 it becomes 已关注.
                            if (type == 1) {
                                tv_action.setText("相互关注");
                                iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.eachuser));
                            } else {
                                tv_action.setText("已关注");
                                iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.yesuser));
                            }
                        }

                        @Override
                        public void onFailure(ResponseModel data) {
                            // On failure the toast shows the exception text carried by the
                            // response, and the label stays unchanged.
                            ToastUtils.showToastShort(getContext(), data.getException());
                        }
                    });
                }
            }
        });
    }

    /**
     * Unfollows the person. On success it puts the row back to 加关注, so the next tap follows again;
     * on failure the label is left as it was.
     */
    private void deleteMaster(FansBean fansBean) {
        FansApiImpl.deleteMaster(getContext(), fansBean.getId(), new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                ToastUtils.showToastShort(getContext(), "取消关注成功");
                tv_action.setText("加关注");
                iv_type.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.adduser));
            }

            @Override
            public void onFailure(ResponseModel data) {
                ToastUtils.showToastShort(getContext(), data.getException());
            }
        });
    }
}
