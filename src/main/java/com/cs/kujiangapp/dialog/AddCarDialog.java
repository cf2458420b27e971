/*
 * Shows a bottom-anchored dialog that adds a goods item to the cart. onCreateView reads a
 * GoodDetailBean from the "bean" argument and fills the cover, name, prices and stock from its
 * data. The plus and minus views step the quantity between 1 and the stock value. The add button
 * POSTs goods_id and the shown quantity to HttpConstants.ADD, with the saved token as a header.
 * Callers must put the bean under "bean" in the arguments before showing, since onCreateView reads
 * it unconditionally.
 */
package com.cs.kujiangapp.dialog;

import android.content.Context;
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
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.constant.IntentKey;
import com.cs.kujiangapp.entity.GoodDetailBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarDialog extends DialogFragment {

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
     * Set once in onCreateView; setData, the quantity buttons and getAddCar all read it
     * afterwards.
     */
    private GoodDetailBean sendBean;

    public AddCarDialog() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same resource is passed as both the style and the theme argument.
        setStyle(R.style.TranslucentNoTitle, R.style.TranslucentNoTitle);
    }

    @Override
    public void onStart() {
        // Runs once the dialog window exists, so the layout can be changed here. It forces the
        // width to the screen width, keeps the window's current height and pins the window to the
        // bottom edge.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_car, container, false);
        ButterKnife.bind(this, view);
        // The key must match the one the caller used. ButterKnife.bind has already run, so setData
        // can write to the bound views before the view is returned.
        sendBean = (GoodDetailBean) getArguments().getSerializable("bean");
        setData();
        return view;
    }

    private void setData() {
        // An empty cover string skips the image load, leaving whatever the layout shows.
        if (!TextUtils.isEmpty(sendBean.getData().getCover())) {
            ivHeadIcon.setImageURI(sendBean.getData().getCover());
        }
        tvName.setText(sendBean.getData().getTitle());
        tvNowPrice.setText("￥" + sendBean.getData().getPresent_price());
        tvOldPrice.setText("￥" + sendBean.getData().getOrigin_price());
        // The strikethrough is added to the existing paint flags.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvDepositPrice.setText("定金￥" + sendBean.getData().getDeposit_price());
        tvInventory.setText("库存" + sendBean.getData().getStock() + "件");
    }

    @OnClick({R.id.img_close, R.id.tv_add, R.id.btn_add_car, R.id.tv_jian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_add:
                try{
                    // Integer.valueOf throws on empty or non-numeric text; the catch then leaves
                    // the count unchanged.
                    int num = Integer.valueOf(editNum.getText().toString());
                    // Upper bound is the stock value: with stock 3, the text 2 becomes 3, while
                    // the text 3 shows the out-of-stock toast instead of becoming 4.
                    if(num < sendBean.getData().getStock()){
                        num = num + 1;
                        editNum.setText(String.valueOf(num));
                    }else{
                        ToastUtils.showShort("库存不足");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_jian:
                try{
                    int nums = Integer.valueOf(editNum.getText().toString());
                    // Lower bound is 1: the text 2 becomes 1, and the text 1 stays as it is with
                    // no message.
                    if(nums > 1){
                        nums = nums - 1;
                        editNum.setText(String.valueOf(nums));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btn_add_car:
                getAddCar();
                break;
        }
    }

    private void getAddCar() {
        // share_num is sent as the raw TextView text, not the parsed integer, so it is whatever
        // the plus and minus steps last wrote.
        PostRequest postRequest = ViseHttp.POST(HttpConstants.ADD)
                .addParam("goods_id", String.valueOf(sendBean.getData().getId()))
                .addParam("share_num", editNum.getText().toString())
                .addHeader("token", MMKVUtils.getString(IntentKey.TOKEN, ""));
        postRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The cast works when the callback hands over a JSONObject or a Map, which wrap
                // converts to a JSONObject.
                JSONObject js = (JSONObject) JSONObject.wrap(data);
                try {
                    // The server msg is toasted whatever the code, and only code 200 closes the
                    // dialog. If msg is missing, the JSONException skips the code check. onFail
                    // toasts errMsg and leaves the dialog open.
                    ToastUtils.showShort(js.getString("msg"));
                    if (js.getInt("code") == 200) {
                        dismiss();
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
}
