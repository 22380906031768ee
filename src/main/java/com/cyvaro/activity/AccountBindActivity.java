/*
 * Start screen for account binding. It shows the stored user's nickname and has a button that
 * opens the account-and-password form. onCreate runs findViews, init and setListener in that
 * order, so the views exist before init fills them.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity {

    private CustomTextView mTvNickName;
    private CustomButton mBtnRegister;
    private CustomButton mBtnBindAccount;
    private UserBean mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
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
        mTvNickName = (CustomTextView) findViewById(R.id.tv_nick_name);
        mBtnRegister = (CustomButton) findViewById(R.id.btn_register);
        mBtnBindAccount = (CustomButton) findViewById(R.id.btn_Bind_account);
    }

    public void init() {
        // Reads the user object stored under user_info and calls getNick_name on it right away, so
        // this screen expects that object to be stored before it opens.
        mUser = (UserBean) SPUtils.get(this, "user_info", null);
        mTvNickName.setText(mUser.getNick_name());
        TitleManager.showTitle(this, null, "账号绑定", R.string.title_back, 0, this);
    }

    public void setListener() {
        // As in the form screen, this activity is passed as the listener through the
        // OnClickListener that BaseActivity implements.
        mBtnRegister.setOnClickListener(this);
        mBtnBindAccount.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Bind_account:
                startActivity(new Intent(this, AccountBind1Activity.class));
                break;
            // Back stores null under user_info before finishing, the same as the form screen does
            // on back.
            case R.id.title_back_iv:
                SPUtils.saveObject(this, "user_info", null);
                finish();
                break;
            default:
                break;
        }
    }
}
