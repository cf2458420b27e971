/*
 * Collects user feedback. One of four category buttons sets the category and is recoloured as
 * selected, the user fills in content and contact, and a grid lets them attach pictures through
 * ImagePicker. On submit each attached local path is uploaded by its own multipart POST. The field
 * pending counts the uploads still out; each reply or error decrements it, and the one that brings
 * it to zero sends the feedback GET with the returned urls. imageListGrid is shared by reference
 * with GridAdapter, and its "paizhao" entry stands for the add-picture tile rather than a file,
 * while a customer hotline is fetched and shown on start.
 */
package com.cs.kujiangapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.CustomerEntity;
import com.cs.kujiangapp.entity.JfRuleBean;
import com.cs.kujiangapp.utilcode.MyGridView;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Category buttons; a click paints the chosen one in the theme colour with white text and the
     * other three grey.
     */
    @BindView(R.id.btone)
    QMUIRoundButton btone;
    @BindView(R.id.bttow)
    QMUIRoundButton bttow;
    @BindView(R.id.btthree)
    QMUIRoundButton btthree;
    @BindView(R.id.btfour)
    QMUIRoundButton btfour;
    @BindView(R.id.btn_submit)
    QMUIRoundButton btnSubmit;
    /**
     * Category label sent as name; it stays empty until a category button is clicked, and submit
     * refuses to go on while it is empty.
     */
    private String feedName = "";

    @BindView(R.id.gridView)
    MyGridView gridView;
    /**
     * Grid contents, the same list object the adapter holds: local picture paths, usually followed
     * by the "paizhao" add tile. Any change here must be followed by notifyDataSetChanged or a
     * rebuild in initGridView.
     */
    private ArrayList<String> imageListGrid = new ArrayList<>();
    /**
     * Urls returned by successful uploads, in the order the replies arrive; cleared at each submit
     * and sent as images[0], images[1] and so on.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Last list returned by the picker; only read when the result comes back, to copy its paths
     * into imageListGrid.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    // Uploads not yet answered; the feedback goes out once they all have, with their urls.
    private int pending;


    /**
     * Request code for the picker; it selects multi-select mode in the dialog and is how
     * onActivityResult recognises the result.
     */
    private static final int REQUEST_CODE_SELECT_GRID = 104;
    private GridAdapter gridAdapter;

    @Override
    protected void initView() {
        initGridView();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.edit_phone)
    EditText editPhone;

    /**
     * Category clicks only change colours and feedName. The submit click validates, then either
     * sends at once or starts the uploads that will send it. Example: after picking two pictures
     * the grid holds [path1, path2, "paizhao"], the loop raises pending from 0 to 2, and whichever
     * upload reply brings it back to 0 calls getFeedBack.
     */
    @OnClick({R.id.btfour, R.id.btn_submit, R.id.btone, R.id.btthree, R.id.bttow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btone:
                setBgColorForQMUIRB(btone, R.color.theme_color, R.color.white);
                setBgColorForQMUIRB(bttow, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btthree, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btfour, R.color.gray1, R.color.black1);
                feedName = "产品建议";
                break;
            case R.id.bttow:
                setBgColorForQMUIRB(btone, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(bttow, R.color.theme_color, R.color.white);
                setBgColorForQMUIRB(btthree, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btfour, R.color.gray1, R.color.black1);
                feedName = "购买咨询";
                break;
            case R.id.btthree:
                setBgColorForQMUIRB(btone, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(bttow, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btthree, R.color.theme_color, R.color.white);
                setBgColorForQMUIRB(btfour, R.color.gray1, R.color.black1);
                feedName = "BUG";
                break;
            case R.id.btfour:
                setBgColorForQMUIRB(btone, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(bttow, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btthree, R.color.gray1, R.color.black1);
                setBgColorForQMUIRB(btfour, R.color.theme_color, R.color.white);
                feedName = "其他";

                break;
            case R.id.btn_submit:
                // The category is checked first, so a missing category is reported even when the
                // text fields are also empty.
                if (!TextUtils.isEmpty(feedName)) {
                    if (!TextUtils.isEmpty(editContent.getText().toString()) && !TextUtils.isEmpty(editPhone.getText().toString())) {
                        // Without this clear, a second submit would resend the urls from the
                        // earlier uploads as well.
                        picUrls.clear();
                        showLoadingDialog();
                        for (int i = 0; i < imageListGrid.size(); i++) {

                            // The add tile is skipped because it is not a file to upload.
                            if (!imageListGrid.get(i).equals("paizhao")) {
                                pending++;
                                getUpLoadRe(imageListGrid.get(i));
                            }
                        }
                        // With no pictures attached no upload will call back, so the feedback is
                        // sent straight away.
                        if (pending == 0) getFeedBack();

                    } else {
                        ToastUtils.showShort("请将反馈内容及联系方式填写完整");
                    }


                } else {
                    ToastUtils.showShort("请选择反馈类型");
                }

                break;
        }
    }

    /**
     * Sends the feedback as a GET with name, content, contact, one images[i] parameter per
     * uploaded url, and the stored token header (empty string if none is stored). The loading
     * dialog opened at submit is closed on both success and failure. The server's msg is toasted,
     * and the screen closes only when code is 200.
     */
    private void getFeedBack() {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < picUrls.size(); i++) {
            map.put("images[" + i + "]", picUrls.get(i));
        }

        ViseHttp.GET(HttpConstants.FEEDBACK)
                .addParam("name", feedName)
                .addParam("content", editContent.getText().toString())
                .addParam("contact", editPhone.getText().toString())
                .addParams(map)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        closeLoadingDialog();
                        // The untyped response is wrapped into a JSONObject so msg and code can be
                        // read; a missing key lands in the catch and leaves the screen open.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            ToastUtils.showShort(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        closeLoadingDialog();
                        ToastUtils.showShort(errMsg);
                    }
                });
    }


    /**
     * Takes colour resource ids, not colour values. Fill and stroke get the same colour so the
     * border matches the background, and the text colour is set separately.
     */
    private void setBgColorForQMUIRB(QMUIRoundButton qmuiRoundButton, int bgColor, int textColor) {
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) qmuiRoundButton.getBackground();
        ColorStateList bgDataList = ColorStateList.valueOf(getResources().getColor(bgColor));
        ColorStateList btTextColor = ColorStateList.valueOf(getResources().getColor(textColor));
        bg.setBgData(bgDataList);
        bg.setStrokeColors(bgDataList);
        qmuiRoundButton.setTextColor(btTextColor);

    }

    /**
     * Sets the column count from the screen width, installs the tap handler, makes sure the add
     * tile exists and swaps in a fresh adapter over imageListGrid. It runs again after each picker
     * result and when the grid empties.
     */
    private void initGridView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // widthPixels / densityDpi is the width in whole inches; for example 1080 px at 480 dpi
        // gives 2, which the floor below raises to 3 columns.
        int gridWidth = dm.widthPixels / getResources().getDisplayMetrics().densityDpi;
        if (gridWidth < 3) {
            gridWidth = 3;
        }
        gridView.setNumColumns(gridWidth);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the photo dialog; tapping any picture removes it from
                // the shared list at once, with no confirmation.
                String picturePath = ((String) parent.getItemAtPosition(position));
                if ("paizhao".equals(picturePath)) {
                    selectPhotoDialog(REQUEST_CODE_SELECT_GRID);
                } else {
                    imageListGrid.remove(position);
                    gridAdapter.notifyDataSetChanged();
                    // The list can only reach zero when the add tile was already gone, for example
                    // after the adapter trimmed a seventh entry; rebuilding puts the tile back.
                    if (imageListGrid.size() == 0) {
                        initGridView();
                    }

                }
            }
        });
        // Added at the end and only once, so repeated rebuilds never stack several add tiles.
        if (!imageListGrid.contains("paizhao")) {
            imageListGrid.add("paizhao");
        }
        gridAdapter = new GridAdapter(imageListGrid, this);
        gridView.setAdapter(gridAdapter);
    }


    /**
     * Adapter over the string list it is given. It keeps the caller's list object itself, so
     * removals done by the activity show up after notifyDataSetChanged.
     */
    public static class GridAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;
        private Context context;

        public GridAdapter(ArrayList<String> listUrls, Context context) {
            this.listUrls = listUrls;
            this.context = context;
            // When the list has exactly seven entries, the last one is removed from the shared
            // list itself. With six pictures and the add tile appended last, this drops the tile,
            // so no further pictures can be added.
            if (listUrls.size() == 7) {
                listUrls.remove(listUrls.size() - 1);
            }
            // Inflating uses the application context, while Glide below uses the context passed
            // in.
            inflater = LayoutInflater.from(context.getApplicationContext());
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view's tag. The add tile shows the
         * upload icon with the delete badge INVISIBLE, which keeps its space. A picture shows the
         * badge and is loaded by Glide, centre-cropped, from its path.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_picture_del, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.del = convertView.findViewById(R.id.img_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = listUrls.get(position);
            if (url.equals("paizhao")) {
                holder.image.setImageResource(R.mipmap.shangchuanpingzheng);
                holder.del.setVisibility(View.INVISIBLE);
            } else {
                holder.del.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .into(holder.image);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView del;
        }
    }


    /**
     * Shows a full-screen, bottom-anchored dialog with take-photo, pick-from-album and cancel
     * actions. Each action dismisses the dialog after starting its activity, and cancelling or
     * tapping outside just closes it.
     */
    private void selectPhotoDialog(final int requestCode) {
        final Dialog dialog = new Dialog(this, R.style.QMUI_Dialog);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_photo, null);

        //拍照
        contentView.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentTake = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                // The "TAKE" extra is passed to ImageGridActivity with the same request code, so
                // its result is handled like an album pick.
                intentTake.putExtra("TAKE", true);
                startActivityForResult(intentTake, requestCode);
                dialog.dismiss();
            }
        });

        //从相册选择
        contentView.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePicker is used as a single shared instance, so the limit of 3 and the mode
                // set here stay in force for later picks too.
                ImagePicker.getInstance().setSelectLimit(3);
                if (requestCode == REQUEST_CODE_SELECT_GRID) {
                    ImagePicker.getInstance().setMultiMode(true);
                } else {
                    ImagePicker.getInstance().setMultiMode(false);
                }
                Intent intent = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }
        });

        //取消
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the decor padding, together with MATCH_PARENT and bottom gravity, lets the
            // content fill the window edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }

        }
        dialog.show();
    }

    /**
     * A picker result replaces the whole grid with the new selection, so earlier picks are dropped
     * rather than added to. Any return for this request code, including a cancel, rebuilds the
     * grid, which re-adds the add tile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_GRID) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                //添加图片返回
                imageList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                imageListGrid.clear();
                // A null item list leaves the cleared grid empty until the add tile is put back
                // here or in initGridView.
                if (imageList != null) {
                    for (int i = 0; i < imageList.size(); i++) {
                        imageListGrid.add(imageList.get(i).path);
                    }
                } else {
                    if (imageListGrid.size() == 0) {
                        imageListGrid.add("paizhao");
                    }
                }
            }
            initGridView();
        }
    }

    /**
     * Uploads one local file as a multipart POST under the field "file". A reply with code 200 is
     * parsed by Gson, and its data url is appended to picUrls. Every reply, error or not,
     * decrements pending, so the feedback still goes out when some uploads fail, just without
     * those urls.
     */
    private void getUpLoadRe(String picPath) {
        File file = new File(picPath);
        OkHttpUtils.post().url(HttpConstants.UPLOADIMG).addFile("file", file.getName(), file).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort(e.getMessage());
                if (--pending == 0) getFeedBack();
            }

            @Override
            public void onResponse(String jsonStr, int id) throws Exception {
                Log.e("check_kk", jsonStr);
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        JfRuleBean bean = gson.fromJson(jsonObject.toString(), JfRuleBean.class);
                        picUrls.add(bean.getData());
                    }
                }
                if (--pending == 0) getFeedBack();

            }
        });
    }

    /**
     * Loads customer-service info and shows its phone number in tvPhone when code is 200; a
     * failure leaves the text as it was.
     */
    private void getData() {
        ViseHttp.GET(HttpConstants.CUSTOMER)
                .request(new ACallback<ApiResult<CustomerEntity>>() {
                    @Override
                    public void onSuccess(ApiResult<CustomerEntity> data) {
                        if (data.getCode() == 200) {

                            tvPhone.setText("咨询热线：" + data.getData().getTel_number() + "拨打电话");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }
}
