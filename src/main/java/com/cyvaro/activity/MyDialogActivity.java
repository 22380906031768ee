/*
 * Asks the user to confirm the city the app has located, shown from BaseApplication.CurentCity.
 * The submit button saves that city's name, id and region number through BaseApplication.mInstance
 * and sets isCityRefresh to true. The change button only sets isCityRefresh to false. Both buttons
 * then close the activity.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.mb.R;

import org.json.JSONObject;

/**
 * 确认城市自定义dialog
 */

public class MyDialogActivity extends BaseActivity {

    private TextView btn_cancel;
    private TextView btn_commit;
    private TextView tv_city_content;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_commit_city_dialog;
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    public void findViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field names are swapped against the ids: btn_cancel holds the submit button that
        // saves the city, and btn_commit holds the change button that keeps the old one.
        btn_cancel = (TextView) findViewById(R.id.btn_commit_submit);
        btn_commit = (TextView) findViewById(R.id.btn_commit_change);
        tv_city_content = (TextView) findViewById(R.id.tv_city_content);


        // 初始化tv_city_content
        tv_city_content.setText("系统定位城市：" + BaseApplication.CurentCity + "，请确认");

        btn_cancel.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

    }

    public void init() {

    }

    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit_submit: // 保存定位城市
                // The three saves copy whatever the static fields hold when tapped, so CurentCity,
                // cityId and RegionNO must already be set when this screen opens.
                BaseApplication.mInstance.saveCityName(BaseApplication.CurentCity);
                BaseApplication.mInstance.saveCityID(BaseApplication.cityId);
                BaseApplication.mInstance.saveCityRegionNO(BaseApplication.RegionNO);
                // Both buttons write isCityRefresh before finishing, so the flag never keeps a
                // value from an earlier dialog.
                BaseApplication.isCityRefresh = true;
                finish();
                break;
            case R.id.btn_commit_change: // 不切换城市
                BaseApplication.isCityRefresh = false;
                finish();
                break;
        }
    }

}
