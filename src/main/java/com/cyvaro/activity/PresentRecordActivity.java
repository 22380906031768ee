/*
 * Shows the signed-in user's cash-withdrawal records in a list, or an empty-state layout when
 * there are none. Each onResume reads the stored token: when it is missing or empty it opens
 * LoginActivity and finishes; otherwise it posts the token to the GetCashRecord endpoint under the
 * GETCASHRECORD tag. onRecvData handles that tag by refilling mListData with the parsed records
 * and refreshing the adapter. Because init binds the adapter to that same list, init must run
 * before any response is handled.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class PresentRecordActivity extends BaseActivity {

	/**
	 * Tag passed to request and matched in onRecvData to pick out this screen's response.
	 */
	private static final String GETCASHRECORD = "get_cash_record";
	private ListView mLvPresentRecord;
	private LinearLayout mLlPr;
	
	private UserBean mUserInfo;
	private String mToken;
	/**
	 * Backing list owned by mAdapter; it is cleared and refilled in place, never reassigned, so
	 * the adapter keeps seeing the current records.
	 */
	private ArrayList<PresentBean> mListData;
	private CommonAdapter<PresentBean> mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_present_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if(type.equals(GETCASHRECORD)){
			if(response.optBoolean("Success")){//请求成功
				LogUtil.i("twy", response.toString());
				// The records arrive as a JSON array string. If Object is absent, optString gives
				// an empty string, Gson returns null for it, and the list simply ends up empty.
				String object = response.optString("Object");
				// 解决泛型字节码变异
				Type jsonType = new TypeToken<List<PresentBean>>() {
				}.getType();
				List<PresentBean> list = new Gson().fromJson(object, jsonType);
				mListData.clear();
				if(list != null){
					mListData.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
				// An empty array gives size 0, which hides the list and shows ll_no_msg; one or
				// more records does the reverse.
				if(mListData.size() <= 0){
					mLvPresentRecord.setVisibility(View.GONE);
					mLlPr.setVisibility(View.VISIBLE);
				}else{
					mLvPresentRecord.setVisibility(View.VISIBLE);
					mLlPr.setVisibility(View.GONE);
				}
			}else{
				// On a failed request the previous records are kept and only the visibility is
				// brought in line with them.
				if(mListData.size() <= 0){
					mLvPresentRecord.setVisibility(View.GONE);
					mLlPr.setVisibility(View.VISIBLE);
				}else{
					mLvPresentRecord.setVisibility(View.VISIBLE);
					mLlPr.setVisibility(View.GONE);
				}
			}
		}
	}

	public void findViews() {
		mLvPresentRecord = (ListView) findViewById(R.id.lv_list_items);
		mLlPr = (LinearLayout) findViewById(R.id.ll_no_msg);
	}

	public void init() {
		TitleManager.showTitle(this, "提现记录", R.drawable.nav_backarrow, "返回",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, null, null);
		
		mListData = new ArrayList<PresentBean>();
		mAdapter = new CommonAdapter<PresentBean>(this, R.layout.item_present_record,mListData) {

			@Override
			public void convert(ViewHolder holder, PresentBean pb) {
				// The double amount is turned into text by concatenation, so 50 shows as 50.0.
				holder.setText(R.id.tv_yibi, pb.amount + "");
				// Keeps only the text before the first T, i.e. the date part of an ISO-style
				// timestamp; a value without any T is shown whole.
				holder.setText(R.id.tv_date, pb.created_time.split("T")[0]);
				TextView tv = (TextView) holder.getView(R.id.tv_state);
				// Statuses 1, 2 and 3 each set a fixed label and text colour; any other value sets
				// neither.
				switch (pb.status) {
				case 1:
					tv.setTextColor(Color.parseColor("#f4a72c"));
					holder.setText(R.id.tv_state, "审核中");
					break;
				case 2:
					tv.setTextColor(Color.parseColor("#4abf60"));
					holder.setText(R.id.tv_state, "审核通过");
					break;
				case 3:
					tv.setTextColor(Color.parseColor("#ed7064"));
					holder.setText(R.id.tv_state, "审核未通过");
					break;
				default:
					break;
				}
				
			}
		};
		mLvPresentRecord.setAdapter(mAdapter);
	}

	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}
	
	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Runs on every resume, so returning to the screen fetches the records again.
		mToken = (String) SPUtils.get(this, "token", "");
		if (mToken == null || mToken.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
			sendRequestData();
		}
	}
	/**
	 * 请求
	 */
	private void sendRequestData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		request(Constant.BASE_URL_NEWS_IP + "api/Wallet/GetCashRecord",
				params, GETCASHRECORD, true);
	}
	
	/**
	 * Gson fills these fields by matching the JSON keys status, amount and created_time.
	 */
	private class PresentBean{
		
		public int status;
		public double amount;
		public String created_time;
	}

}
