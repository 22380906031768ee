/*
 * Shows one exam image full screen from the app assets; tapping the image closes the screen.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.views.PhotoPreview;

import org.json.JSONObject;

/**
 *
 *<查看图像>
 *
 */
public class ExamIvPreviewActivity extends BaseActivity {

	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};
	private String img_path;
	/**
	 * Returns false so a long press is not consumed.
	 */
	private View.OnLongClickListener photoItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
	private LinearLayout ll_parent;
	private PhotoPreview photoPreview;
	protected boolean isUp;
	

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam_ivpreview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		// 获取前一个界面的传过来的数据
		String path = getIntent().getExtras().getString("path");
		if (path.indexOf("?") != -1) {
			img_path = path.substring(1, path.indexOf("?"));
		} else {
			img_path = path.substring(1, path.length());
		}
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		// The preview view is built in code and added to ll_parent.
		photoPreview = new PhotoPreview(getApplicationContext());
		photoPreview.loadImage("assets://" + img_path);
		photoPreview.setOnClickListener(photoItemClickListener);
		photoPreview.setOnLongClickListener(photoItemLongClickListener);
		ll_parent.addView(photoPreview);
	}

	public void init() {

	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRecvData(String type, JSONObject response) {

	}
}
