/*
 * Shows a paged list of the newest questions and keeps it in step with other screens through the
 * app event bus. initView wires up item taps and loads the first page. getData builds a page
 * request from page, pageSize and order, and feeds the reply into the adapter, clearing the
 * adapter first when isRefresh is set. Bus events either restart at page 1 and reload, or patch
 * the counters of the row last opened, which mClickPosition remembers. The fragment joins the bus
 * in onStart and leaves it in onDestroy, where it also closes the database helper.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeChangeTitleEvent;
import cc.galbetro.zhishangquan_android.event.HomeMessageEvent;
import cc.galbetro.zhishangquan_android.event.HomeSelectRecentEvent;
import cc.galbetro.zhishangquan_android.event.RecentFragmentRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.QuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:最新问题
 */

public class QuestionRecentFragment extends BaseListFragment{

    /**
     * Sort order sent with every request. It starts as "DESC" and only a RecentFragmentRefresh
     * event replaces it.
     */
    private String order = "DESC";
    /**
     * Index of the row last tapped. changeTitle reads it to find the question to update when the
     * detail screen reports back.
     */
    private int mClickPosition;
    /**
     * Created in initView and closed in onDestroy, so it is usable only between those two calls.
     */
    private DBManager dbManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dbManager = new DBManager(getActivity());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the id from the adapter's data at the tapped position. fromType 2 matches
                // the type value that changeTitle accepts.
                int id = ((QuestionBean) adapter.getAllData().get(position)).getId();
                Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                intent.putExtra("questionId", id);
                intent.putExtra("fromType", 2);
                startActivity(intent);
                // Stored so that a later HomeChangeTitleEvent can find this row. The tap time in
                // milliseconds is then saved as a string against the question id.
                mClickPosition = position;
                //修改缓存
                dbManager.saveOrUpdateQuestion(id + "", System.currentTimeMillis() + "");
            }
        });
        // Makes this fragment the refresh listener of the recycler view.
        mRecyclerView.setRefreshListener(this);
        // Loads the current page with the current order as soon as the views are ready.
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
        // Releases the helper that initView opened.
        dbManager.closeDb();
    }

    @Subscribe
    public void refreshData(RecentFragmentRefresh event){
        // Starts over from page 1 with the order carried by the event. isRefresh makes the success
        // callback drop the old rows before adding the new ones.
        isRefresh = true;
        page = 1;
        order = event.getOrder();
        getData();
    }

    @Subscribe
    public void changeTitle(HomeChangeTitleEvent homeChangeTitleEvent){

        // Acts only for type 2, the fromType sent when this list opened the detail screen. For
        // example, actionType 1 on a row with answerCount 4 makes it 5 and sets showStatus to 1.
        // actionType 2 adds one to peekCount instead, and any other value only sets showStatus.
        if (homeChangeTitleEvent.getType() == 2) {
            QuestionBean questionBean = (QuestionBean) adapter.getAllData().get(mClickPosition);
            questionBean.setShowStatus(1);
            if (homeChangeTitleEvent.getActionType() == 1) {
                questionBean.setAnswerCount(questionBean.getAnswerCount()+1);
            }else if (homeChangeTitleEvent.getActionType() == 2) {
                questionBean.setPeekCount(questionBean.getPeekCount()+1);
            }
            // Redraws the whole list so the changed counters appear.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void selectRecent(HomeSelectRecentEvent homeSelectRecentEvent){
            // Reloads from page 1 but keeps the current order, unlike refreshData, which also
            // takes a new order.
            isRefresh = true;
            page = 1;
            getData();
    }


    @Override
    protected void getData() {
        // When isLogin() holds, a HomeMessageEvent is posted before every load, including loads of
        // later pages.
        if (isLogin()) {
            AppBus.getInstance().post(new HomeMessageEvent());
        }
        PageRequestBean pageRequestBean = new PageRequestBean();
        pageRequestBean.setPageNum(page);
        pageRequestBean.setPageSize(pageSize);
        pageRequestBean.setOrder(order);
        QuestionApiImpl.getRecentQuestion(getActivity(), pageRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The cast relies on data holding a PageBean of questions. totalPage is updated
                // from every successful reply.
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean<ArrayList<QuestionBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                // On a refresh the old rows are dropped before the page is added; otherwise the
                // page is appended. With pageSize 10, loading page 2 without isRefresh leaves 20
                // rows.
                if (isRefresh) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed first page adds an empty list and leaves the current rows in place. A
                // failed later page switches the adapter footer to its error state.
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
    protected RecyclerArrayAdapter initAdapter() {
        // List type 2, the same number used as fromType and checked in changeTitle.
        return new QuestionAdapter(getActivity(),2);
    }
}
