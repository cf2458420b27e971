/*
 * Fills a banner with live-topic cards and a two-column grid with recommended goods. initView
 * starts two independent requests. The channel request fans out into one topic request per
 * channel, and each reply appends to beanList and rebuilds the banner; if there are no channels,
 * it falls back to a single topic-list request. Recommended goods come from a separate GET and
 * fill the grid, whose clicks open a goods detail screen. beanList is shared by the channel, topic
 * and banner code, and both banner callbacks read it by position.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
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

public class SmallVideoFragment extends BaseFragment {
    /**
     * Static cache behind getInstance, so every caller gets the same fragment object once it
     * exists.
     */
    private static SmallVideoFragment instance;
    /**
     * page and page_size are sent by getTopicList and getChanelList, and nothing shown changes
     * them, so requests always ask for page 1 with 50 items.
     */
    private int page = 1;
    private int page_size = 50;
    private TopicListBean topicListBean;
    private ChannelListAdapter channelListAdapter;
    @BindView(R.id.banner)
    XBanner banner;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Replaced wholesale by the parsed channel list in getChanelList.
     */
    private List<ChannelListBean.DataobjBean> channelList = new ArrayList<>();
    /**
     * Banner data: replaced by getTopicList or filled up piece by piece by getChannelInfo, and
     * indexed by position in the banner's load and click callbacks.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();
    /**
     * Backing list for the grid; the adapter is handed this same list, so the click listener's
     * positions line up with it.
     */
    private List<RecommendGoodBean.DataBeanX.DataBean> listCommend = new ArrayList<>();
    private IndexGoodAdapter detailAdapter;

    /**
     * Lazily creates the fragment on the first call and returns that same object afterwards.
     */
    public static SmallVideoFragment getInstance() {
        if (instance == null) {
            instance = new SmallVideoFragment();
        }
        return instance;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video;
    }

    @Override
    protected void initView() {
        // The two requests fill different views, so their replies may arrive in either order.
        getChanelList();
        getRecommend();

    }

    /**
     * Fallback used by getChanelList when no channels come back; sends fixed zero filters and an
     * empty title along with the current paging and the stored "wztoken".
     */
    private void getTopicList() {
        Map<String, String> param = new HashMap<>();
        param.put("id", "0");
        param.put("title", "");
        param.put("classfiy_id", "0");
        param.put("status", "0");
        param.put("cid", "0");
        param.put("page", String.valueOf(page));
        param.put("page_size", String.valueOf(page_size));
        HttpUtils.getToppicList(getActivity(), param, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkTopic", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Clearing happens before the code check; on a code other than "0" only the
                    // toast runs and initBanner is not called.
                    beanList.clear();
                    topicListBean = new TopicListBean();
                    if (object.getString("code").equals("0")) {
                        Gson gson = new Gson();
                        topicListBean = gson.fromJson(object.toString(), TopicListBean.class);
                        if (topicListBean.getDataobj().size() > 0) {
                            // Takes the parsed bean's own list as beanList; with an empty dataobj,
                            // beanList stays the just-cleared list.
                            beanList = topicListBean.getDataobj();
                        }
                        // Runs for any "0" code, so an empty result still resets the banner to no
                        // pages.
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
     * Fetches the topics of one channel and appends them to beanList. getChanelList calls this
     * once per channel, so with three channels the banner is rebuilt up to three times, each time
     * showing every topic received so far, in the order the replies arrive.
     */
    private void getChannelInfo(String cid) {
        Map<String, String> param = new HashMap<>();
        param.put("cid", cid);
        HttpUtils.getChanelTopicList(getContext(), param, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) throws Exception {
                JSONObject object = new JSONObject(response);
                Log.e("check1", response);
                if (object.getString("code").equals("0")) {
                    Gson gson = new Gson();
                    ChannelInfoBean bean = gson.fromJson(object.toString(), ChannelInfoBean.class);
                    // Copies each field into a TopicListBean.DataobjBean so channel topics share
                    // the type the banner and the detail screen read.
                    if (bean.getDataobj().size() > 0) {
                        for (int i = 0; i < bean.getDataobj().size(); i++) {
                            TopicListBean.DataobjBean dataobjBean = new TopicListBean.DataobjBean();
                            dataobjBean.setId(bean.getDataobj().get(i).getId());
                            dataobjBean.setBanner(bean.getDataobj().get(i).getBanner());
                            dataobjBean.setIntroduce(bean.getDataobj().get(i).getIntroduce());
                            dataobjBean.setPv(bean.getDataobj().get(i).getPv());
                            dataobjBean.setStart_time(bean.getDataobj().get(i).getStart_time());
                            dataobjBean.setStatus(bean.getDataobj().get(i).getStatus());
                            dataobjBean.setTitle(bean.getDataobj().get(i).getTitle());
                            dataobjBean.setTopic_type(bean.getDataobj().get(i).getTopic_type());
                            dataobjBean.setWatch_url(bean.getDataobj().get(i).getWatch_url());
                            beanList.add(dataobjBean);
                        }
                    }
                    initBanner();

                }
            }

        });
    }

    /**
     * Binds beanList to the banner with the item_topic_list layout, then sets the page renderer
     * and the click listener; these are set again on every call.
     */
    private void initBanner() {
        banner.setBannerData(R.layout.item_topic_list, beanList);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                TextView tvName = view.findViewById(R.id.tv_name);
                SimpleDraweeView ivHeadIcon = view.findViewById(R.id.iv_head_icon);
                TextView tvNum = view.findViewById(R.id.tv_num);
                TextView tvTime = view.findViewById(R.id.tv_time);
                // Reads beanList by position instead of the model argument, so it relies on
                // beanList matching the data last passed to setBannerData.
                TopicListBean.DataobjBean dataobjBean = beanList.get(position);
                tvName.setText(dataobjBean.getTitle());
                tvNum.setText(String.valueOf(dataobjBean.getPv()));
                tvTime.setText(dataobjBean.getStart_time());
                ivHeadIcon.setImageURI(beanList.get(position).getBanner());
                QMUIRoundButton btnState = view.findViewById(R.id.btn_state);
                int status = dataobjBean.getStatus();
                // Status picks the badge: -1 gives bg_color "预告", 0 gives orange2 "回放", and 1 or 2
                // give theme_color "直播"; any other value leaves the button as it was.
                switch (status) {
                    case -1:
                        setBgColorForQMUIRB(btnState, R.color.bg_color, R.color.white);
                        btnState.setText("预告");
                        break;
                    case 0:
                        setBgColorForQMUIRB(btnState, R.color.orange2, R.color.white);
                        btnState.setText("回放");
                        break;
                    case 1:
                    case 2:
                        setBgColorForQMUIRB(btnState, R.color.theme_color, R.color.white);
                        btnState.setText("直播");
                        break;
                }
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Checks the "token" value, not "wztoken"; if it is empty, the user is sent to
                // LoginActivity instead of the detail page.
                if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DetailWebViewActivity.class);
                    // The whole topic bean is passed under "bean", cast to Serializable for the
                    // Intent extra.
                    intent.putExtra("bean", (Serializable) beanList.get(position));
                    startActivity(intent);
                    Log.e("check_url", beanList.get(position).getWatch_url());
                }
            }
        });
    }

    /**
     * Casts the button background to QMUIRoundButtonDrawable, so a button with any other
     * background throws ClassCastException. Fill and stroke get the same color, so the border
     * blends into the fill. getContext() must be non-null, meaning the fragment is attached.
     */
    private void setBgColorForQMUIRB(QMUIRoundButton roundButton, int resBgColor, int resTextColor) {
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) roundButton.getBackground();
        ColorStateList bgColorStateList = ColorStateList.valueOf(getContext().getResources().getColor(resBgColor));
        ColorStateList textColorStateList = ColorStateList.valueOf(getContext().getResources().getColor(resTextColor));
        bg.setBgData(bgColorStateList);
        bg.setStrokeColors(bgColorStateList);
        roundButton.setTextColor(textColorStateList);
    }

    /**
     * Fetches the first 30 recommended goods with the "token" header. This endpoint signals
     * success with the integer code 200, unlike the string "0" used by the other requests.
     */
    private void getRecommend() {
        ViseHttp.GET(HttpConstants.RECOMMENDINDEX)
                .addParam("page", "1")
                .addParam("size", "30")
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // JSONObject.wrap turns the library's result into a JSONObject when the
                        // data is a Map or already a JSONObject; other shapes fail the cast.
                        JSONObject object = (JSONObject) JSONObject.wrap(data);
                        // Cleared before the code check, so a code other than 200 empties the list
                        // without rebuilding the grid.
                        listCommend.clear();
                        try {
                            if (object.getInt("code") == 200) {
                                RecommendGoodBean recommendGoodBean = new Gson().fromJson(object.toString(), RecommendGoodBean.class);
                                if (recommendGoodBean.getData().getData().size() > 0) {
                                    listCommend.addAll(recommendGoodBean.getData().getData());
                                }
                                // Runs for any 200 reply, even an empty one, so the grid is
                                // rebuilt either way.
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
     * Builds a fresh adapter, grid layout manager and item decoration and attaches them to rvList;
     * in the shown code getRecommend calls this once per reply.
     */
    private void initRecommendAdapter() {
        detailAdapter = new IndexGoodAdapter();
        detailAdapter.setNewData(listCommend);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.addItemDecoration(new HorizontalItemDecoration(5, getContext()));
        rvList.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                // The good's id is sent as a string under "goodId".
                intent.putExtra("goodId", String.valueOf(listCommend.get(position).getId()));
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point for banner data. A "0" code with channels requests each channel's topics. A "0"
     * code with no channels falls back to getTopicList. Code "6002" is ignored silently, and any
     * other code shows its msg.
     */
    private void getChanelList() {
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("page_size", String.valueOf(page_size));
        HttpUtils.getChannelList(getActivity(), param, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // String.valueOf turns a null message into the text "null", so the log call always
                // gets a string.
                Log.e("check_onError", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkchannelList", response);
                try {
                    JSONObject object = new JSONObject(response);
                    channelList.clear();
                    Log.d("getChanelList", object.toString());
                    if (object.getString("code").equals("0")) {
                        Gson gson = new Gson();
                        ChannelListBean channelListBean = gson.fromJson(object.toString(), ChannelListBean.class);
                        if (channelListBean.getDataobj().size() > 0) {
                            channelList = channelListBean.getDataobj();
                            // Must run before the loop, because each channel reply appends to
                            // beanList; clearing later would drop replies that already arrived.
                            beanList.clear();
                            for (ChannelListBean.DataobjBean dataobjBean : channelList) {
                                getChannelInfo(String.valueOf(dataobjBean.getCid()));
                            }
                        } else {
                            // no channels: fall back to the general topic list
                            getTopicList();
                        }
                    }  else if(!object.getString("code").equals("6002")) {
                        ToastUtils.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
