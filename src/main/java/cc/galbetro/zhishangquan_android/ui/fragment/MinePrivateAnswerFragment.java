/*
 * Lists the user's answers page by page, asking AnswerApiImpl for type 2 entries using the page,
 * pageSize, isRefresh and totalPage state inherited from BaseListFragment. Loading starts at the
 * end of initView, and the load-more callback is inherited. Tapping an item opens its detail
 * screen, clears its unread count locally and reports it as read. On success, a
 * MineAnswerReadEvent makes MineFragment refetch its badges, and a PrivateAnswerRefresh event
 * calls onRefresh.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MyAnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineAnswerReadEvent;
import cc.galbetro.zhishangquan_android.event.PrivateAnswerRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.PrivateAnswerDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.MinePrivateAnswerAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MinePrivateAnswerFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {


    /**
     * Left empty; the first request is made at the end of initView.
     */
    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The inherited adapter and mRecyclerView fields are used below, so the base setup runs
        // first.
        super.initView(savedInstanceState);
        setEmptyView();
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's full data list, which in this class only getData
                // fills with MyAnswerBean items.
                MyAnswerBean bean = (MyAnswerBean) adapter.getAllData().get(position);
                Intent intent = new Intent(getActivity(), PrivateAnswerDetilActivity.class);
                intent.putExtra("questionId", bean.getId());
                intent.putExtra("answerBean", bean);
                startActivity(intent);
                // The unread count is zeroed locally before the server confirms. A failed report
                // only shows a toast and does not restore the count.
                if (bean.getNotReadNum() != 0) {
                    bean.setNotReadNum(0);
                    adapter.notifyDataSetChanged();
                    answerRead(bean.getId());
                }
            }
        });
        mRecyclerView.setRefreshListener(this);
        getData();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    private void answerRead(int id) {
        QuestionApiImpl.answerRead(getActivity(), id, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // MineFragment subscribes to this event and refetches its details, which updates
                // its unread-answer badge.
                AppBus.getInstance().post(new MineAnswerReadEvent());
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    private void setEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_private_answer, null);
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * page and pageSize come from BaseListFragment; type 2 is the only filter set.
     */
    @Override
    protected void getData() {
        MyAnswerQueryBean myAnswerQueryBean = new MyAnswerQueryBean();
        myAnswerQueryBean.setPageNum(page);
        myAnswerQueryBean.setPageSize(pageSize);
        myAnswerQueryBean.setType(2);
        AnswerApiImpl.getMyAnswerList(getActivity(), myAnswerQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<MyAnswerBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<MyAnswerBean>> pageBean = (PageBean) responseModel.data;
                // totalPage is stored in the inherited field, and a refresh clears the adapter so
                // the new page replaces the list instead of being appended.
                totalPage = pageBean.getTotalPages();
                List<MyAnswerBean> list = pageBean.getContent();
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failure on the first page adds an empty list so the adapter shows the empty
                // view. Later pages show a retry footer instead, page going back so that the retry
                // asks for the failed page again.
                if (page == 1) {
                    List<MyAnswerBean> temp = new ArrayList<>();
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
        return new MinePrivateAnswerAdapter(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus subscription lasts from onStart until onDestroy.
        AppBus.getInstance().unregister(this);
    }

    /**
     * onRefresh is not defined in this class, so the BaseListFragment version runs.
     */
    @Subscribe
    public void refreshData(PrivateAnswerRefresh privateAnswerRefresh) {
        //刷新当前fragment数据
        onRefresh();
    }

}
