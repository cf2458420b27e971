/*
 * Displays the balance passed in the starting intent's "yue" string extra; nothing else is loaded
 * or sent.
 */
package com.cs.kujiangapp.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;

//余额提现：显示我的钱包传来的余额 yue
public class YueWithdrawalActivity extends BaseActivity {
    @BindView(R.id.tv_yue)
    TextView tvYue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_withdrawal;
    }

    @Override
    protected void initView() {
        // A missing extra yields null, which the TextView shows as empty text.
        tvYue.setText(getIntent().getStringExtra("yue"));
    }
}
