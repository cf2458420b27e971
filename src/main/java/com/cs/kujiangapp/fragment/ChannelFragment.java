/*
 * Fills a screen with a channel list, a banner of topics and a two-column grid of recommended
 * goods, all from network requests started in initView. The channel response drives the banner:
 * each channel's cid triggers its own topic request, and every reply is added to the shared
 * beanList, which then redraws the banner. If the channel list is empty, one general topic request
 * fills the banner instead. Recommended goods come from a separate request and client. Taps open
 * login, a web view, a goods page or a channel page, and pass the tapped item's data along.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.ChannelDetailActivity;
import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.adapter.ChannelListAdapter;
import com.cs.kujiangapp.adapter.IndexGoodAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.ChannelInfoBean;
import com.cs.kujiangapp.entity.ChannelListBean;
import com.cs.kujiangapp.entity.RecommendGoodBean;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.manager.HorizontalItemDecoration;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.cs.kujiangapp.wz.HttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.stx.xhb.androidx.XBanner;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFragment extends BaseFragment {


    /**
     * Shared by every getInstance call; it is created on the first call and returned again after
     * that.
     */
    private static ChannelFragment instance;


    @BindView(R.id.banner)
    XBanner banner;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.rv_channel)
    RecyclerView rvChannel;
    /**
     * Paging values sent with both the channel and topic requests. The code shown never changes
     * them, so only the first 50 entries are requested.
     */
    private int page = 1;
    private int page_size = 50;
    /**
     * Replaced by the parsed list on each successful channel response. initChannelAdapter must run
     * after that replacement so the adapter and the click handler use the same list.
     */
    private List<ChannelListBean.DataobjBean> channelList = new ArrayList<>();
    private TopicListBean topicListBean;
    /**
     * Banner source filled by getChannelInfo or getTopicList. loadBanner and the click handler
     * look up items here by position, so it must match what the banner was last given.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();
    private ChannelListAdapter channelListAdapter;
    private IndexGoodAdapter detailAdapter;
    private List<RecommendGoodBean.DataBeanX.DataBean> listCommend = new ArrayList<>();

    public static ChannelFragment getInstance() {
        if (instance == null) {
            instance = new ChannelFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    protected void initView() {
        // The two requests are independent and asynchronous, so either one may finish first.
        getChanelList();
        getRecommend();
    }

    /**
     * Fallback used when the channel list comes back empty. It sends zero or empty values for
     * every filter and asks for page 1.
     */
    private void getTopicList() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("title", "");
        map.put("classfiy_id", "0");
        map.put("status", "0");
        map.put("cid", "0");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(page_size));
        HttpUtils.getToppicList(getActivity(), map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkTopic", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The list is cleared before the code check, so an error reply still empties
                    // the banner data. The banner is only rebuilt on code "0".
                    beanList.clear();
                    topicListBean = new TopicListBean();
                    if (object.getString("code").equals("0")) {
                        Gson gson = new Gson();
                        topicListBean = gson.fromJson(object.toString(), TopicListBean.class);
                        if (topicListBean.getDataobj().size() > 0) {
                            // The list is replaced, not appended to. When dataobj is empty,
                            // beanList stays empty and initBanner still runs with no items.
                            beanList = topicListBean.getDataobj();
                        }
                        initBanner();

                    } else {
                        ToastUtils.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks for the topics of one channel. getChanelList calls this once per channel, so several
     * replies may arrive in any order.
     */
    private void getChannelInfo(String cid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        HttpUtils.getChanelTopicList(getContext(), map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) throws Exception {
                JSONObject object = new JSONObject(response);
                Log.e("check1", response);
                if (object.getString("code").equals("0")) {
                    ChannelInfoBean bean = new Gson().fromJson(object.toString(), ChannelInfoBean.class);
                    if (bean.getDataobj().size() > 0) {
                        // Copies the fields the banner and click handler use into TopicListBean
                        // items, so channel topics and general topics share one list type.
                        for (int i = 0; i < bean.getDataobj().size(); i++) {
                            TopicListBean.DataobjBean beanData = new TopicListBean.DataobjBean();
                            beanData.setId(bean.getDataobj().get(i).getId());
                            beanData.setBanner(bean.getDataobj().get(i).getBanner());
                            beanData.setIntroduce(bean.getDataobj().get(i).getIntroduce());
                            beanData.setPv(bean.getDataobj().get(i).getPv());
                            beanData.setStart_time(bean.getDataobj().get(i).getStart_time());
                            beanData.setStatus(bean.getDataobj().get(i).getStatus());
                            beanData.setTitle(bean.getDataobj().get(i).getTitle());
                            beanData.setTopic_type(bean.getDataobj().get(i).getTopic_type());
                            beanData.setWatch_url(bean.getDataobj().get(i).getWatch_url());
                            beanList.add(beanData);
                        }
                    }
                    // Called after every channel reply with everything gathered so far. For
                    // example, with three channels holding 2, 0 and 3 topics, the banner is
                    // rebuilt three times, showing 2, 2 and then 5 items, in the order the replies
                    // arrived.
                    initBanner();
                }
            }
        });
    }

    /**
     * Sets up the banner pages and the click handling from the current beanList. It is called
     * again after each new reply.
     */
    private void initBanner() {
        banner.setBannerData(R.layout.item_topic_list, beanList);
        banner.loadImage(new XBanner.XBannerAdapter() {

            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                TextView tvName = view.findViewById(R.id.tv_name);
                SimpleDraweeView iv_head_icon = view.findViewById(R.id.iv_head_icon);
                TextView tvNum = view.findViewById(R.id.tv_num);
                TextView tvTime = view.findViewById(R.id.tv_time);
                // Reads from beanList by position rather than from the model argument, so beanList
                // must not change between setBannerData and binding.
                TopicListBean.DataobjBean bean = beanList.get(position);
                tvName.setText(bean.getTitle());
                tvNum.setText(String.valueOf(bean.getPv()));
                tvTime.setText(bean.getStart_time());
                iv_head_icon.setImageURI(beanList.get(position).getBanner());
                QMUIRoundButton button = view.findViewById(R.id.btn_state);
                // Maps status to a label and colour: -1 gives 预告, 0 gives 回放, and 1 falls through
                // to share case 2's 直播 style. Any other value leaves the button as it was.
                int state = bean.getStatus();
                switch (state) {
                    case -1:
                        //未开始
                        setBgColorForQMUIRB(button, R.color.bg_color, R.color.white);
                        button.setText("预告");
                        break;
                    case 0:
                        //结束
                        setBgColorForQMUIRB(button, R.color.orange2, R.color.white);
                        button.setText("回放");
                        break;
                    case 1:
                        //直播中
                    case 2:
                        setBgColorForQMUIRB(button, R.color.theme_color, R.color.white);
                        button.setText("直播");
                        break;
                }
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The login check reads the "token" key, while the topic and channel requests send
                // "wztoken". The recommend request uses "token".
                if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DetailWebViewActivity.class);
                    // The cast needs DataobjBean to be Serializable; otherwise it throws
                    // ClassCastException on tap.
                    intent.putExtra("bean", (Serializable) beanList.get(position));
                    startActivity(intent);
                    Log.e("check_url", beanList.get(position).getWatch_url());
                }
            }
        });
    }

    /**
     * colorBg and colorWord are colour resource ids, not colour values. The button's background
     * must be a QMUIRoundButtonDrawable, or the cast fails.
     */
    private void setBgColorForQMUIRB(QMUIRoundButton buttonView, int colorBg, int colorWord) {
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) buttonView.getBackground();
        ColorStateList colorBgList = ColorStateList.valueOf(getContext().getResources().getColor(colorBg));
        ColorStateList colorWordList = ColorStateList.valueOf(getContext().getResources().getColor(colorWord));
        bg.setBgData(colorBgList);
        // The stroke gets the fill colour so the border blends into the background.
        bg.setStrokeColors(colorBgList);
        buttonView.setTextColor(colorWordList);
    }

    /**
     * Uses ViseHttp instead of HttpUtils. Success here is an int code of 200, not the string "0"
     * checked by the other requests.
     */
    private void getRecommend() {
        ViseHttp.GET(HttpConstants.RECOMMENDINDEX)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("page", "1")
                .addParam("size", "30")
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // JSONObject.wrap returns the same object for a JSONObject and converts a
                        // Map into one. The cast assumes the callback delivers one of these two.
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        // Cleared before the code check. A non-200 reply empties the list, but the
                        // grid is not rebuilt.
                        listCommend.clear();
                        try {
                            if (object.getInt("code") == 200) {
                                RecommendGoodBean bean = new Gson().fromJson(object.toString(), RecommendGoodBean.class);
                                if (bean.getData().getData().size() > 0) {
                                    listCommend.addAll(bean.getData().getData());
                                }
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
     * Builds a new adapter over listCommend for a vertical grid with two columns.
     * HorizontalItemDecoration receives 5 and the context.
     */
    private void initRecommendAdapter() {
        detailAdapter = new IndexGoodAdapter();
        detailAdapter.setNewData(listCommend);
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 2);
        manager1.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager1);
        rvList.addItemDecoration(new HorizontalItemDecoration(5, getContext()));
        rvList.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                // The goods id is sent as a String under "goodId", so the receiving screen must
                // read it as a string extra.
                intent.putExtra("goodId", String.valueOf(listCommend.get(position).getId()));
                startActivity(intent);
            }
        });
    }

    private void initChannelAdapter() {
        channelListAdapter = new ChannelListAdapter(channelList);
        rvChannel.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChannel.setAdapter(channelListAdapter);
        channelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ChannelDetailActivity.class);
                // The cid is converted to a String to match what getChannelInfo sends. The whole
                // channel bean is also passed under "bean".
                intent.putExtra("cid", String.valueOf(channelList.get(position).getCid()));
                intent.putExtra("bean", channelList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point of the banner chain: it loads channels, shows them, and then either fans out
     * getChannelInfo per channel or falls back to getTopicList.
     */
    private void getChanelList() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(page_size));
        HttpUtils.getChannelList(getActivity(), map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("check_onError", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkchannelList", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Cleared first, so a failed or empty reply leaves no channels.
                    channelList.clear();
                    Log.d("getChanelList", object.toString());
                    if (object.getString("code").equals("0")) {
                        ChannelListBean channelListBean = new Gson().fromJson(object.toString(), ChannelListBean.class);
                        if (channelListBean.getDataobj().size() > 0) {
                            // The list is replaced before initChannelAdapter so the new adapter is
                            // built over the fresh list.
                            channelList = channelListBean.getDataobj();
                            initChannelAdapter();
                            // Cleared once before the fan-out so the banner only holds topics from
                            // this round of channel replies.
                            beanList.clear();
                            for (ChannelListBean.DataobjBean bean : channelList) {
                                getChannelInfo(String.valueOf(bean.getCid()));
                            }
                        } else {
                            // Only when code is "0" but there are no channels. The topic list then
                            // fills the banner by itself.
                            getTopicList();
                        }
                    } else if (!object.getString("code").equals("6002")) {
                        ToastUtils.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
