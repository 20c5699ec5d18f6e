/*
 * Lists search results for a keyword, querying with valid set to 2, in pages. initView finds the
 * ask button, installs an empty view with a link home, reads "key_word" from the arguments and
 * loads a page. A String posted on the app bus swaps in a new keyword and reloads from page 1 in
 * replace mode. After each successful load, the ask button's visibility follows whether any rows
 * remain.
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

public class SearchOutQuestionFragment extends BaseListFragment{

    /**
     * Ask button, shown only while the adapter holds results.
     */
    private TextView mAskBtn;
    /**
     * Keyword sent with each query, first from the arguments and then from refreshData.
     */
    private String mKeyWord;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_question ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Found here because the load callback and setListener both read it.
        mAskBtn = findView(R.id.tv_go_ask);
        setEmptyView();
        // Requires an arguments Bundle. If "key_word" is missing, the keyword is null.
        mKeyWord = getArguments().getString("key_word");
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen receives only the question id.
                Intent intent = new Intent(getActivity(), QuestionDetilActivity.class);
                intent.putExtra("questionId", ((QuestionBean) adapter.getAllData().get(position)).getId());
                startActivity(intent);
            }
        });
        getData();
    }

    /**
     * Inflates view_no_search with no parent and sets it as the recycler view's empty view. Its
     * tv_toHome link opens MainActivity with type 2.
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
                // Same target and extra as the ask button.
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
        // valid 2 is what sets these results apart from the other search list, which sends 1.
        questionQueryBean.setValid(2);
        questionQueryBean.setKeyword(mKeyWord);

        QuestionApiImpl.queryQuestion(getActivity(), questionQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<QuestionBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // totalPage is updated from every successful reply.
                PageBean<ArrayList<QuestionBean>> pageBean = (PageBean<ArrayList<QuestionBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<QuestionBean> list = pageBean.getContent();
                // Clears on a refresh and appends otherwise. For example, with pageSize 10, a
                // second page of 4 rows after a first page of 10 leaves 14 rows.
                if (isRefresh){
                    adapter.clear();
                }
                adapter.addAll(list);
                // Uses the adapter's full data, so the button stays visible after an empty later
                // page.
                if (adapter.getAllData().size() > 0) {
                    mAskBtn.setVisibility(View.VISIBLE);
                }else{
                    mAskBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failed first page clears the rows and adds nothing, which leaves the empty
                // view showing. A failed later page keeps the rows and shows the footer error.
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
        // Sends ask-button clicks to onViewClick.
        mAskBtn.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Only tv_go_ask has a case; it opens MainActivity with type 2.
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
        // Starts delivery to refreshData until onDestroy unregisters it.
        AppBus.getInstance().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Receives any String posted on this bus as the new keyword. The fragment resets to page 1 and
     * marks the load as a refresh so the old results are replaced.
     */
    @Subscribe
    public void refreshData(String keyword){
        mKeyWord = keyword;
        isRefresh = true;
        page = 1;
        getData();
    }
}
