/*
 * Collects feedback text and a mobile number, checks them, posts them to the feedback endpoint and
 * reacts to the server's Success flag. The submit text in the title bar starts the request, and
 * the reply arrives in onRecvData.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText mEtfeedback;
    private CustomEditText mEtcontact;


    /**
     * Type tag passed to requestPost and handed back to onRecvData; this screen sends only one
     * kind of request, so onRecvData does not check it.
     */
    private static final String FeedbackType = "FEEDBACK";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_next_tv:
                // The checks run in order: empty feedback, then empty contact, then a contact that
                // fails StringUtils.isMobileNO; the first failing check shows its toast for 1000
                // and nothing is sent.
                if (TextUtils.isEmpty(mEtfeedback.getText())) {
                    ToastUtil.show(this, "请提出您的宝贵意见，谢谢！", 1000);
                } else if (TextUtils.isEmpty(mEtcontact.getText())) {
                    ToastUtil.show(this, "请输入您的联系电话，谢谢！", 1000);
                } else {
                    if (!StringUtils.isMobileNO(mEtcontact.getText().toString())) {
                        ToastUtil.show(this, "请输入正确的手机号码", 1000);
                    } else {
                        sendFeedbackRequest();
                    }
                }
                break;
            default:
                break;
        }

    }

    public void findViews() {
        // The title bar has a back icon and a submit text whose clicks arrive here as
        // title_back_iv and title_next_tv.
        TitleManager.showTitle(this, null, R.string.txt_feedback_title, R.string.title_back, R.string.txt_feedback_submit, this);
        mEtfeedback = (CustomEditText) findViewById(R.id.et_feedback);
        mEtcontact = (CustomEditText) findViewById(R.id.et_feedback_mobile);
    }

    public void init() {


    }


    public void setListener() {

    }

    /**
     * 发送反馈信息请求
     */

    private void sendFeedbackRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the raw text of both fields under the keys content and contact.
        params.put("content", mEtfeedback.getText().toString());
        params.put("contact", mEtcontact.getText().toString());
        requestPost(Constant.BASE_URL_NEWS_IP + "api/News/Feedback", params, FeedbackType, true);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // optBoolean treats a missing or false Success as failure; the screen then stays open so
        // that the user can submit again.
        if (response.optBoolean("Success")) {
            ToastUtil.show(this, "提交成功！感谢您的宝贵意见");
            finish();
        } else {
            ToastUtil.show(this, "提交失败！");
        }


    }

}
