/*
 * Lets the user rate a school in four categories and write a comment, then publish it from the
 * title bar's next button. Each rating change stores a whole-number score in a field, updates that
 * category's label and recomputes the average of all four. Publishing needs a stored token and
 * non-empty text. The four scores, the schoolId from the intent and the text then go out through
 * requestPost. onRecvData closes the screen when Success is true.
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

/**
 * @Description 驾校详情评论页
 */
public class SchoolCommentActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener {
	private RatingBar ratbar1;
	private RatingBar ratbar2;
	private RatingBar ratbar3;
	private RatingBar ratbar4;
	private TextView tv_score;
	private TextView tv_score_place;
	private TextView tv_score_server;
	private TextView tv_score_teach;
	private TextView tv_score_average;
	/**
	 * Whole-star scores. Each stays 0 until its bar is touched, so an unrated category counts as 0
	 * in the average and is sent as "0".
	 */
	private int charge_score;
	private int place_score;
	private int server_score;
	private int touch_score;
	private String TAG = SchoolCommentActivity.class.getSimpleName();
	/**
	 * Tag given to requestPost and matched in onRecvData.
	 */
	private String COMMENTTYPE = "commenttype";
	private EditText edit_content;
	private String schoolId;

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
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.title_next_tv:
			// only logged-in users can publish a comment
			if (!TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
				// The raw text is checked without trimming, so a comment of only spaces passes and
				// is sent as typed.
				if (TextUtils.isEmpty(edit_content.getText())) {
					ToastUtil.show(this, "请填写评论！");
				}else{
					sendSchoolCommentslRquest();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(COMMENTTYPE)) {
			// The failure toast is fixed text; the server's Message is not shown.
			if (response.optBoolean("Success")) {
				ToastUtil.show(this, "评论成功！");
				finish();
			} else {
				ToastUtil.show(this, "评论失败！");
			}
		}
	}

	public void findViews() {
		TitleManager.showTitle(this, null, R.string.comment,
				R.string.title_back, R.string.publish, this);
		// Read here so the id is ready when the comment is published.
		schoolId = getIntent().getStringExtra("schoolId");
		ratbar1 = (RatingBar) findViewById(R.id.ratingbar_charge);
		ratbar2 = (RatingBar) findViewById(R.id.ratingbar_place);
		ratbar3 = (RatingBar) findViewById(R.id.ratingbar_server);
		ratbar4 = (RatingBar) findViewById(R.id.ratingbar_teach);
		edit_content = (EditText) findViewById(R.id.et_content_note_edit);
		edit_content.addTextChangedListener(new TextWatcherUtil(this,
				edit_content, 500));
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
		// "#.00" always gives two decimals and drops a zero integer part. Scores 4, 3, 5, 0 give
		// 12/4f = 3.0, shown as "3.00"; a single 3 with the rest 0 gives 0.75, shown as ".75".
		DecimalFormat df = new DecimalFormat("#.00");
		switch (ratingBar.getId()) {
		case R.id.ratingbar_charge:
			// The cast truncates, e.g. 3.5 becomes 3, and setRating moves the bar to that
			// whole-star value.
			charge_score = (int) rating;
			ratbar1.setRating(charge_score);
			tv_score.setText(rating + "/5.0");
			// Dividing by 4f keeps the fraction; integer division would turn 7/4 into 1 instead of
			// 1.75.
			tv_score_average.setText("" + df.format((charge_score + place_score
					+ server_score + touch_score) / 4f));
			break;
		case R.id.ratingbar_place:
			place_score = (int) rating;
			ratbar2.setRating(place_score);
			tv_score_place.setText(rating + "/5.0");
			tv_score_average.setText("" + df.format((charge_score + place_score
					+ server_score + touch_score) / 4f));
			break;
		case R.id.ratingbar_server:
			server_score = (int) rating;
			ratbar3.setRating(server_score);
			tv_score_server.setText(rating + "/5.0");
			tv_score_average.setText("" + df.format((charge_score + place_score
					+ server_score + touch_score) / 4f));
			break;
		case R.id.ratingbar_teach:
			touch_score = (int) rating;
			ratbar4.setRating(touch_score);
			tv_score_teach.setText(rating + "/5.0");
			tv_score_average.setText("" + df.format((charge_score + place_score
					+ server_score + touch_score) / 4f));
			break;
		default:
			break;
		}
	}

	private void sendSchoolCommentslRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("jxId", schoolId);
		// Each score is sent as its integer string under the server's key names; fuwu carries
		// server_score and changdi carries place_score.
		params.put("shoufei", String.valueOf(charge_score));
		params.put("fuwu", String.valueOf(server_score));
		params.put("changdi", String.valueOf(place_score));
		params.put("jiaolian", String.valueOf(touch_score));
		params.put("comment", edit_content.getText().toString());
		// Unlike the other screens' request calls, this one goes through requestPost.
		requestPost(Constant.BASE_URL_JX_IP + "api/JxComment/AddComment", params,
				COMMENTTYPE, true);
	}
}
