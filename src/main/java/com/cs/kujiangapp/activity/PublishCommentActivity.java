/*
 * Lets the user rate an order from one to five stars and write a review, then posts both to the
 * order-comment endpoint. The five TextViews act as stars: a tap stores its position in start, and
 * setState redraws the row so stars up to that position show the filled icon and the rest show the
 * empty one. The order id comes from the "orderId" intent extra read in initView. getSubmit sends
 * that id with the current start value and the edit-text content, and a response code of 200
 * closes the screen.
 */
package com.cs.kujiangapp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentActivity extends BaseActivity {

    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.edit_evaluation)
    EditText editEvaluation;
    @BindView(R.id.btn_submit)
    QMUIRoundButton btnSubmit;
    /**
     * Current star rating, 1 to 5. It starts at 5, so the form opens with every star filled and a
     * submit without any tap sends a rating of 5.
     */
    private int start = 5;
    private String orderId;

    @Override
    protected void initView() {
        setState(start);
        // Stays null if the launching intent carried no "orderId" extra.
        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * Redraws the star row for rating s: positions 1..s get the ic_start icon and positions s+1..5
     * get ic_un_start. For example, s = 3 fills tv1 to tv3 and empties tv4 and tv5. Values outside
     * 1 to 5 fall to the default branch and leave the icons as they were.
     */
    private void setState(int s) {
        switch (s) {
            case 1:
                Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_start);
                // Bounds must be set by hand because setCompoundDrawables, unlike the
                // WithIntrinsicBounds variant, uses the drawable's existing bounds, and a freshly
                // loaded drawable has empty bounds. The minimum width is used for both sides,
                // which makes the icon square.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumWidth());
                tv1.setCompoundDrawables(drawable1, null, null, null);

                Drawable undrawable = getResources().getDrawable(R.mipmap.ic_un_start);
                undrawable.setBounds(0, 0, undrawable.getMinimumWidth(), undrawable.getMinimumWidth());
                tv5.setCompoundDrawables(undrawable, null, null, null);
                tv4.setCompoundDrawables(undrawable, null, null, null);
                tv3.setCompoundDrawables(undrawable, null, null, null);
                tv2.setCompoundDrawables(undrawable, null, null, null);

                tv5.getResources().getColor(R.color.black1);
                tv4.getResources().getColor(R.color.black1);
                tv3.getResources().getColor(R.color.black1);
                tv2.getResources().getColor(R.color.black1);
                tv1.getResources().getColor(R.color.orange2);
                break;
            case 2:
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_start);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                // The same Drawable object is attached to each filled star, which works because
                // all of them share the same bounds.
                tv1.setCompoundDrawables(drawable, null, null, null);
                tv2.setCompoundDrawables(drawable, null, null, null);

                Drawable undrawable2 = getResources().getDrawable(R.mipmap.ic_un_start);
                undrawable2.setBounds(0, 0, undrawable2.getMinimumWidth(), undrawable2.getMinimumWidth());
                tv5.setCompoundDrawables(undrawable2, null, null, null);
                tv4.setCompoundDrawables(undrawable2, null, null, null);
                tv3.setCompoundDrawables(undrawable2, null, null, null);

                tv5.getResources().getColor(R.color.black1);
                tv4.getResources().getColor(R.color.black1);
                tv3.getResources().getColor(R.color.black1);
                tv2.getResources().getColor(R.color.orange2);
                tv1.getResources().getColor(R.color.black1);
                break;
            case 3:
                Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_start);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumWidth());
                tv1.setCompoundDrawables(drawable2, null, null, null);
                tv2.setCompoundDrawables(drawable2, null, null, null);
                tv3.setCompoundDrawables(drawable2, null, null, null);

                Drawable undrawable3 = getResources().getDrawable(R.mipmap.ic_un_start);
                undrawable3.setBounds(0, 0, undrawable3.getMinimumWidth(), undrawable3.getMinimumWidth());
                tv5.setCompoundDrawables(undrawable3, null, null, null);
                tv4.setCompoundDrawables(undrawable3, null, null, null);

                tv5.getResources().getColor(R.color.black1);
                tv4.getResources().getColor(R.color.black1);
                tv3.getResources().getColor(R.color.orange2);
                tv2.getResources().getColor(R.color.black1);
                tv1.getResources().getColor(R.color.black1);
                break;
            case 4:
                Drawable drawable3 = getResources().getDrawable(R.mipmap.ic_start);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumWidth());
                tv1.setCompoundDrawables(drawable3, null, null, null);
                tv2.setCompoundDrawables(drawable3, null, null, null);
                tv3.setCompoundDrawables(drawable3, null, null, null);
                tv4.setCompoundDrawables(drawable3, null, null, null);

                Drawable undrawable4 = getResources().getDrawable(R.mipmap.ic_un_start);
                undrawable4.setBounds(0, 0, undrawable4.getMinimumWidth(), undrawable4.getMinimumWidth());
                tv5.setCompoundDrawables(undrawable4, null, null, null);

                tv5.getResources().getColor(R.color.black1);
                tv4.getResources().getColor(R.color.orange2);
                tv3.getResources().getColor(R.color.black1);
                tv2.getResources().getColor(R.color.black1);
                tv1.getResources().getColor(R.color.black1);
                break;
            // This is the state drawn at start-up from initView: all five stars are filled, so no
            // empty icon is loaded.
            case 5:
                Drawable drawable4 = getResources().getDrawable(R.mipmap.ic_start);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumWidth());
                tv1.setCompoundDrawables(drawable4, null, null, null);
                tv2.setCompoundDrawables(drawable4, null, null, null);
                tv3.setCompoundDrawables(drawable4, null, null, null);
                tv4.setCompoundDrawables(drawable4, null, null, null);
                tv5.setCompoundDrawables(drawable4, null, null, null);

                tv5.getResources().getColor(R.color.orange2);
                tv4.getResources().getColor(R.color.black1);
                tv3.getResources().getColor(R.color.black1);
                tv2.getResources().getColor(R.color.black1);
                tv1.getResources().getColor(R.color.black1);
                break;
            default:

                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Star taps only update start, while the submit button sends the current value. setState runs
     * after every branch, including submit, so the row is always redrawn from the stored rating.
     */
    @OnClick({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                start = 1;
                break;
            case R.id.tv2:
                start = 2;
                break;
            case R.id.tv3:
                start = 3;
                break;
            case R.id.tv4:
                start = 4;
                break;
            case R.id.tv5:
                start = 5;
                break;
            case R.id.btn_submit:
                getSubmit();
                break;
            default:
                break;
        }
        setState(start);

    }

    /**
     * Posts three fields to the order-comment endpoint: id, comment (the star count as a decimal
     * string, e.g. "4") and comment_content (the review text exactly as typed, which may be
     * empty).
     */
    private void getSubmit() {
        PostRequest postRequest = ViseHttp
                .POST(HttpConstants.ORDERSCOMMENT)
                .addParam("id", orderId)
                .addParam("comment", String.valueOf(start))
                .addParam("comment_content", editEvaluation.getText().toString());
        postRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The response is handled as a JSON object carrying code and msg fields.
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                try {
                    // The server's msg is toasted for every response code, so a rejection is
                    // reported in the server's own wording. The screen only closes on code 200.
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        finish();

                    }

                } catch (JSONException e) {
                    // A missing msg or code field ends up here and leaves the screen open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On a transport failure the library's error text is shown, and the entered rating
                // and text stay in place so the user can submit again.
                ToastUtils.showShort(errMsg);
            }
        });
    }
}
