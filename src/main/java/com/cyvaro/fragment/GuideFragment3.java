/*
 * Handles the start button on the final guide page: it opens the main screen when GuideActivity
 * already holds a location, and otherwise stores a default location and opens city selection. On
 * both paths it sets first_enter to false and finishes the host activity. The BaseFragment
 * callbacks are left empty.
 */
package com.cyvaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.GuideActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.PreferenceUtils;

import org.json.JSONObject;

public class GuideFragment3 extends BaseFragment {

	private View view;
	private Button btnStart;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_guide3, container, false);
		return view;
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnStart = (Button) view.findViewById(R.id.guide_btn);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GuideActivity.location is a static field, so whatever the guide activity stored
                // there before this click decides the branch.
                if (GuideActivity.location != null) {
                    Intent intent = new Intent(fa,MainActivity.class);
                    startActivity(intent);
                }else{
                    // No location yet: store a default one and let the user pick a city
                    GuideActivity.location = new LocationBean("深圳市", "示例路1号", 22.560621, 113.954145);
                    GuideActivity.location.setCode("247");
                    GuideActivity.location.setRegionNO("030103");
                    // Saved under "location" so that the default is also kept in stored
                    // preferences, not only in the static field.
                    BaseApplication.mInstance.saveInfoToSp("location", GuideActivity.location);
                    LogUtil.e("####", "定位失败,进入城市选择页面");
                    Intent intent = new Intent(fa,ChangeCityActivity.class);
                    startActivity(intent);
                }
                // Runs on both branches, so first_enter becomes false even when the user still has
                // to pick a city; finishing fa closes the guide behind the newly started screen.
                PreferenceUtils.putBoolean(fa, "first_enter", false);
                fa.finish();
            }
        });
    }
	
	@Override
	public void onRecvData(String type, JSONObject response) {
		
	}

	@Override
	public void findViews() {
		
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
