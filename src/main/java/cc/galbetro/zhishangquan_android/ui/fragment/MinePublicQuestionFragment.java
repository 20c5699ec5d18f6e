/*
 * Lists the user's public questions, requested with type 1, one page at a time, and lets the user
 * open, edit or delete them. Clicks and long presses are wired in initView, which then loads the
 * first page. getData fills the adapter through the inherited page, pageSize, isRefresh and
 * totalPage state. A tap picks the editor or the detail screen from the status, and marks unread
 * replies as read. A long press keeps the chosen question in a field that deleteQuestion reads
 * once the dialog is confirmed. The fragment never registers on the app bus, so it reloads only
 * through its own delete path and the inherited refresh.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MyQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineQuestionReadEvent;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionEditActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.MineQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开提问  列表
 */
public class MinePublicQuestionFragment extends BaseListFragment {
    /**
     * Set by a long press and read later by deleteQuestion; a tap uses its own local variable and
     * leaves this field alone.
     */
    private QuestionBean questionBean;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setEmptyView();

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                QuestionBean questionBean = (QuestionBean) adapter.getAllData().get(position);
                // Statuses 0, 1 and 3 go to the editor; any other value, for example 2, goes to
                // the detail screen.
                if (questionBean.getStatus() == 0 || questionBean.getStatus() == 1 || questionBean.getStatus() == 3) {
                    Intent intent = new Intent(getActivity(), QuestionEditActivity.class);
                    intent.putExtra("questionBean", questionBean);
                    // questionType 1 marks a public question for the editor; the private list
                    // passes 2.
                    intent.putExtra("questionType", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                    //questionId
                    intent.putExtra("questionId", questionBean.getId());
                    // startType names this fragment as the caller for the detail screen.
                    intent.putExtra("startType", "MinePublicQuestionFragment");
                    startActivity(intent);

                    // The badge is cleared on screen first; the server call is made only when
                    // there were unread replies.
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
                // Kept in the field, because the confirm callback runs after this method has
                // returned.
                questionBean = (QuestionBean) adapter.getAllData().get(position);
                if (questionBean.getStatus() == 0
                        || questionBean.getStatus() == 1
                        || questionBean.getStatus() == 3) {
                    // Only statuses 0, 1 and 3 get the delete dialog; other rows ignore the long
                    // press.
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
                // Returning true consumes the long press whether or not a dialog opened.
                return true;
            }
        });

        // Loads the first page after the listeners are in place.
        getData();

    }

    /**
     * Deletes the long-pressed question and refreshes on success. On failure the error is shown and
     * the list keeps the row.
     */
    private void deleteQuestion() {
        QuestionApiImpl.questionDelete(getContext(), questionBean.getId(), new ResponseCallBack
                <ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                onRefresh();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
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
                // MineQuestionReadEvent tells other listeners on the bus that a reply was read.
                AppBus.getInstance().post(new MineQuestionReadEvent());

            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed read mark shows the exception text as a short toast; the row's local
                // count stays at 0.
                ToastUtils.showToastShort(getActivity(),responseModel.getException());
            }
        });
    }
    private void setEmptyView() {
        // Inflated with no parent, and with a tv_toHome link that opens MainActivity with type 2.
        View mEmptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_no_question, null);
        mRecyclerView.setEmptyView(mEmptyView);
        TextView mToHome = (TextView) mEmptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        MyQuestionBean myQuestionBean = new MyQuestionBean();
        myQuestionBean.setPageNum(page);
        myQuestionBean.setPageSize(pageSize);
        // Type 1 asks for public questions; the private list sends 2.
        myQuestionBean.setType(1);
        QuestionApiImpl.getMyQuestion(getActivity(), myQuestionBean, new ResponseCallBack
                <ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean) responseModel.data;
                // totalPage goes into the inherited paging state.
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> mQuestionBeanList = pageBean.getContent();
                if (isRefresh) {
                    // On a refresh the old rows are cleared and the list redrawn before page 1 is
                    // added, so the page replaces the list.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addAll(mQuestionBeanList);
                // The list is redrawn after every page is added, the first page included.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // When the first page fails, an empty add shows the no-question view. When a later
                // page fails, the footer shows an error and can be retried; page goes back so
                // that the retry asks for the failed page again.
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
        // MineQuestionAdapter draws the rows; this fragment reads them back as QuestionBean.
        return new MineQuestionAdapter(getActivity());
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
}
