/*
 * Shows a full-screen popup anchored at the bottom with two linked wheels. The first wheel lists
 * typeList, and the second shows the list that dataMap holds for the entry selected in the first.
 * Confirming passes the chosen first item, the chosen second item and the first wheel's position
 * to the listener, then dismisses. The outside area and the cancel button only dismiss. Each
 * showWindow call builds a new mPopupWindow and replaces the previous reference.
 */
package com.cs.kujiangapp.utilcode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.kujiangapp.Interface.HoursPopupViewListener;
import com.cs.kujiangapp.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.HashMap;
import java.util.List;

public class SelectHoursPopupView {

    public PopupWindow mPopupWindow;

    private HoursPopupViewListener listener;

    public void setListener(HoursPopupViewListener listener) {
        this.listener = listener;
    }

    public void showWindow(Context mContext, List<String> typeList, List<String> posList, HashMap<String, List<String>> dataMap) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_layout_time, null);
        // Without a listener set through setListener, the Context must implement
        // HoursPopupViewListener. A failed cast throws here, outside the try.
        if (listener == null) {
            listener = (HoursPopupViewListener) mContext;
        }
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x9A0D0D0D));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // The popup is shown before the wheels are set up, so it stays on screen even if the setup
        // in the try block fails.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.findViewById(R.id.popup_out_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.popup_select_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // Any exception during wheel setup is printed and swallowed. An empty typeList, for
        // example, throws at the typeList.get call, which leaves the confirm button without a
        // handler.
        try {
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.dialog_out_time_date);

            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.holoBorderColor = Color.parseColor("#D9D9D9");//分割线的颜色
            style.selectedTextColor = Color.BLACK;//选中文本的颜色
            wheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView.setSkin(WheelView.Skin.Holo);

            wheelView.setWheelData(typeList);
            wheelView.setStyle(style);
            wheelView.join(wheelView);
            // Gives the wheel library the map it uses to refill joined wheels, keyed by the
            // selected first-wheel item.
            wheelView.joinDatas(dataMap);

            //=====================第二组数据=================================
            final WheelView hourView = (WheelView) contentView.findViewById(R.id.dialog_out_time_hour);
            hourView.setWheelAdapter(new ArrayWheelAdapter(mContext));
            hourView.setSkin(WheelView.Skin.Holo);
            // Fills the second wheel for the initial selection before the join, since the join
            // only refills it on later changes. A missing key passes null here.
            hourView.setWheelData(dataMap.get(typeList.get((wheelView.getSelection()))));//数据集合
            hourView.setStyle(style);
            // Links hourView to the first wheel, so changing the date selection swaps its data to
            // dataMap's list for the new item.
            wheelView.join(hourView);
            TextView yesTextView = contentView.findViewById(R.id.popup_select_yes);
            yesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both casts assume the lists hold Strings, which the declared parameter types
                    // ensure.
                    String date = (String) wheelView.getSelectionItem();
                    String time = (String) hourView.getSelectionItem();
                    listener.getHoursPopupViewListener(date, time, String.valueOf(wheelView.getCurrentPosition()));
                    mPopupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
