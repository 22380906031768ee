/*
 * Shows one driving coach's detail page. The coach arrives as JSON on the launching Intent and is
 * parsed. A detail request is then sent, and its reply is pushed through a Handler into ResetData,
 * which fills the header, lesson fees, photo grid, comments and questions. Four dialogs are built
 * once in init (phone, ask, sign-up, complaint), and they and a more-menu popup send their button
 * taps back to the single onClick, which checks input and calls a request sender. Each request
 * carries a type string that onRecvData switches on; praise requests append the comment id to that
 * string so the reply can find its row.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.CoachCommentAdapter;
import com.cyvaro.adapter.LessonChargeAdapter;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.QuestionAdapter;
import com.cyvaro.adapter.SchoolShowsAdapter;
import com.cyvaro.bean.CoachBean;
import com.cyvaro.bean.CoachCommentBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.LessonChargeBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.bean.SchoolShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.JsonUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.MorePopWindow;
import com.cyvaro.views.ScrollGridView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as click listener for its own views and all dialog buttons, as the row-widget callback of
 * the comment adapter, and as item listener of the photo grid.
 */
public class CoachActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp, AdapterView.OnItemClickListener {

	/**
	 * 教练详情
	 */
	private CoachBean bean;
	/**
	 * Coach parsed from the coach_bean extra; it supplies the id, share fields and first rating
	 * before the detail reply arrives.
	 */
	private DriverTeacherBean teacherBean;
	private CustomTextView tv_coach_name;
	private CustomTextView tv_coach_score;
	private CustomTextView tv_coach_ask;
	private CustomTextView tv_coach_comment;
	private CustomTextView tv_coach_commit;
	private CustomTextView tv_coach_phone;
	private CustomTextView tv_coach_addr;
	private CustomTextView tv_check_coach, tv_phone_extension, tv_cue_phone_extension;
	private ImageView iv_coach_img;
	private EditText edt_jubao_content;
	private EditText edt_phone_content;
	private Button btn_jubao_submit;

	/**
	 * 弹窗按钮与输入框
	 */
	private CustomButton zixun_btn, phone_btn, sign_zixun_btn;
	private CustomEditText zixun_edit, sign_edit_name, sign_edit_phone;

	/**
	 * Coach id turned into a string by concatenation; it is sent as jlId, teacherId or schoolId
	 * depending on the endpoint or screen.
	 */
	private String teacherId;

	/**
	 * 教练展示
	 */
	private List<SchoolShowsBean> listCoachShowsData;
	private ScrollGridView gridCoachShows;
	private SchoolShowsAdapter mCoachShowAdapter;
	private LinearLayout ll_coach_shows;

	/**
	 * 课程收费
	 */
	private List<LessonChargeBean> listLessonData;
	private LessonChargeAdapter lessonAdapter;
	private ListViewForScrollView lvLessonList;
	private LinearLayout ll_lesson;

	/**
	 * 评论列表
	 */
	private List<CoachCommentBean> listCommentDatas;
	private ListViewForScrollView lvCommentsList;
	private CoachCommentAdapter mCommentAdapter;

	/**
	 * 提问列表
	 */
	private List<QuestionBean> listQuestionDatas;
	private ListViewForScrollView lvQuestionsList;
	private QuestionAdapter mQuestionAdapter;

	private String coachStr;
	private LocationBean location;

	private String TAG = DriverSchoolActivity1.class.getSimpleName();

	private CustomButton cbt_questions, cbt_comments;
	private View question_view, comment_view;
	/**
	 * True while the comments tab is selected and false for questions; ctv_check_all reads it to
	 * choose which full list screen to open.
	 */
	private boolean flag = true;

	/**
	 * 更多弹窗
	 */
	private MorePopWindow morePopWindow;
	private LinearLayout iv_zixun, iv_jubao, iv_share;
	private ImageView imgMore;

	/**
	 * 分享
	 */
	private String mShareWebUrl;
	private String mWebUrl;
	private String mImgUrl;
	private String mTitle;
	/**
	 * Share summary, assigned only in ResetData, so it stays null until the detail reply has been
	 * applied.
	 */
	private String mZhaiyao;
	private LinearLayout ll_top;
	private CustomTextView tv_coach_info;
	private CustomTextView ctv_jianjie_check_all;
	private CustomTextView ctv_check_all;
	private CustomTextView TvWechat, TvFriend, TvQQ, TvSina;

