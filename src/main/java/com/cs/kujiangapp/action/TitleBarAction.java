/*
 * Lets a screen act as the listener of a TitleBar. The three click callbacks default to doing
 * nothing, so a screen overrides only the ones it needs. findTitleBar walks a view tree to locate
 * the bar that getTitleBar can hand back.
 */
package com.cs.kujiangapp.action;

import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * 标题栏意图：找到页面中的 TitleBar 并接收它的点击；点击默认什么都不做。
 */
public interface TitleBarAction extends OnTitleBarListener {

    @Override
    default void onLeftClick(View v) {
    }

    @Override
    default void onTitleClick(View v) {
    }

    @Override
    default void onRightClick(View v) {
    }

    TitleBar getTitleBar();

    /**
     * 深度优先查找第一个 TitleBar，没有则返回 null
     */
    default TitleBar findTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            // A child group is searched fully before the next sibling is tried, so the first bar
            // in depth-first order wins even if a shallower bar comes later.
            if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
