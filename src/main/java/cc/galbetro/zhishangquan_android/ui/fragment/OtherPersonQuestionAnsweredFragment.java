/*
 * Lists another user's answered questions page by page, using the user id passed in the fragment
 * arguments. The inherited base list fragment supplies the adapter, the page and pageSize
 * counters, totalPage and the isRefresh flag. initView reads the id, sends row taps to the
 * question detail screen and starts the first load. getData builds the paged request and feeds
 * each result back into the adapter, either replacing the rows on a refresh or appending to them.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.OtherQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.OtherPersonQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonQuestionAnsweredFragment extends BaseListFragment {

    /**
     * Id of the user whose questions are listed. It is set once in initView and sent with every
     * page request.
     */
    private int userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        super.initView(savedInstanceState);
        // This must run before getData below, which sends the id. A missing "userId" key leaves
        // -1, and -1 is then sent as the user id.
        userId = getArguments().getInt("userId", -1);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i_detil = new Intent(getActivity(), QuestionDetilActivity.class);
                // The adapter holds QuestionBean rows, so the row at the tapped position supplies
                // the question id for the detail screen.
                i_detil.putExtra("questionId", ((QuestionBean) adapter.getAllData().get(position)).getId());
                startActivity(i_detil);
            }
        });
        getData();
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
    protected RecyclerArrayAdapter initAdapter() {
        return new OtherPersonQuestionAdapter(getActivity());
    }

    @Override
    protected void getData() {
        // The request reads page, pageSize and userId at call time, so each load asks for whatever
        // page the base list has reached.
        OtherQuestionBean otherQuestionBean = new OtherQuestionBean();
        otherQuestionBean.setPageNum(page);
        otherQuestionBean.setPageSize(pageSize);
        otherQuestionBean.setUserId(userId);
        QuestionApiImpl.getOtherQuestionAnswered(getActivity(), otherQuestionBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean) responseModel.data;
                // The server's page count is kept in the inherited totalPage for the base list's
                // paging.
                totalPage = pageBean.getTotalPages();
                 List<QuestionBean> list = pageBean.getContent();
                // On a refresh the old rows are cleared first, so the new page replaces them;
                // otherwise the page is appended after the rows already shown.
                if (isRefresh)
                    adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // If page 1 fails, an empty list is added so the adapter settles with no rows. If
                // a later page fails, the footer shows its error and the loaded rows stay.
                if (page == 1) {
                    List<QuestionBean> temp = new ArrayList<QuestionBean>();
                    adapter.addAll(temp);
                } else {
                    adapter.getEventFooter().showError();
                }
            }
        });
    }
}
