/*
 * Holds the same MyAnswerBean items as MineAnswerAdapter but creates a MinePrivateAnswerViewHolder
 * for every row regardless of view type, so only the holder, and its layout and binding, differ.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MinePrivateAnswerViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class MinePrivateAnswerAdapter extends RecyclerArrayAdapter<MyAnswerBean> {

    public MinePrivateAnswerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MinePrivateAnswerViewHolder(parent);
    }
}
