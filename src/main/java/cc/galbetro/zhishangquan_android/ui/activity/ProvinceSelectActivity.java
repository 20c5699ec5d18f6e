/*
 * Lists every province for picking a region, with the currently selected city shown above the
 * list. initView reads the city from the intent, builds the adapter and requests the provinces
 * once; initData then puts the city into its label. Tapping a province opens the city picker with
 * that province's key and name and closes this screen.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.AddressBean;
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

public class ProvinceSelectActivity extends BaseActivity {
    private TextView mSelectCity;
    private RefreshRecyclerView mRecyclerView;
    /**
     * Intent extra key for the selected city string shown in tv_city; a missing extra yields null,
     * so the label is blank.
     */
    public static final String CITY_SELECTED = "city_selected";
    private AddressAdapter adapter;
    private String mStrCity  ;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_province_select;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mStrCity = getIntent().getStringExtra(CITY_SELECTED);
        mSelectCity = (TextView) findView(R.id.tv_city);
        mRecyclerView = (RefreshRecyclerView) findView(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The adapter must exist before getData runs, since both callbacks write to it.
        mRecyclerView.setAdapterWithProgress(adapter = new AddressAdapter(this));
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext,CitySelectActivity.class);
                // The province key goes out as "provinceId" and its name as "provinceName", and the
                // position indexes the adapter data directly, since no header is added.
                intent.putExtra("provinceId",adapter.getAllData().get(position).getKey());
                intent.putExtra("provinceName",adapter.getAllData().get(position).getValue());
                startActivity(intent);
                // This screen is finished, so going back from the city picker skips past it.
                finish();
            }
        });
        getData();
    }

    private void getData() {
      // The provinces load once when the view is built, with no paging or refresh; on failure the
      // list is left empty and the error is shown.
      CommonApiImpl.getAllProvinces(mContext, new ResponseCallBack<ResponseModel<List<AddressBean>>>() {
          @Override
          public void onSuccess(ResponseModel responseModel) {
              // The whole province list comes in one response and is added once.
              List<AddressBean> list = (List<AddressBean>)responseModel.data;
              adapter.addAll(list);
          }

          @Override
          public void onFailure(ResponseModel error) {
              ToastUtils.showToastShort(mContext, error.getException());
              // An empty list is still added, so the adapter gets a result on failure as well.
              adapter.addAll(new ArrayList<AddressBean>());
          }
      });
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("选择地区")
                .build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // mStrCity is set in initView, so initView must run before this.
        mSelectCity.setText(mStrCity);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }
}
