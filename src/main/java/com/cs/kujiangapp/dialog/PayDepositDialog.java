/*
 * Shows a full-width sheet at the bottom of the screen for paying a deposit on one product, filled
 * from a GoodDetailBean passed under the argument key "bean". The minus and plus controls move the
 * quantity between 1 and the product's stock, and each change recomputes the total deposit into
 * markMoeny and the pay button label. Tapping the pay button sends a GET request with the product
 * id, quantity and stored token. On code 200 it opens MakeSureOrderActivity with the bean, total,
 * quantity and the returned cart id; codes 1010, 1011 and 1021 call LoginActivity.getWxlogin()
 * instead.
 */
package com.cs.kujiangapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.MakeSureOrderActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.GoodDetailBean;
import com.cs.kujiangapp.entity.ShopCarAddBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDepositDialog extends DialogFragment {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView ivHeadIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_now_price)
    TextView tvNowPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_deposit_price)
    TextView tvDepositPrice;
    @BindView(R.id.tv_inventory)
    TextView tvInventory;
    @BindView(R.id.tv_jian)
    TextView tvJian;
    @BindView(R.id.edit_num)
    TextView editNum;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.btn_add_car)
    QMUIRoundButton btnAddCar;
    /**
     * Product detail read from the arguments in onCreateView; every label and the add request read
     * from it, so it must be set before setData runs.
     */
    private GoodDetailBean sendBean;
    /**
     * Total deposit text passed on as the "money" extra: it starts as the unformatted unit deposit
     * string from setData and is replaced by a two-decimal total after each quantity change.
     */
    private String markMoeny;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog itself is built, which happens after
        // onCreate, so it is called here.
        setStyle(R.style.TranslucentNoTitle, R.style.TranslucentNoTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This runs in onStart because the dialog's window exists by then; the width becomes the
        // screen width in pixels and the height already in the window attributes is kept.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);   //可设置dialog的位置
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_deposit, container, false);
        // Views are bound before setData because setData writes straight into them; the fragment
        // must be created with a Serializable GoodDetailBean under "bean", since setData reads it
        // with no null checks.
        ButterKnife.bind(this, view);
        sendBean = (GoodDetailBean) getArguments().getSerializable("bean");
        setData();
        return view;
    }

    private void setData() {
        // The cover is only loaded when non-empty, so an empty or null cover leaves the layout's
        // default image.
        if (!TextUtils.isEmpty(sendBean.getData().getCover())) {
            ivHeadIcon.setImageURI(sendBean.getData().getCover());
        }
        tvName.setText(sendBean.getData().getTitle());
        tvNowPrice.setText("￥"+sendBean.getData().getPresent_price());
        tvOldPrice.setText("￥"+sendBean.getData().getOrigin_price());
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags keeps the paint's other flags while
        // crossing out the original price.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        tvDepositPrice.setText("定金￥"+sendBean.getData().getDeposit_price());
        tvInventory.setText("库存"+sendBean.getData().getStock()+"件");

        markMoeny=sendBean.getData().getDeposit_price();
        btnAddCar.setText("立付定金￥"+sendBean.getData().getDeposit_price());
    }

    @OnClick({R.id.btn_add_car, R.id.tv_jian, R.id.tv_add, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_jian:
                try {
                    // The quantity only drops while it is above 1, so it never goes below 1.
                    // Non-numeric text or an unparsable deposit price lands in the catch and is
                    // only logged. Example: deposit "12.5" at quantity 3 becomes 2, and 12.5 × 2 =
                    // 25.0 is shown as "25.00".
                    int num = Integer.valueOf(editNum.getText().toString());
                    if (num > 1) {
                        int curNum = num - 1;   //构建新值
                        editNum.setText(String.valueOf(curNum));    //数量改变了
                        //计算商品价格
                        double price = Double.valueOf(sendBean.getData().getDeposit_price()) * curNum;
                        // Rounding half up to two decimals turns the double product into currency
                        // form, e.g. 37.5 becomes "37.50"; the button label repeats the same
                        // calculation.
                        markMoeny = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        btnAddCar.setText("立付定金￥" + BigDecimal.valueOf(Double.valueOf(sendBean.getData().getDeposit_price()) * curNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_add:
                try {
                    int num = Integer.valueOf(editNum.getText().toString());
                    // The plus control stops at the stock count: at quantity 5 with stock 5 it
                    // only shows the shortage toast. Otherwise, quantity 2 with deposit "12.5"
                    // becomes 3, and the total becomes "37.50".
                    if (num >= sendBean.getData().getStock()) {
                        ToastUtils.showShort("库存不足");
                    } else {
                        int curNum = num + 1;   //构建新值
                        editNum.setText(String.valueOf(curNum));    //数量改变了
                        //计算商品价格
                        double price = Double.valueOf(sendBean.getData().getDeposit_price()) * curNum;
                        markMoeny = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        btnAddCar.setText("立付定金￥" + BigDecimal.valueOf(Double.valueOf(sendBean.getData().getDeposit_price()) * curNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_add_car:
                getAddCar();
                break;
        }
    }

    private void getAddCar() {
        // The activity is captured when the request starts, so the callback opens the next screen
        // from that activity even if getActivity() would return null by then.
        Activity activity = getActivity();
        ACallback<Object> add_car = new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject carObj = (JSONObject) JSONObject.wrap(data);
                try {
                    // The server message is shown as a toast for every successful response before
                    // the code is checked; codes other than 200, 1010, 1011 and 1021 get no
                    // further action.
                    ToastUtils.showShort(carObj.getString("msg"));

                    if (carObj.getInt("code") == 1010 || carObj.getInt("code") == 1011 || carObj.getInt("code") == 1021) {
                        LoginActivity.getWxlogin();
                    } else if (carObj.getInt("code") == 200) {

                        // Only the cart record id is used from the parsed response; the quantity
                        // extra is read again from the view when the callback runs.
                        ShopCarAddBean carAddBean = new Gson().fromJson(carObj.toString(), ShopCarAddBean.class);
                        Intent intent = new Intent(activity, MakeSureOrderActivity.class);
                        intent.putExtra("bean", sendBean);
                        intent.putExtra("money", markMoeny);
                        intent.putExtra("mark", "payDepositDialog");
                        intent.putExtra("share_num", Integer.valueOf(editNum.getText().toString()));
                        intent.putExtra("carId", String.valueOf(carAddBean.getData().getId()));
                        activity.startActivity(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        };
        // The quantity is sent as the displayed text, and the token falls back to an empty string
        // when none is stored.
        ViseHttp.GET(HttpConstants.ADD)
                .addParam("goods_id", String.valueOf(sendBean.getData().getId()))
                .addParam("share_num", editNum.getText().toString())
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(add_car);
    }
}
