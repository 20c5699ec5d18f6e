/*
 * Turns each locally stored SearchWord into a SearchWordHolder row. viewType is ignored, so every
 * history entry is drawn the same way.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.db.SearchWord;
import cc.galbetro.zhishangquan_android.ui.viewholder.SearchWordHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 搜索历史适配器
 */
public class SearchWordAdapter extends RecyclerArrayAdapter<SearchWord> {

    public SearchWordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchWordHolder(parent);
    }
}
