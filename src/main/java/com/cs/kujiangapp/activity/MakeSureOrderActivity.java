/*
 * Order confirmation screen: it builds the list of goods to pay a deposit on, shows the total and
 * the store contact, loads a delivery address and submits the order. initView picks one of two
 * entry modes from the "mark" extra and fills beanList, carId and markMoeny. It then calls
 * initAdapter, getAddressList and setData in that order. addressId is set either from the first
 * address in the server list or from the result returned by ShipAddressMassageActivity.
 * getPostOrder sends carId, addressId and the remark, and on a 200 reply hands the new order id to
 * PayWageDialog.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.MakeSureOrderAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.PayWageDialog;
import com.cs.kujiangapp.entity.AddressBean;
import com.cs.kujiangapp.entity.AddressListEntity;
import com.cs.kujiangapp.entity.CarBean;
import com.cs.kujiangapp.entity.CreatOrderBean;
import com.cs.kujiangapp.entity.GoodDetailBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeSureOrderActivity extends BaseActivity {

    @BindView(R.id.rv_select_good_list)
    RecyclerView rvSelectGoodList;
    @BindView(R.id.tv_shop_address)
    TextView tvShopAddress;
    @BindView(R.id.tv_shop_phone)
    TextView tvShopPhone;
    @BindView(R.id.tv_smu_price)
    TextView tvSmuPrice;
    @BindView(R.id.ln_show_address)
    LinearLayout lnShowAddress;
    @BindView(R.id.ln_edit)
    LinearLayout lnEdit;
    @BindView(R.id.tv_no_address)
    TextView tvNoAddress;
    @BindView(R.id.tv_left1)
    TextView tvLeft1;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.img_edit)
    ImageView imgEdit;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_pay_left)
    TextView tvPayLeft;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.edit_bz)
    EditText editBz;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Set only in the "payDepositDialog" mode, where it supplies every field of the single row.
     */
    private GoodDetailBean sendBean;
    /**
     * The deposit total shown after "￥". It comes straight from the "money" extra in one mode and
     * is summed from the cart rows in the other.
     */
    private String markMoeny;
    private int shareNum;
    /**
     * Sent as "ids" when the order is submitted. It is taken as given from the extra, or built by
     * joining cart row ids with commas; for example, rows 12 and 15 give "12,15".
     */
    private String carId;
    private MakeSureOrderAdapter makeSureOrderAdapter;
    /**
     * Rows shown in the list. In cart mode this list object is replaced by the one from the extra,
     * so setData reads from that list.
     */
    private List<CarBean.DataBean> beanList = new ArrayList<>();
    /**
     * Request code for both ways of opening the address screen; onActivityResult reacts only to
     * this code.
     */
    public final int REQUEST_CODE_C = 301;
    /**
     * Null until an address arrives from the server list or from the address screen.
     */
    private String addressId;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // "payDepositDialog" builds one row from a single product, "carFragment" takes the cart
        // rows, and any other value skips both branches.
        if (intent.getStringExtra("mark").equals("payDepositDialog")) {
            sendBean = (GoodDetailBean) intent.getSerializableExtra("bean");
            markMoeny = intent.getStringExtra("money");
            shareNum = intent.getIntExtra("share_num", 0);
            carId = intent.getStringExtra("carId");
            // The product is copied into the cart row type so that the adapter and setData handle
            // both modes the same way. Its id is 0 and user_id takes the product's cid.
            CarBean.DataBean dataBean = new CarBean.DataBean();
            dataBean.setShare_num(shareNum);
            dataBean.setCover(sendBean.getData().getCover());
            dataBean.setDeposit_price(sendBean.getData().getDeposit_price());
            dataBean.setGoods_id(sendBean.getData().getId());
            dataBean.setId(0);
            dataBean.setOrigin_price(sendBean.getData().getOrigin_price());
            dataBean.setStock(sendBean.getData().getStock());
            dataBean.setPresent_price(sendBean.getData().getPresent_price());
            dataBean.setStore_address(sendBean.getData().getStore_address());
            dataBean.setStore_mobile(sendBean.getData().getStore_mobile());
            dataBean.setTitle(sendBean.getData().getTitle());
            dataBean.setUser_id(sendBean.getData().getCid());
            beanList.add(dataBean);
            // The total is shown exactly as passed in; it is not recomputed from price and share
            // count.
            tvSmuPrice.setText("￥" + markMoeny);
        } else if (intent.getStringExtra("mark").equals("carFragment")) {
            beanList = (List<CarBean.DataBean>) intent.getSerializableExtra("bean");
            try {
                // Sums deposit times share count for each row and rounds once at the end. Example:
                // a deposit of "0.1" with 3 shares gives the double 0.30000000000000004, and a
                // deposit of "12.5" with 2 shares gives 25.0. The sum is 25.30000000000000004,
                // which is shown as "25.30".
                BigDecimal bigDecimal = new BigDecimal("0.00");
                for (int i = 0; i < beanList.size(); i++) {
                    if (i == 0) {
                        // The first id starts the string and each later id is added after a comma.
                        carId = String.valueOf(beanList.get(i).getId());
                    } else {
                        carId = carId + "," + String.valueOf(beanList.get(i).getId());
                    }
                    double rowTotal = Double.valueOf(beanList.get(i).getDeposit_price()) * beanList.get(i).getShare_num();
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(rowTotal));
                }
                markMoeny = bigDecimal.setScale(2, RoundingMode.HALF_UP).toString();
                tvSmuPrice.setText("￥" + markMoeny);
            } catch (Exception e) {
                // A deposit that Double.valueOf cannot parse ends the loop here. The total text is
                // then never set, and carId holds only the ids joined before that row.
                e.printStackTrace();
            }
        }
        // The address request is asynchronous, so setData fills the store fields before any
        // address is shown.
        initAdapter();
        getAddressList();
        setData();
    }

    //设置 点位信息
    private void setData() {
        // The store address and phone come from the first row only, so this needs at least one row
        // in beanList.
        tvShopAddress.setText(beanList.get(0).getStore_address());
        tvShopPhone.setText(beanList.get(0).getStore_mobile());
    }

    //初始化 adapter
    private void initAdapter() {
        makeSureOrderAdapter = new MakeSureOrderAdapter();
        makeSureOrderAdapter.setNewData(beanList);
        rvSelectGoodList.setLayoutManager(new LinearLayoutManager(this));
        rvSelectGoodList.setAdapter(makeSureOrderAdapter);
    }

    //获取 地址列表
    private void getAddressList() {
        // Posts with the stored "token" header and no other parameters.
        ViseHttp.POST(HttpConstants.ADDRESSGETLIST)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            // Only code 200 with a non-empty list shows an address, and it is
                            // always the first one. An empty list or any other code shows the
                            // no-address prompt and leaves addressId unchanged.
                            if (jsonObject.getInt("code") == 200) {
                                tvNoAddress.setVisibility(View.GONE);
                                lnShowAddress.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                AddressBean addressBean = gson.fromJson(jsonObject.toString(), AddressBean.class);
                                if (addressBean.getData().size() > 0) {
                                    tvLeft1.setText(addressBean.getData().get(0).getName() + "\t\t" + addressBean.getData().get(0).getMobile());
                                    tvAddress.setText(addressBean.getData().get(0).getAddress());
                                    addressId = String.valueOf(addressBean.getData().get(0).getId());
                                } else {
                                    tvNoAddress.setVisibility(View.VISIBLE);
                                    lnShowAddress.setVisibility(View.GONE);
                                }
                            } else {
                                tvNoAddress.setVisibility(View.VISIBLE);
                                lnShowAddress.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure nothing changes, so the views keep whatever visibility the layout
                    // or an earlier reply gave them.
                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_make_sure_order;
    }

    @OnClick({R.id.img_edit, R.id.ln_edit, R.id.ln_show_address, R.id.tv_no_address, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_edit:
            case R.id.ln_edit:
            case R.id.ln_show_address:
                //去选择 地址列表。有可能没有 地址列表
                Intent intent = new Intent(this, ShipAddressMassageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_C);
                break;
            case R.id.tv_no_address:
                //前往 新增地址列表
                startActivityForResult(new Intent(this, ShipAddressMassageActivity.class), REQUEST_CODE_C);
                break;
            case R.id.tv_submit:
                //提交 订单
                getPostOrder();
                break;
            default:
                break;
        }
    }

    //提交订单
    private void getPostOrder() {
        // Sends the cart or product ids, the currently chosen address id and the remark text, with
        // the token as a header.
        PostRequest postRequest = ViseHttp.POST(HttpConstants.ORDERSADD)
                .addParam("ids", carId)
                .addParam("address_id", addressId)
                .addParam("remarks", editBz.getText().toString())
                .addHeader("token", MMKVUtils.getString("token", ""));
        postRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                try {
                    // The server message is shown for every reply, including a successful one.
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    if(jsonObject.getInt("code")==200){
                        //弹出 支付对话框
                        Gson gson = new Gson();
                        CreatOrderBean creatOrderBean = gson.fromJson(jsonObject.toString(), CreatOrderBean.class);
                        PayWageDialog payWageDialog = new PayWageDialog();
                        Bundle bundle = new Bundle();
                        // The dialog gets only the new order id, under the "orderId" argument.
                        bundle.putString("orderId", creatOrderBean.getData().getOrders_id());
                        payWageDialog.setArguments(bundle);
                        payWageDialog.show(getSupportFragmentManager(), "evaluate_dialog");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent is taken as a chosen address. A null
        // intent reloads the list only while no address has been set, for example after the user
        // added the first one. If an address is already set, it is kept.
        if (requestCode == REQUEST_CODE_C) {
            //有 地址选择结果 。传递地址id
            if (null != data) {
                AddressListEntity addressListEntity = (AddressListEntity) data.getSerializableExtra("getBean");
                tvNoAddress.setVisibility(View.GONE);
                lnShowAddress.setVisibility(View.VISIBLE);
                tvLeft1.setText(addressListEntity.getName() + "\t\t" + addressListEntity.getMobile());
                tvAddress.setText(addressListEntity.getAddress());
                addressId = String.valueOf(addressListEntity.getId());
            } else if (addressId == null) {
                //从 无地址 返回。重新获取 地址列表
                getAddressList();
            }
        }
    }
}
