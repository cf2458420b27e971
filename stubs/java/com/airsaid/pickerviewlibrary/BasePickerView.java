// Stand-in for PickerView (com.airsaid.pickerviewlibrary): the bottom dialog shared by the pickers, a head (cancel, title, submit) over a row of wheels.
package com.airsaid.pickerviewlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {
    final Dialog dialog;
    final LinearLayout head;
    final TextView cancel;
    final TextView title;
    final TextView submit;
    private final LinearLayout wheels;

    BasePickerView(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        head = new LinearLayout(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        head.setPadding(padding, padding, padding, padding);
        cancel = new TextView(activity);
        cancel.setText("取消");
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        submit = new TextView(activity);
        submit.setText("确定");
        head.addView(cancel);
        head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        head.addView(submit);
        wheels = new LinearLayout(activity);
        root.addView(head);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
    }

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(dialog.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    abstract void onSubmit();

    public void show() {
        dialog.show();
    }
}
