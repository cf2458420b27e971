/*
 * Shows a dialog with a service phone number and an image, both loaded from the server.
 * onCreateView inflates the layout, removes the title, makes the window background transparent,
 * binds the views and immediately calls getData. getData sends a GET to HttpConstants.CUSTOMER and
 * reads the reply as ApiResult<CustomerEntity>. Its tel_number fills the text, and its kefu_qr is
 * loaded into the image through Glide.
 */
package com.cs.kujiangapp.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.CustomerEntity;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.GetRequest;
import com.vise.xsnow.mode.ApiResult;

public class CustomerConsulDialog extends DialogFragment {

    @BindView(R.id.img_picture)
    ImageView imgPicture;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_save)
    TextView tvSave;

    public CustomerConsulDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_customer, container, false);
        // requestWindowFeature must come before the dialog's content is set. Calling it in
        // onCreateView meets that, since the DialogFragment adds the view to the dialog only
        // later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, view);
        // Runs on every view creation, so each showing of the dialog sends a fresh request.
        getData();
        return view;
    }

    private void getData() {
        GetRequest getRequest = ViseHttp.GET(HttpConstants.CUSTOMER);
        getRequest.request(new ACallback<ApiResult<CustomerEntity>>() {
            @Override
            public void onSuccess(ApiResult<CustomerEntity> data) {
                // Only code 200 fills the views, and only while the dialog is still attached. Other
                // codes and failures leave the phone text and image unset.
                if (data.getCode() == 200 && getActivity() != null) {
                    tvPhone.setText("咨询热线：" + data.getData().getTel_number());
                    // Glide.with(getActivity()) ties the load to the activity's lifecycle rather
                    // than the fragment's.
                    Glide.with(getActivity()).load(data.getData().getKefu_qr()).into(imgPicture);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }
}
