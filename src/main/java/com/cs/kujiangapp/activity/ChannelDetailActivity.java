/*
 * Shows one channel's banner and topic count from the "bean" extra, then fetches that channel's
 * topics with the "cid" extra and lists them in a two-column grid. The reply handler copies each
 * ChannelInfoBean entry into a TopicListBean.DataobjBean, so the grid adapter and
 * DetailWebViewActivity receive the same row type that DetailLiveTopicActivity passes. A tapped
 * topic opens in DetailWebViewActivity only when a "tuid" is stored in MMKV; without one, the tap
 * starts a WeChat login request instead.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.TopicListAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.entity.ChannelInfoBean;
import com.cs.kujiangapp.entity.ChannelListBean;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.cs.kujiangapp.wz.HttpUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ChannelDetailActivity extends BaseActivity {

    @BindView(R.id.img_channel_detail)
    ImageView imgChannelDetail;
    @BindView(R.id.webView_detail)
    WebView webViewDetail;
    @BindView(R.id.tv_update_num)
    TextView tvUpdateNum;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rv_detail_list)
    RecyclerView rvDetailList;
    private ChannelListBean.DataobjBean dataobjBean;
    /**
     * Paging values that only getTopicList sends, as "page" and "page_size".
     */
    private int page_size = 50;
    private int page = 1;
    /**
     * Channel id from the "cid" extra, sent as the "cid" request parameter.
     */
    private String cid;
    /**
     * Taken from the "bean" extra; setDate dereferences it directly, so the extra must be present.
     */
    private ChannelListBean.DataobjBean channelBean;
    private int pos;
    private TopicListBean topicListBean;
    private TopicListAdapter topicListAdapter;
    /**
     * Rows shown in the grid. Click handling indexes this list by adapter position, so it must
     * hold the same rows, in the same order, as the adapter.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();

    @Override
    protected void initView() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        channelBean = (ChannelListBean.DataobjBean) intent.getSerializableExtra("bean");
        // The header is filled at once from the extra, and the topic list follows later when the
        // asynchronous reply arrives.
        setDate();
        getChannelInfo();
    }

    private void setDate() {
        Glide.with(this).load(channelBean.getBanner()).into(imgChannelDetail);
        // For example, a topic_count of 12 gives "已更新12个直播".
        tvUpdateNum.setText("已更新" + channelBean.getTopic_count() + "个直播");
    }

    private void getChannelInfo() {
        Map<String, String> map = new HashMap<>();
        // If the extra is missing, String.valueOf turns the null into the text "null", which is
        // then sent.
        map.put("cid", String.valueOf(cid));
        // The request carries the token stored under "wztoken", or an empty string if none is
        // stored.
        HttpUtils.getChanelTopicList(this, map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) throws Exception {
                JSONObject object = new JSONObject(response);
                ChannelInfoBean detail;
                // The list is emptied on every reply, even when the code is not "0", but
                // initTopicAdapter runs only for code "0".
                beanList.clear();
                Log.e("check1", response);
                // org.json's getString also turns a numeric 0 into "0", so a string code and a
                // number code both pass. A missing "code" key throws out of onResponse.
                if (object.getString("code").equals("0")) {
                    // Gson parses the whole reply a second time, now into the typed bean.
                    detail = new Gson().fromJson(object.toString(), ChannelInfoBean.class);
                    if (detail.getDataobj().size() > 0) {
                        // Each entry is copied field by field into the row type the adapter and
                        // the detail screen expect.
                        for (int i = 0; i < detail.getDataobj().size(); i++) {
                            TopicListBean.DataobjBean detailBean = new TopicListBean.DataobjBean();
                            detailBean.setId(detail.getDataobj().get(i).getId());
                            detailBean.setBanner(detail.getDataobj().get(i).getBanner());
                            detailBean.setIntroduce(detail.getDataobj().get(i).getIntroduce());
                            detailBean.setPv(detail.getDataobj().get(i).getPv());
                            detailBean.setStart_time(detail.getDataobj().get(i).getStart_time());
                            detailBean.setStatus(detail.getDataobj().get(i).getStatus());
                            detailBean.setTitle(detail.getDataobj().get(i).getTitle());
                            detailBean.setTopic_type(detail.getDataobj().get(i).getTopic_type());
                            detailBean.setWatch_url(detail.getDataobj().get(i).getWatch_url());
                            beanList.add(detailBean);
                        }
                    }
                    // A new adapter and layout manager are built on each successful reply, rather
                    // than the existing ones being updated.
                    initTopicAdapter();
                }
            }
        });
    }

    /**
     * Binds beanList to a new TopicListAdapter in a two-column grid and sets up the tap handler
     * that either starts login or opens the tapped topic.
     */
    private void initTopicAdapter() {
        topicListAdapter = new TopicListAdapter();
        topicListAdapter.setNewData(beanList);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvDetailList.setLayoutManager(manager);
        rvDetailList.setAdapter(topicListAdapter);
        topicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("check", MMKVUtils.getString("tuid", ""));
                // An empty "tuid" counts as not logged in. In that case the tap only sends the
                // WeChat auth request and does not open the topic.
                if (TextUtils.isEmpty(MMKVUtils.getString("tuid", ""))) {
                    //微信登录获取code
                    try {
                        IWXAPI wxapi = MyApplication.getInstance().getWXAPI();
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "com.cs.kujiangapp";
                        wxapi.sendReq(req);
                    } catch (Exception e) {
                        Toast.makeText(ChannelDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(ChannelDetailActivity.this, DetailWebViewActivity.class);
                    // The copied TopicListBean row is passed as a Serializable extra.
                    intent.putExtra("bean", beanList.get(position));
                    startActivity(intent);
                    Log.e("check_url", beanList.get(position).getWatch_url());
                }
            }
        });
    }

    /**
     * Requests one page of channel data using cid, page and page_size. The reply is only logged
     * and its code checked.
     */
    private void getTopicList() {
        Map<String, String> mapStr = new HashMap<>();
        mapStr.put("cid", String.valueOf(cid));
        mapStr.put("page", String.valueOf(page));
        mapStr.put("page_size", String.valueOf(page_size));
        HttpUtils.getChannelInfo(this, mapStr, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) throws Exception {
                JSONObject object = new JSONObject(response);
                Log.e("check2", response);
                if (object.getString("code").equals("0")) {
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after super.onCreate.
        ButterKnife.bind(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_detail;
    }
}
