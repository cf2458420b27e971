/*
 * Shows a confirm-or-cancel dialog whose message and two button labels come from setters called
 * before it is shown. OK forwards to a caller-supplied listener, and cancel only dismisses.
 */
package com.cs.kujiangapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.kujiangapp.R;

/**
 * 自定义对话框
 */

public class SelectDialog extends Dialog {
    private String okMsg;
    private String cancelMsg;
    private String message;
    private OnClickListener onClickListener;

    public String getOkMsg() {
        return okMsg;
    }

    public void setOkMsg(String okMsg) {
        this.okMsg = okMsg;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public void setCancelMsg(String cancelMsg) {
        this.cancelMsg = cancelMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Must be set before the OK button is tapped, because the OK handler calls it without a null
     * check.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SelectDialog(Context context) {
        super(context, R.style.QMUI_BaseDialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk = findViewById(R.id.btn_ok);
        //消息文字
        tvMessage.setText(message);
        //确定按钮
        btnOk.setText(okMsg);
        //取消按钮
        btnCancel.setText(cancelMsg);
        //确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after OK; closing it is left to the listener.
                onClickListener.onClick();
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public interface OnClickListener {
        void onClick();
    }
}
