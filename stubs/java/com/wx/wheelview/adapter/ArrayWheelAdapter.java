// Stand-in for WheelView (com.wx.wheelview): the rows of a WheelView, one centred text each, the selected one highlighted.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter extends BaseAdapter {
    private final Context context;
    private List<?> data = new ArrayList<>();
    private int selection;
    private int selectedTextColor;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<?> data, int selection, int selectedTextColor) {
        this.data = data;
        this.selection = selection;
        this.selectedTextColor = selectedTextColor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        text.setGravity(Gravity.CENTER);
        text.setText(String.valueOf(data.get(position)));
        // The sizes 18 and 15 and grey for the other rows are fixed in this stub, unlike the
        // library, where the WheelView's style sets the text sizes and colours.
        text.setTextSize(position == selection ? 18 : 15);
        text.setTextColor(position == selection ? selectedTextColor : Color.GRAY);
        return text;
    }
}
