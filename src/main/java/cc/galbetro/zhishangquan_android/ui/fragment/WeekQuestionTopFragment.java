/*
 * Shows the weekly question ranking as a list. initView wires the adapter's error view and item
 * taps, then calls getData, which asks RankApiImpl for the questions and fills the adapter in its
 * callback. The adapter, the page counter and the isRefresh flag are inherited from
 * BaseListFragment. onRefresh sets isRefresh before calling getData, so the success callback
 * clears the old rows first. The ranking arrives in one request, so load-more never fetches
 * further.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.RankApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.TopQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekQuestionTopFragment extends BaseListFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Tapping the error view calls resumeMore, so the adapter leaves its error state and can
        // try loading again.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                // The adapter is a raw RecyclerArrayAdapter, so the row at the tapped position
                // must be cast to QuestionBean. Its id is passed to the detail screen under the
                // questionId key.
                intent.putExtra("questionId", ((QuestionBean) adapter.getAllData().get(position)).getId());
                startActivity(intent);
            }
        });
        // Fetches the list once the views and adapter are ready.
        getData();
    }

    @Override
    protected void getData() {
        RankApiImpl.getTopQestion(getActivity(), new ResponseCallBack<ResponseModel<List<QuestionBean>>>() {
            @Override
            public void onSuccess(ResponseModel<List<QuestionBean>> data) {
                List<QuestionBean> questionBeans = data.data;
                // On a refresh the old rows are removed before the new ones are added, so the list
                // is replaced rather than doubled.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(questionBeans);
            }

            @Override
            public void onFailure(ResponseModel<List<QuestionBean>> data) {
                // On the first page the adapter gets an empty list. On any later page the footer
                // switches to its error view instead.
                if (page == 1) {
                    List<QuestionBean> questionBeans = new ArrayList<>();
                    adapter.addAll(questionBeans);
                } else {
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new TopQuestionAdapter(getActivity());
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
    public void onRefresh() {
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {
        // There is no next page to request, so load-more only shows the no-more footer.
        adapter.getEventFooter().showNoMore();
    }
}
