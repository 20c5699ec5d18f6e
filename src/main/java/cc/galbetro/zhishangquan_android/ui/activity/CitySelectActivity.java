/*
 * Shows the cities of one province and returns the user's pick through AppBus. The province
 * arrives from the caller as an id and a name in the intent. initView reads those extras, sets up
 * the list and adapter, then calls getData, which fills the adapter from the server using the
 * province id. Tapping a row posts an AddresSelectEvent with the stored province name and that
 * row's value as the city, then closes the screen.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.AddressBean;
import cc.galbetro.zhishangquan_android.event.AddresSelectEvent;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.ui.adapter.AddressAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {

    private RefreshRecyclerView mRecyclerView;
    private AddressAdapter adapter;

    private int proviceId;
    private String proviceName;

    /**
     * Intent extra keys the caller must set: the id is read as an int and the name as a string.
     */
    public static final String PROVINCE_ID = "provinceId";
    public static final String PROVINCE_NAME = "provinceName";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_city_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();

        // A missing id extra yields -1, which getData still sends to the server unchanged.
        proviceId = getIntent().getIntExtra(PROVINCE_ID, -1);
        proviceName = getIntent().getStringExtra(PROVINCE_NAME);
        mRecyclerView = (RefreshRecyclerView) findView(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(dividerDecoration);
        // The adapter is assigned inline here because the click listener and getData both use the
        // field right after this line.
        mRecyclerView.setAdapterWithProgress((adapter = new AddressAdapter(this)));

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's full data list, so a tap maps directly to the
                // AddressBean that getData loaded.
                AddresSelectEvent event = new AddresSelectEvent();
                // The province comes from the intent, not from the tapped item; only the city is
                // taken from the row.
                event.setProvince(proviceName);
                event.setCity(adapter.getAllData().get(position).getValue());
                AppBus.getInstance().post(event);
                CitySelectActivity.this.finish();
            }
        });

        // Called last in initView, after the adapter is attached, because both callbacks write
        // into it.
        getData();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    private void getData() {
        CommonApiImpl.getCitys(mContext, proviceId, new ResponseCallBack<ResponseModel<List<AddressBean>>>() {
            @Override
            public void onSuccess(ResponseModel<List<AddressBean>> listResponseModel) {
                // addAll appends to whatever is already there; the list matches one response
                // because getData is called only from initView.
                adapter.addAll(listResponseModel.data);
            }

            // A failed request leaves the list empty and shows the error.
            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
                adapter.addAll(new ArrayList<AddressBean>());
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }


    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("选择地区")
                .build();
    }
}
