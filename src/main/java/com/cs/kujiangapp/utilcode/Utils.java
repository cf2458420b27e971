/*
 * Static helpers for logging out, formatting numbers, masking shop names and turning second counts
 * into clock strings. Logging out clears stored MMKV data and search history, finishes tracked
 * activities and opens the login screen. The HH:mm:ss and HH:mm formatters post a refresh event on
 * the default EventBus whenever their result is all zeros.
 */
package com.cs.kujiangapp.utilcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.base.ActivityManager;
import com.cs.kujiangapp.constant.MessageEvent;
import com.cs.kujiangapp.widget.HistoryUtils;
import com.cs.kujiangapp.widget.MMKVUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class Utils {
    //重新登录
    public static void loginAgain(Context mContext) {
        MMKVUtils.getsMMKV().clearAll();
        //删除所有搜索记录
        HistoryUtils.deleteAllHistory();
        ActivityManager.getInstance().finishAllActivity();
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    //保留两位小数
    public static String formatKeep(double money) {
        // Rounds to at most two decimals and drops trailing zeros, so 3.456 gives "3.46", 3.5
        // gives "3.5" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("#0.##");
        return df.format(money);
    }

    /**
     * 隐藏店铺名称，用三个*代替，展示首部和尾部（奇数长度时另展示中间一个字符）
     */
    public static String hideShopName(String name) {
        String hideName = "";
        if (TextUtils.isEmpty(name))
            return hideName;
        // Worked cases: "A" gives "A***", and "ABCD" gives "A***D".
        if (name.length() == 1) {
            hideName = name + "***";
        }
        else if (name.length() % 2 == 0) {
            hideName = name.substring(0, 1) + "***" + name.substring(name.length() - 1);
        }
        else {
            // For odd lengths the middle character is kept, so "ABCDE" gives num 2 and
            // "A***C***E", and "ABC" gives "A***B***C".
            int num = name.length() / 2;
            hideName = name.substring(0, 1) + "***" + name.substring(num, num + 1) + "***" + name.substring(name.length() - 1);
        }
        return hideName;
    }

    //秒数格式化为 分:秒
    public static String formatLongToTimeStr(Long totalSeconds) {
        // Whole days and whole hours are subtracted out but never printed, so 3725 seconds gives
        // minute 2 and second 5, which is "02:05".
        Long day = totalSeconds / (60 * 60 * 24);
        Long hour = (totalSeconds / 3600) - (day * 24);
        Long minute = (totalSeconds / 60) - (day * 24 * 60) - (hour * 60);
        Long second = totalSeconds - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
        return leftZero(minute.intValue()) + ":" + leftZero(second.intValue());
    }

    //秒数格式化为 时:分:秒，倒计时结束时通知刷新订单列表
    public static String formatLongToTimeStr1(Long totalSeconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        StringBuffer sb = new StringBuffer();
        Long day = totalSeconds / (60 * 60 * 24);
        // Days are stripped, so 3725 seconds gives "01:02:05" and 90061 seconds gives "01:01:01".
        hour = (int) (totalSeconds / 3600) - (day.intValue() * 24);
        minute = (int) (totalSeconds / 60) - (day.intValue() * 24 * 60) - (hour * 60);
        second = totalSeconds.intValue() - (day.intValue() * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

        //小时
        if (hour >= 0) {
            sb.append(leftZero(hour)).append(":");
        }
        if (minute >= 0) {
            sb.append(leftZero(minute)).append(":");
        }
        if (second >= 0) {
            sb.append(leftZero(second));
        }
        // The result is exactly "00:00:00" for 0 and for any whole number of days, such as 86400,
        // and either case posts the refresh event.
        if (sb.toString().equals("00:00:00")) {
            EventBus.getDefault().post(MessageEvent.REFRESH_ORDER_LIST);
        }
        return sb.toString();
    }

    //秒数格式化为 时:分，倒计时结束时通知刷新订单列表
    public static String formatLongToTimeStr2(Long totalSeconds) {
        int hour = 0;
        int minute = 0;
        StringBuffer sb = new StringBuffer();
        Long day = totalSeconds / (60 * 60 * 24);
        hour = (int) (totalSeconds / 3600) - (day.intValue() * 24);
        // Seconds are ignored, so any input under 60 yields "00:00" and posts the refresh event.
        // 3725 seconds gives "01:02".
        minute = (int) (totalSeconds / 60) - (day.intValue() * 24 * 60) - (hour * 60);

        //小时
        if (hour >= 0) {
            sb.append(leftZero(hour)).append(":");
        }
        if (minute >= 0) {
            sb.append(leftZero(minute)).append("");
        }
        if (sb.toString().equals("00:00")) {
            EventBus.getDefault().post(MessageEvent.REFRESH_ORDER_LIST);
        }
        return sb.toString();
    }

    public static String leftZero(int interval) {
        // Pads to at least two digits, so 5 gives "05" and 123 stays "123".
        return String.format("%02d", interval);
    }

}
