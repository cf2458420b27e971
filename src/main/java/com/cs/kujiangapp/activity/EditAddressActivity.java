/*
 * Form for adding or editing a shipping address. The "type" extra picks the mode: "1" means add,
 * which hides the clear icons, and any other value means edit, which shows them and pre-fills the
 * fields from the "addressListEntity" extra. The area can only be set through a city picker
 * dialog. On save, the five inputs are checked in order, and the data is then posted to the add or
 * edit endpoint with the stored "token" header. The screen closes only when the server answers
 * with code 200.
 */
package com.cs.kujiangapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.AddressListEntity;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.hjq.bar.TitleBar;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;

public class EditAddressActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_contact)
    EditText editContact;
    @BindView(R.id.edit_address_detail)
    EditText editAddressDetail;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_delete_name)
    AppCompatImageView ivDeleteName;
    @BindView(R.id.iv_delete_phone)
    AppCompatImageView ivDeletePhone;
    @BindView(R.id.iv_delete_address)
    AppCompatImageView ivDeleteAddress;
    @BindView(R.id.edit_postal_code)
    EditText editPostalCode;
    @BindView(R.id.iv_delete_code)
    AppCompatImageView ivDeleteCode;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_left1)
    TextView tvLeft1;
    @BindView(R.id.tv_left2)
    TextView tvLeft2;
    @BindView(R.id.tv_left3)
    TextView tvLeft3;
    @BindView(R.id.tv_left4)
    TextView tvLeft4;
    @BindView(R.id.tv_left5)
    TextView tvLeft5;
    /**
     * The default of "1" keeps add mode when the intent carries no extras.
     */
    private String type = "1";//标记新增还是编辑 1新增 其他为编辑
    /**
     * Set only in edit mode; save passes its id to editAddress.
     */
    private AddressListEntity addressListEntity;

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        // With no extras, nothing is changed here, so the title and the clear icons stay as the
        // layout defines them.
        if (extras != null) {
            // The default of "1" also applies when the extras lack a "type" key.
            type = extras.getString("type", "1");
            if (type.equals("1")) {
                titleBar.setTitle("新增收货地址");
                ivDeleteName.setVisibility(View.GONE);
                ivDeletePhone.setVisibility(View.GONE);
                ivDeleteAddress.setVisibility(View.GONE);
                ivDeleteCode.setVisibility(View.GONE);
            } else {
                titleBar.setTitle("编辑收货地址");
                ivDeleteName.setVisibility(View.VISIBLE);
                ivDeletePhone.setVisibility(View.VISIBLE);
                ivDeleteAddress.setVisibility(View.VISIBLE);
                ivDeleteCode.setVisibility(View.VISIBLE);
                addressListEntity = (AddressListEntity) extras.getSerializable("addressListEntity");
                // If the entity is missing, the form stays empty.
                if (addressListEntity == null) {
                    return;
                }
                // Reverses the "area-detail" join that addAddress and editAddress write. It splits
                // at the first "-" only (the area from the picker has none): "Area-12-3" gives the
                // detail "12-3", and "Area-" gives an empty detail.
                String[] split = addressListEntity.getAddress().split("-", 2);
                editName.setText(addressListEntity.getName());
                editContact.setText(addressListEntity.getMobile());
                tvArea.setText(split[0]);
                // split[1] exists only when the stored address contains a "-", as addresses
                // written by this screen always do.
                editAddressDetail.setText(split[1]);
                editPostalCode.setText(addressListEntity.getPostcode());
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @OnClick({R.id.iv_delete_name, R.id.tv_area, R.id.btn_save, R.id.iv_delete_phone, R.id.iv_delete_address, R.id.iv_delete_code})
    public void onViewClicked(View view) {
        // Each clear icon empties only its own field. The area text is not typed in; tapping it
        // opens the picker.
        switch (view.getId()) {
            case R.id.iv_delete_name:
                editName.setText("");
                break;
            case R.id.iv_delete_phone:
                editContact.setText("");
                break;
            case R.id.iv_delete_address:
                editAddressDetail.setText("");
                break;
            case R.id.iv_delete_code:
                editPostalCode.setText("");
                break;
            case R.id.tv_area:
                showPickerView();
                break;
            case R.id.btn_save:
                // The checks run in the order name, phone, area, detail, postcode, and only the
                // first empty one is toasted. TextUtils.isEmpty rejects "" but lets
                // whitespace-only text through.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    ToastUtils.showShort("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(editContact.getText().toString())) {
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(tvArea.getText().toString())) {
                    ToastUtils.showShort("请选择收货人地区");
                    return;
                }
                if (TextUtils.isEmpty(editAddressDetail.getText().toString())) {
                    ToastUtils.showShort("请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(editPostalCode.getText().toString())) {
                    ToastUtils.showShort("请输入邮政编号");
                    return;
                }
                // Type "1" adds a new address; any other type updates the entity loaded in
                // initView, identified by its id.
                if (type.equals("1")) {
                    addAddress();
                } else {
                    editAddress(addressListEntity.getId());
                }
                break;
        }
    }

    /**
     * Posts the name, mobile, postcode and area and detail joined by a single "-". That joined
     * form is what initView splits apart again when editing.
     */
    private void addAddress() {
        ViseHttp.POST(HttpConstants.ADDRESSADD)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("name", editName.getText().toString())
                .addParam("mobile", editContact.getText().toString())
                .addParam("address", tvArea.getText().toString() + "-" + editAddressDetail.getText().toString())
                .addParam("postcode", editPostalCode.getText().toString())
                .request(new ACallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult data) {
                        // The server message is toasted on every success callback, but the form
                        // closes only on code 200, so other codes leave it open for another try.
                        ToastUtils.showShort(data.getMsg());
                        if (data.getCode() == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure the error message is shown and the form stays open.
                        ToastUtils.showShort(errMsg);
                    }
                });
    }

    /**
     * Sends the same fields as addAddress plus the address "id", and handles the result the same
     * way.
     */
    private void editAddress(String id) {
        ViseHttp.POST(HttpConstants.ADDRESSEDIT)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("id", id)
                .addParam("name", editName.getText().toString())
                .addParam("mobile", editContact.getText().toString())
                .addParam("address", tvArea.getText().toString() + "-" + editAddressDetail.getText().toString())
                .addParam("postcode", editPostalCode.getText().toString())
                .request(new ACallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult data) {
                        ToastUtils.showShort(data.getMsg());
                        if (data.getCode() == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);
                    }
                });
    }

    /**
     * 选择城市
     */
    private void showPickerView() {

        // Builds a new picker dialog on every tap, with black cancel and submit text on a white
        // header.
        CityPickerView cityPickerView = new CityPickerView(this);
        cityPickerView.setCancelable(true);
        cityPickerView.setTextSize(20); //设置item字体大小
        cityPickerView.setTitle("选择城市");//设置标题
        cityPickerView.setCancelText("取消");//设置取消按钮提示文字
        cityPickerView.setCancelTextColor(Color.BLACK);
        cityPickerView.setCancelTextSize(15);
        cityPickerView.setSubmitText("确定");//设置确定按钮提示文字
        cityPickerView.setSubmitTextColor(Color.BLACK);
        cityPickerView.setSubmitTextSize(15);
        cityPickerView.setHeadBackgroundColor(Color.WHITE);//设置头部布局的背景颜色
        // Only the single-string callback fills tvArea, which the save check requires and the
        // address join uses. The three-part callback is only logged.
        cityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String province, String city, String district) {
                Log.e(TAG, "省: " + province + " 市: " + city + " 区: " + district);
            }

            @Override
            public void onCitySelect(String address) {
                tvArea.setText(address);
            }
        });
        cityPickerView.show();
        // Any open soft keyboard is hidden while the picker is shown.
        KeyboardUtils.hideSoftInput(this);//键盘回收
    }
}
