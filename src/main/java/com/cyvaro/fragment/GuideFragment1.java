package com.cyvaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaro.mb.R;

import org.json.JSONObject;

/**
 * Guide page 1: a static page, nothing to click.
 */
public class GuideFragment1 extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide1, container, false);
	}

	/**
	 * The base class requires these callbacks; a static page has nothing to do in them.
	 */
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
