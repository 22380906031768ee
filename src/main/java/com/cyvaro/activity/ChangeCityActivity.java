/*
 * Lets the user pick a province and then a city from two server-backed lists, and saves the choice
 * into the stored location. Creation builds the views, installs empty adapters and requests the
 * provinces. A successful province response posts message 0 to mHandler, which then requests the
 * first province's cities and selects that province. Later taps on the province list fetch that
 * province's cities and clear the city highlight. Taps on the city list record the values that the
 * save button writes into the location kept in preferences, along with refresh flags on
 * BaseApplication.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.CityAdapter;
import com.cyvaro.adapter.ProvinceAdapter;
import com.cyvaro.bean.CityBean;
import com.cyvaro.bean.GetProvinceBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.PreferenceUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChangeCityActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Filled by list taps: proStr from the chosen province, and cityStr, codeId and RegionNO from
	 * the chosen city. cityStr stays null until a city is tapped, and that decides which save
	 * branch onClick takes.
	 */
	private String proStr,cityStr,codeId,RegionNO;
	
	private CustomTextView tvCity;//当前所在城市
	
	private ListView lvProvinceList,lvCityList;
	private List<GetProvinceBean> listGetProvinceDatas;
	private List<CityBean> listCityDatas;
	
	
	private ProvinceAdapter mProvinceAdapter;
	private CityAdapter mCityAdapter;
	
	/**
	 * Looked up from the same view id as tvCity, so the selection text written by message 2
	 * replaces the current-city text set in init.
	 */
	private CustomTextView tv_city;
	
	
	/**
	 * Request tags passed to request() and compared in onRecvData to tell a province response from
	 * a city response.
	 */
	private static final String GetProvinces="GetProvinces";
	private static final String GetCitys="GetCitys";
	
	private LocationBean location ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_city;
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
		case R.id.title_back_ll://返回
			finish();
			break;
		case R.id.title_next_ll://保存
			// Saving needs a tapped city. The stored location is rewritten only when a location
			// string already exists in preferences, but the refresh flags are set either way.
			if(cityStr!=null&&!cityStr.equals("")){
				
				String locationStr = BaseApplication.mInstance.getSpInfo("location");
				PreferenceUtils.putBoolean(this, "SET_CITY", false);
				if(locationStr!=null){
					// The stored location is parsed and only its name, code and region number are
					// replaced, so any other fields it holds are written back unchanged.
					location = new Gson().fromJson(locationStr, LocationBean.class);
					location.setName(cityStr);
					location.setCode(codeId);
					location.setRegionNO(RegionNO);
					BaseApplication.mInstance.saveInfoToSp("location", location);
					
					BaseApplication.isCityRefresh = true;
				}
				
				BaseApplication.mInstance.setCoachRefresh(true);
				BaseApplication.mInstance.setDriverRefresh(true);
				BaseApplication.mInstance.setHomeRefresh(true);
				BaseApplication.mInstance.isDriverDiscountRefresh = true;
				if(BaseApplication.mInstance.getSpIsBack()){
					BaseApplication.mInstance.saveSpIsBack();
					finish();
				}else{
					finish();
				}
				// When Constant.from is "GuideActivity", MainActivity is started after this screen
				// finishes, so the user reaches the main screen instead of going back.
				if(Constant.from.equals("GuideActivity")){
					Intent intent = new Intent(ChangeCityActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}else{
				
				// With no city chosen, save just closes the screen, still going on to MainActivity
				// when Constant.from is "GuideActivity".
				if(Constant.from.equals("GuideActivity")){
					Intent intent = new Intent(ChangeCityActivity.this,MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	public void findViews() {
		
		TitleManager.showTitleByBack(this, null, R.string.tv_change_city, "返回", "保存", this);
		
		tvCity = (CustomTextView) findViewById(R.id.tv_city);
		
		lvProvinceList = (ListView) findViewById(R.id.lvProvinceList);
		// Both lists share this activity as their listener, and onItemClick tells them apart by
		// the parent's id.
		lvProvinceList.setOnItemClickListener(this);
		
		lvCityList = (ListView) findViewById(R.id.lvCityList);
		lvCityList.setOnItemClickListener(this);
		
		tv_city = (CustomTextView) findViewById(R.id.tv_city);
	}

	public void init() {
		// If no location is stored, the current-city label keeps its layout text.
		String locationStr = BaseApplication.mInstance.getSpInfo("location");
		if(locationStr!=null){
			
			location = new Gson().fromJson(locationStr, LocationBean.class);
			if(location!=null&&location.getName()!=null){
				tvCity.setText("当前城市："+location.getName());
			}else{
				tvCity.setText("当前城市："+"");
			}
		}
		
		
		
		// The province list starts empty and row 0 is preselected; rows arrive later through
		// onRecvData and message 0.
		listGetProvinceDatas = new ArrayList<GetProvinceBean>();
		mProvinceAdapter = new ProvinceAdapter(this, listGetProvinceDatas);
		mProvinceAdapter.setSelectedPosition(0);
		lvProvinceList.setAdapter(mProvinceAdapter);
		request(Constant.BASE_URL_JX_IP + "api/Region/GetProvinces", null, GetProvinces, true);
		
		// listCityDatas must exist before any GetCitys response is handled, because onRecvData
		// clears and refills it in place.
		listCityDatas = new ArrayList<CityBean>();
		
		mCityAdapter = new CityAdapter(this,listCityDatas);
		lvCityList.setAdapter(mCityAdapter);
		
	}
	
	//初始化第一个列表
	void initFirstCity(){
		// Runs after the province rows arrive (message 0) and needs at least one province, since
		// get(0) throws on an empty list. It requests the first province's cities, then posts
		// message 3 to set proStr and reset both highlights.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("provinceId",""+listGetProvinceDatas.get(0).Id);
		request(Constant.BASE_URL_JX_IP + "api/Region/GetCitys", params, GetCitys, true);
		
		mHandler.sendEmptyMessage(3);
	}
	
	
	/**
	 * UI updates keyed by message: 0 means province rows loaded, 1 means city rows loaded, 2 shows
	 * the chosen pair and 3 selects the first province.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProvinceAdapter.notifyDataSetChanged();
				initFirstCity();
				break;
			case 1:
				mCityAdapter.notifyDataSetChanged();
				break;
			case 2:
				
				// Shows proStr and cityStr joined by a hyphen after the label.
				tv_city.setText("选择城市:"+proStr+"-"+cityStr);
				
				break;
			case 3:
				proStr = listGetProvinceDatas.get(0).Name;
				mProvinceAdapter.setSelectedPosition(0);
				mProvinceAdapter.notifyDataSetChanged();
				mCityAdapter.setSelectedPosition(-1);
				mCityAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	public void setListener() {

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch (parent.getId()) {
		// Province tap: fetch its cities, remember its name and move the highlight. The city
		// highlight is cleared with -1, but cityStr keeps the last picked city until another city
		// is tapped.
		case R.id.lvProvinceList:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("provinceId",""+listGetProvinceDatas.get(position).Id);
			request(Constant.BASE_URL_JX_IP + "api/Region/GetCitys", params, GetCitys, true);
			
			proStr = listGetProvinceDatas.get(position).Name;
			mProvinceAdapter.setSelectedPosition(position);
			mProvinceAdapter.notifyDataSetChanged();
			mCityAdapter.setSelectedPosition(-1);
			mCityAdapter.notifyDataSetChanged();
			break;
		case R.id.lvCityList:
			// City tap: keep the name, and the id and region number as strings, for the save
			// button, then update the label through message 2.
			cityStr = listCityDatas.get(position).Name;
			codeId=""+listCityDatas.get(position).Id;
			RegionNO=""+listCityDatas.get(position).RegionNO;
			mCityAdapter.setSelectedPosition(position);
			mCityAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(2);
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {

		// Provinces are appended with addAll, while city rows below are cleared first, so each
		// city response replaces the previous province's cities.
		if(type.equals(GetProvinces)){
			
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "返回response="+response);
				String object = response.optString("Object");
				
				// "Object" holds a JSON array string that Gson parses into a typed list via
				// TypeToken.
				List<GetProvinceBean> newProvinceDatas =  new Gson().fromJson(object, new TypeToken<List<GetProvinceBean>>() {}.getType());
				listGetProvinceDatas.addAll(newProvinceDatas);
				
				mHandler.sendEmptyMessage(0);
			}else{
				ToastUtil.show(this, response.optString("Message"));
			}
			
		}else if(type.equals(GetCitys)){
			if (response.optBoolean("Success")) {
				// The city list is made visible only once a successful city response arrives.
				lvCityList.setVisibility(View.VISIBLE);
				LogUtil.e("####", "返回response="+response);
				String object = response.optString("Object");
				
				List<CityBean> newCityBean =  new Gson().fromJson(object, new TypeToken<List<CityBean>>() {}.getType());
				listCityDatas.clear();
				listCityDatas.addAll(newCityBean);
				
				mHandler.sendEmptyMessage(1);
			}else{
				ToastUtil.show(this, response.optString("Message"));
			}
		}
		
	
	}

		
}
