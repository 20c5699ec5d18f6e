/*
 * Lists the questions that getOtherQuestion returns for another user, one page at a time, with the
 * user id taken from the fragment arguments. The inherited base list fragment provides the adapter
 * and the paging state (page, pageSize, totalPage, isRefresh). initView reads the id, makes each
 * row open the question detail screen and triggers the first load. getData turns each server page
 * into adapter rows, clearing the list first when a refresh is under way.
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

public class OtherPersonQuestionFragment extends BaseListFragment {

    /**
     * Owner of the listed questions. It is read from the arguments in initView and included in
     * each page request.
     */
    private int userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        super.initView(savedInstanceState);
        // This is read before getData is called at the end of initView, so the first request
        // already carries the id. Without a "userId" argument the value is -1.
        userId = getArguments().getInt("userId", -1);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i_detil = new Intent(getActivity(), QuestionDetilActivity.class);
                // The rows are QuestionBean objects, so the tapped position maps straight to the
                // question id passed as "questionId".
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
        // page and pageSize come from the base list at the moment of the call. userId ties the
        // request to the user whose list is shown.
        OtherQuestionBean otherQuestionBean = new OtherQuestionBean();
        otherQuestionBean.setPageNum(page);
        otherQuestionBean.setPageSize(pageSize);
        otherQuestionBean.setUserId(userId);
        QuestionApiImpl.getOtherQuestion(getActivity(), otherQuestionBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean) responseModel.data;
                // The total page count from the response goes into the inherited totalPage.
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                // A refresh drops the current rows before adding, so pull-to-refresh shows only
                // the fresh first page. A load-more adds to the end.
                if (isRefresh)
                    adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // On page 1 an empty add leaves the adapter with no rows. On later pages the
                // footer switches to its error view and keeps what was loaded.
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
