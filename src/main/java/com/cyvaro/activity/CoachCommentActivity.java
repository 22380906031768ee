/*
 * Collects four whole-star ratings and a text comment for a coach, and posts them once the user is
 * logged in. setListener registers the activity on all four rating bars. Each change truncates its
 * rating to an int, writes it back to the bar, shows it beside the bar and recomputes the average
 * of the four stored scores. Publishing checks for a saved token and non-empty text before
 * sendSchoolCommentslRquest posts the form, and onRecvData closes the screen on success.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class CoachCommentActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener {
	/**
	 * Coach id from the launching intent's "teacherId" extra, sent as jlId.
	 */
	private String teacherId;
	private RatingBar ratbar1, ratbar2, ratbar3, ratbar4;
	/**
	 * One score per bar, 0 until that bar is touched, so untouched bars still count as 0 in the
	 * average.
	 */
	private int charge_score, place_score, server_score, touch_score;

	private TextView tv_score_average,tv_score,tv_score_place,tv_score_server,tv_score_teach;
	private EditText edit_content;

	private String TAG = CoachCommentActivity.class.getSimpleName();
	/** 学车评价类型 */
	private String COMMENTTYPE = "commenttype";



	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_commit_comment;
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
		case R.id.title_back_iv:// 返回
			finish();
			break;
		case R.id.title_next_tv:// 发布评论
			// An empty saved token blocks publishing with a login toast; no request is made.
			if (TextUtils.isEmpty(SPUtils.get(this, "token", "")
					.toString())) {
				ToastUtil.show(this, "请先登录！");
			} else if (TextUtils.isEmpty(edit_content.getText())) {
				ToastUtil.show(this, "请填写评论！");
			} else {
				sendSchoolCommentslRquest();
			}
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Only success closes the screen. On failure the form stays filled, so the same comment
		// can be sent again.
		if (type.equals(COMMENTTYPE)) {
			if (response.optBoolean("Success")) {

				ToastUtil.show(this, "评论成功！");
				finish();
			} else {
				ToastUtil.show(this, "评论失败！");
			}
		}
	}

	public void findViews() {
		TitleManager.showTitle(this, null, R.string.comment, R.string.title_back, R.string.publish, this);
		teacherId = getIntent().getStringExtra("teacherId");
		ratbar1 = (RatingBar) findViewById(R.id.ratingbar_charge);
		ratbar2 = (RatingBar) findViewById(R.id.ratingbar_place);
		ratbar3 = (RatingBar) findViewById(R.id.ratingbar_server);
		ratbar4 = (RatingBar) findViewById(R.id.ratingbar_teach);
		edit_content = (EditText) findViewById(R.id.et_content_note_edit);
		edit_content.addTextChangedListener(new TextWatcherUtil(this, edit_content, 200));
		tv_score_average = (TextView) findViewById(R.id.tv_score_average);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_score_place = (TextView) findViewById(R.id.tv_score_place);
		tv_score_server = (TextView) findViewById(R.id.tv_score_server);
		tv_score_teach = (TextView) findViewById(R.id.tv_score_teach);
	}

	public void init() {

	}

	public void setListener() {
		ratbar1.setOnRatingBarChangeListener(this);
		ratbar2.setOnRatingBarChangeListener(this);
		ratbar3.setOnRatingBarChangeListener(this);
		ratbar4.setOnRatingBarChangeListener(this);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// "#.00" gives two decimals and no forced leading zero. For example, charge 4 and the rest
		// 0 gives 4 / 4f = 1.0, shown as "1.00", while a 0.75 average shows as ".75".
		DecimalFormat df = new DecimalFormat("#.00");
		switch (ratingBar.getId()) {
		case R.id.ratingbar_charge:
			// The cast truncates half stars: 3.5 becomes 3 and setRating(3) snaps the bar to it.
			// The label text in this call is built from the raw rating passed in.
			charge_score = (int) rating;
			ratbar1.setRating(charge_score);
			tv_score.setText(rating+"/5.0");
			tv_score_average.setText(df.format((charge_score + place_score
					+ server_score + touch_score) / 4f)
					+ "");
			break;
		case R.id.ratingbar_place:
			place_score = (int) rating;
			ratbar2.setRating(place_score);
			tv_score_place.setText(rating+"/5.0");
			tv_score_average.setText(df.format((charge_score + place_score
					+ server_score + touch_score) / 4f)
					+ "");
			break;
		case R.id.ratingbar_server:
			server_score = (int) rating;
			ratbar3.setRating(server_score);
			tv_score_server.setText(rating+"/5.0");
			tv_score_average.setText(df.format((charge_score + place_score
					+ server_score + touch_score) / 4f)
					+ "");
			break;
		 case R.id.ratingbar_teach:
			 touch_score = (int) rating;
			ratbar4.setRating(touch_score);
			tv_score_teach.setText(rating+"/5.0");
			tv_score_average.setText(df.format((charge_score + place_score
					+ server_score + touch_score) / 4f)
					+ "");
			break;
		}
	}

	/**
	 * 提交教练评论请求
	 ***/
	private void sendSchoolCommentslRquest() {
		// Form fields are the token, jlId, the four scores as integer strings under shoufei, fuwu,
		// changdi and jiaolian, and the comment text. The COMMENTTYPE tag routes the reply to
		// onRecvData.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtils.get(this, "token", "")
				.toString());
		params.put("jlId", teacherId);
		params.put("shoufei", String.valueOf(charge_score));
		params.put("fuwu", String.valueOf(server_score));
		params.put("changdi", String.valueOf(place_score));
		params.put("jiaolian", String.valueOf(touch_score));
		params.put("comment", edit_content.getText().toString());
		
		requestPost(Constant.BASE_URL_JL_IP + "JlComment/AddComment", params,
				COMMENTTYPE, true);
	}

}
