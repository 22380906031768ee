/*
 * Shows the result of a finished mock exam that arrives in the intent, and builds the share texts
 * and share link for the WeChat, QQ and Weibo buttons. onCreate reads the record and login state
 * and builds the link, then calls findViews, setListener and init in that order. init fills the
 * views and the share fields that onClick later reads. When mode is 1, init also copies the
 * record's questions and answers into the ExamRecordMapping table on a worker thread. A loading
 * dialog shows during that copy and is dismissed through the handler's message 0.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.sns.tencent.SnsQQ;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ExamScoreActivity extends BaseActivity {

	private TextView TvScore;
	private TextView TvTime;
	/**
	 * The launch intent supplies this value, defaulting to 0; only 1 starts the mapping sync in
	 * init.
	 */
	private int mode;
	private TextView tv_check;
	private CustomTextView TvWechat;
	private CustomTextView TvFriend;
	private CustomTextView TvQQ;
	private CustomTextView TvSina;

	private ExamRecord examRecord;
	private ImageView img_isPass;
	private ImageView img_pass;
	private int score;
	private String mTitle;
	private String mZhaiyao;
	private String mImgUrl;
	/**
	 * Built once in onCreate and shared by every share button, together with mTitle, mZhaiyao and
	 * mImgUrl from init.
	 */
	private String mShareWebUrl;
	String ExamTime;
	private UserBean mUserInfo;
	private TextView mTvNickname;
	private String nickName;
	private boolean isLogin;
	private String subId;
	private int count;
	private Dialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam_score;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step reads this record, so the intent must carry it under "ExamRecord".
		examRecord = (ExamRecord) getIntent().getSerializableExtra("ExamRecord");
		mode = getIntent().getIntExtra("mode", 0);
		// An absent preference falls back to "", which counts as logged out, the same as an empty
		// token.
		String token = (String) SPUtils.get(ExamScoreActivity.this, "token", "");
		// Subject id 1 maps to "一"; any other id maps to "四". The numeral only appears in the
		// share title.
		if (examRecord.getSubject_Id() == 1) {
			subId = "一";
		} else {
			subId = "四";
		}
		if (token == null || token.equals("")) {
			nickName = "学车易网友";
			isLogin = false;
			// The guest link has no nickname parameter. The exam time is URL-encoded so spaces or
			// colons cannot split the query. Both branches end the query with "&End".
			mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/mk_share.html?score="
					+ examRecord.getScore() + "&time=" + examRecord.getUseSecond()
					+ "&cTime=" + Uri.encode(examRecord.getExamTime())
					+ "&kemu=" + examRecord.getSubject_Id() + "&End";
		} else {
			// The nickname comes from the stored user object and is encoded with Uri.encode before
			// it goes into the link.
			mUserInfo = (UserBean) SPUtils.readObject(ExamScoreActivity.this, "user_info");
			nickName = mUserInfo.getNick_name();
			isLogin = true;
			mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/mk_share.html?nickname=" + Uri.encode(nickName) + "&score="
					+ examRecord.getScore() + "&time=" + examRecord.getUseSecond()
					+ "&cTime=" + Uri.encode(examRecord.getExamTime())
					+ "&kemu=" + examRecord.getSubject_Id() + "&End";
		}
		// init writes into the views found here and uses nickName and subId from above, so this
		// order must stay.
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_score_check:
				// The check screen gets the exam time and total question count so it can find this
				// exam's answers.
				Intent intent = new Intent(ExamScoreActivity.this, ExamCheckActivity.class);
				intent.putExtra("ExamTime", examRecord.getExamTime());
				intent.putExtra("count", examRecord.getTotalCount());
				startActivity(intent);
				break;

			case R.id.tv_wechat:
				// Both WeChat buttons use the WX channel; only the final argument differs, 0 here
				// and 1 for tv_friend.
				ThirdShareUtil.share(ExamScoreActivity.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
				break;
			case R.id.tv_friend:
				ThirdShareUtil.share(ExamScoreActivity.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
				break;
			case R.id.tv_qq:
				// QQ goes through its own SDK call. The listener only logs the outcome, and a
				// cancel does nothing.
				SnsQQ.getInstance(ExamScoreActivity.this).shareToQQ(
						ExamScoreActivity.this, mTitle, mZhaiyao, mImgUrl,
						mShareWebUrl, new IUiListener() {
							@Override
							public void onError(UiError error) {
								LogUtil.e("####", "##分享失败##" + error.errorDetail);
							}

							@Override
							public void onComplete(Object response) {
								LogUtil.e("####", "##分享成功##"+response.toString());
							}

							@Override
							public void onCancel() {

							}
						});
				break;
			case R.id.tv_sina:
				ThirdShareUtil.share(ExamScoreActivity.this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
				break;
			case R.id.title_back_iv:
				finish();
				break;
			default:
				break;
		}
	}

	public void findViews() {
		TitleManager.showTitle(this, null, "我的成绩", R.string.title_back, 0, this);
		tv_check = (TextView) findViewById(R.id.tv_score_check);
		TvScore = (TextView) findViewById(R.id.tv_score_value);
		mTvNickname = (TextView) findViewById(R.id.tv_score_name);
		TvTime = (TextView) findViewById(R.id.tv_score_time);
		TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
		TvWechat.setOnClickListener(this);
		TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);
		TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);
		TvSina = (CustomTextView) findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);
		img_isPass = (ImageView) findViewById(R.id.img_isPass);
		img_pass = (ImageView) findViewById(R.id.img_pass);
	}

	public void init() {
		// Sets a base size of 12 so the span below can enlarge the digits. For score 95 the text
		// is "95分", length 3, and the span covers 0..2, so "95" draws three times larger while "分"
		// stays at the base size.
		TvScore.setTextSize(12);
		TvScore.setText(String.valueOf(examRecord.getScore()) + "分");
		SpannableStringBuilder ssb = new SpannableStringBuilder(TvScore.getText());
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(3f);
		ssb.setSpan(sizeSpan, 0, TvScore.getText().length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		TvScore.setText(ssb);
		// Scores below 90 take the first branch and 90 or more the second. Both branches set the
		// same fields and differ only in images and wording.
		if (examRecord.getScore() < 90) {
			ImageLoader.getInstance().displayImage("drawable://2130837864", img_isPass, ImageManager.getIsPassOptions());
			ImageLoader.getInstance().displayImage("drawable://2130837859", img_pass, ImageManager.getPassOptions());
			// The share title joins the nickname, subject numeral, time used as formatted by
			// TimeUtils.getTimeByInt2, and the score.
			mTitle = "天了噜~" + nickName + "科目" + subId + "模考用时" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了" + String.valueOf(examRecord.getScore()) + "分";
			mZhaiyao = "求学霸赐教~下载学车易APP,指点一下江山吧~";
			mImgUrl = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
			mTvNickname.setText("天了噜~");
		} else {
			ImageLoader.getInstance().displayImage("drawable://2130837863", img_isPass, ImageManager.getIsPassOptions());
			ImageLoader.getInstance().displayImage("drawable://2130837858", img_pass, ImageManager.getPassOptions());
			mTitle = "太棒啦！" + nickName + "科目" + subId + "模考用时" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了" + String.valueOf(examRecord.getScore()) + "分";
			mZhaiyao = "不服来挑战~下载学车易APP,向我发起挑战吧~";
			mImgUrl = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
			mTvNickname.setText("太棒啦！");
		}
		TvTime.setText("本次模考用" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了");
		// The dialog is shown here on the UI thread. The worker thread cannot touch it, so it
		// reaches the dialog only through handler message 0.
		if (mode == 1) {
			dialog = DialogUtil.getLoadingDialog(ExamScoreActivity.this);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					//查询是否已经同步
					int count = DataSupport.where("ExamTime = ?", examRecord.getExamTime()).count(ExamRecordMapping.class);
					if (count == 0) {
						// insertDataToMapping sends message 0 itself, both on success and on a
						// JSON error.
						insertDataToMapping(examRecord.getResult());
					}else {
						handle.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may dismiss the dialog.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
			}
		}
	};

	private void refreshUserInfo() {
		mUserInfo = (UserBean) SPUtils.readObject(ExamScoreActivity.this, "user_info");
		// Login state comes from isLogin, fixed in onCreate, not from the freshly read user
		// object.
		if (isLogin) {
			nickName = mUserInfo.getNick_name();
		}else {
			nickName = "学车易网友";
		}
	}

	public void setListener() {
		tv_check.setOnClickListener(this);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
	}

	/**
	 * 将模考的记录插入映射数据表中
	 */
	public void insertDataToMapping(String result) {
		// The result JSON must hold a "Dtl" object with AllIds, Answers, RightIds and ErrorIds,
		// plus top-level ExamDate, Subject_Id, CModel_Id and RecordId.
		try {
			JSONObject o = new JSONObject(result);
			JSONObject dtlObject = o.optJSONObject("Dtl");
			String allIds = dtlObject.optString("AllIds");
			Log.e("record_insert", "allIds==" + allIds);
			// AllIds is comma-separated, so each array entry is one exam id.
			String[] allIDArray = allIds.split(",");
			Log.e("record_insert", "allIDArray" + allIDArray.length);
			String sql = "select * from Exam where examid in (" + allIds + ")";
			Log.e("record_insert", "sql = " + sql);
			List<Exam> list = new ArrayList<>();
			// Each id is looked up on its own, escaped with sqlEscapeString. Ids with no matching
			// row are skipped, so the list keeps AllIds order but may be shorter.
			for (int j = 0; j < allIDArray.length; j++) {
				String sqls = "select * from Exam where examid =" + DatabaseUtils.sqlEscapeString(allIDArray[j]);
				List<Exam> queryList = LitePalUtil.getInstance().queryList(sqls, 0);
				if (queryList != null && queryList.size() != 0) {
					list.add(queryList.get(0));
				}
			}
			Log.e("record_insert", "" + list.toString());
			String timeStr = o.optString("ExamDate");
			// The ExamDate value is cut at its first ".", so "12:30:05.500" becomes "12:30:05". A
			// value with no "." is used whole.
			LitePalUtil.getInstance().insertExamMappingBySql(list, o.optInt("Subject_Id"), o.optInt("CModel_Id"), cutAtDot(timeStr), o.optInt("RecordId"));

			// The cut ExamDate is the key the following updates use to find the rows just
			// inserted.
			String ExamTime = o.optString("ExamDate");
			String str = dtlObject.optString("Answers");
			// Answers is a JSON array stored as a string inside Dtl, so it is parsed again here. A
			// malformed value jumps to the catch.
			JSONArray aswerArray = new JSONArray(str);
			String rightIds = dtlObject.optString("RightIds");
			String errorIds = dtlObject.optString("ErrorIds");
			LitePalUtil.getInstance().updateExamMappingAnswer(aswerArray, rightIds, errorIds, o.optInt("Subject_Id"), o.optInt("CModel_Id"), cutAtDot(ExamTime));
			// Right ids are marked with type 2 and error ids with type 1. An empty list skips its
			// update.
			if (!TextUtils.isEmpty(rightIds)) {
				LitePalUtil.getInstance().updateExamMappingType(rightIds, 2, o.optInt("Subject_Id"), o.optInt("CModel_Id"), cutAtDot(ExamTime));
			}
			if (!TextUtils.isEmpty(errorIds)) {
				LitePalUtil.getInstance().updateExamMappingType(errorIds, 1, o.optInt("Subject_Id"), o.optInt("CModel_Id"), cutAtDot(ExamTime));
			}
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());
			// The sync time is saved as "yyyy-MM-dd HH:mm:ss" and is written only when every step
			// above succeeded.
			SPUtils.put(ExamScoreActivity.this, "exam_record_synchron_time", time);
			Log.e("record", "同步成功");
			handle.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			handle.sendEmptyMessage(0);
		}
	}

	/**
	 * Every ExamDate passed to LitePalUtil goes through here, so inserted and updated mapping rows
	 * share the same time key.
	 */
	private static String cutAtDot(String s) {
		int i = s.indexOf(".");
		return i < 0 ? s : s.substring(0, i);
	}
}
