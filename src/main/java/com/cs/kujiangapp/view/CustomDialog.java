/*
 * One static helper that builds and shows an alert in a single call.
 */
package com.cs.kujiangapp.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示对话框：一条消息和一个确定按钮
 */
public class CustomDialog {

    /**
     * The button has no listener, so tapping it only closes the dialog.
     */
    public static void showDialogPrompt(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
