package com.cs.kujiangapp.activity;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;

public class BalanceWithDrawalActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_withdrawal;
    }

    @Override
    protected void initView() {

    }
}
