/*
 * Supplies MyAnswerBean items to a RecyclerArrayAdapter list, creating a MineAnswerViewHolder for
 * each row regardless of view type; that holder does all the layout and binding work.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MineAnswerViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class MineAnswerAdapter extends RecyclerArrayAdapter<MyAnswerBean> {

    public MineAnswerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineAnswerViewHolder(parent);
    }
}
