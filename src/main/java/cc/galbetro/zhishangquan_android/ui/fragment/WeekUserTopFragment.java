/*
 * Shows the weekly user ranking. initView sets up the adapter's error view and row taps, then
 * loads data through getData, whose RankApiImpl.getTopUser callback fills the adapter. The
 * adapter, page and isRefresh are inherited from BaseListFragment. onRefresh raises isRefresh
 * before getData, so the success path clears the old rows first. The whole ranking arrives in one
 * request, so load-more never asks for another page.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.RankApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.TopUserAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekUserTopFragment extends BaseListFragment {
    @Override
    protected int getLayoutResId() {
        // Shares the question ranking's list layout.
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The error view retries through resumeMore, handing control back to the adapter's
        // load-more step.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows are cast from the raw adapter's data. Both the user id and the icon are
                // passed on, so the profile screen receives the avatar along with the id.
                TopUserBean topUserBean = (TopUserBean) adapter.getAllData().get(position);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("userId", topUserBean.getUserId());
                intent.putExtra("userIcon", topUserBean.getIcon());
                startActivity(intent);
            }
        });
        // Loads the ranking once the adapter is wired.
        getData();
    }

    @Override
    protected void getData() {
        RankApiImpl.getTopUser(getActivity(), new ResponseCallBack<ResponseModel<List<TopUserBean>>>() {
            @Override
            public void onSuccess(ResponseModel<List<TopUserBean>> data) {
                List<TopUserBean> topUserBeans = data.data;
                // isRefresh makes this callback replace the rows instead of appending to them.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(topUserBeans);
            }

            @Override
            public void onFailure(ResponseModel<List<TopUserBean>> data) {
                // A failure on the first page gives the adapter an empty list. On any later page
                // the footer shows its error view instead.
                if (page == 1) {
                    List<TopUserBean> topUserBeans = new ArrayList<>();
                    adapter.addAll(topUserBeans);
                } else {
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new TopUserAdapter(getActivity());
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
        // No further page exists to fetch, so the footer is set to no-more at once.
        adapter.getEventFooter().showNoMore();
    }
}
