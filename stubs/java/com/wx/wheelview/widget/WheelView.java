// Stand-in for WheelView (com.wx.wheelview): a list of texts where a tap selects a row; a joined wheel follows the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelView extends ListView {
    public enum Skin { Holo }

    public static class WheelViewStyle {
        public int holoBorderColor = Color.LTGRAY;
        public int selectedTextColor = Color.BLACK;
    }

    private ArrayWheelAdapter wheelAdapter;
    private List<?> data = new ArrayList<>();
    private int selection;
    // Kept as set; the stand-in has one look.
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private WheelView joinWheel;
    private Map<String, ? extends List<?>> joinMap;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap selects a row here; the library's WheelView selects the row scrolled to its
        // centre.
        setOnItemClickListener((parent, view, position, id) -> select(position));
    }

    public void setWheelAdapter(ArrayWheelAdapter wheelAdapter) {
        this.wheelAdapter = wheelAdapter;
        setAdapter(wheelAdapter);
        refresh();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setDivider(new ColorDrawable(style.holoBorderColor));
        setDividerHeight(1);
        refresh();
    }

    public void setWheelData(List<?> data) {
        this.data = data;
        selection = 0;
        refresh();
    }

    public void join(WheelView joinWheel) {
        this.joinWheel = joinWheel;
    }

    public void joinDatas(Map<String, ? extends List<?>> joinMap) {
        this.joinMap = joinMap;
    }

    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return selection;
    }

    public Object getSelectionItem() {
        return selection < data.size() ? data.get(selection) : null;
    }

    private void select(int position) {
        selection = position;
        refresh();
        List<?> joined = joinWheel == null || joinMap == null ? null : joinMap.get(String.valueOf(getSelectionItem()));
        if (joined != null) {
            joinWheel.setWheelData(joined);
        }
    }

    private void refresh() {
        if (wheelAdapter != null) {
            wheelAdapter.setData(data, selection, style.selectedTextColor);
        }
    }
}
