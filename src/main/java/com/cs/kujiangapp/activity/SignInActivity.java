/*
 * Daily sign-in screen showing a calendar locked to the current month, the signed-in day count,
 * the user's points, today's sign-in status, and a leaderboard that switches between weekly and
 * monthly. onResume fires the count, status and user-info requests independently, and each updates
 * its own view when it answers. A successful sign-in repeats those same three requests, while a
 * refused one shows the server's message. The leaderboard is loaded from onCheckedChanged, first
 * through the rbZhou check in initView and then on each tab change. GeneralAdapter draws the
 * calendar cells and marks checked days with a highlighted background.
 */
package com.cs.kujiangapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.BangDanAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.BangDanEntity;
import com.cs.kujiangapp.entity.CountEntity;
import com.cs.kujiangapp.entity.IsSignEntity;
import com.cs.kujiangapp.entity.UserInfoBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.CheckModel;
import com.necer.painter.CalendarAdapter;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 签到
 */
public class SignInActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.monthCalendar)
    MonthCalendar monthCalendar;
    @BindView(R.id.rb_zhou)
    RadioButton rbZhou;
    @BindView(R.id.rb_yue)
    RadioButton rbYue;
    @BindView(R.id.group)
    RadioGroup group;

    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_sign_num)
    TextView tvSignNum;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private BangDanAdapter adapter;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;

    @Override
    protected void initView() {
        // Turning off scrolling and taps on neighbouring-month days keeps the calendar on the
        // month first shown.
        monthCalendar = findViewById(R.id.monthCalendar);
        monthCalendar.setCalendarAdapter(new GeneralAdapter());
        monthCalendar.setScrollEnable(false);
        monthCalendar.setLastNextMonthClickEnable(false);
        monthCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED);
        // Setting the listener before checking rbZhou lets that check reach onCheckedChanged,
        // which loads the weekly board.
        group.setOnCheckedChangeListener(this);//设置监听事件
        rbZhou.setChecked(true);

        // Starts empty; each successful board reply replaces its contents through setNewData.
        adapter = new BangDanAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are not chained, so their replies may arrive and update the views in
        // any order.
        getSignCount();
        //签到状态
        isSignIn();
        getUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @OnClick(R.id.tv_sign)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sign:
                //签到
                SignIn();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab fetches its own board; if that request fails or its code is not 200, the
        // previous board's entries stay on screen.
        switch (checkedId) {
            case R.id.rb_zhou: //周榜
                getWeekly();
                break;
            case R.id.rb_yue: //月榜
                getMonthly();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        ViseHttp.GET(HttpConstants.USERINFO)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if(data.getCode() == 200){
                            // Concatenating with "" passes a string to setText; passing the number
                            // itself would make setText look it up as a resource id.
                            tvIntegral.setText(""+data.getData().getIntegral());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * 周榜
     */
    private void getWeekly() {
        ViseHttp.GET(HttpConstants.WEEKLY)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<List<BangDanEntity>>>() {
                    @Override
                    public void onSuccess(ApiResult<List<BangDanEntity>> data) {
                        if (data.getCode() == 200) {
                            adapter.setNewData(data.getData());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * 月榜
     */
    private void getMonthly() {
        ViseHttp.GET(HttpConstants.MONTHLY)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<List<BangDanEntity>>>() {
                    @Override
                    public void onSuccess(ApiResult<List<BangDanEntity>> data) {
                        if (data.getCode() == 200) {
                            adapter.setNewData(data.getData());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * 获取签到次数
     */
    private void getSignCount() {
        ViseHttp.GET(HttpConstants.GETSIGNCOUNT)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<CountEntity>>() {
                    @Override
                    public void onSuccess(ApiResult<CountEntity> data) {
                        if (data.getCode() == 200) {
                            // For example, a count of 5 shows as "已签5天".
                            tvSignNum.setText("已签"+data.getData().getCount()+"天");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * 签到状态
     */
    private void isSignIn() {
        ViseHttp.GET(HttpConstants.CHECKSIGN)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<IsSignEntity>>() {
                    @Override
                    public void onSuccess(ApiResult<IsSignEntity> data) {
                        if (data.getCode() == 200) {
                            // An is_sign of 0 shows the sign-now label, and any other value shows
                            // the already-signed label.
                            if(data.getData().getIs_sign() == 0){
                                tvSign.setText("立即签到");
                            }else {
                                tvSign.setText("已签到");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * 用户签到
     */
    private void SignIn() {
        // Tapping always sends the request regardless of the label shown; the server decides
        // whether the sign-in is accepted.
        ViseHttp.GET(HttpConstants.SIGN)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<ApiResult<List>>() {
                    @Override
                    public void onSuccess(ApiResult<List> data) {
                        if (data.getCode() == 200) {
                            //签到状态
                            isSignIn();
                            //签到次数
                            getSignCount();
                            //用户信息
                            getUserInfo();
                        }else {
                            ToastUtils.showShort(data.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * Supplies the item_calendar cell and binds three kinds of cell: today, current-month days,
     * and neighbouring-month days. Each bind method sets the text colour and background on every
     * call, so a reused cell does not keep an earlier day's look.
     */
    public static class GeneralAdapter extends CalendarAdapter {
        @Override
        public View getCalendarItemView(Context context) {//返回自定义日历单元视图
            return LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }

        @Override
        public void onBindToadyView(View view, LocalDate dateModel, List<LocalDate> checkedList) {//绑定今天的日历数据和选择的数据
            // Today is drawn in dark blue with a visible "今天" label under the day number; if today
            // is checked, it gets the today-checked background and both texts turn white.
            View view_bg = view.findViewById(R.id.ll_content);
            TextView textViewSolar = view.findViewById(R.id.tv_item);
            textViewSolar.setTextColor(Color.parseColor("#305189"));
            textViewSolar.setText(String.valueOf(dateModel.getDayOfMonth()));
            TextView textViewLunar = view.findViewById(R.id.tv_lunar);
            textViewLunar.setVisibility(View.VISIBLE);
            textViewLunar.setTextColor(Color.parseColor("#305189"));
            textViewLunar.setText("今天");
            // LocalDate compares by value, so contains matches any checked entry for the same day.
            if (checkedList.contains(dateModel)) {
                view_bg.setBackgroundResource(R.drawable.bg_today_checked);
                textViewSolar.setTextColor(Color.WHITE);
                textViewLunar.setTextColor(Color.WHITE);
            } else {
                view_bg.setBackgroundResource(R.drawable.bg_unchecked);
            }
        }

        @Override
        public void onBindCurrentMonthOrWeekView(View view, LocalDate localDate, List<LocalDate> checkedList) {//绑定当前月的日历数据和选择的数据
            View view_bg = view.findViewById(R.id.ll_content);
            TextView textViewSolar = view.findViewById(R.id.tv_item);
            textViewSolar.setTextColor(Color.BLACK);
            textViewSolar.setText(String.valueOf(localDate.getDayOfMonth()));
            TextView textViewLunar = view.findViewById(R.id.tv_lunar);
            // The second line is shown only for today, so it is hidden here and in
            // neighbouring-month cells.
            textViewLunar.setVisibility(View.GONE);
            if (checkedList.contains(localDate)) {
                view_bg.setBackgroundResource(R.drawable.bg_today_checked);
                textViewSolar.setTextColor(Color.WHITE);
            } else {
                view_bg.setBackgroundResource(R.drawable.bg_unchecked);
            }
        }

        @Override
        public void onBindLastOrNextMonthView(View view, LocalDate localDate, List<LocalDate> checkedList) {
            // Neighbouring-month days are grey, and a checked one gets the highlighted background
            // but keeps grey text, unlike the other two bind methods.
            View view_bg = view.findViewById(R.id.ll_content);
            TextView textViewSolar = view.findViewById(R.id.tv_item);
            textViewSolar.setTextColor(Color.parseColor("#999999"));
            textViewSolar.setText(String.valueOf(localDate.getDayOfMonth()));
            TextView textViewLunar = view.findViewById(R.id.tv_lunar);
            textViewLunar.setVisibility(View.GONE);
            if (checkedList.contains(localDate)) {
                view_bg.setBackgroundResource(R.drawable.bg_today_checked);
            } else {
                view_bg.setBackgroundResource(R.drawable.bg_unchecked);
            }
        }
    }


}
