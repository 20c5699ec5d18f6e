/*
 * Supplies UserWithDrawBean records to a RecyclerArrayAdapter list, creating a
 * GetmoneyListViewHolder for every row whatever its view type, so all layout and binding of a
 * withdraw record happen in that holder.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.UserWithDrawBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.GetmoneyListViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class GetMoneyListAdapter extends RecyclerArrayAdapter<UserWithDrawBean> {

    public GetMoneyListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GetmoneyListViewHolder(parent);
    }
}
