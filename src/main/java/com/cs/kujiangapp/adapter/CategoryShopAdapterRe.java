/*
 * Lists FoodBean goods in item_food rows grouped by type. A section header appears on the first
 * row of each run of equal types, and food_main is tagged with one of three header constants. The
 * plus button adds one unit to the cart through an HTTP GET carrying the stored token, or opens
 * the login screen when no token is stored. Tapping the row opens the goods detail screen. flist
 * keeps the constructor's list, and both the header check and updateItem read it, so it must stay
 * in the same order as the displayed rows.
 */
package com.cs.kujiangapp.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.FoodBean;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryShopAdapterRe extends BaseQuickAdapter<FoodBean, BaseViewHolder> {
    /**
     * Kept so that convert can look up the previous row's type by adapter position, and so that
     * updateItem can change selection counts.
     */
    private List<FoodBean> flist;
    /**
     * Tag values set on food_main: FIRST_STICKY_VIEW for position 0, HAS_STICKY_VIEW for a row
     * that starts a new type, and NONE_STICKY_VIEW for a row that continues the previous type.
     */
    public static final int NONE_STICKY_VIEW = 3;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int FIRST_STICKY_VIEW = 1;

    public CategoryShopAdapterRe(List<FoodBean> foodBeanList) {
        super(R.layout.item_food, foodBeanList);
        flist = foodBeanList;
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_price, "￥" + item.getPriceStr())
                .setText(R.id.tv_old_price, "￥" + item.getOrdPrice())
                .addOnClickListener(R.id.food_main);


        SimpleDraweeView iv_food = helper.getView(R.id.iv_food);
        if (!TextUtils.isEmpty(item.getIconStr())) {
            // Icons starting with http, https or the widevine scheme are used as given. Any other
            // value is treated as a path relative to HttpConstants.HOST, so "img/a.png" becomes
            // HOST + "img/a.png".
            if (item.getIconStr().startsWith("http://") || item.getIconStr().startsWith("https://") || item.getIconStr().startsWith("widevine://")) {
                iv_food.setImageURI(item.getIconStr());
            } else {
                iv_food.setImageURI(HttpConstants.HOST + item.getIconStr());
            }
        }
        // The row's type string is also exposed as the row view's content description.
        helper.getConvertView().setContentDescription(item.getType());
        //加号添加购物车
        helper.getView(R.id.img_add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored token counts as logged out, so the login screen opens and no
                // cart request is sent.
                if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    ActivityUtils.startActivity(i);
                } else {
                    // Each tap adds a quantity of "1".
                    getAddCar(String.valueOf(item.getId()), "1");
                }
            }
        });

        //跳转详情
        helper.getView(R.id.food_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is passed as a String extra under "goodId".
                Intent i = new Intent(mContext, GoodDetailActivity.class);
                i.putExtra("goodId", String.valueOf(item.getId()));
                ActivityUtils.startActivity(i);
            }
        });
        // Position 0 always gets a header. Later rows get one only when their type differs from
        // the previous item in flist. Example: types A, A, B give headers at positions 0 and 2,
        // with tags 1, 3 and 2.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.setVisible(R.id.stick_header, true)
                        .setText(R.id.tv_header, item.getType())
                        .setTag(R.id.food_main, FIRST_STICKY_VIEW);
                break;
            default:
                if (!TextUtils.equals(item.getType(), flist.get(helper.getAdapterPosition() - 1).getType())) {
                    helper.setVisible(R.id.stick_header, true)
                            .setText(R.id.tv_header, item.getType())
                            .setTag(R.id.food_main, HAS_STICKY_VIEW);
                } else {
                    helper.setVisible(R.id.stick_header, false)
                            .setTag(R.id.food_main, NONE_STICKY_VIEW);
                    // After setVisible(false), the header is also set to GONE explicitly so it
                    // takes no space in a continuing row.
                    FrameLayout frameLayout = helper.getView(R.id.stick_header);
                    frameLayout.setVisibility(View.GONE);
                }
                break;
        }
        helper.getConvertView().setContentDescription(item.getType());
    }

    /*
    添加购物车
     */
    private void getAddCar(String goodId, String num) {
        // Sends goods_id and share_num as query parameters to HttpConstants.ADD, with the stored
        // token as a header.
        ViseHttp.GET(HttpConstants.ADD)
                .addParam("goods_id", goodId)
                .addParam("share_num", num)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response arrives as an Object and is wrapped into a JSONObject so
                        // that msg and code can be read.
                        JSONObject o = (JSONObject) JSONObject.wrap(data);
                        try {
                            ToastUtils.showShort(o.getString("msg"));
                            // msg is always toasted first. Codes 1010, 1011 and 1021 then also
                            // trigger LoginActivity.getWxlogin().
                            if (o.getInt("code") == 1010 || o.getInt("code") == 1011 || o.getInt("code") == 1021) {
                                LoginActivity.getWxlogin();
                            }
                        } catch (JSONException e) {
                            // If msg or code is missing, the JSONException is only printed, and
                            // any steps after the failing read are skipped.
                            e.printStackTrace();
                        }
                    }

                    // A failed request gets no toast and no retry.
                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    /**
     * With isClear true, every selectCount is reset to 0 and foodBean is ignored. Otherwise each
     * item whose goodId matches gains 1 when type is 1 and loses 1 for any other type, with no
     * floor, so a count of 0 with type 2 becomes -1. The whole list is then rebound, which also
     * recomputes the headers.
     */
    public void updateItem(FoodBean foodBean, boolean isClear, int type) {
        if (isClear) {
            for (int i = 0; i < flist.size(); i++) {
                flist.get(i).setSelectCount(0);
            }
        } else {
            for (int i = 0; i < flist.size(); i++) {
                if (foodBean.getGoodId() == flist.get(i).getGoodId()) {
                    if (type == 1) {
                        flist.get(i).setSelectCount(flist.get(i).getSelectCount() + 1);
                    } else {
                        flist.get(i).setSelectCount(flist.get(i).getSelectCount() - 1);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
