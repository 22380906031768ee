/*
 * Shows a grid of vehicle types from DataControl.getCars() and marks the saved choice, or the item
 * named 小车 when nothing is saved. A tapped item is highlighted and its index is remembered. The
 * complete button stores that CarBean and its CModelId and then closes. When the "mode" extra is
 * 0, the back arrow is hidden and the back key is swallowed, so the screen can only be left by
 * completing a choice.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.CarSelectedGridAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 问题类型选择
 * 
 * 
 */
public class CarSelectedActivity extends BaseActivity   implements
		AdapterView.OnItemClickListener {
	private GridView mGridView;
	private CarSelectedGridAdapter mAdapter;
	private List<CarBean> list = new ArrayList<CarBean>();
	/**
	 * Index into list of the tapped item. It starts at the saved car's index, or 0 when none matches.
	 */
	private int currentId;
	private Button tv_selected;
	private ImageView title_goback_iv;
	private int mode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_type;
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
		case R.id.tv_selected_complete:
			// Stores both the whole bean and its CModelId, so readers of either key see the same
			// choice.
			SPUtils.saveObject(this,
					"car_selected", list.get(currentId));
			SPUtils.put(this,"CModeId",
					list.get(currentId).getCModelId());
			this.finish();
			break;

		default:
			break;
		}
	}

	public void findViews() {
		title_goback_iv = (ImageView) findViewById(R.id.title_goback_iv);
		// getExtras() must not be null here, so callers have to start this screen with a "mode"
		// extra.
		mode = this.getIntent().getExtras().getInt("mode");
		if(mode == 0){
			title_goback_iv.setVisibility(View.INVISIBLE);
			TitleManager.showTitle(this, null, "设置题库", 0, 0, this);
		}else{
			TitleManager.showTitle(this, null, "设置题库", R.string.title_back, 0, this);
		}
		list = DataControl.getCars();
		mGridView = (GridView) findViewById(R.id.grid_selection_question_type);
		mAdapter = new CarSelectedGridAdapter(this, list);
		mGridView.setAdapter(mAdapter);
		CarBean car = (CarBean) SPUtils.readObject(this, "car_selected");
		if (car != null) {
			// Highlighting matches by name. The loop finds the same item's index so a later save
			// without any tap still stores the saved car.
			mAdapter.changePositionByName(car.getName(), 0);
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.equals(car.getName(), list.get(i).getName())) {
					currentId = i;
					break;
				}
			}
		} else {
			// With no saved car, currentId stays at 0.
			mAdapter.changePositionByName("小车", 0);
		}
		mGridView.setOnItemClickListener(this);
		tv_selected = (Button) findViewById(R.id.tv_selected_complete);
	}

	public void init() {

	}

	public void setListener() {
		tv_selected.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Highlighting follows the tapped item's name, and its position becomes the index used on
		// save.
		mAdapter.changePositionByName(list.get(position).getName(), 0);
		currentId = position;
	}

	@Override
	public void onRecvData(String type, JSONObject response) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so in mode 0 it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
