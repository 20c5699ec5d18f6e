/*
 * Shows the user's messages as a pull-to-refresh list loaded in pages of 10. getData requests the
 * page in the page field, and its callback either replaces the adapter's items (refresh) or
 * appends them (load more); isRefresh tells which. Tapping a message opens a screen chosen by its
 * type. If the message was unread (status 1), it is marked read locally and on the server, and a
 * successful server call posts HomeMessageEvent on AppBus. The adapter's more, no-more and error
 * footers drive paging through onLoadMore and resumeMore.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MessgeRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.MessageBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeMessageEvent;
import cc.galbetro.zhishangquan_android.ui.adapter.MessageAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener{
    /**
     * 1-based index of the page last requested. onRefresh resets it to 1, onLoadMore increments
     * it, and a failed later page decrements it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total pages from the last successful response, 0 until one arrives.
     */
    private int totalPage;

    private RefreshRecyclerView mRvMessageList;
    private MessageAdapter adapter;

    /**
     * Stays empty in this class; onLoadMore adds it after the last page, so the adapter receives
     * an empty batch.
     */
    private List<MessageBean> mDatas = new ArrayList<>();
    /**
     * When true the next response replaces all items; when false it is appended.
     */
    private boolean isRefresh = true;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mRvMessageList = (RefreshRecyclerView)findView(R.id.rv_message_list);
        mRvMessageList.setLayoutManager(new LinearLayoutManager(this));
        //分割线
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0),1,0,0);
        // Rows are separated by a gray_divider_f0f0f0 divider, and setDrawLastItem draws one under
        // the last row too.
        itemDecoration.setDrawLastItem(true);

        mRvMessageList.addItemDecoration(itemDecoration);
        mRvMessageList.setAdapterWithProgress(adapter = new MessageAdapter(this));
        // The more footer calls this activity's onLoadMore. Tapping the error footer calls
        // resumeMore to try the load again.
        adapter.setMore(R.layout.view_more,this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //根据消息类型跳转相关页面
                MessageBean bean = adapter.getAllData().get(position);
                // Types 2 and 5 open QuestionDetilActivity, 3 opens PrivateAnswerDetilActivity, 6
                // the fans list and 7 the income list. Types 1 and 4 also depend on the question
                // type, and any other type opens nothing. Detail screens get the related id under
                // the "questionId" extra.
                int type = bean.getType(); //	1-我提的问题有人回答，2-我回答的问题产生收益，3-有人向我提匿名问题，4-有人对我提的问题进行回答，5-我回答的问题被人回答，6-有人关注我，7-收益
                if (type == 2){
                    Intent intent = new Intent(mContext, QuestionDetilActivity.class);
                    intent.putExtra("questionId", bean.getReleatedId());
                    startActivity(intent);
                } else if (type == 6){
                    Intent intent = new Intent(mContext, MineFansActivity.class);
                    startActivity(intent);
                } else if (type == 5){
                    Intent intent = new Intent(mContext, QuestionDetilActivity.class);
                    intent.putExtra("questionId", bean.getReleatedId());
                    startActivity(intent);
                } else if (type == 3){
                    Intent intent = new Intent(mContext, PrivateAnswerDetilActivity.class);
                    intent.putExtra("questionId", bean.getReleatedId());
                    startActivity(intent);
                } else if (type == 7){
                    intent2Activity(IncomeListActivity.class);
                } else if (type == 1){
                // 跳问题详情
                    int qType = bean.getQuestionType();//问题类型，值为：1（悬赏），2（匿名）
                    // For type 1, a reward question (1) opens the question detail and an anonymous
                    // one (2) the private question detail.
                    if (qType == 1){
                        Intent intent = new Intent(mContext, QuestionDetilActivity.class);
                        intent.putExtra("questionId", bean.getReleatedId());
                        startActivity(intent);
                    } else if (qType ==2){
                        Intent intent = new Intent(mContext, PrivateQuestionDetilActivity.class);
                        intent.putExtra("questionId", bean.getReleatedId());
                        startActivity(intent);
                    }
                } else if (type == 4){
                    int qType = bean.getQuestionType();//问题类型，值为：1（悬赏），2（匿名）
                    // For type 4, an anonymous question opens the private answer detail instead.
                    if (qType == 1){
                        Intent intent = new Intent(mContext, QuestionDetilActivity.class);
                        intent.putExtra("questionId", bean.getReleatedId());
                        startActivity(intent);
                    } else if (qType ==2){
                        Intent intent = new Intent(mContext, PrivateAnswerDetilActivity.class);
                        intent.putExtra("questionId", bean.getReleatedId());
                        startActivity(intent);
                    }

                }
                // Only unread messages (status 1) change. They are set to 2 and redrawn before the
                // server call, so the row shows as read whatever the call returns. A message
                // already read makes no request.
                int status = bean.getStatus();
                if (status == 1){
                    bean.setStatus(2);
                    adapter.notifyDataSetChanged();
                    //同步消息为已读并刷新我的fragment
                    messageRead(bean.getId());
                }

            }
        });
        mRvMessageList.setRefreshListener(this);
        getData();
    }
    private void messageRead(int id){
        MessageApiImpl.messageRead(mContext, id, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The event is posted only on success; a failure is ignored and the local status
                // stays 2.
                AppBus.getInstance().post(new HomeMessageEvent());
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }
    private void getData() {
        // The page and pageSize fields are read at call time, so callers must set page before
        // calling.
        MessgeRequestBean messgeRequestBean = new MessgeRequestBean();
        messgeRequestBean.setPageNum(page);
        messgeRequestBean.setPageSize(pageSize);
        MessageApiImpl.getMessageList(this,messgeRequestBean,new ResponseCallBack<ResponseModel<PageBean<List<MessageBean>>>>() {
            @Override
            public void onSuccess(ResponseModel<PageBean<List<MessageBean>>> responseModel) {
                PageBean<List<MessageBean>> pageBean = responseModel.data;
                // totalPage is refreshed on every success and is the bound onLoadMore checks.
                totalPage = pageBean.getTotalPages();
                List<MessageBean> list = pageBean.getContent();
                // Clearing happens in the callback, not when the refresh starts, so old items stay
                // visible until new ones arrive.
                if(isRefresh){
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel<PageBean<List<MessageBean>>> responseModel) {
                // A failed first page adds an empty list instead of showing the error footer.
                if (page == 1){
                    adapter.addAll(new ArrayList<MessageBean>());
                }else {
                    // A later page failing shows the error footer, while the items already loaded
                    // stay; page goes back so that the retry asks for the failed page again.
                    page--;
                    adapter.getEventFooter().showError();
                }
            }
        });
    }
    private void initTitle() {
        new TitleBuilder(this).setTitleText("消息").build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
        }

    }

    @Override
    public void onRefresh() {
        // Example: after pages 1 to 3 are loaded, a refresh sets page 1 and isRefresh, so the
        // response replaces all items.
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3 and page 3 loaded, page becomes 4, which is over 3. No request
        // is made, and after 1000 ms the empty mDatas is added. page stays 4, so later calls keep
        // landing here until onRefresh resets it.
        isRefresh = false;
        page += 1;
        if (page <= totalPage){
            getData();
        }else {
            mRvMessageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.addAll(mDatas);
                }
            }, 1000);
        }

    }
}
