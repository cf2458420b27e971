/*
 * Shows a two-column grid of topics whose title matches a search keyword, fetched from the server
 * page by page. initView fills the search box from the "keywork" extra and calls getTopicList,
 * which sends the box's current text with the page number and page size and reads the stored
 * "wztoken". Its response handler merges the rows into beanList and calls initTopicAdapter to
 * rebuild the grid. Pull-to-refresh sets page back to 1, load-more increments it, and both share
 * beanList. Tapping a row either starts a WeChat authorization request, when no "tuid" is stored,
 * or opens the detail web page for that row.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.TopicListAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.entity.TopicListBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.view.HintLayout;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.cs.kujiangapp.wz.HttpUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTopicSearchActivity extends BaseActivity {

    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.edit_search_content)
    EditText editSearchContent;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ln_cancel)
    LinearLayout lnCancel;
    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;
    @BindView(R.id.refresh_layout_topic)
    SmartRefreshLayout refreshLayoutTopic;
    @BindView(R.id.hint_layout)
    HintLayout hintLayout;

    /**
     * Used only to prefill the box. Requests read the title from the box itself, so text typed
     * later is what the next refresh or load-more sends.
     */
    private String keyWork;   //搜索内容
    private TopicListAdapter topicListAdapter;
    /**
     * Rows shown by the grid. Each rebuilt adapter is handed this same list, and click positions
     * index into it directly.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();
    private TopicListBean topicListBean;
    /**
     * Sent as "classfiy_id"; nothing in this class changes it from 0.
     */
    private int classfiyId = 0;
    private int page = 1;
    /**
     * Rows asked for per request; it starts at 50 and refresh sets it back to 50.
     */
    private int page_size = 50;

    @Override
    protected void initView() {
        try {
            keyWork = getIntent().getStringExtra("keywork");
            editSearchContent.setText(keyWork);
            // The first request goes out with page 1, so its response clears beanList before
            // adding rows.
            getTopicList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A first page replaces beanList and a later page is appended to it; each response
        // rebuilds the adapter.
        refreshLayoutTopic.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request is built, so the request carries the next
                // page. finishLoadMore is called as soon as getTopicList returns, not from the
                // response handler.
                page++;
                getTopicList();
                refreshLayoutTopic.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A page of 1 makes the response handler clear beanList, so the list is replaced
                // rather than appended.
                page = 1;
                page_size = 50;
                getTopicList();
                refreshLayoutTopic.finishRefresh();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void getTopicList() {
        // id, status and cid are always sent as "0"; only title, page and page_size vary between
        // requests.
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("title", editSearchContent.getText().toString());
        map.put("classfiy_id", String.valueOf(classfiyId));
        map.put("status", "0");
        map.put("cid", "0");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(page_size));
        // The token is read from MMKV on every request, with an empty string when none is stored.
        HttpUtils.getToppicList(this, map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only the message is shown; beanList, the grid and page keep
                // their current values.
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkTopic", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Hidden before the code check. On a non-"0" code only the message is toasted,
                    // and the list and grid are kept.
                    hintLayout.hide();
                    topicListBean = new TopicListBean();
                    // Example: with code "0", page 2 and 50 rows returned, beanList grows from 50
                    // to 100 rows, and the new grid shows all 100.
                    if (jsonObject.getString("code").equals("0")) {
                        if (page == 1) {
                            beanList.clear();
                        }
                        Gson gson = new Gson();
                        // The parsed response replaces the empty bean created above; only its data
                        // list is used.
                        topicListBean = gson.fromJson(jsonObject.toString(), TopicListBean.class);
                        // Only an empty list shows the hint; an empty later page keeps the rows.
                        if (topicListBean.getDataobj().size() > 0) {
                            beanList.addAll(topicListBean.getDataobj());
                        } else if (beanList.isEmpty()) {
                            hintLayout.show();
                            hintLayout.setHint("暂无相关直播");
                        }
                        // Runs on every successful response, even an empty one, so the grid is
                        // always rebuilt from the current beanList.
                        initTopicAdapter();
                    } else {
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new adapter and a new two-column GridLayoutManager on each call and binds both to
     * beanList; the click listener is attached to the new adapter each time.
     */
    private void initTopicAdapter() {
        topicListAdapter = new TopicListAdapter();
        topicListAdapter.setNewData(beanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvSearchList.setLayoutManager(gridLayoutManager);
        rvSearchList.setAdapter(topicListAdapter);
        topicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("check", MMKVUtils.getString("tuid", ""));
                // A missing or empty "tuid" counts as not logged in; in that case the tap starts
                // authorization and opens nothing.
                if (TextUtils.isEmpty(MMKVUtils.getString("tuid", ""))) {
                    //如果没有登陆 发起微信授权登陆
                    try {
                        IWXAPI wxapi = MyApplication.getInstance().getWXAPI();
                        SendAuth.Req req = new SendAuth.Req();
                        // Asks for the user-info scope and passes the package name as the state
                        // value that comes back with the response.
                        req.scope = "snsapi_userinfo";
                        req.state = "com.cs.kujiangapp";
                        wxapi.sendReq(req);
                    } catch (Exception e) {
                        Toast.makeText(MainTopicSearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(MainTopicSearchActivity.this, DetailWebViewActivity.class);
                    // The row is passed as the "bean" extra through a Serializable cast, so the
                    // row type must be Serializable at run time.
                    intent.putExtra("bean", (Serializable) beanList.get(position));
                    startActivity(intent);
                    Log.e("check_url", beanList.get(position).getWatch_url());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_topic_search;
    }

    /**
     * Cancel closes the screen. Clear only empties the box; the grid stays until the next refresh
     * sends the empty title.
     */
    @OnClick({R.id.tv_cancel, R.id.img_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_clear:
                //清除文本
                editSearchContent.getText().clear();
                break;
            default:
                break;
        }
    }
}
