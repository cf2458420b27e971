/*
 * Home screen fragment that holds three child pages in one frame container and switches between
 * them by hiding and showing them, never by replacing them. initView adds the three children,
 * starts the topic-list request and then attaches the radio-group listener. The radio group and
 * the bottom-navigation listener both switch pages through the same sequence. That sequence runs
 * setChioceItem, then hides fragmentList.get(current) and shows the target, and keeps current
 * pointing at the visible page. Network callbacks parse JSON with Gson into the list fields, and
 * the banner adapter and click handler read those fields by position.
 */
package com.cs.kujiangapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.SignInActivity;
import com.cs.kujiangapp.base.BaseFragment;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.AdListBean;
import com.cs.kujiangapp.entity.ChannelListBean;
import com.cs.kujiangapp.entity.TopicListBean;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.cs.kujiangapp.wz.HttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.stx.xhb.androidx.XBanner;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by MainActivity through BaseFragment, and is also the RadioGroup listener registered in
 * initView.
 */
public class HomeFragment extends BaseFragment<MainActivity> implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.rb_discover)
    RadioButton rbDiscover;
    @BindView(R.id.rb_mine)
    RadioButton rbMine;
    @BindView(R.id.rg_main)
    RadioGroup rgMain;

    private List<Fragment> fragmentList;

    /**
     * Index into fragmentList of the page now visible; every switch hides
     * fragmentList.get(current) before showing the new page, so it must stay in step with what is
     * shown.
     */
    private int current =0;//当前所在的分类
    private String[] pagesMain = {"话题","频道","小视频"};
    /**
     * initView overwrites these three eagerly created instances with the getInstance() results
     * before anything is added to the container.
     */
    private TopicFragment topicFragment = new TopicFragment();
    private ChannelFragment channelFragment = new ChannelFragment();
    private SmallVideoFragment smallVideoFragment = new SmallVideoFragment();
    @BindView(R.id.banner)
    XBanner banner;
    /**
     * listBanner collects ad image addresses and bannerList the matching ad entries, both filled
     * only by getAdList.
     */
    private List<String> listBanner = new ArrayList<>();
    private List<AdListBean.DataBean> bannerList = new ArrayList<>();


    private AdListBean adListBean;

    private int markPos = 0;
    /**
     * Both list requests send these as strings, so the first call asks for page "1" with "50"
     * items.
     */
    private int page = 1;
    private int page_size = 50;

    /**
     * Replaced wholesale by the parsed list on a successful topic response; the banner adapter and
     * click listener read this field at bind or click time, so they see whichever list it holds
     * then.
     */
    private List<TopicListBean.DataobjBean> beanList = new ArrayList<>();
    /**
     * Sent as the "classfiy_id" filter of the topic request; stays 0 in the code shown.
     */
    private int classfiyId= 0;
    private TopicListBean topicListBean;

    private List<ChannelListBean.DataobjBean> channelList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // Any exception while building the child pages is only printed, and initView still goes on
        // to request the topic list and attach the listener.
        try {
            topicFragment = TopicFragment.getInstance();
            channelFragment = ChannelFragment.getInstance();
            smallVideoFragment = SmallVideoFragment.getInstance();
            fragmentList = new ArrayList<>();
            fragmentList.add(topicFragment);
            fragmentList.add(channelFragment);
            fragmentList.add(smallVideoFragment);
            // All three children are added and hidden in one transaction so later switches only
            // toggle visibility; the second transaction shows the topic page, matching current =
            // 0.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.main_framelayout, topicFragment)
                    .hide(topicFragment)
                    .add(R.id.main_framelayout, channelFragment)
                    .hide(channelFragment)
                    .add(R.id.main_framelayout, smallVideoFragment)
                    .hide(smallVideoFragment)
                    .commit();
            getChildFragmentManager().beginTransaction()
                    .show(topicFragment)
                    .commit();
        }catch (Exception e){
            e.printStackTrace();
        }


        // sHA1 is called with the host activity and its string result is not stored here.
        getTopicList();
        sHA1(getActivity());
        // Attached last, after fragmentList is filled, because onCheckedChanged indexes
        // fragmentList with current.
        rgMain.setOnCheckedChangeListener(this);

    }

    @OnClick({R.id.tv_sign_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_in:
                startActivity(new Intent(getActivity(), SignInActivity.class));
                break;

            default:
                break;
        }
    }

    //获取广告信息
    private void getAdList() {
        // A response counts as success only when its "code" is 200; the whole JSON is then parsed
        // into AdListBean, and each entry's image is appended to listBanner and the entry to
        // bannerList.
        ViseHttp.GET(HttpConstants.ADGETLIST).request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // JSONObject.wrap converts a Map response into a JSONObject, and the cast assumes
                // data arrives in that shape.
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                listBanner.clear();
                // The field is reset to an empty bean first, so it stays empty unless the parsed
                // data has at least one entry; the local variable below shadows it, hence
                // HomeFragment.this on assignment.
                adListBean = new AdListBean();
                try {
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        AdListBean adListBean = gson.fromJson(jsonObject.toString(), AdListBean.class);
                        if (adListBean.getData().size() > 0) {
                            HomeFragment.this.adListBean = adListBean;
                            for (int i = 0; i < adListBean.getData().size(); i++) {
                                listBanner.add(adListBean.getData().get(i).getImage());
                                bannerList.add(adListBean.getData().get(i));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is cleared, so listBanner and bannerList keep their previous
            // contents.
            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    private void initBanner() {

        // Each page is inflated from item_topic_list; loadBanner reads beanList.get(position)
        // instead of the model argument.
        banner.setBannerData(R.layout.item_topic_list,beanList);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                TextView tvName = view.findViewById(R.id.tv_name);
                SimpleDraweeView ivHeadIcon = view.findViewById(R.id.iv_head_icon);
                TextView tvNum = view.findViewById(R.id.tv_num);
                TextView tvTime = view.findViewById(R.id.tv_time);
                TopicListBean.DataobjBean bean = beanList.get(position);
                tvName.setText(bean.getTitle());
                tvNum.setText(String.valueOf(bean.getPv()));
                tvTime.setText(bean.getStart_time());
                ivHeadIcon.setImageURI(beanList.get(position).getBanner());

                QMUIRoundButton btnState = view.findViewById(R.id.btn_state);
                int status = bean.getStatus();
                // Status picks the badge: -1 is a preview ("预告"), 0 a replay ("回放"), 1 or 2 live
                // ("直播"); any other value leaves the button as inflated.
                switch (status){
                    case -1:
                        setBgColorForQMUIRB(btnState, R.color.bg_color, R.color.white);
                        btnState.setText("预告");
                        break;
                    case 0:
                        setBgColorForQMUIRB(btnState, R.color.orange2, R.color.white);
                        btnState.setText("回放");
                        break;
                    case 1:
                    case 2:
                        setBgColorForQMUIRB(btnState, R.color.theme_color, R.color.white);
                        btnState.setText("直播");
                        break;
                        default:break;
                }
            }

        });

        //设置XBanner页面点击监听
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // An empty or missing "tuid" in MMKV sends the user to LoginActivity. Otherwise
                // the clicked topic is passed to DetailWebViewActivity under the "bean" extra.
                if(TextUtils.isEmpty( MMKVUtils.getString("tuid",""))) {
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), DetailWebViewActivity.class);
                    // The cast succeeds only if TopicListBean.DataobjBean implements Serializable;
                    // otherwise it throws ClassCastException.
                    intent.putExtra("bean", (Serializable) beanList.get(position));
                    startActivity(intent);
                    Log.e("check_url",beanList.get(position).getWatch_url());
                }

            }
        });

    }


    private void getChanelList() {

        // Sends the current page and page_size with the stored "wztoken" (empty string if absent)
        // and keeps the result in channelList.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(page_size));
        HttpUtils.getChannelList(getActivity(), map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("check_onError",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkchannelList",response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Clearing happens after the body parses as JSON. A malformed body keeps the
                    // old list. A non-"0" code or empty dataobj leaves channelList empty.
                    channelList.clear();
                    // This API signals success with code "0" as a string, unlike the 200 checked
                    // in getAdList.
                    if (jo.getString("code").equals("0")) {
                        Gson gson = new Gson();
                        ChannelListBean channelListBean = gson.fromJson(jo.toString(), ChannelListBean.class);
                        if (channelListBean.getDataobj().size() > 0) {
                            channelList = channelListBean.getDataobj();
                        }
                    } else {
                        // The server's "msg" is shown as a toast for any non-"0" code.
                        ToastUtils.showShort(jo.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Fill and stroke get the same color so the border blends into the background, while text gets
     * its own color; the cast requires the button's background to be a QMUIRoundButtonDrawable.
     */
    private void setBgColorForQMUIRB(QMUIRoundButton qmuiRoundButton, int bgColorId, int textColorId) {
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) qmuiRoundButton.getBackground();
        // getColor(int) resolves the resource color without a theme.
        ColorStateList bgList = ColorStateList.valueOf(getContext().getResources().getColor(bgColorId));
        ColorStateList textList = ColorStateList.valueOf(getContext().getResources().getColor(textColorId));
        bg.setBgData(bgList);
        bg.setStrokeColors(bgList);
        qmuiRoundButton.setTextColor(textList);
    }


    /**
     * Only classfiy_id, page and page_size vary; id, title, status and cid are sent as fixed
     * values ("0", "", "0", "0").
     */
    private void getTopicList() {

        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("title", "");
        map.put("classfiy_id", String.valueOf(classfiyId));
        map.put("status", "0");
        map.put("cid", "0");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(page_size));
        HttpUtils.getToppicList(getActivity(), map, MMKVUtils.getString("wztoken", ""), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception's toString is appended to the toast text.
                ToastUtils.showShort("cuole" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("checkTopichome",response);

                try {
                    JSONObject jo = new JSONObject(response);
                    Log.e("checkTopichome","1");
                    // beanList is cleared and topicListBean reset before the code check, so a
                    // non-"0" code or empty dataobj leaves both empty; a body that is not valid
                    // JSON fails earlier and keeps them.
                    beanList.clear();
                    Log.e("checkTopichome","2");
                    Log.e("checkTopichome","3");
                    topicListBean = new TopicListBean();
                    Log.e("checkTopichome","4");

                    if (jo.getString("code").equals("0")) {
                        Gson gson = new Gson();
                        topicListBean = gson.fromJson(jo.toString(), TopicListBean.class);
                        if (topicListBean.getDataobj().size() > 0) {
                            beanList = topicListBean.getDataobj();
                        }
                        Log.e("checkTopichome", response);
                    } else {
                        ToastUtils.showShort(jo.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Forwards only when cid is 0, so TopicFragment always receives cid 0; any other cid does
     * nothing.
     */
    private void getData(int cid, int orderby) {
        if (cid == 0) {
            topicFragment.getOrderList(cid, orderby);
        }

    }

    // 获取应用签名证书的SHA1，格式为冒号分隔的大写十六进制
    public static String sHA1(Context context) {
        // Reads the first signing certificate reported with GET_SIGNATURES and returns null if the
        // package is not found or SHA1 is unavailable.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a signed byte into 0–255, e.g. -1 becomes "FF"; a value
                // such as 10 gives "A", which the check below pads to "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon; a 20-byte SHA-1 yields 40 hex digits plus 19 colons, 59
            // characters.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void clearChioce(){
    }

    /**
     * Builds one transaction that hides every non-null child, then shows the chosen one, or
     * creates and adds it if that field is null; an index outside 0–2 commits a transaction that
     * only hides.
     */
    private void setChioceItem(int index){
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        clearChioce();
        hideFragments(fragmentTransaction);
        switch (index){
            case 0:
                if(topicFragment == null){
                    topicFragment = new TopicFragment();
                    fragmentTransaction.add(R.id.main_framelayout, topicFragment);
                } else{
                    fragmentTransaction.show(topicFragment);
                }
                break;
            case 1:
                if(channelFragment == null){
                    channelFragment =  new ChannelFragment();
                    fragmentTransaction.add(R.id.main_framelayout, channelFragment);
                } else{
                    fragmentTransaction.show(channelFragment);
                }
                break;
            case 2:
                if(smallVideoFragment == null){
                    smallVideoFragment= new SmallVideoFragment();
                    fragmentTransaction.add(R.id.main_framelayout, smallVideoFragment);
                } else{
                    fragmentTransaction.show(smallVideoFragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Null checks let this run even when a child field is null.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction){
        if(topicFragment != null){
            fragmentTransaction.hide(topicFragment);
        }
        if(channelFragment != null){
            fragmentTransaction.hide(channelFragment);
        }
        if(smallVideoFragment != null){
            fragmentTransaction.hide(smallVideoFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.rb_home:
                rbHome.setChecked(true);
                rbDiscover .setChecked(false);
                rbMine.setChecked(false);
                setChioceItem(0);
                getChildFragmentManager().beginTransaction()
                .hide(fragmentList.get(current))
                .show(fragmentList.get(0))
                .commit();
                current = 0;
                break;

            case R.id.rb_discover:
                rbHome.setChecked(false);
                rbDiscover .setChecked(true);
                rbMine.setChecked(false);

                setChioceItem(1);

                getChildFragmentManager().beginTransaction()
                        .hide(fragmentList.get(current))
                        .show(fragmentList.get(1))
                        .commit();
                current=1;
                break;
            case R.id.rb_mine:
                rbHome.setChecked(false);
                rbDiscover .setChecked(false);
                rbMine.setChecked(true);
               setChioceItem(2);
                getChildFragmentManager().beginTransaction()
                        .hide(fragmentList.get(current))
                        .show(fragmentList.get(2))
                        .commit();
                current=2;
                break;


            default:
                break;
        }
    }

    /**
     * Mirrors onCheckedChanged, keyed by bottom-navigation menu ids instead of radio ids.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener  mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case R.id.navigation_topic:
                        setChioceItem(0);
                        getChildFragmentManager().beginTransaction()
                                .hide(fragmentList.get(current))
                                .show(fragmentList.get(0))
                                .commit();
                        current = 0;
                        // Returning true tells BottomNavigationView the item was handled and
                        // should display as selected.
                        return true;
                    case R.id.navigation_channel:
                        setChioceItem(1);
                        getChildFragmentManager().beginTransaction()
                                .hide(fragmentList.get(current))
                                .show(fragmentList.get(1))
                                .commit();
                        current = 1;
                        return true;
                    case R.id.navigation_small_video:
                        setChioceItem(2);
                        getChildFragmentManager().beginTransaction()
                                .hide(fragmentList.get(current))
                                .show(fragmentList.get(2))
                                .commit();
                        current = 2;
                        return true;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("adaaasas", "MainActivity OnNavigationItemSelectedListener Error:" + e.getMessage());
            }
            return false;
        }
    };

}
