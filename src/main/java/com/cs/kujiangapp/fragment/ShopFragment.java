/*
 * Shows the shop screen as a two-pane catalogue: a category list in recycler1 and a goods list in
 * recycler2, with a floating header over the goods. initView starts getAllList, which loads every
 * product under a leading "全部" category and then calls getIndexList, which appends each category
 * and its goods to the same shared lists before both adapters are built. Clicking a category
 * scrolls the goods list to that category's first item. Scrolling the goods list updates the
 * header text and the highlighted category, and nudges the header. The search views open the
 * search history screen, and the service icon opens a consultation dialog.
 */
package com.cs.kujiangapp.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.SearchHistoryActivity;
import com.cs.kujiangapp.adapter.CategoryShopAdapterRe;
import com.cs.kujiangapp.adapter.TypeAdapter;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.CustomerConsulDialog;
import com.cs.kujiangapp.entity.FoodBean;
import com.cs.kujiangapp.entity.GoodAllBean;
import com.cs.kujiangapp.entity.GoodIndexBean;
import com.cs.kujiangapp.entity.TypeBean;
import com.cs.kujiangapp.utilcode.ViewUtils;
import com.cs.kujiangapp.view.HintLayout;
import com.cs.kujiangapp.widget.SimpleDividerDecoration;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 商城Fragment
* */
public class ShopFragment extends BaseFragment<MainActivity> {


