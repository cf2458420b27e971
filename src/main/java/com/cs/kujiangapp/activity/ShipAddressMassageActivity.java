/*
 * Lists the user's shipping addresses and lets each row be deleted, edited, or set as default, or
 * be returned to the caller. initView ties the adapter to addressListEntityList, which
 * getShipAddress refills in place and then notifies. Because the list is reloaded in onResume, it
 * is fetched again each time the screen comes back, for example after EditAddressActivity closes.
 * Delete and set-default post the row's id and reload the list when the server answers 200.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.ShipAddressMassageAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.AddressListEntity;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class ShipAddressMassageActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private ShipAddressMassageAdapter addressMassageAdapter;
    /**
     * The adapter wraps this exact list instance, so updates must clear and add to it in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<AddressListEntity> addressListEntityList = new ArrayList<>();

    @Override
    protected void initView() {
        addressMassageAdapter = new ShipAddressMassageAdapter(addressListEntityList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(addressMassageAdapter);
        addressMassageAdapter.setOnItemChildClickListener(this);
        addressMassageAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up addresses added or changed in EditAddressActivity.
        getShipAddress();
    }

    /**
     * 获取地址
     */
    private void getShipAddress() {
        ViseHttp.POST(HttpConstants.ADDRESSGETLIST)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<List<AddressListEntity>>>() {
                    @Override
                    public void onSuccess(ApiResult<List<AddressListEntity>> data) {
                        // Emptied before the code check, so a reply whose code is not 200 shows an
                        // empty list after the notify below.
                        addressListEntityList.clear();
                        if (data.getCode() == 200) {
                            addressListEntityList.addAll(data.getData());
                        }
                        addressMassageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ship_addresss_massge;
    }

    @Override
    public void onRightClick(View view) {
        // Opens the editor with type "1" and no address, unlike the edit branch, which sends type
        // "2" together with the entity.
        Intent intent = new Intent(ShipAddressMassageActivity.this, EditAddressActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item, such as for a position outside the data, ends the click with no action.
        AddressListEntity entity = (AddressListEntity) adapter.getItem(position);
        if (entity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_delete:
                //删除收货地址
                ViseHttp.POST(HttpConstants.ADDRESSDELECT)
                        .addHeader("token", MMKVUtils.getString("token", ""))
                        .addParam("id", entity.getId())
                        .request(new ACallback<ApiResult>() {
                            @Override
                            public void onSuccess(ApiResult data) {
                                // The server message is shown whether or not the delete succeeded;
                                // the list reloads only on code 200.
                                ToastUtils.showShort(data.getMsg());
                                if (data.getCode() == 200) {
                                    getShipAddress();
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {

                            }
                        });

                break;
            case R.id.tv_edit:
                Intent intent = new Intent(ShipAddressMassageActivity.this, EditAddressActivity.class);
                intent.putExtra("type", "2");
                // The entity is passed as an extra, so the editor receives the address being
                // changed.
                intent.putExtra("addressListEntity", entity);
                startActivity(intent);
                break;
            case R.id.tv_select:
                ViseHttp.POST(HttpConstants.SETDEFAULT)
                        .addHeader("token", MMKVUtils.getString("token", ""))
                        .addParam("id", entity.getId())
                        .request(new ACallback<ApiResult>() {
                            @Override
                            public void onSuccess(ApiResult data) {
                                // Here only failures show the server message; success just reloads
                                // so the new default is shown.
                                if (data.getCode() == 200) {
                                    getShipAddress();
                                } else {
                                    ToastUtils.showShort(data.getMsg());
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {

                            }
                        });
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row returns that address as "getBean" with RESULT_OK and closes the screen,
        // for callers that started it expecting a result.
        Intent intent = new Intent();
        intent.putExtra("getBean", addressListEntityList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
