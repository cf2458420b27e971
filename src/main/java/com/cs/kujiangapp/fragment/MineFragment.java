/*
 * Runs the account page: a header with the user's name and avatar, order shortcuts, and a menu
 * list whose rows open other screens or dialogs. getUserInfo sends the stored token to the
 * user-info endpoint. A code of 200 fills the header and picks the menu by whether a mobile number
 * is on record. A code of 1010 switches to the logged-out layout. initDate rebuilds the list and
 * its adapter on every call, and maps each row position to an action, so the label order in each
 * array must match its switch. Pull-to-refresh, load-more, resume and logout all end in another
 * getUserInfo call.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.AgreementActivity;
import com.cs.kujiangapp.activity.BindPhoneActivity;
import com.cs.kujiangapp.activity.BrowsHistoryActivity;
import com.cs.kujiangapp.activity.FeedBackActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.MyOrderListActivity;
import com.cs.kujiangapp.activity.MyWalletActivity;
import com.cs.kujiangapp.activity.PersonDataActivity;
import com.cs.kujiangapp.activity.ShipAddressMassageActivity;
import com.cs.kujiangapp.adapter.MineListAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.CustomerConsulDialog;
import com.cs.kujiangapp.dialog.SelectDialog;
import com.cs.kujiangapp.entity.FoodBean;
import com.cs.kujiangapp.entity.UserInfoBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment<MainActivity> {

    /**
     * The four views tv1 to tv4 each open the order list when tapped, the same as rv_show_order.
     */
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.rv_show_order)
    RelativeLayout rvShowOrder;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView ivHeadIcon;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Menu for a user whose mobile is on record. An index in this array is the position handled by
     * the click switch in initDate, so reordering labels changes which screen a row opens.
     */
    private String[] stringList = {"收货地址管理", "我的钱包", "浏览记录", "联系客服", "产品反馈", "用户协议", "隐私政策", "退出登录"};
    /**
     * The same eight labels plus the bind-phone row at index 8. It is used when the server sends
     * an empty mobile, and it is the only array that can reach case 8.
     */
    private String[] stringListNew = {"收货地址管理", "我的钱包", "浏览记录", "联系客服", "产品反馈", "用户协议", "隐私政策", "退出登录", "绑定手机号"};
    /**
     * Logged-out menu with only the first seven entries, so rows 7 (logout) and 8 (bind phone)
     * cannot be tapped.
     */
    private String[] noLoginList = {"收货地址管理", "我的钱包", "浏览记录", "联系客服", "产品反馈", "用户协议", "隐私政策"};
    /**
     * Backing list shared by every adapter built in initDate; it is cleared and refilled on each
     * call.
     */
    private List<FoodBean> listStr = new ArrayList<>();
    private MineListAdapter mineListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        getUserInfo();
        // The full logged-in menu is shown at once. The reply to getUserInfo later swaps it for
        // the no-phone or logged-out variant.
        initDate(stringList);

        // Both gestures just re-fetch user info. finishRefresh and finishLoadMore are called at
        // once rather than in the callback, so the spinner stops before the reply arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getUserInfo();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getUserInfo();
                refreshLayout.finishRefresh();
            }
        });

    }

    private void getUserInfo() {
        // The token is read with an empty default, so after logout wipes MMKV the header carries
        // an empty token.
        ViseHttp.GET(HttpConstants.USERINFO).addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response object is wrapped as a JSONObject to read code, then
                        // serialized again with toString so Gson can map it onto UserInfoBean.
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (object.getInt("code") == 200) {
                                btLogin.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                UserInfoBean bean = gson.fromJson(object.toString(), UserInfoBean.class);
                                // The numeric user id is stored as a string under tuid.
                                MMKVUtils.put("tuid", String.valueOf(bean.getData().getUser_id()));
                                if (!TextUtils.isEmpty(bean.getData().getPhoto())) {
                                    // A photo with an http, https or widevine scheme is loaded as
                                    // given. Any other value is treated as relative to HOST, so a
                                    // photo of /a.png loads HOST + /a.png. An empty photo leaves
                                    // the avatar as it was.
                                    if (bean.getData().getPhoto().startsWith("http://") || bean.getData().getPhoto().startsWith("https://") || bean.getData().getPhoto().startsWith("widevine://")) {
                                        ivHeadIcon.setVisibility(View.VISIBLE);
                                        ivHeadIcon.setImageURI(bean.getData().getPhoto());
                                    } else {
                                        ivHeadIcon.setVisibility(View.VISIBLE);
                                        ivHeadIcon.setImageURI(HttpConstants.HOST + bean.getData().getPhoto());
                                    }
                                }
                                // The name falls back to the mobile number. If both are empty, the
                                // previous text stays.
                                if (!TextUtils.isEmpty(bean.getData().getUsername())) {
                                    tvName.setText(bean.getData().getUsername());
                                } else if (!TextUtils.isEmpty(bean.getData().getMobile())) {
                                    tvName.setText(bean.getData().getMobile());
                                }
                                // An empty mobile selects the menu with the bind-phone row.
                                if (TextUtils.isEmpty(bean.getData().getMobile())) {
                                    initDate(stringListNew);
                                } else {
                                    initDate(stringList);
                                }
                            }
                            // This check is a separate if, not an else. Codes other than 200 and
                            // 1010 leave the page unchanged.
                            if (object.getInt("code") == 1010) {
                                tvName.setText("您还没有登录哦！");
                                btLogin.setVisibility(View.VISIBLE);
                                ivHeadIcon.setVisibility(View.GONE);
                                initDate(noLoginList);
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
     * Each call sets a new layout manager and a new adapter, and attaches the click listener
     * again. Each FoodBean carries only its label.
     */
    private void initDate(String[] strings) {
        listStr.clear();
        for (int i = 0; i < strings.length; i++) {
            FoodBean foodBean = new FoodBean();
            foodBean.setName(strings[i]);
            listStr.add(foodBean);
        }
        mineListAdapter = new MineListAdapter();
        mineListAdapter.setNewData(listStr);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(mineListAdapter);

        mineListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // intent stays null for the dialog rows 3 and 7, so startActivity runs only for
                // rows that open a screen.
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), ShipAddressMassageActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), MyWalletActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), BrowsHistoryActivity.class);
                        break;
                    case 3:
                        // The consult dialog is hosted by the child fragment manager under the tag
                        // keFu.
                        new CustomerConsulDialog().show(getChildFragmentManager(), "keFu");
                        break;
                    case 4:
                        intent = new Intent(getActivity(), FeedBackActivity.class);
                        break;
                    case 5:
                        // Agreement and privacy share one activity, told apart by the form extra:
                        // 1 for row 5 and 2 for row 6.
                        intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("form", 1);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("form", 2);
                        break;
                    case 7:
                        // Logout asks for confirmation first; nothing is cleared unless the OK
                        // handler runs.
                        SelectDialog dialog = new SelectDialog(getActivity());
                        dialog.setCancelMsg("取消");
                        dialog.setOkMsg("确定");
                        dialog.setMessage("退出登录");
                        dialog.setOnClickListener(new SelectDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // clearAll also removes the token and every other key. isFirst is
                                // therefore written back as false straight after the wipe, and the
                                // next getUserInfo runs with an empty token.
                                MMKVUtils.getsMMKV().clearAll();//清除mmkv文件
                                MMKVUtils.put("isFirst", false);
                                //刷新购物车
                                ((MainActivity) getActivity()).updateCar();
                                //刷新我的   根据是否有手机号  刷新数据
                                getUserInfo();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case 8:
                        intent = new Intent(getActivity(), BindPhoneActivity.class);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The order shortcuts start MyOrderListActivity with no extras, so all five open the same
     * screen in the same state.
     */
    @OnClick({R.id.bt_login, R.id.rv_show_order, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.iv_head_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rv_show_order:
                startActivity(new Intent(getActivity(), MyOrderListActivity.class));
                break;
            case R.id.tv1:
            case R.id.tv2:
            case R.id.tv3:
            case R.id.tv4:
                startActivity(new Intent(getActivity(), MyOrderListActivity.class));
                break;
            case R.id.iv_head_icon:
                startActivity(new Intent(getActivity(), PersonDataActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh fires the onRefresh listener set in initView, which calls getUserInfo.
        refreshLayout.autoRefresh();//刷新数据

        // The Handler is created in onResume, which runs on the main thread, so the delayed
        // runnable also runs there and may touch views.
        Handler handler = new Handler();
        // After 1500 ms the user info is fetched again and the cart in MainActivity is refreshed,
        // unless the fragment has left its activity by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                getUserInfo();
                ((MainActivity) getActivity()).updateCar();
            }
        }, 1500);

    }
}
