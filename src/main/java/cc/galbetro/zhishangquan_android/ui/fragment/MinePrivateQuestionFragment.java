/*
 * Shows the signed-in user's private questions as a paged list, requested with type 2, and lets
 * the user open, edit or delete them. initView wires the click handlers and loads the first page;
 * getData fills the adapter through the inherited page, pageSize, isRefresh and totalPage state. A
 * tap picks the editor or the detail screen from the question's status, and marks unread replies
 * as read first on screen and then on the server. A long press keeps the chosen question in a
 * field until the delete dialog is confirmed. The fragment is on the app bus from onStart to
 * onDestroy, and a MinePrivateQuestionRefresh event reloads the list.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MyQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MinePrivateQuestionRefresh;
import cc.galbetro.zhishangquan_android.event.MineQuestionReadEvent;
import cc.galbetro.zhishangquan_android.ui.activity.PrivateQuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionEditActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.MinePrivateQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的私有提问
 */
public class MinePrivateQuestionFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Question picked by the last long press; deleteQuestion reads its id once the dialog is
     * confirmed.
     */
    private QuestionBean questionBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The empty view is set before getData runs, so a first page with no rows shows the
        // no-private-question layout.
        setEmptyView();
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes getAllData, the adapter's own list, so the row that was
                // tapped is the one read here.
                QuestionBean questionBean = (QuestionBean) adapter.getAllData().get(position);
                // Statuses 0, 1 and 3 open the editor; any other status, for example 2, opens the
                // detail screen.
                if (questionBean.getStatus() == 0 || questionBean.getStatus() == 1 || questionBean.getStatus() == 3) {
                    Intent intent = new Intent(getActivity(), QuestionEditActivity.class);
                    intent.putExtra("questionBean", questionBean);
                    // questionType 2 tells the editor that this is a private question; the public
                    // list passes 1.
                    intent.putExtra("questionType", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PrivateQuestionDetilActivity.class);
                    intent.putExtra("questionId", questionBean.getId());
                    startActivity(intent);

                    // Only rows with unread replies reach the server; the count is set to 0 and
                    // the list redrawn first, so the badge goes away before the call returns.
                    if (questionBean.getNotReadNum() != 0) {
                        questionBean.setNotReadNum(0);
                        adapter.notifyDataSetChanged();
                        answerRead(questionBean.getId());
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Stored in the field and not in a local, because the dialog's confirm callback
                // runs later and deleteQuestion has no parameter.
                questionBean = (QuestionBean) adapter.getAllData().get(position);
                if (questionBean.getStatus() == 0
                        || questionBean.getStatus() == 1
                        || questionBean.getStatus() == 3) {
                    // Deleting is offered only for statuses 0, 1 and 3; for any other status the
                    // long press does nothing visible.
                    final ConfirmDialog dialog = new ConfirmDialog(mActivity, "是否删除？", "");
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            deleteQuestion();
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                // Returning true consumes the long press even when no dialog opens.
                return true;
            }
        });
        // Loads the first page once the listeners are in place.
        getData();
    }


    private void deleteQuestion() {
        // On success the list is reloaded through onRefresh; on failure nothing is shown and the
        // row stays.
        QuestionApiImpl.questionDelete(getContext(), questionBean.getId(), new ResponseCallBack
                <ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                onRefresh();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
            }
        });
    }

    /**
     * 将回复设为已读
     */
    private void answerRead(int id) {
        QuestionApiImpl.answerRead(getActivity(), id, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Other listeners on the bus learn that a reply was read through
                // MineQuestionReadEvent.
                AppBus.getInstance().post(new MineQuestionReadEvent());
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    private void setEmptyView() {
        // Inflated with no parent; the recycler view takes the view as its empty state.
        View mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_private_question, null);
        mRecyclerView.setEmptyView(mEmptyView);
    }

    @Override
    protected void getData() {
        MyQuestionBean myQuestionBean = new MyQuestionBean();
        myQuestionBean.setPageNum(page);
        myQuestionBean.setPageSize(pageSize);
        // Type 2 asks the server for private questions; the public list sends 1.
        myQuestionBean.setType(2);
        QuestionApiImpl.getMyQuestion(getActivity(), myQuestionBean, new ResponseCallBack
                <ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean) responseModel.data;
                // totalPage is kept in the inherited paging state.
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> mQuestionBeanList = pageBean.getContent();
                // On a refresh the old rows are cleared first, so page 1 replaces the list and is
                // not appended to it.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(mQuestionBeanList);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed first page adds an empty list so the adapter can show the empty view. A
                // failed later page shows a retry error in the footer, page going back so that the
                // retry asks for the failed page again.
                if (page == 1) {
                    List<QuestionBean> mQuestionBeanList = new ArrayList<QuestionBean>();
                    adapter.addAll(mQuestionBeanList);
                } else {
                    page--;
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new MinePrivateQuestionAdapter(getActivity());
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts in onStart and ends only in onDestroy, so refresh events still
        // arrive while the fragment is stopped.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }
    /**
     * Any MinePrivateQuestionRefresh posted on the app bus reloads the list through onRefresh.
     */
    @Subscribe
    public void refreshData(MinePrivateQuestionRefresh minePrivateQuestionRefresh){
        onRefresh();
    }
}
