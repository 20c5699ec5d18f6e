/*
 * Shows paged search results for a keyword, querying with valid set to 1, and offers links to the
 * home screen. initView finds the ask button, installs an empty view, reads the first keyword from
 * the "key_word" argument and loads a page. A String posted on the app bus replaces the keyword
 * and reloads from page 1. After each successful load, the ask button is shown when the adapter
 * holds rows and hidden when it is empty.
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
import cc.galbetro.zhishangquan_android.bean.request.QuestionQueryBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.ui.adapter.SearchQuestionAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseListFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchInQuestionFragment extends BaseListFragment{

    /**
     * The ask button. Its visibility follows whether the adapter holds any rows after a successful
     * load.
     */
    private TextView mAskBtn;
    /**
     * Search term sent with each query. It comes from the arguments at first and is later replaced
     * by refreshData.
     */
    private String mKeyWord;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_question ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Looked up from the inflated layout. Both the success callback and setListener use it.
        mAskBtn = findView(R.id.tv_go_ask);
        setEmptyView();
        // The fragment needs an arguments Bundle. If "key_word" is absent, getString gives null
        // and the query is sent with a null keyword.
        mKeyWord = getArguments().getString("key_word");
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                // Only the question id is passed to the detail screen.
                intent.putExtra("questionId", ((QuestionBean) adapter.getAllData().get(position)).getId());
                startActivity(intent);
            }
        });
        getData();
    }
    /**
     * Inflates view_no_search with no parent and gives it to the recycler view as its empty view.
     * Its home link opens MainActivity with type 2.
     */
    private void setEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_search, null);
        mRecyclerView.setEmptyView(emptyView);
        TextView mToHome = (TextView) emptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到首页
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Same target and extra as the ask button in onViewClick.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        QuestionQueryBean questionQueryBean = new QuestionQueryBean();
        questionQueryBean.setPageNum(page);
        questionQueryBean.setPageSize(pageSize);
        // valid 1 is the only request field that differs from the other search list, which sends
        // 2.
        questionQueryBean.setValid(1);
        questionQueryBean.setKeyword(mKeyWord);

        QuestionApiImpl.queryQuestion(getActivity(), questionQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean<ArrayList<QuestionBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                // With isRefresh set, the old results are cleared before the new page is added;
                // otherwise the page is appended. For example, a new keyword with 3 hits leaves 3
                // rows and shows mAskBtn, while 0 hits hides it.
                if (isRefresh){
                    adapter.clear();
                }
                adapter.addAll(list);
                // Checks all of the adapter's data, not just this page, so an empty later page
                // leaves the button visible.
                if (adapter.getAllData().size() > 0) {
                    mAskBtn.setVisibility(View.VISIBLE);
                }else{
                    mAskBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // Page 1 failure clears the rows and adds nothing so the empty view appears. Later
                // failures keep the rows and show the footer error.
                if (page == 1){
                    List<QuestionBean> temp = new ArrayList<>();
                    adapter.clear();
                    adapter.addAll(temp);
                }else{
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter initAdapter() {
        return new SearchQuestionAdapter(getActivity());
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        // Sends ask-button clicks to onViewClick, with this fragment as the listener.
        mAskBtn.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Only tv_go_ask is handled; it opens MainActivity with type 2.
        switch (v.getId()){
            case R.id.tv_go_ask:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts delivery to refreshData. It is removed again in onDestroy.
        AppBus.getInstance().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }
    /**
     * Subscribes to plain String events, so any String posted on this bus becomes the new keyword.
     * The list restarts at page 1, and the next success replaces the rows.
     */
    @Subscribe
    public void refreshData(String keyword){
        mKeyWord = keyword;
        isRefresh = true;
        page = 1;
        getData();
    }
}
