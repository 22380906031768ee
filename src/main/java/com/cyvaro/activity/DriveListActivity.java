/*
 * Shows a list of driving schools by hosting DriveFragment under a title whose right-hand text is
 * the current location name. Tapping that text opens ChangeCityActivity, and onResume reloads the
 * name from BaseApplication, so a city picked there appears on return.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.fragment.DriveFragment;
import com.cyvaro.mb.R;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

/**
 * 驾校列表
 *
 */
public class DriveListActivity extends BaseActivity {

	private LocationBean location;
	private String addstr;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_drive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Back from ChangeCityActivity, the title shows the city saved there.
		((TextView) findViewById(R.id.title_next_tv)).setText(BaseApplication.mInstance.getLocationInfo().getName());
	}
	
	@Override
	public void onRecvData(String type, JSONObject response) {
	}

	public void findViews() {
	}

	public void init() {
		// The location is read once here for the initial title. Later changes reach the title only
		// through onResume.
		location =BaseApplication.mInstance.getLocationInfo();
		addstr = location.getName();
		TitleManager.showTitle(this, Integer.valueOf(R.string.tab_drive),
				R.drawable.nav_backarrow, "返回", null, 0,addstr, this);
		
		DriveFragment df = new DriveFragment();
		// replace puts a new DriveFragment into drive_fl each time onCreate runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.drive_fl, df).commit();
	}

	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_next_tv:
			Intent cityintent = new Intent(DriveListActivity.this,ChangeCityActivity.class);
			startActivity(cityintent);
			break;
		}
	}

}
