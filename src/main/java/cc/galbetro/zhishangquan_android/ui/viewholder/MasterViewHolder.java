/*
 * Binds one user row in a follow list: name, introduction, avatar, and a follow-state label with a
 * matching icon. The label and icon come from the bean's fansEachOther value. Tapping the avatar
 * opens that user's profile. Tapping the action area either confirms and sends an unfollow
 * request, removing the row from its adapter on success, or sends a follow request and relabels
 * the row in place. Both listeners are rebuilt on every bind, so a recycled holder always acts on
 * the bean it last received.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class MasterViewHolder extends BaseViewHolder<FansBean> {
    private ImageView iv_user_icon;
    private TextView tv_username;
    private TextView tv_introduction;
    private TextView tv_action;
    private LinearLayout ll_action;
    //type 1: clicking the action asks to unfollow; otherwise it follows
    private int type;
    private ImageView iv_type;

    /**
     * The mode is fixed when the holder is created, so the adapter must create holders with the
     * mode of the list they sit in. Views are looked up once here and reused on every bind.
     */
    public MasterViewHolder(ViewGroup parent, int type) {
        super(parent, R.layout.item_fans);
        this.type = type;
        iv_user_icon = findView(R.id.iv_user_icon);
        tv_username = findView(R.id.tv_username);
        tv_introduction = findView(R.id.tv_introduction);
        tv_action = findView(R.id.tv_action);
        ll_action = findView(R.id.ll_action);
        iv_type = findView(R.id.iv_type);
    }

    @Override
    public void setData(final FansBean fansBean) {
        tv_username.setText(fansBean.getUserName());
        tv_introduction.setText(fansBean.getIntroduction());

        // A value of 0 shows the follow label and 1 shows the mutual label. Any other value,
        // including a negative one, falls through to the already-followed label.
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
            public void onClick(View v) {
                // The profile screen receives the user's id and icon through these two extras.
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                intent.putExtra("userId", fansBean.getId());
                intent.putExtra("userIcon", fansBean.getIcon());
                getContext().startActivity(intent);
            }
        });

        ll_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    String title = "确定不再关注此人";
                    final ConfirmDialog dialog = new ConfirmDialog(ActivityManager.getInstance().getCurrentActivity(), title);
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        public void doConfirm() {
                            // The dialog is dismissed before the request is sent, so it closes at
                            // once and the outcome is reported only by a toast.
                            dialog.dismiss();
                            deleteMaster(fansBean);

                        }

                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The check reads the label on screen, not the bean. A row already relabelled
                    // by an earlier successful follow will not send a second request, and any
                    // label other than the follow text makes the tap do nothing.
                    if ("加关注".equals(tv_action.getText().toString())) {
                        FansApiImpl.createMaster(getContext(), fansBean.getId(), new ResponseCallBack<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel data) {
                                ToastUtils.showToastShort(getContext(), "关注成功");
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
                                // On failure the exception text from the response is shown as a
                                // short toast and the label is left unchanged, so the user can tap
                                // again.
                                ToastUtils.showToastShort(getContext(), data.getException());
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * On success the row finds its RecyclerView through itemView's parent and removes the bean
     * from the adapter, but only when that adapter is a RecyclerArrayAdapter.
     */
    private void deleteMaster(final FansBean fansBean) {
        FansApiImpl.deleteMaster(getContext(), fansBean.getId(), new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                ToastUtils.showToastShort(getContext(), "取消关注成功");
                // If the row has been detached by the time the response arrives, its parent is no
                // longer a RecyclerView. The bean then stays in the adapter and only the toast
                // appears.
                if (itemView.getParent() instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) itemView.getParent();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof RecyclerArrayAdapter) {
                        ((RecyclerArrayAdapter) adapter).remove(fansBean);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel data) {
                ToastUtils.showToastShort(getContext(), data.getException());
            }
        });
    }
}
