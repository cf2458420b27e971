/*
 * Shows the user's money log in a vertical list. initView sets up the adapter and the RecyclerView
 * first and only then fires the request, so the reply always finds an adapter to fill. The log is
 * fetched once, with the stored token as header. On code 200 the parsed data list replaces the
 * adapter's contents; otherwise the server's msg is toasted.
 */
package com.cs.kujiangapp.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.TransactionDetailAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.MoneyLogBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.json.JSONException;
import org.json.JSONObject;

//交易记录
public class TransactionDetailsActivity extends BaseActivity {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Created in initView before the request starts, since the request callback writes into it.
     */
    private TransactionDetailAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_details;
    }

    @Override
    protected void initView() {
        adapter = new TransactionDetailAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        getMoneyLog();
    }

    //获取 收支记录
    private void getMoneyLog() {
        ViseHttp.POST(HttpConstants.MONEYLOG)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // A missing code or msg key throws JSONException, which is only logged,
                        // leaving the list as it was.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                // setNewData replaces the whole list with data[], so a later load
                                // never appends to earlier rows.
                                adapter.setNewData(new Gson().fromJson(jsonObject.toString(), MoneyLogBean.class).getData());
                            } else {
                                ToastUtils.showShort(jsonObject.getString("msg"));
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
}
