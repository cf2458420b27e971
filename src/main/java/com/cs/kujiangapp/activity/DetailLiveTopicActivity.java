/*
 * Shows a single live topic, passed as a TopicListBean.DataobjBean in the "bean" extra, with its
 * banner, title, start time and view count. The live button uses the same "tuid" check as
 * ChannelDetailActivity's grid. With no stored "tuid" it sends a WeChat login request; otherwise
 * it opens DetailWebViewActivity with the unchanged bean.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class DetailLiveTopicActivity extends BaseActivity {

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_person_num)
    TextView tvPersonNum;
    @BindView(R.id.btn_live)
    QMUIRoundButton btnLive;
    /**
     * Read from the "bean" extra in initView; setShowDate dereferences it, so the extra is
     * required.
     */
    private TopicListBean.DataobjBean bean;

    @Override
    protected void initView() {
        bean = (TopicListBean.DataobjBean) getIntent().getSerializableExtra("bean");
        setShowDate();
    }

    private void setShowDate() {
        Glide.with(this).load(bean.getBanner()).into(img);
        tvName.setText(bean.getTitle());
        tvTime.setText("直播时间:" + bean.getStart_time());
        // For example, a pv of 35 gives "观看人数:35".
        tvPersonNum.setText("观看人数:" + String.valueOf(bean.getPv()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_live)
    public void onViewClicked(View view) {
        // @OnClick binds only btn_live, so this check passes for every click this method receives.
        if (view.getId()==R.id.btn_live){
            Log.e("check", MMKVUtils.getString("tuid", ""));
            // An empty "tuid" means only the auth request is sent; the web view is not opened on
            // this tap.
            if (TextUtils.isEmpty(MMKVUtils.getString("tuid", ""))) {
                //微信登录获取code
                try {
                    IWXAPI wxapi = MyApplication.getInstance().getWXAPI();
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "com.cs.kujiangapp";
                    wxapi.sendReq(req);
                } catch (Exception e) {
                    // Errors from getting the API or sending the request surface as a toast with
                    // the exception message.
                    Toast.makeText(DetailLiveTopicActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(DetailLiveTopicActivity.this, DetailWebViewActivity.class);
                // The same bean this screen received is forwarded as it is.
                intent.putExtra("bean", bean);
                startActivity(intent);
                Log.e("check_url", bean.getWatch_url());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_live_topic;
    }
}
