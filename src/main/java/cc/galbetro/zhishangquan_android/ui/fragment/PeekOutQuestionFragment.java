/*
 * Lists questions from getPeekQuestion with the valid flag set to 2, in a PeekQuestionAdapter of
 * type 2. Unlike the other peek list, it sets up its own load-more, no-more and error footers, and
 * tapping the error footer retries. An empty list shows a view that links back to MainActivity.
 * Tapping a row opens the question detail. If the row has unread answers, its count is zeroed on
 * screen and the read is sent to the server, which on success posts MinePeekReadEvent. The page,
 * pageSize, totalPage and isRefresh state come from the base list fragment.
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
import cc.galbetro.zhishangquan_android.bean.request.QuestionPeekBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.PeekBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MinePeekReadEvent;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.PeekQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PeekOutQuestionFragment extends BaseListFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The empty view must be in place before getData runs at the end of initView, so an empty
        // or failed first page can show it.
        setEmptyView();
        // The fragment itself is passed as the listener for the load-more footer, so reaching the
        // list end goes back through the base list's handling.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // The error footer's click calls resumeMore, which retries loading. Together with the page
        // decrement in onFailure, this asks for the failed page again.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each row is a PeekBean; its id serves as the detail screen's "questionId" and as
                // the id in the read report.
                PeekBean peekBean = (PeekBean) adapter.getAllData().get(position);
                Intent i_detail = new Intent(getActivity(), QuestionDetilActivity.class);
                i_detail.putExtra("questionId", peekBean.getId());
                startActivity(i_detail);
                // A report is sent only while the row's unread count is non-zero, so repeat taps
                // after clearing send nothing.
                if (peekBean.getNotReadNum() != 0) {
                    // The count is reset and the list redrawn before the server confirms. If the
                    // report then fails, only a toast appears and the row keeps showing 0.
                    peekBean.setNotReadNum(0);
                    adapter.notifyDataSetChanged();
                    answerRead(peekBean.getId());
                }
            }
        });
        getData();
    }

    /**
     * Marks a question's answers as read on the server. Success posts MinePeekReadEvent on the app
     * bus; failure toasts the exception text from the response.
     */
    private void answerRead(int id) {
        QuestionApiImpl.answerRead(getActivity(), id, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                AppBus.getInstance().post(new MinePeekReadEvent());
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    private void setEmptyView() {
        // Inflated with a null parent and handed to the recycler view as the view to show when no
        // rows are present.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_peek, null);
        mRecyclerView.setEmptyView(emptyView);
        TextView mToHome = (TextView) emptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Opens MainActivity with extra "type" set to 1.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        QuestionPeekBean questionPeekBean = new QuestionPeekBean();
        questionPeekBean.setPageNum(page);
        questionPeekBean.setPageSize(pageSize);
        // The valid value 2 selects this fragment's set of peeked questions and pairs with the
        // adapter type 2 below.
        questionPeekBean.setValid(2);
        QuestionApiImpl.getPeekQuestion(getActivity(), questionPeekBean, new ResponseCallBack<ResponseModel<PageBean<List<PeekBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<PeekBean>> pageBean = (PageBean) responseModel.data;
                // The total page count from the response goes into the inherited totalPage for the
                // base list's paging.
                totalPage = pageBean.getTotalPages();
                List<PeekBean> list = pageBean.getContent();
                // A refresh clears the current rows so the fresh page stands alone; otherwise the
                // page is appended to the end.
                if (isRefresh)
                    adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // Page 1 failure adds nothing so the empty view shows; later pages show the
                // retryable error footer set up in initView, page going back so that the retry
                // asks for the failed page again.
                if (page == 1) {
                    List<PeekBean> temp = new ArrayList<PeekBean>();
                    adapter.addAll(temp);
                } else {
                    page--;
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        // The type 2 here matches the valid flag 2 sent in getData.
        return new PeekQuestionAdapter(getActivity(), 2);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

}
