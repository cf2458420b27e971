// Stand-in for BottomBarLayout (com.chaychan.library): one tab, an icon over a text, from app:iconNormal/iconSelected/itemText.
package com.chaychan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cs.kujiangapp.R;

/**
 * One tab with fixed styling: 12sp text, grey when not selected and the app's theme_color when
 * selected, whereas the library reads the text size and both colors from item attributes.
 */
public class BottomBarItem extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private final int iconNormal;
    private final int iconSelected;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        iconNormal = array.getResourceId(R.styleable.BottomBarItem_iconNormal, 0);
        iconSelected = array.getResourceId(R.styleable.BottomBarItem_iconSelected, 0);
        String itemText = array.getString(R.styleable.BottomBarItem_itemText);
        array.recycle();
        icon = new ImageView(context);
        addView(icon);
        text = new TextView(context);
        text.setText(itemText);
        text.setTextSize(12);
        addView(text);
        setStatus(false);
    }

    void setStatus(boolean selected) {
        icon.setImageResource(selected ? iconSelected : iconNormal);
        text.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.theme_color) : 0xFF999999);
    }
}
