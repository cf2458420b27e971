// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface DefaultRefreshHeaderCreator {
    ClassicsHeader createRefreshHeader(Context context, RefreshLayout layout);
}