	RatingBar mRatingBar;

	private LinearLayout ll_zixun;
	private LinearLayout ll_phone;
	private View zixunView;
	private Dialog zixunDialog;
	// 电话view
	private View phoneView;
	private Dialog phoneDialog;
	private View baomingView;
	private Dialog baomingDialog;

	private View jubaoView;
	private Dialog jubaoDialog;

	/**
	 * 请求代码
	 */
	private String SCHOOLTYPE = "schooltype", JXJuBaoTYPE = "JXJuBaoTYPE", JXASKTYPE = "schoolzixuntype", JXSIGNASKTYPE = "schoolsignzixuntype", DianZanTYPE = "dianzantype";

	/**
	 * Built on the main thread with the no-argument constructor, so handleMessage runs on that
	 * thread's looper; onRecvData posts here instead of touching views itself. What 0, 1 and 4 do:
	 * 0 applies the detail reply, 1 refreshes the comment list after a praise, and 4 shows the
	 * sign-up dialog. The lesson adapter is handed this handler.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only valid after onRecvData has stored bean, which is the only place that sends
				// message 0.
				ResetData();
				break;

			case 1:
				mCommentAdapter.notifyDataSetChanged();
				break;

			case 4:
				if (baomingDialog != null) {
					baomingDialog.show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coach;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: findViews parses the coach and finds page views, init builds the adapters
		// and dialogs that ResetData and onClick write to, and initShare reads teacherBean set by
		// findViews.
		findViews();
		init();
		setListener();
		initShare();
	}

	private void initShare() {
		// Title, image and link come from the intent's coach; for a TeacherId of 12 the link is
		// BASE_JL_URL_PATH followed by 12.
		mTitle = teacherBean.Name;
		mImgUrl = teacherBean.Img;
		mShareWebUrl = Constant.BASE_JL_URL_PATH + teacherBean.TeacherId;
	}

	public void findViews() {
		coachStr = getIntent().getStringExtra("coach_bean");
		// A missing extra makes Gson return null and the next line throw, so callers must always
		// pass coach_bean.
		teacherBean = new Gson().fromJson(coachStr, DriverTeacherBean.class);
		teacherId = "" + teacherBean.TeacherId;
		TitleManager.showTitle(this, new int[] { 3 }, "教练详情", R.string.title_back, 0, this);
		location = BaseApplication.mInstance.getLocationInfo();
		// Sent before any view lookup; its reply is applied later through message 0, and ResetData
		// then needs the views that both findViews and init set up.
		sendSchoolDetailRquest();
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		// Giving the top container focus moves initial focus to the top of the page when it opens.
		ll_top.setFocusable(true);
		ll_top.setFocusableInTouchMode(true);
		ll_top.requestFocus();

		lvQuestionsList = (ListViewForScrollView) findViewById(R.id.lvQuestionsList);
		lvCommentsList = (ListViewForScrollView) findViewById(R.id.lvCommentsList);
		tv_coach_name = (CustomTextView) findViewById(R.id.tv_coach_name);
		tv_coach_score = (CustomTextView) findViewById(R.id.tv_coach_score);
		iv_coach_img = (ImageView) findViewById(R.id.iv_coach_img);
		tv_coach_ask = (CustomTextView) findViewById(R.id.tv_ask_charge_num);
		tv_coach_comment = (CustomTextView) findViewById(R.id.tv_comment_num);
		tv_coach_commit = (CustomTextView) findViewById(R.id.tv_commit_num);
		tv_coach_phone = (CustomTextView) findViewById(R.id.tv_school_phone);
		tv_coach_addr = (CustomTextView) findViewById(R.id.tv_school_addr);
		ctv_jianjie_check_all = (CustomTextView) findViewById(R.id.ctv_jianjie_check_all);
		ctv_jianjie_check_all.setOnClickListener(this);
		ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson_layouyt);
		lvLessonList = (ListViewForScrollView) findViewById(R.id.lv_school_lesson_charge);
		ll_coach_shows = (LinearLayout) findViewById(R.id.ll_coach_shows_layout);
		gridCoachShows = (ScrollGridView) findViewById(R.id.grid_coach_shows);
		gridCoachShows.setOnItemClickListener(this);
		tv_check_coach = (CustomTextView) findViewById(R.id.tv_check_all_coach_shows);
		ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
		ll_zixun.setOnClickListener(this);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		imgMore = (ImageView) findViewById(R.id.title_more_iv);
		ctv_check_all = (CustomTextView) findViewById(R.id.ctv_check_all);
		ctv_check_all.setOnClickListener(this);
		cbt_comments = (CustomButton) findViewById(R.id.cbt_comments);
		cbt_comments.setOnClickListener(this);
		cbt_questions = (CustomButton) findViewById(R.id.cbt_questions);
		cbt_questions.setOnClickListener(this);
		question_view = findViewById(R.id.cbt_questions_view);
		comment_view = findViewById(R.id.cbt_comments_view);

		TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
		TvWechat.setOnClickListener(this);
		TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);
		TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);
		TvSina = (CustomTextView) findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);
		tv_coach_info = (CustomTextView) findViewById(R.id.tv_coach_info);
		mRatingBar = (RatingBar) findViewById(R.id.rb_coach_star);
		// First rating from the intent's coach; ResetData overwrites it with the score from the
		// detail reply.
		mRatingBar.setRating(teacherBean.CommentAvg);
	}

	public void init() {
		// Each subList call requires at least three entries or it throws
		// IndexOutOfBoundsException. The result is a view, so ResetData's clear and addAll also
		// change the list DataControl returned.
		listCommentDatas = DataControl.getCoachCommentListDatas().subList(0, 3);
		mCommentAdapter = new CoachCommentAdapter(this, listCommentDatas, this);
		lvCommentsList.setAdapter(mCommentAdapter);

		listQuestionDatas = DataControl.getCoachQuestionListDatas().subList(0, 3);
		mQuestionAdapter = new QuestionAdapter(this, listQuestionDatas);
		lvQuestionsList.setAdapter(mQuestionAdapter);

		listLessonData = new ArrayList<LessonChargeBean>();
		// Lesson and photo lists start empty and are filled only when ResetData gets non-empty
		// data.
		lessonAdapter = new LessonChargeAdapter(this, listLessonData, mHandle);
		lvLessonList.setAdapter(lessonAdapter);

		listCoachShowsData = new ArrayList<SchoolShowsBean>();
		mCoachShowAdapter = new SchoolShowsAdapter(this, listCoachShowsData);
		gridCoachShows.setAdapter(mCoachShowAdapter);

		// Every dialog view is inflated and wired once here, so its fields exist before ResetData
		// or onClick use them. The same Dialog objects are shown again on each tap.
		phoneView = View.inflate(CoachActivity.this, R.layout.custom_phone_dialog, null);
		initPhoneView(phoneView);
		phoneDialog = DialogUtil.getDialog(CoachActivity.this, phoneView);

		zixunView = View.inflate(CoachActivity.this, R.layout.custom_zixun_dialog, null);
		initZiXunView(zixunView);
		zixunDialog = DialogUtil.getDialog(CoachActivity.this, zixunView);

		baomingView = View.inflate(CoachActivity.this, R.layout.custom_baoming_dialog, null);
		initSignUpView(baomingView);
		baomingDialog = DialogUtil.getDialog(CoachActivity.this, baomingView);

		jubaoView = View.inflate(CoachActivity.this, R.layout.custom_jubao_dialog, null);
		initJubaoView(jubaoView);
		jubaoDialog = DialogUtil.getDialog(CoachActivity.this, jubaoView);
	}

	public void setListener() {
		tv_check_coach.setOnClickListener(this);
	}

	/**
	 * Copies the detail reply held in bean onto the page and into the share summary; it must run
	 * on the main thread, which message 0 ensures.
	 */
	public void ResetData() {
		tv_coach_name.setText(bean.getJlCoachDtl().getName());
		tv_coach_score.setText(bean.getJlCoachDtl().getCommentScoreAvg() + "");
		mRatingBar.setRating((float) bean.getJlCoachDtl().getCommentScoreAvg());

		ImageLoader.getInstance().displayImage(bean.getJlCoachDtl().getImg(), iv_coach_img, ImageManager.getCoachOptions());
		tv_coach_ask.setText("询价:" + bean.getJlCoachDtl().getInquireCount());
		tv_coach_comment.setText("评论:" + bean.getJlCoachDtl().getCommentCount());
		tv_coach_commit.setText("成功报名:" + bean.getJlCoachDtl().getRegisterCount());
		tv_coach_phone.setText("电话:400-0000-000转" + bean.getJlCoachDtl().getExt());
		tv_coach_addr.setText("地址:" + bean.getJlCoachDtl().getAddr());

		// These two views live in the phone dialog and are found in initPhoneView, so init must
		// have run first.
		tv_phone_extension.setText(bean.getJlCoachDtl().getExt());
		tv_cue_phone_extension.setText(bean.getJlCoachDtl().getExt() + ")");

		// The about text fills the intro view and becomes the share summary. A 60-character text
		// keeps its first 49 characters, and a 50-character text is kept whole.
		if (bean.getJlCoachDtl().getAbout() != null && !bean.getJlCoachDtl().getAbout().equals("")) {
			tv_coach_info.setText(bean.getJlCoachDtl().getAbout());
			String about = bean.getJlCoachDtl().getAbout();
			if (about.length() > 50) {
				mZhaiyao = about.substring(0, 49);
			} else {
				mZhaiyao = about;
			}
		} else {
			// Without an about text, the summary falls back to the phone line with the coach's
			// extension.
			mZhaiyao = "电话:400-0000-000转" + bean.getJlCoachDtl().getExt();
		}

		// A null lesson list leaves the section's visibility unchanged, while an empty one hides
		// it; the photo grid below follows the same rule.
		if (bean.getJLLessons() != null) {
			if (bean.getJLLessons().size() > 0) {
				ll_lesson.setVisibility(View.VISIBLE);
				listLessonData.clear();
				lessonAdapter.setList(bean.getJLLessons());
			} else {
				ll_lesson.setVisibility(View.GONE);
			}
		}

		if (bean.getJLTeams() != null) {
			if (bean.getJLTeams().size() > 0) {
				ll_coach_shows.setVisibility(View.VISIBLE);
				listCoachShowsData.clear();
				mCoachShowAdapter.setList(bean.getJLTeams());
			} else {
				ll_coach_shows.setVisibility(View.GONE);
			}
		}

		if (bean.getJLComments() != null) {
			// Contents are replaced in place, so the adapter keeps the same list reference and
			// only needs notifyDataSetChanged.
			listCommentDatas.clear();
			listCommentDatas.addAll(bean.getJLComments());
			mCommentAdapter.notifyDataSetChanged();
		}

		if (bean.getJLAsks() != null) {
			listQuestionDatas.clear();
			listQuestionDatas.addAll(bean.getJLAsks());
			mQuestionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the alpha of the whole activity window; the more-menu sets 0.5 while open and
		// restores 1 on dismiss.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zixun:
			// 判断是否登陆
			if (TextUtils.isEmpty(SPUtils.get(CoachActivity.this, "token", "").toString())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				zixunDialog.show();
			}
			break;
		case R.id.ll_phone:
			phoneDialog.show();
			break;
		case R.id.ctv_jianjie_check_all:
			Intent webintent_rules = new Intent(this, LoadWebViewActivity.class);
			webintent_rules.putExtra("titleStr", "教练简介");
			webintent_rules.putExtra("type", "DriverTeacher");
			webintent_rules.putExtra("jlId", teacherId);
			startActivity(webintent_rules);
			break;
		case R.id.tv_check_all_coach_shows:
			Intent coachIntent = new Intent(CoachActivity.this, TeacherPhotoSchoolPreviewActivity.class);
			coachIntent.putExtra("schoolId", teacherId);
			startActivity(coachIntent);
			break;
		case R.id.ctv_check_all:
			// flag is set by the two tab buttons below, so this opens the full list for whichever
			// tab is showing.
			if (flag) {
				Intent schoolIntent = new Intent(CoachActivity.this, CoachComments.class);
				schoolIntent.putExtra("teacherId", teacherId);
				startActivity(schoolIntent);
			} else {
				Intent schoolQuestionIntent = new Intent(CoachActivity.this, CoachQustions.class);
				schoolQuestionIntent.putExtra("teacherId", teacherId);
				startActivity(schoolQuestionIntent);
			}
			break;
		case R.id.btn_sign_submit:
			// Checks run in order (name, then phone present, then phone format), and only the
			// first failure is toasted; the request is sent only when all pass.
			if (TextUtils.isEmpty(sign_edit_name.getText())) {
				ToastUtil.show(CoachActivity.this, "姓名不能为空");
			} else if (TextUtils.isEmpty(sign_edit_phone.getText())) {
				ToastUtil.show(CoachActivity.this, "手机号码不能为空");
			} else if (!StringUtils.isMobileNO(sign_edit_phone.getText().toString())) {
				ToastUtil.show(CoachActivity.this, "请输入正确的手机号码");
			} else {
				sendschoolSignzixunRquest(sign_edit_name.getText().toString(), sign_edit_phone.getText().toString());
			}
			break;
		case R.id.btn_jubao_submit:
			if (TextUtils.isEmpty(edt_jubao_content.getText())) {
				ToastUtil.show(CoachActivity.this, "投诉内容不能为空");
			} else if (TextUtils.isEmpty(edt_phone_content.getText())) {
				ToastUtil.show(CoachActivity.this, "手机号码不能为空");
			} else if (!StringUtils.isMobileNO(edt_phone_content.getText().toString())) {
				ToastUtil.show(CoachActivity.this, "请输入正确的手机号码");
			} else {
				sendJubaoRquest(edt_jubao_content.getText().toString(), edt_phone_content.getText().toString());
			}
			break;
		case R.id.btn_phone_dial:
			// ACTION_CALL dials at once rather than opening the dialer, and Android requires the
			// CALL_PHONE permission for it.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000")));
			break;
		case R.id.btn_zixun_submit:
			if (TextUtils.isEmpty(zixun_edit.getText())) {
				ToastUtil.show(CoachActivity.this, "提交问题不能为空");
			} else {
				sendschoolzixunRquest(zixun_edit.getText().toString());
			}
			break;
		case R.id.cbt_comments:
			// Switches the tab; setComQueButtonBg swaps which list and underline are visible and
			// the button colours.
			flag = true;
			setComQueButtonBg(cbt_comments);
			break;
		case R.id.cbt_questions:
			flag = false;
			setComQueButtonBg(cbt_questions);
			break;
		case R.id.tv_wechat:
			// Summary is null if tapped before the detail reply arrives. The last argument is 0
			// here and 1 for tv_friend.
			ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
			break;
		case R.id.tv_qq:
			// The QQ share result comes back through onActivityResult, which hands it to SnsQQ so
			// this listener fires.
			SnsQQ.getInstance(CoachActivity.this).shareToQQ(CoachActivity.this, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {
				@Override
				public void onError(UiError error) {
					LogUtil.e("####", "##分享失败##" + error.errorDetail);
				}

				@Override
				public void onComplete(Object response) {
					LogUtil.e("####", "##分享成功##" + response.toString());
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.share(this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);

			break;
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.title_more_iv:
			// A new popup is inflated on every tap, and its three items are bound to this
			// activity's onClick each time.
			View conentView = LayoutInflater.from(this).inflate(R.layout.more_popup_dialog, null);
			morePopWindow = new MorePopWindow(this, conentView);
			morePopWindow.setBackgroundDrawable(new BitmapDrawable());// 防止点返回键流氓,必须设置背景。
			backgroundAlpha(0.5f);
			iv_zixun = (LinearLayout) conentView.findViewById(R.id.iv_zixun);
			iv_zixun.setOnClickListener(this);
			iv_jubao = (LinearLayout) conentView.findViewById(R.id.iv_jubao);
			iv_jubao.setOnClickListener(this);
			iv_share = (LinearLayout) conentView.findViewById(R.id.iv_share);
			iv_share.setOnClickListener(this);
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1);
				}
			});
			morePopWindow.showPopupWindow(imgMore);
			break;
		case R.id.iv_zixun:
			// 判断是否登陆
			if (TextUtils.isEmpty(SPUtils.get(CoachActivity.this, "token", "").toString())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				// Opens the phone dialog after the login check.
				phoneDialog.show();
			}
			break;
		case R.id.iv_jubao:
			if (TextUtils.isEmpty(SPUtils.get(CoachActivity.this, "token", "").toString())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				jubaoDialog.show();
			}
			break;
		case R.id.iv_share:
			// Uses the same arguments as the tv_friend button.
			ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to SnsQQ so the QQ share listener above gets its
		// callback.
		SnsQQ.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts a complaint with the saved token. The reply returns under JXJuBaoTYPE, and its dialog
	 * closes whether the complaint succeeds or fails.
	 */
	private void sendJubaoRquest(String content, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jlId", teacherId);
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("content", content);
		params.put("phone", phone);
		requestPost(Constant.BASE_URL_JL_IP + "JlComplaint/AddComplaint", params, JXJuBaoTYPE, true);
	}

	/** 请求--教练详情 */
	private void sendSchoolDetailRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		// Asks the server for at most three entries per embedded list.
		params.put("topCount", "3");
		request(Constant.BASE_URL_JL_IP + "JlTeacher/GetTeacherDetail", params, SCHOOLTYPE, true);
	}

