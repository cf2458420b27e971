/*
 * Shows one product's detail screen for the id passed in the goodId extra. initView sends two
 * independent GET requests with the stored token. One request fills the image banner, the text
 * fields and the HTML WebView, and keeps the parsed bean in sendBean. The other fills a two-column
 * grid of recommended items. The two replies can arrive in either order, and the cart and deposit
 * dialogs receive sendBean, which stays null until the detail request succeeds.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.DetailAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.AddCarDialog;
import com.cs.kujiangapp.dialog.CustomerConsulDialog;
import com.cs.kujiangapp.dialog.PayDepositDialog;
import com.cs.kujiangapp.entity.GoodDetailBean;
import com.cs.kujiangapp.entity.RecommendBean;
import com.cs.kujiangapp.utilcode.util.MyGlideImageLoader;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.smtt.sdk.WebView;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.GetRequest;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailActivity extends BaseActivity {
    @BindView(R.id.goodTitle)
    TitleBar goodTitle;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_now_price)
    TextView tvNowPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.btn_deposit)
    QMUIRoundButton btnDeposit;
    @BindView(R.id.btn_add_car)
    QMUIRoundButton btnAddCar;
    @BindView(R.id.tv_validity)
    TextView tvValidity;
    @BindView(R.id.tv_zx)
    TextView tvZx;
    @BindView(R.id.tv_within_date)
    TextView tvWithinDate;
    @BindView(R.id.tv_jian_price)
    TextView tvJianPrice;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detail_content)
    WebView tvDetailContent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_car)
    TextView tvCar;
    @BindView(R.id.tv_kf)
    TextView tvKf;
    @BindView(R.id.tv_pay_deposit)
    QMUIRoundButton tvPayDeposit;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    private String goodId;
    private DetailAdapter detailAdapter;
    /**
     * Backing list for the recommendation grid; the adapter is handed this same list, and item
     * clicks index into it by position.
     */
    private List<RecommendBean.DataBean> listCommend = new ArrayList<>();
    /**
     * Image sources for the banner, cleared and refilled on each successful detail response.
     */
    private List<String> listBanner = new ArrayList<>();
    /**
     * Parsed detail response kept for the add-to-cart and deposit dialogs; null until
     * getGoodDetail gets a code 200 reply.
     */
    private GoodDetailBean sendBean;
    private BottomSheetDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // The id arrives as a string and is sent unchanged as the id query parameter of both
        // requests.
        goodId = getIntent().getStringExtra("goodId");
        Log.e("check", goodId);
        getGoodDetail();
        getRecommend();
    }

    /**
     * Loads recommendations for goodId; the reply is wrapped into a JSONObject for the code check,
     * then parsed whole into RecommendBean by Gson.
     */
    private void getRecommend() {
        ViseHttp.GET(HttpConstants.RECOMMEND)
                .addParam("id",goodId)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        // Cleared before the code check, so a reply other than 200 leaves the list
                        // empty without rebuilding the grid.
                        listCommend.clear();
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                RecommendBean recommendBean = new Gson().fromJson(jsonObject.toString(), RecommendBean.class);
                                if (recommendBean.getData().size() > 0) {
                                    listCommend.addAll(recommendBean.getData());
                                }
                                // Runs even for an empty data list, so the grid is rebuilt and
                                // shows nothing in that case.
                                initRecommendAdapter();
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

    /**
     * Each call builds a fresh adapter and a two-column vertical grid, replacing whatever adapter
     * the list had before.
     */
    private void initRecommendAdapter() {
        detailAdapter = new DetailAdapter();
        detailAdapter.setNewData(listCommend);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a new detail screen for the tapped item and finishes this one, so browsing
                // through recommendations does not stack screens; the id is converted with
                // String.valueOf to match the string extra read in initView.
                Intent intent = new Intent(GoodDetailActivity.this, GoodDetailActivity.class);
                intent.putExtra("goodId", String.valueOf(listCommend.get(position).getId()));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Loads the detail for goodId; on code 200 it stores the bean, fills the banner and sets the
     * text fields, and on code 1010, 1011 or 1012 it starts the WeChat authorization request
     * instead.
     */
    private void getGoodDetail() {
        ViseHttp.GET(HttpConstants.INFO)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("id", goodId)
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        listBanner.clear();
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                GoodDetailBean detailBean = new Gson().fromJson(jsonObject.toString(), GoodDetailBean.class);
                                sendBean=detailBean;
                                // Any failure while reading the image list, such as a missing
                                // images array, is caught here, so the banner still starts (empty)
                                // and the text fields are still set.
                                try {
                                    if (detailBean.getData().getImages().size() > 0) {
                                        listBanner.addAll(detailBean.getData().getImages());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                initBanner();
                                setDate(detailBean.getData());

                            } else if (jsonObject.getInt("code") == 1010 ||jsonObject.getInt("code") == 1011 ||jsonObject.getInt("code") == 1012 ) {
                                LoginActivity.getWxlogin();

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

    /**
     * Copies the detail into the views, prefixing prices with the yuan sign and a label; for
     * example a present_price of 99 shows as ￥99 and an origin_price of 129 shows as 原价￥129.
     */
    private void setDate(GoodDetailBean.DataBean data) {
        tvName.setText(data.getTitle());
        tvNowPrice.setText("￥" + data.getPresent_price());
        tvOldPrice.setText("原价￥" + data.getOrigin_price());
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
        btnDeposit.setText("定金￥" + data.getDeposit_price());
        tvValidity.setText(data.getTerm());
        tvZx.setText(data.getService());
        tvWithinDate.setText(data.getExplain());
        tvJianPrice.setText("立减" + data.getDeduction_price());
        tvAddress.setText(data.getStore_address());
        tvPhone.setText(data.getStore_mobile());
        // The body HTML is wrapped in a full page with a fixed viewport before it is loaded into
        // the WebView as UTF-8 text/html.
        String content = getHtmlData(data.getContent());
        tvDetailContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

    }

    private void initBanner() {
        banner.setImageLoader(new MyGlideImageLoader());
        banner.setImages(listBanner);
        // Pages advance every 2000 ms.
        banner.setDelayTime(2000);
        banner.start();
    }

    /**
     * tv_shop only closes this screen, and tv_car opens MainActivity with index extra 2.
     * Add-to-cart and deposit both send a user with no stored token to LoginActivity instead of
     * opening their dialog.
     */
    @OnClick({R.id.tv_kf,R.id.tv_shop, R.id.tv_car, R.id.btn_add_car, R.id.tv_pay_deposit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_shop:
                finish();
                break;
            case R.id.tv_car:
                Intent intent = new Intent(GoodDetailActivity.this, MainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.tv_kf:
                CustomerConsulDialog consultDialog = new CustomerConsulDialog();
                consultDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.btn_add_car:
                if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    AddCarDialog addCarDialog = new AddCarDialog();
                    Bundle bundle = new Bundle();
                    // sendBean is passed under the key bean; if the detail has not loaded yet, the
                    // dialog receives null.
                    bundle.putSerializable("bean", sendBean);
                    addCarDialog.setArguments(bundle);
                    addCarDialog.show(getSupportFragmentManager(), "evaluate_dialog");
                }
                break;
            case R.id.tv_pay_deposit:
                if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    PayDepositDialog payDepositDialog = new PayDepositDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", sendBean);
                    payDepositDialog.setArguments(bundle);
                    // Both dialogs are shown with the same tag, evaluate_dialog.
                    payDepositDialog.show(getSupportFragmentManager(), "evaluate_dialog");
                }
                break;
        }
    }

    /**
     * Static, so it can be called without an instance; a null body is concatenated as the literal
     * text null.
     */
    public static String getHtmlData(String bodyHTML) {
        // The style resets padding and margin and makes every img and video a full-width block, so
        // content scales to the screen width.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" /><style>*{padding:0;margin:0;}img,video{display: block;width:100%}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }
}
