/*
 * Topic tab with two lists: a horizontal strip of categories and a two-column grid of topics.
 * initView builds both adapters and fires one request for categories and one for topics, and each
 * reply fills its own adapter. Tapping a category marks it, stores its id and reloads the grid.
 * getOrderList reloads with a new channel and order. Tapping a topic opens its detail page with
 * that row as an extra. Both requests send the wztoken value from MMKVUtils.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.DetailLiveTopicActivity;
import com.cs.kujiangapp.activity.SearchHistoryActivity;
import com.cs.kujiangapp.adapter.TopicClassfiyAdapter;
import com.cs.kujiangapp.adapter.TopicListAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.entity.TopicClassfiyBean;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.manager.HorizontalItemDecoration;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.HttpUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页“话题”：上方话题分类，下方该分类的话题列表
 */
public class TopicFragment extends BaseFragment {
    /**
     * Backs getInstance, so every caller of it shares one fragment object.
     */
    private static TopicFragment topicFragment;
    @BindView(R.id.rv_classfiy)
    RecyclerView rvClassfiy;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private TopicClassfiyAdapter classfiyAdapter;
    private TopicListAdapter topicListAdapter;
    /**
     * Replaced by each category reply and read by the click handler to set the selection marks.
     */
    private List<TopicClassfiyBean.DataobjBean> classfiyList = new ArrayList<>();
    // 分类 id，与 classfiyList 一一对应
    private List<Integer> classfiyIds = new ArrayList<>();
    /**
     * Replaced by each topic reply and handed to the adapter, so a click position indexes the same
     * row the grid shows.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();
    /**
     * Stays 0 until a category is tapped, so the first topic request sends classfiy_id 0.
     */
    private int classfiyId = 0;
    private int cid = 0;
    private int orderby = 0;
    /**
     * The request asks for page 1 with 50 rows; nothing here changes page or page_size.
     */
    private int page = 1;
    private int page_size = 50;

    public static TopicFragment getInstance() {
        if (topicFragment == null) {
            topicFragment = new TopicFragment();
        }
        return topicFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void initView() {
        classfiyAdapter = new TopicClassfiyAdapter();
        rvClassfiy.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvClassfiy.setAdapter(classfiyAdapter);
        classfiyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 选中点击的分类并按它重新加载话题
            for (int i = 0; i < classfiyList.size(); i++) {
                // Every row is cleared to 0 and only the tapped one is set to 1, so exactly one
                // category is marked.
                classfiyList.get(i).setMark(i == position ? 1 : 0);
            }
            classfiyAdapter.notifyDataSetChanged();
            // classfiyIds was filled from the same dataobj array in the same order, so the same
            // position gives the tapped category's id.
            classfiyId = classfiyIds.get(position);
            getTopicList();
        });

        topicListAdapter = new TopicListAdapter();
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvList.addItemDecoration(new HorizontalItemDecoration(5, getContext()));
        rvList.setAdapter(topicListAdapter);
        topicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), DetailLiveTopicActivity.class);
            // DataobjBean implements Serializable, so the cast lets the whole row travel under the
            // key bean.
            intent.putExtra("bean", (Serializable) beanList.get(position));
            startActivity(intent);
        });

        // The two requests run independently, and either reply may arrive first.
        getTopicClassfiy();
        getTopicList();
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
        intent.putExtra("activity", "mainActivity");
        startActivity(intent);
    }

    // 按频道和排序重新加载话题列表
    public void getOrderList(int cid, int orderby) {
        // Both values are kept, so later category taps also reload with this channel and order.
        this.cid = cid;
        this.orderby = orderby;
        getTopicList();
    }

    private void getTopicClassfiy() {
        HttpUtils.getTopicClassfiy(getActivity(), new HashMap<>(), MMKVUtils.getString("wztoken", ""), new StringCallback() {
            // Network failures are ignored, so the strip keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkClassfiy", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getString also returns a numeric 0 as the text 0, so this check holds
                    // whether code arrives as a number or a string.
                    if (object.getString("code").equals("0")) {
                        classfiyList = new Gson().fromJson(object.toString(), TopicClassfiyBean.class).getDataobj();
                        // The bean has no id field, so ids are read from the raw array; a row
                        // without an id gets 0 from optInt.
                        JSONArray array = object.getJSONArray("dataobj");
                        classfiyIds.clear();
                        for (int i = 0; i < array.length(); i++) {
                            classfiyIds.add(array.getJSONObject(i).optInt("id"));
                        }
                        classfiyAdapter.setNewData(classfiyList);
                    } else {
                        ToastUtils.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and nothing on screen changes.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getTopicList() {
        // Every parameter is sent as a string. id, title and status are fixed, and the rest come
        // from the fields above.
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("title", "");
        map.put("classfiy_id", String.valueOf(classfiyId));
        map.put("status", "0");
        map.put("cid", String.valueOf(cid));
        map.put("orderby", String.valueOf(orderby));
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
                    if (object.getString("code").equals("0")) {
                        // Gson fills the list from the whole reply, reading only its dataobj key.
                        beanList = new Gson().fromJson(object.toString(), TopicListBean.class).getDataobj();
                        topicListAdapter.setNewData(beanList);
                    } else {
                        ToastUtils.showShort(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
