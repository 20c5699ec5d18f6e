/*
 * Shows recently viewed questions: their ids are read from the local database, and their details
 * are fetched from the server in one request. initView opens the DBManager, sets up the list and
 * starts the load, and onDestroy closes the database. Tapping a row opens the question detail
 * screen for that question's id.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.db.Question;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.ui.adapter.RecentLookAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.List;

/**
 * Description  : 最近浏览,从数据库查询出
 */
public class RecentLookActivity extends BaseActivity {
    private RefreshRecyclerView mRecyclerView;
    private DBManager dbManager;
    /**
     * Nothing in this class changes this flag, so each successful reply clears the list before
     * adding.
     */
    private boolean isRefresh = true;
    private RecentLookAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recent_look;
    }
    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("最近浏览")
                .build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        // The database opened here stays open until onDestroy closes it.
        dbManager = new DBManager(mContext);
        mRecyclerView = (RefreshRecyclerView) findView(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        // setAdapter is used without a progress view, so the list is blank until the reply
        // arrives.
        mRecyclerView.setAdapter(adapter = new RecentLookAdapter(this));
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The id comes from the server's QuestionBean in the adapter and goes out under
                // the "questionId" extra.
                int id = adapter.getAllData().get(position).getId();
                Intent intent = new Intent(mContext,QuestionDetilActivity.class);
                intent.putExtra("questionId",id);
                startActivity(intent);
            }
        });

        getIds();
    }

    private void getIds() {
        List<Question> list = dbManager.findAllQuestions();
        // When no ids are stored, no request is made and the list stays empty.
        if(list.size()>0){
            int[]  ids = new int[list.size()];
            for(int i=0;i<list.size();i++){
                // Ids are stored as strings; a non-numeric one makes parseInt throw
                // NumberFormatException.
                ids[i] = Integer.parseInt(list.get(i).getQuestionId());
            }
            // All ids go in one request, in database order.
            getData(ids);
        }
    }

    private void getData(int[] ids) {
        QuestionApiImpl.getQuestionInfos(mContext, ids, new ResponseCallBack<ResponseModel<List<QuestionBean>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                List<QuestionBean> list = (List<QuestionBean>)responseModel.data;
                if(isRefresh){
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel error) {
                // On failure the footer shows its error state, and any rows already loaded stay.
                adapter.getEventFooter().showError();
            }
        });

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed after the base class's onDestroy runs.
        dbManager.closeDb();
    }
}
