/*
 * Shows a school's coaches in a list. init builds the adapter over mData and sends one request for
 * page 0 of size 100. onRecvData parses the reply's "Object" array with Gson into CoachShowsBean
 * items, appends them to mData, and posts message 0 to the handler, which tells the adapter to
 * redraw. The adapter holds the same list object, so appending to it is what updates the screen.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.DriverListAdapter;
import com.cyvaro.bean.CoachShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description：驾校教练页面
 */
public class SchoolDriverListActivity extends BaseActivity {

	private ListView lstViewDriver;
	private String schoolId;
	private DriverListAdapter mDriverListAdapter;
	private List<CoachShowsBean> mData;
	private List<CoachShowsBean> mNewData;
	private String RequestShowType = "requesttype";
	private int mCurrentIndex = 0;
	private int pageSize;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and
	 * notifyDataSetChanged is called on the UI thread.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDriverListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_driver_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		TitleManager.showTitle(this, null, "教练团队", R.string.title_back, 0, this);
		lstViewDriver = (ListView) findViewById(R.id.lstViewDriver);
	}

	public void init() {
		pageSize = 100;
		schoolId = getIntent().getStringExtra("schoolId");
		mData = new ArrayList<CoachShowsBean>();
		// The adapter keeps this very list; onRecvData appends into it, so mData must not be
		// reassigned.
		mDriverListAdapter = new DriverListAdapter(this, mData, RequestShowType);
		lstViewDriver.setAdapter(mDriverListAdapter);

		sendCoachShowsRequest();
	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		Log.e("photo", response.toString());
		if (type.equals(RequestShowType)) {
			// optString gives "" when "Object" is missing, and Gson returns null for empty input,
			// hence the null check below.
			mNewData = new Gson().fromJson(response.optString("Object"),
					new TypeToken<List<CoachShowsBean>>() {
					}.getType());
			if (mNewData != null) {
				// Items are appended rather than replaced, so a repeated request would add the
				// same page again.
				mData.addAll(mNewData);
			}
			// The refresh message is sent even when nothing was parsed.
			handle.sendEmptyMessage(0);
		}
	}

	public void sendCoachShowsRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("schoolId", schoolId);
		params.put("pageIndex", String.valueOf(mCurrentIndex));
		// pageSize is set to 100 in init, which runs before this request.
		params.put("pageSize", String.valueOf(pageSize));
		request(Constant.BASE_URL_JX_IP+"api/JxSchoolEx2/GetTeams", params,
				RequestShowType, true);
	}
}
