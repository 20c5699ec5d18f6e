/*
 * Lists questions from getPeekQuestion with the valid flag set to 1, shown through a
 * PeekQuestionAdapter built with type 1. When the list is empty, a custom view offers a link back
 * to MainActivity. Tapping a row opens the question detail. If the row still counts unread
 * answers, the count is zeroed locally and the read is reported to the server. A successful report
 * posts MinePeekReadEvent on the app bus for any subscriber. Paging state (page, pageSize,
 * totalPage, isRefresh) and the adapter come from the base list fragment.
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

public class PeekInQuestionFragment extends BaseListFragment {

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
        // The empty view is attached before the first load, so a page 1 that comes back empty or
        // fails shows it.
        setEmptyView();
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows here are PeekBean objects; their id is used both as the detail screen's
                // "questionId" and for the read report.
                PeekBean peekBean = (PeekBean) adapter.getAllData().get(position);
                Intent i_detail = new Intent(getActivity(), QuestionDetilActivity.class);
                i_detail.putExtra("questionId", peekBean.getId());
                startActivity(i_detail);
                // Only rows with unread answers trigger a report, so tapping a row again after its
                // count was cleared sends nothing more.
                if (peekBean.getNotReadNum() != 0) {
                    // The count is cleared and redrawn before the server replies. A failed report
                    // only shows a toast, and the local count stays at 0.
                    peekBean.setNotReadNum(0);
                    adapter.notifyDataSetChanged();
                    answerRead(peekBean.getId());
                }
            }
        });
        getData();
    }

    /**
     * Reports a question's answers as read. On success it posts MinePeekReadEvent; on failure it
     * shows the server's exception text in a short toast.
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
        // The view is inflated with no parent and then handed to the recycler view, which shows it
        // when the list has no rows.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_peek, null);
        mRecyclerView.setEmptyView(emptyView);
        TextView mToHome = (TextView) emptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Starts MainActivity with extra "type" set to 1.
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
        // The valid value 1 selects the set of peeked questions this fragment lists, matching the
        // adapter type 1 below.
        questionPeekBean.setValid(1);
        QuestionApiImpl.getPeekQuestion(getActivity(), questionPeekBean, new ResponseCallBack<ResponseModel<PageBean<List<PeekBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<PeekBean>> pageBean = (PageBean) responseModel.data;
                // The server's page count is stored in the inherited totalPage for the base list's
                // paging.
                totalPage = pageBean.getTotalPages();
                List<PeekBean> list = pageBean.getContent();
                // On a refresh the old rows are cleared so the first page replaces them; a
                // load-more appends the page after the current rows.
                if (isRefresh)
                    adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // An empty add on page 1 settles the adapter into its empty view; later pages show
                // the footer error, page going back so that the retry asks for the failed page
                // again.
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
        // The type argument 1 matches the valid flag 1 sent in getData.
        return new PeekQuestionAdapter(getActivity(), 1);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

}
