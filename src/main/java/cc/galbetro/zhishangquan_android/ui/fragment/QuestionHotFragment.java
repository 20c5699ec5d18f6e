/*
 * Lists hot questions page by page from getHotQuestion. It records each opened question in a local
 * database through DBManager and keeps the tapped row's counts in step with actions reported over
 * the app bus. A tap saves the row position, opens the detail screen with "fromType" 3 and stores
 * the question id with the current time. When a HomeChangeTitleEvent of type 3 arrives, the row at
 * the saved position is marked and its answer or peek count is raised by one. Each load also posts
 * HomeMessageEvent while the user is logged in.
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
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.QuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionHotFragment extends BaseListFragment {

    /**
     * Created in initView and closed in onDestroy; each tap uses it to save the opened question.
     */
    private DBManager dbManager;

    /**
     * Index of the last tapped row, read by changeTitle to find which question an incoming event
     * applies to. It defaults to 0 until a row is tapped.
     */
    private int mClickPosition;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dbManager = new DBManager(getActivity());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                int id = ((QuestionBean) adapter.getAllData().get(position)).getId();

                Intent i_detil = new Intent(getActivity(), QuestionDetilActivity.class);
                i_detil.putExtra("questionId", ((QuestionBean) adapter.getAllData().get(position)).getId());
                // A "fromType" of 3 matches the adapter type 3 and the event type 3 that
                // changeTitle acts on.
                i_detil.putExtra("fromType", 3);

                startActivity(i_detil);

                // The position is stored so that an event arriving after the detail screen returns
                // can update this same row.
                mClickPosition = position;
                // Both the id and the current time in milliseconds are stored as strings;
                // "saveOrUpdate" means a repeat tap updates the stored time for that id.
                dbManager.saveOrUpdateQuestion(id + "", System.currentTimeMillis() + "");
            }
        }

        );
        getData();
    }

    @Override
    protected void getData() {

        // Runs on every call, so each refresh and each load-more posts HomeMessageEvent while the
        // user is logged in.
        if (isLogin()) {

            AppBus.getInstance()

                    .post(new HomeMessageEvent());

        }

        PageRequestBean pageRequestBean = new PageRequestBean();
        pageRequestBean.setPageNum(page);
        pageRequestBean.setPageSize(pageSize);
        QuestionApiImpl.getHotQuestion(getActivity(), pageRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean) responseModel.data;
                // The server's page count is stored in the inherited totalPage.
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                // On a refresh the rows are cleared and the list redrawn before the new page is
                // added, so the page replaces the old rows instead of appending.
                if (isRefresh) {

                    adapter.clear();

                    adapter.notifyDataSetChanged();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // On page 1 an empty add leaves the adapter with no rows. Later pages show the
                // footer error and keep the rows already loaded.
                if (page == 1) {
                    List<QuestionBean> temp = new ArrayList<QuestionBean>();
                    adapter.addAll(temp);
                } else {
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new QuestionAdapter(getActivity(), 3);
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
        // Registration happens in onStart and unregistration in onDestroy, so changeTitle can
        // receive events from start until the fragment is destroyed.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
        // The database is closed after the bus is unregistered, so no later event or tap can use
        // it.
        dbManager.closeDb();
    }

    @Subscribe
    public void changeTitle(HomeChangeTitleEvent event) {

        // Only type 3 events are handled, matching the "fromType" 3 sent when the row was opened.
        if (event.getType() == 3) {

            // The row at the last tapped position gets the update. For example, after tapping row
            // 4, a type 3 event with action 1 sets row 4's showStatus to 1 and adds 1 to its
            // answer count.
            QuestionBean questionBean = (QuestionBean) adapter.getAllData().get(mClickPosition);

            questionBean.setShowStatus(1);

            if (event.getActionType() == 1) {

                // 回答问题

                questionBean.setAnswerCount(questionBean.getAnswerCount() + 1);

            } else if (event.getActionType() == 2) {

                // 偷窥答案

                questionBean.setPeekCount(questionBean.getPeekCount() + 1);

            }

            adapter.notifyDataSetChanged();

        }

    }
}
