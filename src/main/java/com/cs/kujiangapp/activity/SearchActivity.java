/*
 * Shows search results for a keyword passed in the "keywork" intent extra and lets the user search
 * again from the same screen. initView copies the keyword into the search box and calls
 * getSearchRe. getSearchRe posts the box's current text along with the stored token, and on
 * response code 200 fills dataBeanList and rebuilds the list adapter. An empty result, a non-200
 * code or a failed request shows the hint layout with a no-records message instead.
 */
package com.cs.kujiangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.SearchAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.SearchBean;
import com.cs.kujiangapp.view.HintLayout;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.ln_cancel)
    LinearLayout lnCancel;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.edit_search_content)
    EditText editSearchContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;
    private SearchAdapter searchAdapter;
    /**
     * Holds the latest results. getSearchRe replaces this reference with the parsed list whenever
     * the server returns items.
     */
    private List<SearchBean.DataBean> dataBeanList = new ArrayList<>();
    private String keyWork;
    @BindView(R.id.hint_layout)
    HintLayout hintLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        hintLayout.hide();
       // If the extra is missing, the search box ends up empty and the first search runs with
       // empty keywords.
       keyWork = getIntent().getStringExtra("keywork");
        editSearchContent.setText(keyWork);
        getSearchRe();
    }

    private void getSearchRe() {
        PostRequest postRequest = ViseHttp
                .POST(HttpConstants.TOSEARCH)
                .addParam("keywords",editSearchContent.getText().toString())
                               .addHeader("token",MMKVUtils.getString("token",""));
        postRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                try {
                    if(jsonObject.getInt("code") == 200){
                        // Clearing first means that when the server returns no items, the list
                        // handed to the new adapter is empty and earlier results disappear.
                        dataBeanList.clear();
                        SearchBean searchBean = new Gson().fromJson(jsonObject.toString(), SearchBean.class);
                        if(searchBean.getData().size() > 0){
                            dataBeanList = searchBean.getData();
                        }else {
                            hintLayout.show();
                            hintLayout.setHint("暂无搜索记录");
                        }
                        // Runs on every code-200 response, including empty ones, and builds a new
                        // adapter and layout manager each time.
                        initAdapter();
                    }else {
                        hintLayout.show();
                        hintLayout.setHint("暂无搜索记录");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hintLayout.show();
                hintLayout.setHint("暂无搜索记录");
            }
        });
    }

    private void initAdapter() {
        searchAdapter = new SearchAdapter();
        searchAdapter.setNewData(dataBeanList);
        rvSearchList.setLayoutManager(new LinearLayoutManager(this));
        rvSearchList.setAdapter(searchAdapter);
    }

    @OnClick({R.id.ln_cancel, R.id.img_clear, R.id.img_search, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_cancel:
                finish();
                break;
            case R.id.img_clear:
                // Emptying the box and then finishing means this button closes the screen rather
                // than only clearing the field.
                editSearchContent.getText().clear();
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_search:
                // The hint is hidden before searching again, so an earlier no-records message does
                // not remain over new results.
                hintLayout.hide();
                getSearchRe();
                break;
            default:
                break;
        }
    }

}
