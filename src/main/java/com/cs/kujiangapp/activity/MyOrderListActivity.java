/*
 * Hosts four order lists (all, unpaid, to consume, to review) as OrderListFragment pages in a
 * ViewPager with sliding tabs. When the user switches tabs, the fragment for the selected page is
 * asked to load its orders, and the tab position is passed straight through as the order type 0 to
 * 3. A click on the right side of the title bar opens the customer service dialog.
 */
package com.cs.kujiangapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.FragmentAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.dialog.CustomerConsulDialog;
import com.cs.kujiangapp.fragment.OrderListFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class MyOrderListActivity extends BaseActivity {
    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Titles are in the same order as the fragments are added and as the positions in getData.
     */
    private String[] pages = {"全部", "未付款", "待消费", "待评价"};
    /**
     * The fragments are kept as fields so that getData can call the instance that the adapter is
     * showing.
     */
    private OrderListFragment allOrderListFragment = new OrderListFragment();
    private OrderListFragment unOrderListFragment = new OrderListFragment();
    private OrderListFragment waitOrderListFragment = new OrderListFragment();
    private OrderListFragment evaluateOrderListFragment = new OrderListFragment();


    @Override
    protected void initView() {
        initFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    //初始化 Fragment
    private void initFragment() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragment(allOrderListFragment, pages[0]);
        fragmentAdapter.addFragment(unOrderListFragment, pages[1]);
        fragmentAdapter.addFragment(waitOrderListFragment, pages[2]);
        fragmentAdapter.addFragment(evaluateOrderListFragment, pages[3]);

        viewPager.setAdapter(fragmentAdapter);
        // A limit of 4 with 4 pages keeps every fragment in memory, so switching tabs does not
        // recreate them and getData calls existing fragments.
        viewPager.setOffscreenPageLimit(4);

        slidingTabLayout.setViewPager(viewPager, pages);
        // onPageSelected does not fire for the page shown at start; the first tab loads itself (type 0)
        // when its fragment resumes, as a call from here could answer before the fragment has its views.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //根据 position 去相应的 Fragment获取数据
    private void getData(int position) {
        // Position and order type are the same number; any position outside 0 to 3 does nothing.
        if (position == 0) {
            //全部
            allOrderListFragment.getOrderList(0);
        } else if (position == 1) {
            //未付款
            unOrderListFragment.getOrderList(1);
        } else if (position == 2) {
            //待消费
            waitOrderListFragment.getOrderList(2);
        } else if (position == 3) {
            //待评价
            evaluateOrderListFragment.getOrderList(3);
        }
    }

    @Override
    public void onRightClick(View v) {
        //弹出 客服对话框
        CustomerConsulDialog customerConsulDialog = new CustomerConsulDialog();
        // Shown under the tag "keFu".
        customerConsulDialog.show(getSupportFragmentManager(), "keFu");
    }
}
