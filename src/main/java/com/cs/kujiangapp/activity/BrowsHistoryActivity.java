/*
 * Lists the user's browsing history in a two-column grid and reloads it on every resume. The type
 * field filters the request. A drop-down PopupWindow of radio buttons under tvSee sets it and
 * reloads, and the arrow stays turned 180 degrees while the popup is open. The right title action
 * clears the log on the server, then reloads. Tapping an entry parses its stored JSON into a
 * TopicListBean.DataobjBean and opens DetailWebViewActivity; when no tuid is stored, it starts
 * WeChat authorization instead.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.BrowsHistoryAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.BrowsHistoryEntity;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 浏览记录
 */
public class BrowsHistoryActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BrowsHistoryAdapter browsHistoryAdapter;

    private PopupWindow popupWindow;

    @BindView(R.id.arrow)
    ImageView arrow;

    @BindView(R.id.tv_See)
    TextView tvSee;

    /**
     * Filter sent as the request's type param. It starts at "1", matching the radio button checked
     * by default, and only the popup changes it.
     */
    private String type = "1";


    /**
     * Five slots, of which showPopu fills the first four from the layout; rbs[0] is the default
     * selection.
     */
    private RadioButton[] rbs = new RadioButton[5];


    @Override
    protected void initView() {
        // Starts empty; getBrowsHistory fills it when the request made in onResume returns 200.
        browsHistoryAdapter = new BrowsHistoryAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(browsHistoryAdapter);
        browsHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrowsHistoryEntity browsHistoryEntity = (BrowsHistoryEntity) adapter.getItem(position);
                // Each entry's content holds the topic bean as a JSON string, parsed on every tap
                // before the login check.
                TopicListBean.DataobjBean topicBean = GsonUtils.fromJson(browsHistoryEntity.getContent(), TopicListBean.DataobjBean.class);
                Log.e("check", MMKVUtils.getString("tuid", ""));
                //未登录时先发起微信授权，否则跳转详情页
                if (TextUtils.isEmpty(MMKVUtils.getString("tuid", ""))) {
                    // No stored tuid counts as not logged in, so the tap sends a WeChat user-info
                    // authorization request instead of opening the detail page.
                    try {
                        IWXAPI api = MyApplication.getInstance().getWXAPI();
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "com.cs.kujiangapp";
                        api.sendReq(req);
                    } catch (Exception e) {
                        Toast.makeText(BrowsHistoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(BrowsHistoryActivity.this, DetailWebViewActivity.class);
                    // The parsed bean travels as the "bean" extra, so DataobjBean must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("bean", topicBean);
                    startActivity(intent);
                    Log.e("check_url", topicBean.getWatch_url());
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the initial load happens here rather than
        // in initView.
        getBrowsHistory();
    }

    @Override
    public void onRightClick(View view) {
        // The list reloads only if clearing returns 200; any other code shows the server's message
        // as a toast.
        clearBrowseLog();
    }

    @OnClick({R.id.rl_see})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_see:
                // The same row both opens and closes the popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopu();
                }
                break;
        }

    }

    private void getBrowsHistory() {
        // Sends the current type with the token header; a non-200 result or a failure leaves the
        // list as it was.
        ViseHttp.POST(HttpConstants.GETBROWSELOG)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("type", type)
                .request(new ACallback<ApiResult<List<BrowsHistoryEntity>>>() {
                    @Override
                    public void onSuccess(ApiResult<List<BrowsHistoryEntity>> data) {
                        if (data.getCode() == 200) {
                            browsHistoryAdapter.setNewData(data.getData());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });

    }

    private void clearBrowseLog() {
        ViseHttp.POST(HttpConstants.CLEARBROWSELOG)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<String>>() {
                    @Override
                    public void onSuccess(ApiResult<String> data) {
                        if (data.getCode() == 200) {
                            getBrowsHistory();
                        } else {
                            ToastUtils.showShort(data.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }


    /**
     * Builds the popup on first use and reuses it afterwards, so its listeners and the default
     * check on rbs[0] are set only once.
     */
    private void showPopu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, null, R.style.MyDialogStyle);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
            // The window is not focusable and ignores outside touches, so the view_popu_other area
            // is what closes it on a tap beside the options.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            DisplayMetrics display = getResources().getDisplayMetrics();
            // Full screen width, taken from the display metrics.
            popupWindow.setWidth(display.widthPixels);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_popu, null);
            popupWindow.setContentView(layout);
            View viewPopuOther = layout.findViewById(R.id.view_popu_other);
            RadioGroup group = layout.findViewById(R.id.view_popu_group);
            rbs[0] = layout.findViewById(R.id.view_popu_1);
            rbs[1] = layout.findViewById(R.id.view_popu_2);
            rbs[2] = layout.findViewById(R.id.view_popu_3);
            rbs[3] = layout.findViewById(R.id.view_popu_4);
            // Checked before the listener is attached, so this default does not trigger a reload.
            rbs[0].setChecked(true);

            // Maps the checked radio id to type "1" to "5", reloads with the new filter and closes
            // the popup; for example picking view_popu_3 requests type "3".
            group.setOnCheckedChangeListener((group1, checkedId) -> {
                switch (checkedId) {
                    case R.id.view_popu_1:
                        type = "1";
                        break;
                    case R.id.view_popu_2:
                        type = "2";
                        break;
                    case R.id.view_popu_3:
                        type = "3";
                        break;
                    case R.id.view_popu_4:
                        type = "4";
                        break;
                    case R.id.view_popu_5:
                        type = "5";
                        break;
                }
                getBrowsHistory();
                popupWindow.dismiss();
            });
            // Every dismissal, whether from a selection, the outside area or the toggle row, turns
            // the arrow back to 0 over 500 ms.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrow.animate().setDuration(500).rotation(0).start();
                }
            });
            viewPopuOther.setOnClickListener(v -> {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            });

        }
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                // Anchors the popup below tvSee and turns the arrow 180 degrees over 500 ms to
                // mark it open.
                popupWindow.showAsDropDown(tvSee);
                arrow.animate().setDuration(500).rotation(180).start();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brows_history;
    }


}
