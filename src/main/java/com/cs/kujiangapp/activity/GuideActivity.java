/*
 * Shows a first-launch guide: a background banner of three local images and a foreground banner
 * with enter and skip controls. Every exit path opens MainActivity and finishes this screen. The
 * isFirst flag in MMKV is set to false in initView, so later launches go straight to MainActivity.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.widget.MMKVUtils;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {


    @BindView(R.id.banner_guide_background)
    BGABanner bannerGuideBackground;
    @BindView(R.id.banner_guide_foreground)
    BGABanner bannerGuideForeground;

    @Override
    public int getLayoutId() {

        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不是第一次启动：直接进入首页（isFirst 在 super.onCreate 的 initView 中被写为 false）
        boolean isFirst = MMKVUtils.getBoolean("isFirst", true);
        super.onCreate(savedInstanceState);
        // On later launches it returns before binding views, so the listener and data setup below
        // never run.
        if (!isFirst) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        ButterKnife.bind(this);

        initView();
        setListener();
        processLogic();
    }

    @Override
    public void initView() {
        MMKVUtils.put("isFirst", false);
    }

    private void setListener() {
        /**
         * 设置Banner的参与，进入按钮的id与按钮的点击事件的代理。
         */
        bannerGuideForeground.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });

        // Tapping the background banner exits only at position 2, the last of the three images set
        // in processLogic.
        bannerGuideBackground.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (position == 2) {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    private void processLogic() {
        BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320, 640);
        // 设置数据源
        bannerGuideBackground.setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.mipmap.guide_background_1, R.mipmap.guide_background_2, R.mipmap.guide_background_3);
    }
}
