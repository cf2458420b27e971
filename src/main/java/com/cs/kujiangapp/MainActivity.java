/*
 * Hosts the main screen: four fragments in a ViewPager, kept in step with a bottom bar. initView
 * builds the fragment list before the adapter reads it. An "index" intent extra, given at start or
 * through onNewIntent, picks the tab to show. Pressing back twice within two seconds exits the app
 * through ActivityManager.
 */
package com.cs.kujiangapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaychan.library.BottomBarLayout;
import com.cs.kujiangapp.base.ActivityManager;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.fragment.CarFragment;
import com.cs.kujiangapp.fragment.HomeFragment;
import com.cs.kujiangapp.fragment.MineFragment;
import com.cs.kujiangapp.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    @BindView(R.id.bbl)
    BottomBarLayout mBottomBarLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Backing list for MyAdapter, filled by initFragment in home, shop, car, mine order, so a tab
     * index is a position in this list.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private HomeFragment homeFragment;
    private ShopFragment shopFragment;
    private CarFragment carFragment;
    private MineFragment mineFragment;

    /**
     * Static, so it is shared by every instance; the first back press sets it and a timer clears
     * it two seconds later.
     */
    private static boolean isExit;

    @Override
    protected void initView() {
        // Must run before setAdapter, because the adapter's getCount and getItem read
        // mFragmentList.
        initFragment();
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        //设置缓存的界面数，可选
        viewPager.setOffscreenPageLimit(4);

        //关联 viewpager
        mBottomBarLayout.setViewPager(viewPager);

        //设置监听事件-点击事件
        mBottomBarLayout.setOnItemSelectedListener((bottomBarItem, position) -> {
            // Selecting a bottom bar item switches the pager to the same position.
            viewPager.setCurrentItem(position);
        });

        try {
            // A missing extra reads as -1 and leaves the first tab; for example index 2 opens the
            // car fragment.
            int index = getIntent().getIntExtra("index", -1);
            if (index != -1) {
                viewPager.setCurrentItem(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call appends four new fragments, so the list grows by four per call and the page count
     * with it.
     */
    public void initFragment() {
        Log.e("顺序", "Aactivity-initFragment");
        homeFragment = new HomeFragment();
        shopFragment = new ShopFragment();
        carFragment = new CarFragment();
        mineFragment = new MineFragment();
        mFragmentList.add(homeFragment);
        mFragmentList.add(shopFragment);
        mFragmentList.add(carFragment);
        mFragmentList.add(mineFragment);
    }

    /**
     * Asks the car fragment to reload its list; carFragment stays null until initFragment has run.
     */
    public void updateCar() {
        carFragment.getCarList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike initView, this also moves the bottom bar; the null check skips the switch while
        // the views are unbound.
        int index = intent.getIntExtra("index", -1);
        if (index != -1 && mBottomBarLayout != null) {
            viewPager.setCurrentItem(index);
            mBottomBarLayout.setCurrentItem(index);
        }
    }

    @Override
    public void onBackPressed() {
      // First press shows a prompt and opens a two-second window; a second press inside that
      // window exits the app.
      if (!isExit) {
          isExit = true;
          Toast.makeText(this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
          // The TimerTask runs on a timer thread and only resets the flag after 2000 ms.
          new Timer().schedule(new TimerTask() {
              @Override
              public void run() {
                  isExit = false;
              }
          }, 2000);

      } else {
          ActivityManager.getInstance().appExit(this);
      }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 进入时隐藏软键盘
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Serves pages straight from mFragmentList, so the page count always equals that list's size.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
