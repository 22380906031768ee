/*
 * Form for entering an account name and password, opened from the account binding screen. onCreate
 * runs findViews, init and setListener in that order. init reads the stored user object and sets
 * up the title bar with this activity as its click listener.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

public class AccountBind1Activity extends BaseActivity {

    private CustomButton mBtnBind;
    private CustomEditText mEtUserName;
    private CustomEditText mEtUserPwd;
    private UserBean mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String method, JSONObject response) {

    }

    public void findViews() {
        mBtnBind = (CustomButton) findViewById(R.id.btn_bind);
        mEtUserName = (CustomEditText) findViewById(R.id.edt_user);
        mEtUserPwd = (CustomEditText) findViewById(R.id.edt_user_pwd);
    }

    public void init() {
        mUser = (UserBean) SPUtils.get(this, "user_info", null);
        TitleManager.showTitle(this, null, "账号绑定", R.string.title_back, 0, this);
    }

    public void setListener() {
        // This class does not declare View.OnClickListener, so passing this here compiles only
        // because BaseActivity implements it; the onClick below overrides that.
        mBtnBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                // Input is trimmed and checked one field at a time; an empty account shows a
                // prompt for 1000 ms and breaks out before the password is read.
                String username = mEtUserName.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.show(this, "请输入帐号", 1000);
                    break;
                }
                String pwd = mEtUserPwd.getText().toString().trim();
                // An empty password also shows a 1000 ms prompt; in both cases the switch then
                // ends with no request sent.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(this, "请输入密码", 1000);
                }

                break;

            case R.id.title_back_iv:
                // Going back stores null under user_info before closing, the same as the back
                // action on the binding screen.
                SPUtils.saveObject(this, "user_info", null);
                finish();
                break;
            default:
                break;
        }
    }

}
