/*
 * Offers four fixed vehicle rows instead of a grid. Each row tap sets an index from 0 to 3, and
 * swtchSubject shows that row's check mark and tints it. The title's 保存 action stores the list
 * entry at that index and its CModelId, then closes. init reads the saved car, counts the stored
 * Exam rows for subjects 1 and 4 of its model, and shows the counts with the digits coloured. Mode
 * 0 hides the back arrow and blocks the back key.
 */
package com.cyvaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.SpanUtils;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 问题类型选择
 * 
 * 
 */
public class CarSelectedActivity1 extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private CarBean mCarBean;
	/**
	 * The index a row sets is used directly as an index into list when saving.
	 */
	private RelativeLayout mRlCar, mRlHuoche, mRlVan, mRlMoto;
	private ImageView mIvCarChecked, mIvHuocheChecked, mIvVanChecked,
			mIvMotoChecked;
	private int totalSubjectOneNum;
	private int totalSubjectTwoNum;
	private ImageView title_goback_iv;
	private List<CarBean> list = new ArrayList<CarBean>();
	private int currentId = 0;
	private int mode;
	/**
	 * Model id used only for the question counts. Saved ids 2 and 3 are folded into 1.
	 */
	private int CarModeID;
	/**
	 * The saved car's model id, or 1 when no car is saved.
	 */
	private int cModelId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_type1;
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
		// Each row sets its fixed index, and swtchSubject updates the check marks and backgrounds
		// to match.
		switch (v.getId()) {

		case R.id.rl_car:
			currentId = 0;
			swtchSubject(currentId);
			break;
		case R.id.rl_huoche:
			currentId = 1;
			swtchSubject(currentId);
			break;
		case R.id.rl_van:
			currentId = 2;
			swtchSubject(currentId);
			break;
		case R.id.rl_moto:
			currentId = 3;
			swtchSubject(currentId);
			break;

		default:
			break;
		}

	}

	public void findViews() {
		mRlCar = (RelativeLayout) findViewById(R.id.rl_car);
		mIvCarChecked = (ImageView) findViewById(R.id.iv_car_checked);
		mRlHuoche = (RelativeLayout) findViewById(R.id.rl_huoche);
		mIvHuocheChecked = (ImageView) findViewById(R.id.iv_huoche_checked);
		mRlVan = (RelativeLayout) findViewById(R.id.rl_van);
		mIvVanChecked = (ImageView) findViewById(R.id.iv_van_checked);
		mRlMoto = (RelativeLayout) findViewById(R.id.rl_moto);
		mIvMotoChecked = (ImageView) findViewById(R.id.iv_moto_checked);
		
		title_goback_iv = (ImageView) findViewById(R.id.title_goback_iv);
		// getExtras() must not be null here, so callers have to supply a "mode" extra.
		mode = this.getIntent().getExtras().getInt("mode");
		if(mode == 0){
			title_goback_iv.setVisibility(View.INVISIBLE);
			TitleManager.showTitle(this, null, "设置题库", null, "保存", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveQuestionType();
				}
			});
		}else{
			TitleManager.showTitle(this, "设置题库", R.drawable.nav_backarrow, "返回",null,0 , "保存",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveQuestionType();
				}
			});
		}
		// Loaded after the title is set up. saveQuestionType reads it through currentId.
		list = DataControl.getCars();
		
	}

	/**
	 * 保存车型
	 */
	private void saveQuestionType() {
		// Saves the bean and its CModelId under the same keys CarSelectedActivity uses, then
		// closes.
		SPUtils.saveObject(this,
				"car_selected", list.get(currentId));
		SPUtils.put(this,"CModeId",
				list.get(currentId).getCModelId());
		finish();
	}

	public void init() {
		mCarBean = (CarBean) SPUtils.readObject(this,
				"car_selected");
		cModelId = mCarBean == null ? 1 : mCarBean.getCModelId();
		// For example, a saved id of 3 counts the questions of model 1, while an id of 4 counts
		// its own.
		if(cModelId == 2 || cModelId == 3 ){
			CarModeID = 1;
		}else{
			CarModeID = cModelId;
		}
		// LitePal fills the ? placeholders in order and counts the matching Exam rows, here for
		// subject 1. The next query does the same for subject 4.
		totalSubjectOneNum = DataSupport.where(
				"Subject_Id = ? and CModel_Id = ?", "1",
				String.valueOf(CarModeID)).count(Exam.class);
		totalSubjectTwoNum = DataSupport.where(
				"Subject_Id = ? and CModel_Id = ?", "4",
				String.valueOf(CarModeID)).count(Exam.class);

		String title = "科目一共" + totalSubjectOneNum + "题，科目四共"
				+ totalSubjectTwoNum + "题";
		// Any exception from the view lookup or the span building is printed, and the count text
		// is left unset.
		try {
			((TextView) findViewById(R.id.tv_question_count)).setText(SpanUtils.getKeyWordSpan(
					Color.parseColor("#4abf60"), title, "[0-9]+"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCarBean != null) {
			// Model ids 1 to 4 map to row indexes 0 to 3, e.g. id 3 selects the third row (index
			// 2). Any other id reaches the default case, so no row is marked.
			currentId = mCarBean.getCModelId() - 1;
		} else {
			currentId = 0;
		}
		swtchSubject(currentId);

	}

	public void setListener() {
		mRlCar.setOnClickListener(this);
		mRlHuoche.setOnClickListener(this);
		mRlVan.setOnClickListener(this);
		mRlMoto.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRecvData(String type, JSONObject response) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 0 the back key is consumed, so leaving requires 保存.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换选中的车型
	 * 
	 * @param cId 车型位置
	 */
	public void swtchSubject(int cId) {
		// Each case resets currentId, shows only the matching check mark, tints that row #f8f8f8
		// and turns the other three white. Values outside 0–3 change nothing.
		switch (cId) {
		case 0:
			currentId = 0;
			mIvCarChecked.setVisibility(View.VISIBLE);
			mIvHuocheChecked.setVisibility(View.GONE);
			mIvVanChecked.setVisibility(View.GONE);
			mIvMotoChecked.setVisibility(View.GONE);

			mRlCar.setBackgroundColor(Color.parseColor("#f8f8f8"));
			mRlHuoche.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlVan.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlMoto.setBackgroundColor(Color.parseColor("#ffffff"));
			break;

		case 1:
			currentId = 1;
			mIvCarChecked.setVisibility(View.GONE);
			mIvHuocheChecked.setVisibility(View.VISIBLE);
			mIvVanChecked.setVisibility(View.GONE);
			mIvMotoChecked.setVisibility(View.GONE);

			mRlCar.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlHuoche.setBackgroundColor(Color.parseColor("#f8f8f8"));
			mRlVan.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlMoto.setBackgroundColor(Color.parseColor("#ffffff"));
			break;

		case 2:
			currentId = 2;
			mIvCarChecked.setVisibility(View.GONE);
			mIvHuocheChecked.setVisibility(View.GONE);
			mIvVanChecked.setVisibility(View.VISIBLE);
			mIvMotoChecked.setVisibility(View.GONE);

			mRlCar.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlHuoche.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlVan.setBackgroundColor(Color.parseColor("#f8f8f8"));
			mRlMoto.setBackgroundColor(Color.parseColor("#ffffff"));
			break;

		case 3:
			currentId = 3;
			mIvCarChecked.setVisibility(View.GONE);
			mIvHuocheChecked.setVisibility(View.GONE);
			mIvVanChecked.setVisibility(View.GONE);
			mIvMotoChecked.setVisibility(View.VISIBLE);

			mRlCar.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlHuoche.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlVan.setBackgroundColor(Color.parseColor("#ffffff"));
			mRlMoto.setBackgroundColor(Color.parseColor("#f8f8f8"));
			break;

		default:
			break;
		}
	}

}
