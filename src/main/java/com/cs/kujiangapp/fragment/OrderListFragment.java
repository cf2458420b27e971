/*
 * Shows the orders of one status code in a list with a hint overlay for empty or logged-out
 * results. getOrderList stores the status in type, and refresh and onResume re-fetch with that
 * same value. getOrder posts the status and token, clears the current rows, and on code 200 points
 * dataBeanList at the parsed list before initAdapter binds a new adapter to it. Row buttons
 * dispatch on the view id and the order's status to cancel, confirm receipt, pay, review or view
 * details. A cancel reloads the whole list, while a confirmed receipt only patches its row.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.EvaluationSuccessActivity;
import com.cs.kujiangapp.activity.OrderDetailWaitPayActivity;
import com.cs.kujiangapp.activity.PublishCommentActivity;
import com.cs.kujiangapp.adapter.OrederListAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.PayWageDialog;
import com.cs.kujiangapp.entity.OrderListBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.view.HintLayout;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment {

    @BindView(R.id.hint_layout)
    HintLayout hintLayout;
    @BindView(R.id.rv_order_list)
    RecyclerView rvOrderList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * The adapter is replaced on each initAdapter call and stays null until the first 200 or 1010
     * reply.
     */
    private OrederListAdapter orederListAdapter;
    /**
     * The status sent to the server. It starts at 0 and changes only through getOrderList.
     */
    private int type = 0;

    /**
     * Row data the click handlers read by position at click time. It is either cleared in place or
     * replaced by the list Gson parsed.
     */
    private List<OrderListBean.DataBean> dataBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView() {
        // The hint stays hidden until a reply reports no orders or no login.
        hintLayout.hide();

        // Load-more only closes its spinner, since there is no paging. Refresh re-fetches the
        // current type and closes its spinner before the reply arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrder(type);
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * type is stored before fetching, so later refreshes and resumes ask for the same status.
     */
    public void getOrderList(int type) {
        this.type = type;
        Log.e("checkOrder", type + "");
        getOrder(type);
    }

    /**
     * 获取订单列表
     */
    private void getOrder(int type) {
        ViseHttp.POST(HttpConstants.ORDERSGETLIST).addParam("status", String.valueOf(type)).addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.d("getOrder", data.toString());
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        // Old rows and the hint are cleared before parsing so that a new result
                        // never mixes with the previous one; the shown adapter learns of it.
                        dataBeanList.clear();
                        if (orederListAdapter != null) orederListAdapter.notifyDataSetChanged();
                        hintLayout.hide();
                        try {
                            if (object.getInt("code") == 200) {
                                Gson gson = new Gson();
                                Log.d("getOrder", "0");
                                OrderListBean bean = gson.fromJson(object.toString(), OrderListBean.class);
                                Log.d("getOrder", "1");
                                // A non-empty result replaces the field with the parsed list. An
                                // empty one keeps the cleared list and shows the no-data hint.
                                if (bean.getData().size() > 0) dataBeanList = bean.getData();
                                else {
                                    Log.d("getOrder", "2");
                                    hintLayout.show();//加载异常布局
                                    hintLayout.setHint("暂无数据");
                                }
                                // Runs in both branches, so an empty result still binds an empty
                                // adapter.
                                initAdapter();
                            } else if (object.getInt("code") == 1010) {
                                Log.d("getOrder", "3");
                                ToastUtils.showShort("您还没有登录哦");
                                dataBeanList.clear();
                                initAdapter();
                                hintLayout.show();//加载异常布局
                                hintLayout.setHint("您还没有登录哦！");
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
     * Each call builds a new adapter and layout manager over the current dataBeanList, and
     * attaches the child-click listener again.
     */
    private void initAdapter() {
        orederListAdapter = new OrederListAdapter();
        orederListAdapter.setNewData(dataBeanList);
        rvOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrderList.setAdapter(orederListAdapter);

        orederListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                switch (view.getId()) {
                    // Cancelling sends the order's numeric id. On success the list reloads through
                    // getOrderCancel.
                    case R.id.btn_cancel:
                        getOrderCancel(dataBeanList.get(position).getId(), position);
                        break;

                    // Receipt is confirmed only for status 2; taps on other statuses do nothing.
                    case R.id.btn_once_verifi://单个确认
                        if (dataBeanList.get(position).getStatus() == 2) {
                            getReceipt(String.valueOf(dataBeanList.get(position).getId()), position);
                        }
                        break;
                    // The payment dialog receives order_sn, not the numeric id, under the key
                    // orderId.
                    case R.id.btn_go_pay:
                        PayWageDialog dialog = new PayWageDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", dataBeanList.get(position).getOrder_sn());
                        dialog.setArguments(bundle);
                        dialog.show(getFragmentManager(), "evaluate_dialog");
                        break;

                    // Status 4 opens the comment form and status 5 opens the finished review. Any
                    // other status ignores the tap.
                    case R.id.btn_finish://评价晒单
                        if (dataBeanList.get(position).getStatus() == 4) {
                            intent = new Intent(getActivity(), PublishCommentActivity.class);
                            intent.putExtra("orderId", String.valueOf(dataBeanList.get(position).getId()));
                            startActivity(intent);
                        } else if (dataBeanList.get(position).getStatus() == 5) {
                            intent = new Intent(getActivity(), EvaluationSuccessActivity.class);
                            intent.putExtra("orderId", String.valueOf(dataBeanList.get(position).getId()));
                            startActivity(intent);
                        }
                        break;

                    // Tapping the whole row passes the entire order as a Serializable extra under
                    // bean. Statuses 1 to 4 open the detail screen, 5 opens the review screen, and
                    // other statuses do nothing.
                    case R.id.ln_item_order:
                        switch (dataBeanList.get(position).getStatus()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                intent = new Intent(getActivity(), OrderDetailWaitPayActivity.class);
                                intent.putExtra("bean", (Serializable) dataBeanList.get(position));
                                startActivity(intent);

                                break;
                            case 5:

                                intent = new Intent(getActivity(), EvaluationSuccessActivity.class);
                                intent.putExtra("bean", (Serializable) dataBeanList.get(position));
                                startActivity(intent);
                                break;
                        }

                        break;
                }
            }
        });


    }


    /**
     * The server msg is shown for any code. On 200 the row is set to status 3 locally and redrawn,
     * with no reload of the list, if the position still holds that order.
     */
    private void getReceipt(String orderId, int pos) {
        // The id parameter carries the order id as a string, the same form compared against the
        // row after the reply.
        ViseHttp.POST(HttpConstants.RECEIPT).addParam("id", orderId).addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        try {
                            ToastUtils.showShort(object.getString("msg"));
                            if (object.getInt("code") == 200 && pos < dataBeanList.size()
                                    && orderId.equals(String.valueOf(dataBeanList.get(pos).getId()))) {
                                dataBeanList.get(pos).setStatus(3);
                                orederListAdapter.changeDate(pos);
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
     * 取消订单
     */
    private void getOrderCancel(int id, int position) {
        // No message is shown for any code; success is seen only through the reload.
        ViseHttp.POST(HttpConstants.OREDERSCANCEL).addParam("id", String.valueOf(id)).addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (object.getInt("code") == 200) {
                                // autoRefresh fires onRefresh, which calls getOrder with the
                                // stored type, so the list reflects the server after the cancel.
                                refreshLayout.autoRefresh();//刷新数据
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


    @Override
    public void onResume() {
        // Each resume re-fetches the stored status, so the list matches the server on return from
        // the screens opened here.
        getOrder(type);//刷新数据
        super.onResume();
    }
}
