/*
 * Screen that shows the app's version. onCreate calls findViews, init and setListener in that
 * order, so the label exists before init writes to it. The text is a fixed prefix followed by the
 * installed package's versionName.
 */
package com.cyvaro.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

public class AboutUs1Activity extends BaseActivity implements View.OnClickListener {

    private CustomTextView mTvVersionCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    public void findViews() {
        mTvVersionCode = (CustomTextView) findViewById(R.id.tv_version_code);
    }

    public void init() {
        TitleManager.showTitle(this, null,
                R.string.txt_about_title, R.string.title_back,
                0, this);
        // If the package lookup fails, getVersionName returns null and string concatenation shows
        // the prefix followed by the word "null".
        String code = getVersionName(this);
        mTvVersionCode.setText("示例应用V" + code);


    }

    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRecvData(String method, JSONObject response) {
    }

    /**
     * Looks up this app's own package with no flags and returns its versionName string, or null if
     * the lookup throws.
     */
    private String getVersionName(Context context) {// 获取版本名

        String versionCode = null;
        try {
            String pkName = context.getPackageName();

            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
