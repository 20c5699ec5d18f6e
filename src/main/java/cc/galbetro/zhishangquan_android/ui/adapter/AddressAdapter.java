/*
 * Supplies AddressBean items to a RecyclerArrayAdapter list, creating an AddressViewHolder for
 * every row whatever its view type; layout and binding are left to that holder and the base
 * adapter.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.AddressBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.AddressViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 地址适配器
 */

public class AddressAdapter extends RecyclerArrayAdapter<AddressBean> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(parent);
    }

}
