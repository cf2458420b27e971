/*
 * Converts dp to pixels for the current screen.
 */
package com.cs.kujiangapp.utilcode;

import android.content.Context;

public class ViewUtils {

    // dp 转 px
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 gives
        // 14.25, which truncates to 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
