/*
 * Shows the coach list screen. onCreate calls findViews, which is empty, and then init, which
 * reads the application's stored location, shows its name in the title bar next to a back arrow,
 * and places a CoachFragment in the coach_list_fl container. The list itself comes from that
 * fragment; this activity handles no responses or clicks.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.fragment.CoachFragment;
import com.cyvaro.mb.R;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

public class CoachListActivity extends BaseActivity{
	private LocationBean location; //定位信息 

	private String addstr;

	public void findViews() {
		
	}

	public void init() {
		// init needs getLocationInfo to return a location, because its name is read on the next
		// line with no null check.
		location=BaseApplication.mInstance.getLocationInfo();
		addstr=location.getName();
		TitleManager.showTitle(CoachListActivity.this,Integer.valueOf(R.string.tab_coach),R.drawable.nav_backarrow,"返回",null,0,addstr,CoachListActivity.this);
		
		CoachFragment cf = new CoachFragment();
		// replace removes any fragment already in coach_list_fl before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.coach_list_fl, cf).commit();
	}

	public void setListener() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coach_list;
	}

	@Override
	public void onRecvData(String t, JSONObject jsonObject) {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViews();
		init();
		
	}
}
