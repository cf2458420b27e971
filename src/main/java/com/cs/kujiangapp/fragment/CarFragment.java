/*
 * Runs a shopping-cart screen: getCarList loads the cart from the server into beanList, and
 * initAdapter shows it in a RecyclerView through a fresh CarAdapter. Each item's mark (1 selected,
 * 0 not) is the selection state; row taps, the select-all text and deletion change marks, rebuild
 * beanListOrder and recompute tvPrice as the sum of share_num times deposit_price over marked
 * items. Deletion sends the marked ids and, on success, keeps only the unmarked items, while
 * checkout hands beanListOrder to MakeSureOrderActivity. The cart is refetched from initView,
 * pull-to-refresh and every onResume, and each successful load resets all marks and the total.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.MakeSureOrderActivity;
import com.cs.kujiangapp.adapter.CarAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.CarBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarFragment extends BaseFragment<MainActivity> {


    @BindView(R.id.btn_del)
    QMUIRoundButton btnDel;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.btn_submit_order)
    QMUIRoundButton btnSubmitOrder;
    @BindView(R.id.ln_pay)
    LinearLayout lnPay;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_all_select)
    TextView tvAllSelect;
    @BindView(R.id.tv_combined)
    TextView tvCombined;
    private CarAdapter carAdapter;
    /**
     * Items on screen, in server order; mark 1 means selected and 0 not. After a load this same
     * object is the adapter's data, so adapter positions index it directly.
     */
    private List<CarBean.DataBean> beanList = new ArrayList<>();
    /**
     * Scratch list filled on delete with the unmarked items; it becomes beanList's contents once
     * the server confirms the delete.
     */
    private List<CarBean.DataBean> beanListRe = new ArrayList<>();
    /**
     * Selected items passed to checkout. Row toggles rebuild it in list order, select-all fills it
     * with every item, and reloads, deselect-all and a confirmed delete empty it.
     */
    private List<CarBean.DataBean> beanListOrder = new ArrayList<>();
    /**
     * True while the delete button replaces the checkout bar; only onRightClick changes it.
     */
    private boolean isManage = false;
    /**
     * Whether every item is marked; it decides which of the two icons tvAllSelect shows.
     */
    private boolean isAll = false;

    @OnClick({R.id.btn_del, R.id.btn_submit_order, R.id.tv_all_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_del:
                // Marked ids are joined with commas, e.g. marked ids 5 and 9 give "5,9". With
                // nothing marked, ids stays null and the request is still sent.
                String ids = null;
                beanListRe.clear();
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).getMark() == 1) {
                            ids = TextUtils.isEmpty(ids) ? String.valueOf(beanList.get(i).getId()) : ids + "," + String.valueOf(beanList.get(i).getId());
                        } else if (beanList.get(i).getMark() == 0) {
                            beanListRe.add(beanList.get(i));
                        }
                    }
                    // beanList itself is untouched here; its contents are replaced only in the
                    // success callback.
                    getDelCar(ids, beanListRe);

                break;
            case R.id.btn_submit_order:
                // Only items already in beanListOrder are checked out, so checkout needs at least
                // one selection.
                if (beanListOrder.size() > 0) {
                    Intent intent = new Intent(getActivity(), MakeSureOrderActivity.class);
                    // beanListOrder is an ArrayList, so the cast holds; the items themselves must
                    // be serializable for the extra to be written.
                    intent.putExtra("bean", (Serializable) beanListOrder);
                    intent.putExtra("mark", "carFragment");
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请选择需要结算的商品");
                }
                break;
            case R.id.tv_all_select:
                Drawable img = null;
                if (!isAll) {
                    isAll = true;
                    img = getResources().getDrawable(R.mipmap.ic_select);
                    // Width is used for both sides, so the icon's bounds are square;
                    // setCompoundDrawables draws nothing without bounds.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                    // Sums share_num times deposit_price over every item, e.g. 2 × 9.9 plus 1 ×
                    // 5.0 gives 24.80.
                    BigDecimal bigD = new BigDecimal("0.00");

                    for (int i = 0; i < beanList.size(); i++) {
                        beanList.get(i).setMark(1);
                        // An item whose values fail to convert throws before the add, so it is
                        // left out of the sum while staying marked.
                        try {
                            bigD = bigD.add(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getShare_num()))
                                    .multiply(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getDeposit_price()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Rounds half up to two places, so a sum of 12.345 shows as 12.35.
                        tvPrice.setText("¥ " + bigD.setScale(2, RoundingMode.HALF_UP).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    beanListOrder.clear();
                    // Every item, whatever its earlier mark, now goes to checkout.
                    beanListOrder.addAll(beanList);
                } else if (isAll) {
                    isAll = false;
                    img = getResources().getDrawable(R.mipmap.ic_un_select);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                    for (int i = 0; i < beanList.size(); i++) {
                        beanList.get(i).setMark(0);
                    }
                    // No item is marked, so the total is zero without summing.
                    tvPrice.setText("¥ 0.00");
                    beanListOrder.clear();
                }

                tvAllSelect.setCompoundDrawables(img, null, null, null);

                try {

                    // Marks changed on every row at once, so the whole list is redrawn.
                    carAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * The parameter shadows the field and holds the items to keep. The server's msg is shown for
     * any code; on code 200 the kept items replace the cart and the selection resets. A failed
     * request changes nothing.
     */
    private void getDelCar(String ids, List<CarBean.DataBean> beanList) {
        ViseHttp.POST(HttpConstants.DELETE).addParam("ids", ids)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // wrap returns a JSONObject as is and turns a Map into one; the cast
                        // relies on data being one of these.
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        try {
                            ToastUtils.showShort(json.getString("msg"));
                            if (json.getInt("code") == 200) {
                                isAll = false;
                                beanListOrder.clear();
                                try {

                                    // Clearing and refilling, rather than reassigning, keeps the
                                    // same list object the adapter was built with.
                                    CarFragment.this.beanList.clear();
                                    CarFragment.this.beanList.addAll(beanList);

                                    carAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isAll = false;
                                Drawable img = getResources().getDrawable(R.mipmap.ic_un_select);
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                                tvAllSelect.setCompoundDrawables(img, null, null, null);
                                // Every kept item had mark 0, so nothing is selected and the total
                                // resets to zero.
                                tvPrice.setText("¥ 0.00");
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
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @BindView(R.id.tv_message)
    TextView TvMessage;

    @Override
    protected void initView() {
        getCarList();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                getCarList();
                // The spinner is stopped as soon as getCarList returns, not when its reply
                // arrives.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Each call sends one request: code 200 rebuilds the list and adapter, code 1010 shows a
     * not-logged-in message, and other codes or a failure change nothing further.
     */
    public void getCarList() {
        if (beanList.size() > 0) {
            // Drops the RecyclerView's child views only when there were items to clear.
            rvList.removeAllViews();
        }
        // The list and the selection are emptied before the request runs. If the request fails,
        // the screen keeps whatever the old adapter shows.
        beanList.clear();
        beanListOrder.clear();
        Log.e("check_tk", "do it");

        ViseHttp.GET(HttpConstants.SHOPCARGETLIST)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (json.getInt("code") == 200) {
                                // Gson parses the whole reply, so CarBean must match its top level
                                // and not just the data array.
                                CarBean bean = new Gson().fromJson(json.toString(), CarBean.class);
                                if (bean.getData().size() > 0) {

                                    TvMessage.setVisibility(View.GONE);
                                    // The field now points at the parsed list, and initAdapter
                                    // below hands that object to the new adapter.
                                    beanList = bean.getData();
                                    // Every loaded item starts unselected, e.g. a reload after
                                    // selecting two items leaves none selected.
                                    for (int i = 0; i < beanList.size(); i++) {
                                        beanList.get(i).setMark(0);
                                    }
                                } else {

                                    // For an empty cart beanList stays the cleared list, so the
                                    // new adapter is built with no rows.
                                    TvMessage.setText("暂无数据~");
                                    TvMessage.setVisibility(View.VISIBLE);
                                }
                                // A new adapter and layout manager are made on each code-200
                                // reply, replacing the previous ones along with their click
                                // listener.
                                initAdapter();
                                isAll = false;
                                Drawable img = getResources().getDrawable(R.mipmap.ic_un_select);
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                                tvAllSelect.setCompoundDrawables(img, null, null, null);
                                tvPrice.setText("¥ 0.00");
                            } else if (json.getInt("code") == 1010) {

                                TvMessage.setText("您还没有登录哦~");
                                TvMessage.setVisibility(View.VISIBLE);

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

    private void initAdapter() {
        // Each new adapter gets the same child-click handling for three views: raising a count,
        // lowering it, and toggling the row's mark.
        carAdapter = new CarAdapter();
        carAdapter.setNewData(beanList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(carAdapter);

        carAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.tv_add:
                        // The count is raised locally before the server hears about it. If the
                        // server rejects it, only its message shows; the local count stands.
                        beanList.get(position).setShare_num(beanList.get(position).getShare_num() + 1);
                        try {

                            // An adapter error is printed and does not stop the server update
                            // below.
                            carAdapter.changeDate(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The new count is sent as a string, e.g. a count raised from 2 sends "3".
                        getEditCar(String.valueOf(beanList.get(position).getId()), String.valueOf(beanList.get(position).getShare_num()));

                        // The total covers only marked items, so raising an unmarked row leaves it
                        // unchanged; a marked row priced 4.5 going from 2 to 3 adds 4.50.
                        BigDecimal bigD = new BigDecimal("0.00");

                        for (int i = 0; i < beanList.size(); i++) {
                            if (beanList.get(i).getMark() == 1) {
                                try {
                                    bigD = bigD.add(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getShare_num()))
                                            .multiply(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getDeposit_price()))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        tvPrice.setText("¥ " + bigD.setScale(2, RoundingMode.HALF_UP).toString());
                        break;
                    case R.id.tv_jian:
                        // A count of 1 is the floor: the tap then does nothing, with no redraw and
                        // no request.
                        if (beanList.get(position).getShare_num() > 1) {
                            beanList.get(position).setShare_num(beanList.get(position).getShare_num() - 1);
                            try {

                                carAdapter.changeDate(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getEditCar(String.valueOf(beanList.get(position).getId()), String.valueOf(beanList.get(position).getShare_num()));

                            BigDecimal bigC = new BigDecimal("0.00");

                            for (int i = 0; i < beanList.size(); i++) {
                                if (beanList.get(i).getMark() == 1) {
                                    try {
                                        bigC = bigC.add(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getShare_num()))
                                                .multiply(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getDeposit_price()))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            tvPrice.setText("¥ " + bigC.setScale(2, RoundingMode.HALF_UP).toString());
                        }
                        break;

                    case R.id.img_left:
                        // Rebuilt from scratch so it mirrors the marks in list order after the
                        // toggle.
                        beanListOrder.clear();
                        Drawable img = null;
                        // Flips the tapped item's mark; with a mark other than 0 or 1 neither
                        // branch runs and beanListOrder stays empty.
                        if (beanList.get(position).getMark() == 0) {
                            beanList.get(position).setMark(1);
                            int count = 0;
                            BigDecimal bigDe = new BigDecimal("0.00");

                            for (int i = 0; i < beanList.size(); i++) {
                                if (beanList.get(i).getMark() == 1) {
                                    try {
                                        bigDe = bigDe.add(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getShare_num()))
                                                .multiply(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getDeposit_price()))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    count++;
                                    beanListOrder.add(beanList.get(i));
                                }
                            }
                            try {

                                tvPrice.setText("¥ " + bigDe.setScale(2, RoundingMode.HALF_UP).toString());

                                // All items marked turns the select-all icon on, e.g. 3 of 3; 2 of
                                // 3 turns it off.
                                if (count == beanList.size()) {
                                    isAll = true;
                                    img = getResources().getDrawable(R.mipmap.ic_select);
                                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                                } else {
                                    isAll = false;
                                    img = getResources().getDrawable(R.mipmap.ic_un_select);
                                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());

                                }
                                tvAllSelect.setCompoundDrawables(img, null, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (beanList.get(position).getMark() == 1) {
                            beanList.get(position).setMark(0);
                            BigDecimal bigDe = new BigDecimal("0.00");
                            int count = 0;

                            for (int i = 0; i < beanList.size(); i++) {
                                if (beanList.get(i).getMark() == 1) {
                                    try {
                                        bigDe = bigDe.add(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getShare_num()))
                                                .multiply(BigDecimal.valueOf(Double.valueOf(beanList.get(i).getDeposit_price()))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    count++;
                                    beanListOrder.add(beanList.get(i));
                                }
                            }
                            try {


                                tvPrice.setText("¥ " + bigDe.setScale(2, RoundingMode.HALF_UP).toString());

                                // The tapped item was just unmarked, so count stays below the list
                                // size and this branch always ends with isAll false.
                                if (count == beanList.size()) {
                                    isAll = true;
                                    img = getResources().getDrawable(R.mipmap.ic_select);
                                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
                                } else {
                                    isAll = false;
                                    img = getResources().getDrawable(R.mipmap.ic_un_select);
                                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());

                                }
                                tvAllSelect.setCompoundDrawables(img, null, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {

                            // The tapped row is redrawn after either branch to show its new mark.
                            carAdapter.changeDate(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });

    }

    /**
     * Sends the id and the new count as strings. A failure or a code other than 200 shows a toast.
     */
    private void getEditCar(String id, String share_num) {


        // The reply never changes local state; on code 200 nothing is shown.
        ViseHttp.GET(HttpConstants.EDIT).addParam("id", id).addParam("share_num", share_num)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject json = (JSONObject) JSONObject.wrap(data);
                        // optInt gives 0 when code is missing, which also counts as failure here.
                        if (json.optInt("code") != 200) ToastUtils.showShort(json.optString("msg"));
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);
                    }
                });

    }

    @Override
    public void onRightClick(View view) {
        if (isManage) {
            isManage = false;
            getTitleBar().setRightTitle("管理");
            lnPay.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.GONE);
        } else if (!isManage) {
            isManage = true;
            getTitleBar().setRightTitle("完成");
            lnPay.setVisibility(View.GONE);
            btnDel.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onResume() {
        Log.e("check", "onResume1");
        // Refetches on every resume, before super.onResume, so coming back to this screen reloads
        // the cart and clears the selection.
        getCarList();
        super.onResume();
        Log.e("check", "onResume2");
    }

    /**
     * Sets the select-all icon from isAll alone, without touching marks, beanListOrder or the
     * total.
     */
    private void setIsAll() {
        Drawable img = null;
        if (!isAll) {
            img = getResources().getDrawable(R.mipmap.ic_un_select);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
        } else if (isAll) {
            img = getResources().getDrawable(R.mipmap.ic_select);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumWidth());
        }
        tvAllSelect.setCompoundDrawables(img, null, null, null);
    }

}
