/*
 * Search entry screen. It lists past keywords from a local database, with a header row that opens
 * recently viewed items and a footer row that clears the history. A keyword entered with the
 * search button or the keyboard's search action is saved or updated in the database with the
 * current time, then SearchResultActivity opens with it under "key_word". Tapping a history row
 * opens the same screen with that row's keyword. mDatas holds the list the adapter shows, and the
 * DBManager opened in initView is closed in onDestroy.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.db.SearchWord;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.ui.adapter.SearchWordAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private SearchWordAdapter adapter;
    /**
     * Starts empty and is replaced by the database list in getData. Item clicks use the clicked
     * position directly as an index into it, so it must hold the same rows as the adapter.
     */
    private List<SearchWord> mDatas = new ArrayList<>();
    private TextView mSearchBtn;
    private EditText mSearchKey;
    private RefreshRecyclerView mSearchWordList;
    private ImageView mBack;
    private int page = 1;
    private int pageSize = 10;
    private int totalPage;
    private boolean isRefresh = true;
    private DBManager dbManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The database manager must exist before getData runs at the end of this method; it stays
        // open until onDestroy.
        dbManager = new DBManager(mContext);
        mSearchWordList = (RefreshRecyclerView) findView(R.id.rv_search_list);
        mSearchBtn = (TextView) findView(R.id.tv_search_bt);
        mSearchKey = (EditText) findView(R.id.et_search_key);
        mBack = (ImageView) findView(R.id.iv_back);

        mSearchWordList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources()
                .getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(true);
        mSearchWordList.addItemDecoration(itemDecoration);
        // The adapter is assigned inside the setAdapter call, so the header, footer and click
        // listener below all attach to the instance the list uses.
        mSearchWordList.setAdapter(adapter = new SearchWordAdapter(this));

        //最近查看
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_recent_look, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent2Activity(RecentLookActivity.class);
                    }
                });
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout
                        .view_clear_search_word, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes every stored keyword, then empties both mDatas and the adapter
                        // so clicked positions still match mDatas; adding the now-empty list adds
                        // no rows.
                        dbManager.deleteAllSearchWord();
                        mDatas.clear();
                        adapter.clear();
                        adapter.addAll(mDatas);
                    }
                });
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Reads the keyword from mDatas at the clicked position and opens the result screen with
        // it, without saving it again or changing its stored time.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("key_word", mDatas.get(position).getKeyWord());
                startActivity(intent);
            }
        });
        // History loads once here, after the adapter and its header and footer are set up;
        // keywords saved later by toSearch appear only when this screen is created again.
        getData();

    }

    /**
     * Replaces mDatas with a fresh list from the database instead of appending to it, then passes
     * that same list to the adapter.
     */
    private void getData() {
        mDatas = dbManager.findAllSearchWord();
        adapter.addAll(mDatas);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mSearchBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The keyboard's search action runs the same path as the button. Returning true consumes
        // that action, and other actions return false so their default handling still runs.
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_bt:
                toSearch();
                break;
        }
    }

    private void toSearch() {
        String keyWord = mSearchKey.getText().toString();
        // The current time in milliseconds as a decimal string, stored with the keyword by
        // saveOrUpdateSearchWord.
        String createTime = System.currentTimeMillis() + "";
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToastShort(mContext, "请输入搜索内容");
        } else {
            // The keyword is written before the result screen opens; the visible history list is
            // not reloaded here.
            dbManager.saveOrUpdateSearchWord(keyWord, createTime);
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("key_word", keyWord);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database handle opened in initView, which stays open for the whole life of
        // the screen.
        dbManager.closeDb();
    }
}
