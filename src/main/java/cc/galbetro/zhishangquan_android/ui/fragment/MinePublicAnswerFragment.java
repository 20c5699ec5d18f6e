/*
 * Lists the answers the user has written, requested with type 1, one page at a time. A tap sends a
 * draft to the answer editor and any other answer to its detail screen, and marks unread replies
 * as read. getData fills the adapter through the inherited page, pageSize, isRefresh and totalPage
 * state, and prints each answer's text and praise count as it goes. The empty view carries a link
 * back to the main activity. The fragment is on the app bus from onStart to onDestroy, and a
 * PublicAnswerRefresh event reloads the list.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MyAnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineAnswerReadEvent;
import cc.galbetro.zhishangquan_android.event.PublicAnswerRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.AnswerEditActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineAnswerDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.MineAnswerAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MinePublicAnswerFragment extends BaseListFragment {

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
                // The whole MyAnswerBean goes to either screen as the "answerBean" extra; submit
                // value 2 is the draft case.
                MyAnswerBean answerBean = (MyAnswerBean) adapter.getAllData().get(position);
                //草稿状态
                if (answerBean.getSubmit() == 2) {
                    Intent intent = new Intent(getActivity(), AnswerEditActivity.class);
                    intent.putExtra("answerBean", answerBean);
                    startActivity(intent);
                } else {
                    // Unlike the question lists, the detail screen gets the whole bean and not
                    // just an id.
                    Intent intent = new Intent(getActivity(), MineAnswerDetilActivity.class);
                    intent.putExtra("answerBean", answerBean);
                    startActivity(intent);

                    // Rows that are already read skip the server call; the count is set to 0 and
                    // the list redrawn before the request goes out.
                    if (answerBean.getNotReadNum() != 0) {
                        answerBean.setNotReadNum(0);
                        adapter.notifyDataSetChanged();
                        // getAnswerId is passed here, not a question id, because the read mark is
                        // made on the answer's replies.
                        answerRead(answerBean.getAnswerId());
                    }
                }
            }
        });


        getData();
    }

    private void setEmptyView() {
        // Inflated with no parent and then given to the recycler view as its empty state.
        View mEmptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_noanswer, null);
        mRecyclerView.setEmptyView(mEmptyView);
        // The tv_toHome link in the empty layout opens MainActivity with type 1.
        TextView mToHome = (TextView) mEmptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void answerRead(int id) {
        AnswerApiImpl.answerReplyRead(getActivity(), id, new ResponseCallBack<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A MineAnswerReadEvent on the bus lets other listeners update their unread
                // counts.
                AppBus.getInstance().post(new MineAnswerReadEvent());
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed read mark shows the exception text as a short toast; the local count
                // stays at 0.
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    @Override
    protected void getData() {
        MyAnswerQueryBean myAnswerQueryBean = new MyAnswerQueryBean();
        myAnswerQueryBean.setPageNum(page);
        myAnswerQueryBean.setPageSize(pageSize);
        // Type 1 is sent to the answer-list query.
        myAnswerQueryBean.setType(1);
        AnswerApiImpl.getMyAnswerList(getActivity(), myAnswerQueryBean,
                new ResponseCallBack<ResponseModel<PageBean<List<MyAnswerBean>>>>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        PageBean<ArrayList<MyAnswerBean>> pageBean = (PageBean) responseModel.data;
                        // totalPage goes into the inherited paging state.
                        totalPage = pageBean.getTotalPages();
                        List<MyAnswerBean> answerList = pageBean.getContent();
                        // Each answer on the page is written to the log and to standard output
                        // before it reaches the adapter.
                        for (MyAnswerBean answerBean:answerList) {
                            Log.i("_____________________","");
                            System.out.println(answerBean.getAnswerDesc());
                            System.out.println(answerBean.getPraiseCount());
                        }
                        // A refresh clears the old rows so that page 1 replaces them.
                        if (isRefresh) {
                            adapter.clear();
                        }
                        adapter.addAll(answerList);
                    }

                    @Override
                    public void onFailure(ResponseModel responseModel) {
                        // On the first page an empty add lets the empty view appear. Later pages
                        // show a retryable footer error instead, page going back so that the retry
                        // asks for the failed page again.
                        if (page == 1) {
                            List<MyAnswerBean> answerList = new ArrayList<MyAnswerBean>();
                            adapter.addAll(answerList);
                        } else {
                            page--;
                            adapter.getEventFooter().showError();
                        }
                    }
                });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new MineAnswerAdapter(getActivity());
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
        // Registered in onStart and unregistered in onDestroy, so events can arrive while the
        // fragment is stopped.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }
    /**
     * A PublicAnswerRefresh posted on the app bus reloads the list through onRefresh.
     */
    @Subscribe
    public void refreshData(PublicAnswerRefresh publicAnswerRefresh){
        onRefresh();
    }
}
