/*
 * Shows the user's search history from the server in a four-column grid and forwards a keyword to
 * one of two search screens, picked by the "activity" intent extra. initView reads that extra and
 * requests the history. On a 200 reply the list is replaced and initAdapter builds a fresh adapter
 * over it. Pressing Enter, tapping the search icon or text, or tapping a history item starts the
 * chosen screen with the keyword in the "keywork" extra and closes this one. The delete icon asks
 * the server to clear the history and reloads it on success.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.SearchHistoryAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.SearchHistoryBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryActivity extends BaseActivity {

    @BindView(R.id.img_del)
    ImageView imgDel;
    @BindView(R.id.edit_search_content)
    EditText editSearchContent;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rv_list_history)
    RecyclerView rvListHistory;
    /**
     * Entries shown in the grid. Each successful history reply replaces this reference rather than
     * filling it, and item taps read keywords from it by position, so it must match the adapter's
     * data.
     */
    private List<SearchHistoryBean.DataBean> beanList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    /**
     * Value of the "activity" extra: "mainActivity" routes searches to MainTopicSearchActivity and
     * "shopActivity" to SearchActivity. With any other string, the search actions start nothing.
     */
    private String swicheActivity;
    /**
     * Used to hide the soft keyboard before leaving for a search screen.
     */
    InputMethodManager manager;

    @Override
    protected void initView() {
        try {
            // The extra and the history request are wrapped together, so an exception here is only
            // printed and the key listener below is still installed.
            swicheActivity = getIntent().getStringExtra("activity");
            getHistoryRe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        manager = ((InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE));
        //键盘事件
        editSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter produces both an ACTION_DOWN and an ACTION_UP event; acting only on
                // ACTION_DOWN starts the search once per press instead of twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (manager.isActive()) {
                            manager.hideSoftInputFromWindow(editSearchContent.getApplicationWindowToken(), 0);
                        }

                        switch (swicheActivity) {
                            case "mainActivity":
                                Intent intent = new Intent(SearchHistoryActivity.this, MainTopicSearchActivity.class);
                                intent.putExtra("keywork", editSearchContent.getText().toString());
                                startActivity(intent);
                                finish();
                                break;
                            case "shopActivity":
                                Intent intent1 = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                                intent1.putExtra("keywork", editSearchContent.getText().toString());
                                startActivity(intent1);
                                finish();
                                break;
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the EditText still gets its
                // normal key handling.
                return false;
            }
        });
    }

    /**
     * 获取搜索记录
     */
    private void getHistoryRe() {
        // Sends the stored token as a header; if none is saved, MMKVUtils is asked for an empty
        // default.
        ViseHttp.POST(HttpConstants.GETHISTORY)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                        // JSONObject.wrap returns a JSONObject for a Map or JSONObject argument,
                        // and the cast relies on the reply arriving in one of those forms.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);

                        // Cleared before the code check, so a reply whose code is not 200 leaves
                        // beanList empty and initAdapter is not called.
                        beanList.clear();
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                // The whole reply is turned back into JSON text and parsed by Gson
                                // into SearchHistoryBean; getData gives the keyword entries.
                                SearchHistoryBean historyBean = new Gson().fromJson(jsonObject.toString(), SearchHistoryBean.class);
                                beanList = historyBean.getData();
                                // Called on every successful load, so each reload builds a new
                                // adapter and layout manager.
                                initAdapter();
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
     * 清空搜索记录
     */
    private void clearHistory() {
        ViseHttp.POST(HttpConstants.SEARCHCLEAR)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                // Reloads only after the server reports 200, so the grid shows
                                // whatever history the server still holds after the clear.
                                getHistoryRe();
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
        // setNewData hands beanList to the adapter, and the click listener below indexes the same
        // list.
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setNewData(beanList);
        // Four columns filled row by row, so six keywords give one full row of four and a second
        // row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(SearchHistoryActivity.this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvListHistory.setLayoutManager(layoutManager);
        rvListHistory.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (swicheActivity) {
                    case "mainActivity":
                        Intent intent = new Intent(SearchHistoryActivity.this, MainTopicSearchActivity.class);
                        // Position in the adapter is used directly as an index into beanList,
                        // which is the list given to setNewData.
                        intent.putExtra("keywork", beanList.get(position).getKeywords());
                        startActivity(intent);
                        finish();
                        break;
                    case "shopActivity":
                        Intent intent1 = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                        intent1.putExtra("keywork", beanList.get(position).getKeywords());
                        startActivity(intent1);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the views of the layout.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_history;
    }

    /**
     * The search icon and the search text share one branch, and both send the typed text even when
     * it is empty.
     */
    @OnClick({R.id.tv_search, R.id.img_search, R.id.img_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_search:
            case R.id.tv_search:
                switch (swicheActivity) {
                    case "mainActivity":
                        Intent intent = new Intent(SearchHistoryActivity.this, MainTopicSearchActivity.class);
                        intent.putExtra("keywork", editSearchContent.getText().toString());
                        startActivity(intent);
                        finish();
                        break;
                    case "shopActivity":
                        Intent intent1 = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                        intent1.putExtra("keywork", editSearchContent.getText().toString());
                        startActivity(intent1);
                        finish();
                        break;
                }
                break;
            case R.id.img_del:
                // Clearing goes through the server; the grid changes only after the reload
                // triggered by a 200 reply.
                clearHistory();
                break;
        }
    }
}
