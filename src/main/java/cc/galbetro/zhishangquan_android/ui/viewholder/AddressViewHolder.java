/*
 * Binds one address row: the holder inflates item_address and keeps its single text view, and
 * setData writes the bean's value into that view on every bind.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AddressBean;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class AddressViewHolder extends BaseViewHolder<AddressBean> {

  private TextView tv_address;

  public AddressViewHolder(ViewGroup parent) {
    super(parent, R.layout.item_address);
    tv_address = findView(R.id.tv_address);
  }

  @Override
  public void setData(AddressBean addressBean) {
    tv_address.setText(addressBean.getValue());
  }

}
