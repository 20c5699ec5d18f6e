/*
 * Turns each MessageBean into a MessageViewHolder row. viewType is ignored, so the list has a
 * single row kind, and differences between messages, such as read state, are left to the holder.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.MessageBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MessageViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 消息列表适配器
 */
public class MessageAdapter extends RecyclerArrayAdapter<MessageBean> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }
}