	/** 请求--咨询提问 */
	private void sendschoolzixunRquest(String question) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jlId", teacherId);
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("question", question);
		// A successful reply clears the input and closes the ask dialog; a failure only logs, so
		// the dialog and text stay.
		requestPost(Constant.BASE_URL_JL_IP + "JlAsk/AddAsk", params, JXASKTYPE, true);
	}

	/** 请求--教练报名 */
	private void sendschoolSignzixunRquest(String name, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("stuName", name);
		params.put("stuTel", phone);
		// Sign-up sends no token, so it is not behind the login check.
		requestPost(Constant.BASE_URL_JL_IP + "JlRegister/Add", params, JXSIGNASKTYPE, true);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Parses the Object field into bean, then defers view updates to message 0 on the main
		// thread.
		if (type.equals(SCHOOLTYPE)) {
			bean = JsonUtil.getJlDetailInfo(response.optJSONObject("Object"));
			Log.e(TAG, "教练详情" + bean.toString());
			mHandle.sendEmptyMessage(0);

		} else if (type.equals(JXASKTYPE)) {
			if (response.optBoolean("Success")) {
				ToastUtil.show(this, "咨询成功");
				zixun_edit.setText("");
				zixunDialog.dismiss();
			} else {
				LogUtil.e("####", "咨询失败" + response);
			}
		} else if (type.equals(JXSIGNASKTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "报名成功" + response);
				ToastUtil.show(this, "报名成功");
				sign_edit_phone.setText("");
				sign_edit_name.setText("");
				baomingDialog.dismiss();
			} else {
				ToastUtil.show(this, "报名失败");
			}
		} else if (type.startsWith(DianZanTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "点赞成功：" + response);
				// Bump the count and set isPrase only locally, on the comment whose id the type
				// carries. isPrase makes the tap handler refuse a second praise on this row. The
				// list refresh goes through message 1.
				int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
				for (CoachCommentBean comment : listCommentDatas) {
					if (comment.getCommentId() == likedId) {
						comment.setPraise(comment.getPraise() + 1);
						comment.isPrase = true;
					}
				}
				mHandle.sendEmptyMessage(1);
			} else {
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(this, "点赞失败");
			}
		} else if (type.equals(JXJuBaoTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "##投诉结果##" + response.toString());
				ToastUtil.show(this, "投诉成功");
				edt_jubao_content.setText("");
				edt_phone_content.setText("");
			} else {
				ToastUtil.show(this, "投诉失败");
			}
			// Closes on both outcomes, unlike the ask dialog, which stays open on failure.
			jubaoDialog.dismiss();
		}
	}

	/** 投诉初始化界面 */
	private void initJubaoView(View view) {
		btn_jubao_submit = (Button) view.findViewById(R.id.btn_jubao_submit);
		btn_jubao_submit.setOnClickListener(this);
		edt_jubao_content = (EditText) view.findViewById(R.id.edt_jubao_content);
		// The complaint text and the ask text each get a TextWatcherUtil built with 250; the phone
		// field has none.
		edt_jubao_content.addTextChangedListener(new TextWatcherUtil(this, edt_jubao_content, 250));
		edt_phone_content = (EditText) view.findViewById(R.id.edt_phone_content);
	}

	/** 初始化自定view */
	private void initZiXunView(View view) {
		zixun_edit = (CustomEditText) view.findViewById(R.id.edt_tiwen_user);
		zixun_edit.addTextChangedListener(new TextWatcherUtil(this, zixun_edit, 250));
		zixun_btn = (CustomButton) view.findViewById(R.id.btn_zixun_submit);
		zixun_btn.setOnClickListener(this);
	}

	/** 初始化自定view */
	private void initPhoneView(View view) {
		phone_btn = (CustomButton) view.findViewById(R.id.btn_phone_dial);
		tv_phone_extension = (CustomTextView) view.findViewById(R.id.tv_phone_extension);
		tv_cue_phone_extension = (CustomTextView) view.findViewById(R.id.tv_cue_phone_extension);
		phone_btn.setOnClickListener(this);
	}

	/** 初始化自定view */
	private void initSignUpView(View view) {
		sign_edit_name = (CustomEditText) view.findViewById(R.id.edt_sign_user);
		sign_edit_phone = (CustomEditText) view.findViewById(R.id.edt_phone);

		sign_zixun_btn = (CustomButton) view.findViewById(R.id.btn_sign_submit);
		sign_zixun_btn.setOnClickListener(this);
	}

	/**
	 * Switches tabs by button id: it shows one list and its underline and hides the other. The
	 * selected button gets a white background and the common text colour.
	 */
	private void setComQueButtonBg(Button btn) {
		switch (btn.getId()) {
		case R.id.cbt_comments:
			lvCommentsList.setVisibility(View.VISIBLE);
			lvQuestionsList.setVisibility(View.GONE);
			question_view.setVisibility(View.INVISIBLE);
			comment_view.setVisibility(View.VISIBLE);
			cbt_comments.setBackgroundResource(R.color.white);
			cbt_questions.setBackgroundResource(R.color.grey_130);
			ColorStateList csl1 = getResources().getColorStateList(R.color.common);
			cbt_comments.setTextColor(csl1);
			ColorStateList csl2 = getResources().getColorStateList(R.color.tv_common_color);
			cbt_questions.setTextColor(csl2);
			break;
		case R.id.cbt_questions:
			lvCommentsList.setVisibility(View.GONE);
			lvQuestionsList.setVisibility(View.VISIBLE);
			question_view.setVisibility(View.VISIBLE);
			comment_view.setVisibility(View.INVISIBLE);
			cbt_comments.setBackgroundResource(R.color.grey_130);
			cbt_questions.setBackgroundResource(R.color.white);
			ColorStateList csl3 = getResources().getColorStateList(R.color.tv_common_color);
			cbt_comments.setTextColor(csl3);
			ColorStateList csl4 = getResources().getColorStateList(R.color.common);
			cbt_questions.setTextColor(csl4);
			break;
		}
	}

	/**
	 * Row-widget callback from the comment adapter; which holds the id of the tapped widget inside
	 * row position.
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.tv_comment_zan:
			// isPrase is set only by a successful praise reply, so each row can be praised once
			// per loaded list; a later ResetData reloads rows from the server.
			if (!listCommentDatas.get(position).isPrase) {
				if (TextUtils.isEmpty(SPUtils.get(CoachActivity.this, "token", "").toString())) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);
				} else {
					// Passes the comment's id, not the row index, so the reply can find the row
					// even if rows move.
					sendZanPost(listCommentDatas.get(position).getCommentId());
				}
			} else {
				ToastUtil.show(this, "已经点赞了...");
			}
			break;
		}
	}

	/**
	 * position here receives a comment id, which is sent as commentId and appended to the request
	 * type.
	 */
	private void sendZanPost(int position) {
		String token = (String) SPUtils.get(this, "token", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", position + "");
		params.put("isPraise", "true");
		params.put("token", token);
		// A comment id of 57 makes the type dianzantype57, which onRecvData splits back apart.
		request(Constant.BASE_URL_JL_IP + "JlComment/Praise", params, DianZanTYPE + position, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the photo grid is handled; a tap opens the preview for this coach at the tapped
		// index.
		switch (parent.getId()) {
		case R.id.grid_coach_shows:
			Intent schoolIntent = new Intent(CoachActivity.this, TeacherPhotoSchoolPreviewActivity.class);
			schoolIntent.putExtra("schoolId", teacherId);
			schoolIntent.putExtra("position", position);
			startActivity(schoolIntent);
			break;

		default:
			break;
		}
	}
}
