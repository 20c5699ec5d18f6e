/*
 * Shows a paged list of reward questions sorted by "prize" and filtered by order and scope, and
 * keeps its rows in step with other screens through the app event bus. initView wires up item taps
 * and loads the first page. getData builds the request and fills the adapter, clearing it first
 * when isRefresh is set. RewardFragmentRefresh restarts at page 1 with a new order and scope.
 * HomeChangeTitleEvent with type 1 patches the row last tapped, which mClickPosition remembers.
 * The fragment joins the bus in onStart and leaves it in onDestroy, where it also closes the
 * database helper.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.QuestionAwardBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeChangeTitleEvent;
import cc.galbetro.zhishangquan_android.event.HomeMessageEvent;
import cc.galbetro.zhishangquan_android.event.RewardFragmentRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.QuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:悬赏
 */

public class QuestionRewardFragment extends BaseListFragment {

    /**
     * Sort direction sent with each request. It starts at "DESC" and refreshData replaces it.
     */
    private String order = "DESC";
    //悬赏时间
    private int scope = 0;
    /**
     * Row index of the last tap, which changeTitle uses to pick the question to update.
     */
    private int mClickPosition;
    /**
     * Opened in initView and closed in onDestroy.
     */
    private DBManager dbManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dbManager = new DBManager(getActivity());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // fromType 1 matches the type that changeTitle accepts. After the screen starts,
                // the tap time is saved against the id, both as strings.
                int id = ((QuestionBean) adapter.getAllData().get(position)).getId();
                Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                intent.putExtra("questionId",id);
                intent.putExtra("fromType", 1);
                startActivity(intent);
                mClickPosition = position;
                dbManager.saveOrUpdateQuestion(id+"",System.currentTimeMillis()+"");
            }
        });
        // Loads the first page as soon as the views exist.
        getData();
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        // List type 1, the same number used as fromType and in the changeTitle check.
        return new QuestionAdapter(getActivity(),1);
    }

    @Override
    protected void getData() {
        // Posts a HomeMessageEvent before each load, but only while isLogin() holds.
        if (isLogin()) {
            AppBus.getInstance().post(new HomeMessageEvent());
        }
        QuestionAwardBean questionAwardBean = new QuestionAwardBean();
        questionAwardBean.setOrder(order);
        questionAwardBean.setPageNum(page);
        questionAwardBean.setPageSize(pageSize);
        // The sort key is fixed to "prize"; only order and scope change, through refreshData.
        questionAwardBean.setSort("prize");
        questionAwardBean.setScope(scope);
        QuestionApiImpl.getRewardQuestion(getActivity(), questionAwardBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // totalPage is taken from every successful reply. With isRefresh set, the rows are
                // cleared before the page is added; otherwise the page is appended, so page 3 with
                // pageSize 10 brings the list to 30 rows.
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean<ArrayList<QuestionBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                if (isRefresh) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed first page adds an empty list and keeps what was already shown. A
                // failed later page shows the footer's error state instead.
                if (page == 1){
                    List<QuestionBean> temp = new ArrayList<>();
                    adapter.addAll(temp);
                }else{
                    adapter.getEventFooter().showError();
                }
            }
        });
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
        // Starts delivery to the @Subscribe methods below. The matching unregister is in
        // onDestroy.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
        dbManager.closeDb();
    }

    @Subscribe
    public void refreshData(RewardFragmentRefresh event){
        // Resets to page 1 and takes both order and scope from the event before reloading.
        // isRefresh makes the success path replace the rows rather than append to them.
        isRefresh = true;
        page = 1;
        order = event.getOrder();
        scope = event.getScope();
        getData();
    }

    @Subscribe
    public void changeTitle(HomeChangeTitleEvent homeChangeTitleEvent){

        // Only type 1 applies here. The row at mClickPosition gets showStatus 1. actionType 1 adds
        // one answer, so answerCount 0 becomes 1, while actionType 2 adds one peek instead. The
        // list is then redrawn.
        if (homeChangeTitleEvent.getType() == 1) {
            QuestionBean questionBean = (QuestionBean) adapter.getAllData().get(mClickPosition);
            questionBean.setShowStatus(1);
            if (homeChangeTitleEvent.getActionType() == 1) {
                questionBean.setAnswerCount(questionBean.getAnswerCount()+1);
            }else if (homeChangeTitleEvent.getActionType() == 2) {
                questionBean.setPeekCount(questionBean.getPeekCount()+1);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
