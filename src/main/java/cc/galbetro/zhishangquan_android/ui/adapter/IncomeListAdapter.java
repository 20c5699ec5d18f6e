/*
 * Supplies UserFundflowBean records to a RecyclerArrayAdapter list; every row, whatever its view
 * type, is built as an IncomeListViewHolder, which handles the layout and binding of each entry.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.UserFundflowBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.IncomeListViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class IncomeListAdapter extends RecyclerArrayAdapter<UserFundflowBean> {

    public IncomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncomeListViewHolder(parent);
    }
}