    @BindView(R.id.edit_search_content)
    TextView editSearchContent;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.img_service)
    ImageView imgService;
    /**
     * Category list, backed by typeAdapter over typeBeanList.
     */
    @BindView(R.id.recycler1)
    RecyclerView recycler1;
    /**
     * Goods list, backed by foodAdapter over foodBeanList; its scroll listener drives tvHeader and
     * stickHeader.
     */
    @BindView(R.id.recycler2)
    RecyclerView recycler2;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.stick_header)
    FrameLayout stickHeader;
    @BindView(R.id.hint_layout)
    HintLayout hintLayout;

    /**
     * Rebuilt on every initFoodAdapter call, and always over the shared foodBeanList rather than a
     * copy.
     */
    public CategoryShopAdapterRe foodAdapter;
    /**
     * Set by moveToPosition when the target lay below the screen, so the next onScrolled call
     * finishes the scroll; cleared on that first call.
     */
    private boolean move;
    /**
     * Position in foodBeanList of the first item of the last clicked category, read by the scroll
     * listener when move is set.
     */
    private int index;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Looked up through the activity in initFoodAdapter; its measured width and height set the
     * probe points used in onScrolled.
     */
    private View stickView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    private TypeAdapter typeAdapter;
    /**
     * Entry 0 is always the synthetic "全部" category when code 200 was returned; real categories
     * follow in server order.
     */
    private List<TypeBean> typeBeanList = new ArrayList<>();
    /**
     * Goods from getAllList (type "全部") come first, then each category's goods in order, so a
     * category's goods form one contiguous run.
     */
    private List<FoodBean> foodBeanList = new ArrayList<>();
    private List<FoodBean> foodBeanListSet = new ArrayList<>();

    private GoodIndexBean getBean;

    @Override
    protected void initView() {
        getAllList();
    }


    /*
    * 获取全部商品接口
    * */
    private void getAllList() {
        // Clears both lists on any successful response, even one whose code is not 200, in which
        // case neither adapter is built here.
        ViseHttp.GET(HttpConstants.GETALL)
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        //解析数据
                        JSONObject jsonObj = (JSONObject) JSONObject.wrap(data);
                        typeBeanList.clear();
                        foodBeanList.clear();
                        try {
                            if (jsonObj.getInt("code") == 200) {
                                Gson gson = new Gson();
                                GoodAllBean goodAllBean = gson.fromJson(jsonObj.toString(), GoodAllBean.class);
                                TypeBean newTypeBean = new TypeBean();
                                newTypeBean.setId(0);
                                newTypeBean.setName("全部");
                                newTypeBean.setSelected(true);
                                typeBeanList.add(newTypeBean);
                                // With goods, adapters are not built yet; getIndexList builds them
                                // after appending categories. With no goods, the hint is shown and
                                // adapters are built at once, then getIndexList still runs.
                                if (goodAllBean.getData().size() > 0) {
                                    for (int k = 0; k < goodAllBean.getData().size(); k++) {
                                        FoodBean fb = new FoodBean();
                                        fb.setId(goodAllBean.getData().get(k).getId());
                                        fb.setName(goodAllBean.getData().get(k).getTitle());
                                        fb.setOrdPrice(goodAllBean.getData().get(k).getOrigin_price());
                                        fb.setPriceStr(goodAllBean.getData().get(k).getPresent_price());
                                        fb.setIconStr(goodAllBean.getData().get(k).getCover());
                                        fb.setType("全部");
                                        foodBeanList.add(fb);
                                    }
                                } else {
                                    hintLayout.show();
                                    hintLayout.setHint("没有相关数据");
                                    initTypeAdapter();
                                    try {
                                        initFoodAdapter(typeBeanList.get(0).getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                getIndexList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Network failures are ignored, so the lists stay empty and no adapter is
                    // bound.
                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    /*
    * 获取商城分类数据
    * */
    private void getIndexList() {
        // Must run after getAllList has filled the lists, because it only appends to them and
        // never clears them.
        ViseHttp.GET(HttpConstants.INDEX)
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        //解析数据
                        JSONObject jsonObj = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObj.getInt("code") == 200) {
                                Gson gson = new Gson();
                                GoodIndexBean goodIndexBean = gson.fromJson(jsonObj.toString(), GoodIndexBean.class);
                                getBean = new GoodIndexBean();
                                getBean = gson.fromJson(jsonObj.toString(), GoodIndexBean.class);
                                if (goodIndexBean.getData().size() > 0) {
                                    for (int i = 0; i < goodIndexBean.getData().size(); i++) {

                                        TypeBean tb = new TypeBean();
                                        tb.setId(goodIndexBean.getData().get(i).getCategory_id());
                                        tb.setName(goodIndexBean.getData().get(i).getCategory_name());
                                        tb.setSelected(false);

                                        // A category with no goods still gets a TypeBean, but no
                                        // FoodBean carries its name, so clicking it finds no index
                                        // and does not scroll.
                                        if (goodIndexBean.getData().get(i).getGoods().size() > 0) {
                                            for (int j = 0; j < goodIndexBean.getData().get(i).getGoods().size(); j++) {
                                                FoodBean fb = new FoodBean();
                                                fb.setId(goodIndexBean.getData().get(i).getGoods().get(j).getId());
                                                fb.setName(goodIndexBean.getData().get(i).getGoods().get(j).getTitle());
                                                fb.setType(goodIndexBean.getData().get(i).getCategory_name());
                                                fb.setIconStr(goodIndexBean.getData().get(i).getGoods().get(j).getCover());
                                                fb.setPriceStr(goodIndexBean.getData().get(i).getGoods().get(j).getPresent_price());
                                                fb.setOrdPrice(goodIndexBean.getData().get(i).getGoods().get(j).getOrigin_price());

                                                foodBeanList.add(fb);
                                            }
                                        }

                                        typeBeanList.add(tb);

                                    }
                                }
                                initTypeAdapter();
                                try {
                                    initFoodAdapter(typeBeanList.get(0).getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Returning here keeps the fallback below from building the
                                // adapters a second time.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs on non-200 codes and parse errors (code 200 has set up the
                        // lists above). The lists then still hold what getAllList loaded.
                        initTypeAdapter();
                        try {
                            initFoodAdapter(typeBeanList.get(0).getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    /**
     * initType is not read; the list always starts at its top.
     */
    private void initFoodAdapter(String initType) {

        foodAdapter = new CategoryShopAdapterRe(foodBeanList);

        // A 55dp blank footer gives extra room after the last item, so the final goods can be
        // scrolled clear of whatever covers the bottom of the screen.
        View emptyView = new View(getActivity());
        emptyView.setMinimumHeight(ViewUtils.dip2px(getActivity(), 55));
        foodAdapter.addFooterView(emptyView);

        foodAdapter.bindToRecyclerView(recycler2);

        stickView = getActivity().findViewById(R.id.stick_header);

        stickView.setVisibility(View.VISIBLE);

        // Any touch on the goods list clears fromClick, which a category click sets, so the flag
        // holds only until the user drags the goods list. Returning false lets the RecyclerView
        // still handle the touch.
        recycler2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                typeAdapter.fromClick = false;
                return false;
            }
        });
        recycler2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // moveToPosition's third case leaves the target at the bottom of the screen. This
                // pass finds it among the children and smooth-scrolls by its top. Example: index
                // 40 and first visible 32 give child 8; if its top is 600px, the list scrolls
                // 600px further.
                if (move) {
                    move = false;
                    //获取锁定项位置的偏移量，每次滚动前需要重新获取
                    int n = index - linearLayoutManager.findFirstVisibleItemPosition();
                    // Guards against the target not being laid out as a child, for example when
                    // the list could not scroll far enough.
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        //获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                } else {
                    //找到悬浮 ItemView 下的那个 ItemView
                    View topView = recyclerView.findChildViewUnder(stickView.getMeasuredWidth() / 2, 5);

                    if (topView != null && topView.getContentDescription() != null) {
                        tvHeader.setText(topView.getContentDescription());
                        typeAdapter.setType(String.valueOf(topView.getContentDescription()));
                    }
                    //获取悬浮 ItemView 底下的那个 ItemView
                    View view = recyclerView.findChildViewUnder(stickView.getMeasuredWidth() / 2, stickView.getMeasuredHeight() + 1);
                    //判断是不是我们要悬浮的那个 ItemView
                    if (view != null && view.getTag() != null) {
                        int position = (int) view.getTag();
                        //如果这个ItemView已经贴近RecyclerView的头部，top就是0或者负值
                        int dealtY = view.getTop() - stickView.getMeasuredHeight();
                        if (position == 2) {
                            //判断是否达到了临界点
                            if (view.getTop() > 0) {
                                //动态设置 stickView 的 translationY 属性，使其往上平移
                                stickView.setTranslationY(dealtY);
                            } else {
                                stickView.setTranslationY(0);
                            }
                        } else if (position == 3) {
                            stickView.setTranslationY(0);
                        }
                    }
                }
            }
        });
        // The scroll and click code read this field only when they run, so setting it after the
        // listeners were added is enough.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler2.setLayoutManager(linearLayoutManager);
        ((DefaultItemAnimator) recycler2.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
            }
        });
    }

    /**
     * Each call adds another divider decoration and click listener to recycler1, on top of the new
     * adapter.
     */
    private void initTypeAdapter() {
        recycler1.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new TypeAdapter(typeBeanList);

        View emptyView = new View(getActivity());
        emptyView.setMinimumHeight(ViewUtils.dip2px(getActivity(), 55));
        typeAdapter.addFooterView(emptyView);

        typeAdapter.bindToRecyclerView(recycler1);

        recycler1.addItemDecoration(new SimpleDividerDecoration(getActivity()));

        ((DefaultItemAnimator) recycler1.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Clicks are ignored while the goods list is still moving, so a running fling or
                // smooth scroll is not fought by a second jump.
                if (recycler2.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    typeAdapter.fromClick = true;
                    typeAdapter.setChecked(position);
                    // The clicked view's tag is compared with FoodBean types, so it must hold the
                    // category name exactly as it was set on the goods.
                    String typeName = view.getTag().toString();
                    // A linear scan stops at the first match, which is the start of that
                    // category's run. "全部" maps to index 0 whenever getAllList returned any goods.
                    for (int i = 0; i < foodBeanList.size(); i++) {
                        if (foodBeanList.get(i).getType().equals(typeName)) {
                            index = i;
                            moveToPosition(index);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Brings position n to the top of recycler2 in one of three ways, depending on where it sits
     * relative to the visible range.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recycler2.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recycler2.getChildAt(n - firstItem).getTop();
            recycler2.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recycler2.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    @OnClick({R.id.tv_search, R.id.img_search, R.id.img_service, R.id.edit_search_content,
            R.id.search_outer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Every search entry point opens the same screen, and the "activity" extra tells it
            // the search came from the shop.
            case R.id.edit_search_content:
            case R.id.img_search:
            case R.id.tv_search:
            case R.id.search_outer:
                Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
                intent.putExtra("activity", "shopActivity");
                startActivity(intent);
                break;
            // The dialog is shown through the fragment manager under the tag "keFu".
            case R.id.img_service:
                CustomerConsulDialog cd = new CustomerConsulDialog();
                cd.show(getFragmentManager(), "keFu");
                break;
            default:
                break;
        }
    }
}
