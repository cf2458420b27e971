/*
 * Loads and edits the signed-in user's profile. getUserInfo fills the fields from a GET request
 * sent with the stored token, saves user_id to MMKV as "tuid", and keeps the raw photo path and
 * the full phone number in markUrlImage and markPhone. The title bar's right button toggles
 * isEdit; in edit mode the confirm row shows and tvDialog hides. Confirming posts every field
 * through getUpDateHeadImg, taking the photo and phone from the mark fields rather than from the
 * views. Avatar changes go from selectPhotoDialog to ImageGridActivity, then onActivityResult,
 * then getUpLoadRe. Sex, birthday and phone are changed through a list dialog, a date picker and
 * BindPhoneDialog.
 */
package com.cs.kujiangapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airsaid.pickerviewlibrary.TimePickerView;
import com.cs.kujiangapp.Interface.BindPhoneListener;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.BindPhoneDialog;
import com.cs.kujiangapp.entity.JfRuleBean;
import com.cs.kujiangapp.entity.UserInfoBean;
import com.cs.kujiangapp.utilcode.CustomLinearLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//个人资料
public class PersonDataActivity extends BaseActivity implements BindPhoneListener {

    @BindView(R.id.iv_head_icon)
    SimpleDraweeView ivHeadIcon;
    @BindView(R.id.rv1)
    RelativeLayout rv1;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_nick)
    EditText tvNick;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rv2)
    RelativeLayout rv2;
    @BindView(R.id.rv3)
    RelativeLayout rv3;
    @BindView(R.id.rv4)
    RelativeLayout rv4;
    @BindView(R.id.rv5)
    RelativeLayout rv5;
    @BindView(R.id.rv6)
    RelativeLayout rv6;
    @BindView(R.id.ln_confirm)
    LinearLayout lnConfirm;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Shown outside edit mode and hidden while editing, always set opposite to lnConfirm.
     */
    @BindView(R.id.tv_dialog)
    CustomLinearLayout tvDialog;
    /**
     * Used by both the camera and the gallery launch, so onActivityResult handles the two results
     * the same way.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 100;
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    /**
     * True from the first right-button press until a save succeeds or the button is pressed again.
     */
    private boolean isEdit = false;
    /**
     * Photo path exactly as the server returned it, relative or absolute. It is sent back
     * unchanged on update; HOST is added only for display.
     */
    private String markUrlImage;
    /**
     * Full, unmasked number; tvPhone shows only the masked form, so the update request reads this
     * field instead.
     */
    private String markPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_data;
    }

    @Override
    protected void initView() {
        getUserInfo();
        // The confirm row stays hidden until onRightClick enters edit mode.
        lnConfirm.setVisibility(View.GONE);
    }

    //获取用户信息
    private void getUserInfo() {
        ViseHttp.GET(HttpConstants.USERINFO)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                UserInfoBean userInfoBean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
                                // Stored as a string under "tuid" on every successful load.
                                MMKVUtils.put("tuid", String.valueOf(userInfoBean.getData().getUser_id()));

                                //设置头像
                                if (!TextUtils.isEmpty(userInfoBean.getData().getPhoto())) {
                                    // URLs with one of these three prefixes load as they are; any
                                    // other value is treated as a path on HOST. For example,
                                    // "/img/a.jpg" becomes HOST + "/img/a.jpg".
                                    if (userInfoBean.getData().getPhoto().startsWith("http://") || userInfoBean.getData().getPhoto().startsWith("https://")
                                            || userInfoBean.getData().getPhoto().startsWith("widevine://")) {
                                        ivHeadIcon.setImageURI(userInfoBean.getData().getPhoto());
                                    } else {
                                        ivHeadIcon.setImageURI(HttpConstants.HOST + userInfoBean.getData().getPhoto());
                                    }
                                }

                                //设置名字
                                if (!TextUtils.isEmpty(userInfoBean.getData().getRealname())) {
                                    tvName.setText(userInfoBean.getData().getRealname());
                                }

                                // If any setter in this block throws, the rest are skipped,
                                // including the assignments of markUrlImage and markPhone.
                                try {
                                    //设置昵称
                                    tvNick.setText(userInfoBean.getData().getUsername());
                                    //设置性别
                                    tvSex.setText(userInfoBean.getData().getSex() == 1 ? "男" : "女");
                                    //设置生日
                                    tvBirth.setText(userInfoBean.getData().getBirthday());
                                    //手机号
                                    tvPhone.setText(getPhone(userInfoBean.getData().getMobile()));

                                    markUrlImage = userInfoBean.getData().getPhoto();

                                    markPhone = userInfoBean.getData().getMobile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    public String getPhone(String phone) {

        // Masks the middle four digits of each run of eleven digits, so "13812345678" becomes
        // "138****5678". Text with no such run is returned unchanged, and null becomes an empty
        // string.
        return phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_head_icon, R.id.rv1, R.id.rv2, R.id.rv3, R.id.ln_confirm, R.id.tv_confirm, R.id.rv4, R.id.rv5, R.id.rv6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //头像
            case R.id.iv_head_icon:
            // The avatar image and its row both open the same photo source dialog.
            case R.id.rv1:
                selectPhotoDialog();
                break;
            case R.id.ln_confirm:
            case R.id.tv_confirm:
                getUpDateHeadImg();
                break;
            //性别
            case R.id.rv4:
                selectSexDialog(new String[]{"男", "女"});
                break;
            //出生日期
            case R.id.rv5:
                showDateTime();
                break;
            //手机号码
            case R.id.rv6:
                // This activity implements BindPhoneListener, so getBindPhoneListener below
                // updates the row when it is called with a number.
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
                bindPhoneDialog.show(getSupportFragmentManager(), "evaluate_dialog");
                break;
        }
    }

    @Override
    public void getBindPhoneListener(String phone) {
        // An empty number is ignored, and markPhone keeps its previous value.
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText(getPhone(phone));
            markPhone = phone;
        }
    }

    @Override
    public void onRightClick(View v) {
        if (!isEdit) {
            isEdit = true;
            lnConfirm.setVisibility(View.VISIBLE);
            getTitleBar().setRightTitle("完成");
            // Hides the overlay so the fields can be used during editing.
            tvDialog.setVisibility(View.GONE);

        } else if (isEdit) {
            isEdit = false;
            lnConfirm.setVisibility(View.GONE);
            getTitleBar().setRightTitle("编辑");
            tvDialog.setVisibility(View.VISIBLE);
        }
    }


    private void selectPhotoDialog() {
        final Dialog dialog = new Dialog(this, R.style.QMUI_Dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_photo, null);
        contentView.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonDataActivity.this, ImageGridActivity.class);
                // Both choices use REQUEST_CODE_SELECT_PHOTO, so onActivityResult treats a camera
                // shot the same as a gallery pick.
                intent.putExtra("TAKE", true);  //自定义相机拍照
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the shared ImagePicker instance to single selection before opening the
                // gallery; only the first item is uploaded in any case.
                ImagePicker.getInstance().setMultiMode(false);
                Intent intent = new Intent(PersonDataActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Makes the dialog window full size with bottom gravity, and removes the decor padding so
        // the content reaches the screen edges.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ImagePicker's items result code is handled; a cancel or any other code changes
        // nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            imageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (requestCode == REQUEST_CODE_SELECT_PHOTO && imageList != null) {
                // Uploads only the first selected image, and only for this screen's request code.
                getUpLoadRe(imageList.get(0).path);
            }
        }
    }

    //上传图片
    private void getUpLoadRe(String path) {
        File file = new File(path);
        // Sends the file as multipart field "file" through OkHttpUtils, with no token header,
        // unlike the ViseHttp calls here.
        OkHttpUtils.post()//
                .url(HttpConstants.UPLOADIMG)//
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) throws Exception {
                        Log.e("check_kk", response);
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's msg is shown as a toast whatever the code is.
                            ToastUtils.showShort(jsonObject.getString("msg"));

                            if (jsonObject.getInt("code") == 200) {
                                JfRuleBean uploadBean = new Gson().fromJson(jsonObject.toString(), JfRuleBean.class);
                                // Stores the new path right away; it reaches the profile only when
                                // the user confirms and getUpDateHeadImg posts it.
                                markUrlImage = uploadBean.getData();
                                if (!TextUtils.isEmpty(uploadBean.getData())) {
                                    if (uploadBean.getData().startsWith("http://") || uploadBean.getData().startsWith("https://")
                                            || uploadBean.getData().startsWith("widevine://")) {
                                        ivHeadIcon.setImageURI(uploadBean.getData());
                                    } else {
                                        ivHeadIcon.setImageURI(HttpConstants.HOST + uploadBean.getData());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * ViseHttp multipart upload that only opens and closes the loading dialog and ignores the
     * response body.
     */
    private void getUpLoad(String path) {
        File file = new File(path);
        showLoadingDialog();
        ViseHttp.UPLOAD(HttpConstants.UPLOADIMG)
                .addFile("file", file)
                .addHeader("Content-Type", "multipart/form-data")
                .request(new ACallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        closeLoadingDialog();
                    }
                });
    }


    //提交修改
    private void getUpDateHeadImg() {

        // Photo and mobile come from markUrlImage and markPhone; the other fields are read from
        // the views as displayed, and only the nickname is trimmed.
        ViseHttp.POST(HttpConstants.UPDATE)
                .addParam("photo", markUrlImage)
                .addParam("username", tvNick.getText().toString().trim())
                .addParam("realname", tvName.getText().toString())
                .addParam("sex", tvSex.getText().toString().equals("男") ? "1" : "2")
                .addParam("birthday", tvBirth.getText().toString())
                .addParam("mobile", markPhone)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                // On success, leaves edit mode the same way a second right-button
                                // press does; a non-200 code gives no feedback, while onFail shows
                                // the error as a toast.
                                isEdit = false;
                                lnConfirm.setVisibility(View.GONE);
                                getTitleBar().setRightTitle("编辑");
                                tvDialog.setVisibility(View.VISIBLE);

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

    private void showDateTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

//时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Only the displayed text changes; the date is sent to the server when the user
                // confirms.
                String birthday = getTime(date);
                Log.e("itemValues[3]", String.valueOf(birthday));
                tvBirth.setText(birthday);
            }
        });

//弹出时间选择器
        pvTime.show();
    }

    //时间格式化
    private String getTime(Date date) {
        // Formats as year-month-day with zero padding, for example 1990-05-03, the same text that
        // is later posted as "birthday".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    //选择性别
    private void selectSexDialog(final String sex[]) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        //设置一个下拉的列表选择项
        builder.setItems(sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry, so 0 puts 男 into tvSex and 1 puts 女.
                tvSex.setText(sex[which]);
            }
        });
        builder.show();
    }
}
