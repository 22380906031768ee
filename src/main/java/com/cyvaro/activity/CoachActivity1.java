/*
 * Shows a driving coach's detail page and handles calling, sign-up, questions, complaints, likes
 * and sharing from it. The coach arrives as JSON in the "coach_bean" intent extra, which fills the
 * header at once. A JlTeacher/GetTeacherDetail request then fills the rest of the page. Every
 * network reply comes back through onRecvData, keyed by a type string. The detail reply is stored
 * in bean and passed to mHandle, whose message 0 runs ResetData to fill the views. onClick serves
 * page views, dialog buttons and popup entries by switching on view id, and the consult, complaint
 * and like paths first require a stored "token".
 */
package com.cyvaro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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
 * Acts as its own click listener for page views, dialog buttons and popup entries, as the
 * ListItemClickHelp for buttons inside comment rows, and as the item listener of the coach photo
 * grid.
 */
public class CoachActivity1 extends BaseActivity implements View.OnClickListener,
		ListItemClickHelp,AdapterView.OnItemClickListener {

	/**
	 * Backing list given to SchoolShowsAdapter in init; ResetData clears it before handing the
	 * adapter the server's team list.
	 */
	private List<SchoolShowsBean> listCoachShowsData;
	private ListViewForScrollView lvLessonList;
	private ListViewForScrollView lvQuestionsList, lvCommentsList;
	private DriverTeacherBean teacherBean;
	private List<LessonChargeBean> listLessonData;
	private List<QuestionBean> listQuestionDatas;
	private List<CoachCommentBean> listCommentDatas;
	private LinearLayout ll_top,ll_coach_shows;
	/**
	 * Null until the detail reply is parsed in onRecvData; the phone-call click checks it, so
	 * nothing is dialed before then.
	 */
	private CoachBean bean;
	private LessonChargeAdapter lessonAdapter;
	private QuestionAdapter mQuestionAdapter;
	private CoachCommentAdapter mCommentAdapter;
	private LinearLayout ll_phone,ll_lesson;
	private LinearLayout iv_zixun, iv_jubao, iv_share;
	private View zixunView, phoneView, jubaoView;
	private CustomButton phone_btn, zixun_btn;
	private CustomEditText zixun_edit;
	private EditText edt_jubao_content, edt_phone_content;
	private Button btn_jubao_submit;
	private Dialog zixunDialog, phoneDialog, jubaoDialog,baomingDialog1;
	private ImageView imgMore,iv_coach_img;
	private MorePopWindow morePopWindow;
	private CustomTextView tv_coach_name,tv_coach_info,tv_phone_extension,tv_cue_phone_extension,ctv_jianjie_check_all;
	private CustomTextView TvWechat, TvFriend, TvQQ, TvSina,tv_check_coach,tv_coach_addr;
	private View question_view, comment_view;
	/**
	 * mTitle, mImgUrl and mShareWebUrl come from the intent's teacher in initShare, while mZhaiyao
	 * stays null until ResetData sets it from the detail reply.
	 */
	private String mShareWebUrl,mImgUrl,mTitle,mWebUrl,coachStr,teacherId,mZhaiyao;
	private LinearLayout mLlComent,mLlQuestion,mLlPhone;
	private CustomTextView mTvCheckComent,mTvCheckAskQuestion,mTvBaomingOnLine,mTvSchoolPrice,mTvCoachAge,mTvDistance,mTvCoachScore;
	private ScrollGridView gridCoachShows;
	private SchoolShowsAdapter mCoachShowAdapter;
	private View mBaomingZixunView;
	private CustomEditText mEtUserName_bm, mEtUserPhone_bm;
	RatingBar mRatingBar;
	private CustomEditText sign_edit_name, sign_edit_phone;
	private CustomButton sign_zixun_btn;
	private LocationBean location;
	private String TAG = DriverSchoolActivity1.class.getSimpleName();
	private boolean flag = true;

	/**
	 * These type keys are passed with each request and compared in onRecvData to route its reply;
	 * DianZanTYPE is matched as a prefix because sendZanPost appends the comment id to it.
	 */
	private String SCHOOLTYPE = "schooltype";// 教练详情
	private String JXJuBaoTYPE = "JXJuBaoTYPE";// 举报
	private String JXASKTYPE = "schoolzixuntype";
	private String JXSIGNASKTYPE = "schoolsignzixuntype";
	private String DianZanTYPE = "dianzantype";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coach1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: findViews parses the teacher that every later step reads and binds
		// the views that init and setListener use, and initShare reads teacherBean fields set in
		// findViews.
		findViews();
		init();
		setListener();
		initShare();
	}

	private void initShare() {
		mTitle = teacherBean.Name;
		mImgUrl = teacherBean.Img;
		mShareWebUrl = Constant.BASE_JL_URL_PATH + teacherBean.TeacherId;
	}

	public void findViews() {

		// The caller must pass the teacher as JSON under "coach_bean"; teacherId is its TeacherId
		// turned into a string, and it keys every request and child screen below.
		coachStr = getIntent().getStringExtra("coach_bean");
		teacherBean = new Gson().fromJson(coachStr, DriverTeacherBean.class);
		teacherId = teacherBean.TeacherId + "";

		TitleManager.showTitle(this, null, "教练详情", R.string.title_back, 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		location = BaseApplication.mInstance.getLocationInfo();

		// The detail request goes out before any view is bound here; its reply reaches the views
		// only through mHandle message 0, after init has run in onCreate.
		sendSchoolDetailRquest();
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_top.setFocusable(true);
		ll_top.setFocusableInTouchMode(true);
		ll_top.requestFocus();
		lvQuestionsList = (ListViewForScrollView) findViewById(R.id.lv_ask_question);
		lvCommentsList = (ListViewForScrollView) findViewById(R.id.lv_student_coments);
		tv_coach_name = (CustomTextView) findViewById(R.id.tv_coach_name);
		iv_coach_img = (ImageView) findViewById(R.id.iv_coach_img);
		tv_coach_addr = (CustomTextView) findViewById(R.id.tv_school_addr);
		ctv_jianjie_check_all = (CustomTextView) findViewById(R.id.ctv_jianjie_check_all);
		ctv_jianjie_check_all.setOnClickListener(this);
		ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson_layouyt);
		lvLessonList = (ListViewForScrollView) findViewById(R.id.lv_school_lesson_charge);
		ll_coach_shows = (LinearLayout) findViewById(R.id.ll_coach_shows_layout);
		gridCoachShows = (ScrollGridView) findViewById(R.id.grid_coach_shows);
		gridCoachShows.setOnItemClickListener(this);
		tv_check_coach = (CustomTextView) findViewById(R.id.tv_check_all_coach_shows);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);

		imgMore = (ImageView) findViewById(R.id.title_more_iv);
		// 标题栏的“更多”：咨询电话、举报、分享
		imgMore.setVisibility(View.VISIBLE);
		imgMore.setOnClickListener(this);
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

		// 教练简介内容
		tv_coach_info = (CustomTextView) findViewById(R.id.tv_coach_info);
		// 评价星星
		mRatingBar = (RatingBar) findViewById(R.id.rb_coach_star);
		// 总评价
		mTvCoachScore = (CustomTextView) findViewById(R.id.tv_coach_score);

		mTvCheckComent = (CustomTextView) findViewById(R.id.ctv_check_coment);
		mTvCheckAskQuestion = (CustomTextView) findViewById(R.id.ctv_check_ask_question);

		mLlComent = (LinearLayout) findViewById(R.id.ll_comment);
		mLlQuestion = (LinearLayout) findViewById(R.id.ll_ask_question);
		mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);

		mTvBaomingOnLine = (CustomTextView) findViewById(R.id.tv_baoming_online);

		// 距离
		mTvDistance = (CustomTextView) findViewById(R.id.tv_coach_distance);
		// Keeps at most four characters and drops a trailing dot. For example, "12.345" becomes
		// "12.3" and shows "(12.3km)", while "123.45" becomes "123." and then "123".
		if (!TextUtils.isEmpty(teacherBean.Distance)) {
			String distance = teacherBean.Distance.substring(0,
					Math.min(4, teacherBean.Distance.length()));
			if (distance.endsWith(".")) {
				distance = distance.substring(0, distance.length() - 1);
			}
			mTvDistance.setText("(" + distance + "km)");
		}
		// 学车报价
		mTvSchoolPrice = (CustomTextView) findViewById(R.id.tv_school_price);
		// A price of 0 shows the unquoted label; any other value is shown with a prefix and
		// suffix, for example 2800 gives "￥2800起".
		if (teacherBean.Price == 0) {
			mTvSchoolPrice.setText("未报价");
		} else {
			mTvSchoolPrice.setText("￥" + teacherBean.Price + "起");
		}
		// 教龄
		mTvCoachAge = (CustomTextView) findViewById(R.id.tv_coach_age);
		mTvCoachAge.setText("(" + teacherBean.Age + "年教龄)");
		// 评价条数
		CustomTextView tvCommentCount = (CustomTextView) findViewById(R.id.tv_coach_comment_count);
		tvCommentCount.setText("(" + teacherBean.CommentCount + "条评价)");

		ImageView vipimg = (ImageView) findViewById(R.id.iv_vip);
		ImageView certificationimg = (ImageView) findViewById(R.id.iv_certification);
		ImageView excellentimg = (ImageView) findViewById(R.id.iv_excellent);

		// Each badge image is shown or hidden from its own boolean on the intent's teacher,
		// independent of the detail reply.
		if (teacherBean.IsCertification) {
			certificationimg.setVisibility(View.VISIBLE);
		} else {
			certificationimg.setVisibility(View.GONE);
		}
		if (teacherBean.IsExcellent) {
			excellentimg.setVisibility(View.VISIBLE);
		} else {
			excellentimg.setVisibility(View.GONE);
		}

		if (teacherBean.IsVip) {
			vipimg.setVisibility(View.VISIBLE);
		} else {
			vipimg.setVisibility(View.GONE);
		}
	}

	public void init() {

		// Starts the comment list as a view of the first three entries of DataControl's list.
		// ResetData later clears and refills this same list object, so the adapter keeps its
		// reference.
		listCommentDatas = DataControl.getCoachCommentListDatas().subList(0, 3);
		mCommentAdapter = new CoachCommentAdapter(this, listCommentDatas, this);
		lvCommentsList.setAdapter(mCommentAdapter);
		if (listCommentDatas != null && listCommentDatas.size() > 0) {
			mLlComent.setVisibility(View.VISIBLE);
		} else {
			mLlComent.setVisibility(View.GONE);
		}

		// The questions use the same pattern as comments: the first three DataControl entries,
		// replaced in place by ResetData with the server's asks.
		listQuestionDatas = DataControl.getCoachQuestionListDatas().subList(0,3);
		mQuestionAdapter = new QuestionAdapter(this, listQuestionDatas);
		lvQuestionsList.setAdapter(mQuestionAdapter);
		if (listQuestionDatas != null && listQuestionDatas.size() > 0) {
			mLlQuestion.setVisibility(View.VISIBLE);
		} else {
			mLlQuestion.setVisibility(View.GONE);
		}

		listLessonData = new ArrayList<LessonChargeBean>();
		// The lesson adapter receives mHandle, so it can post messages to this activity's handler,
		// such as 4, which opens the sign-up dialog.
		lessonAdapter = new LessonChargeAdapter(this, listLessonData, mHandle);
		lvLessonList.setAdapter(lessonAdapter);

		listCoachShowsData = new ArrayList<SchoolShowsBean>();
		mCoachShowAdapter = new SchoolShowsAdapter(this, listCoachShowsData);
		gridCoachShows.setAdapter(mCoachShowAdapter);

		/** 电话 */
		phoneView = View.inflate(this, R.layout.custom_phone_dialog, null);
		// Each dialog view is inflated and wired once here, and its init method stores the inputs
		// in fields that onClick and onRecvData read later. The phone view's extension labels stay
		// empty until ResetData fills them.
		initPhoneView(phoneView);
		phoneDialog = DialogUtil.getDialog(this, phoneView);

		/** 咨询 */
		zixunView = View.inflate(this, R.layout.custom_zixun_dialog, null);
		initZiXunView(zixunView);
		zixunDialog = DialogUtil.getDialog(this, zixunView);

		/** 举报 */
		jubaoView = View.inflate(this, R.layout.custom_jubao_dialog, null);
		initJubaoView(jubaoView);
		jubaoDialog = DialogUtil.getDialog(this, jubaoView);

		/************** 报名咨询相关视图 **************/
		mBaomingZixunView = LayoutInflater.from(this).inflate(
				R.layout.layout_baoming_zixun, null);
		initDialogView(mBaomingZixunView);
		baomingDialog1 = DialogUtil.getCommentDialog(this, mBaomingZixunView);

	}

	/**
	 * Wires the sign-up sheet. Cancel only dismisses it, while submit checks the name, then
	 * whether a phone is present, then its format via StringUtils.isMobileNO, and shows only the
	 * first failing toast.
	 */
	private void initDialogView(View view) {
		CustomTextView tvCancel = (CustomTextView) view
				.findViewById(R.id.tv_cancel);
		CustomTextView tvSubmit = (CustomTextView) view
				.findViewById(R.id.tv_submit);
		mEtUserName_bm = (CustomEditText) view.findViewById(R.id.edt_sign_user);
		mEtUserPhone_bm = (CustomEditText) view.findViewById(R.id.edt_phone);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baomingDialog1.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(TextUtils.isEmpty(mEtUserName_bm.getText())){
                    ToastUtil.show(CoachActivity1.this, "姓名不能为空");
                }else
                if(TextUtils.isEmpty(mEtUserPhone_bm.getText())){
                    ToastUtil.show(CoachActivity1.this, "手机号码不能为空");
                }
                else
                if(!StringUtils.isMobileNO(mEtUserPhone_bm.getText().toString())){
                    ToastUtil.show(CoachActivity1.this, "请输入正确的手机号码");
                }else{
					// 请求报名接口
					sendschoolSignzixunRquest(mEtUserName_bm.getText().toString(),
							mEtUserPhone_bm.getText().toString());
					// The sheet closes as soon as the request is sent. On success onRecvData
					// clears both fields and dismisses again; on failure it only shows a toast and
					// the typed values remain.
					baomingDialog1.dismiss();
                }
            }
        });
    }

    public void setListener() {
		tv_check_coach.setOnClickListener(this);
		mTvCheckComent.setOnClickListener(this);
		mTvCheckAskQuestion.setOnClickListener(this);
		mLlPhone.setOnClickListener(this);
		mTvBaomingOnLine.setOnClickListener(this);
		tv_coach_addr.setOnClickListener(this);

	}

	/**
	 * Fills the page from bean. It must run only after onRecvData has set bean and after init has
	 * bound the phone-dialog labels and created the lists and adapters it writes into.
	 */
	public void ResetData() {
		tv_coach_name.setText(bean.getJlCoachDtl().getName());
		mRatingBar.setRating((float) bean.getJlCoachDtl().getCommentScoreAvg());
		mTvCoachScore.setText(bean.getJlCoachDtl().getCommentScoreAvg() + "");
		ImageLoader.getInstance().displayImage(bean.getJlCoachDtl().getImg(),
				iv_coach_img, ImageManager.getCoachOptions());
		tv_coach_addr.setText("地址:" + bean.getJlCoachDtl().getAddr());
		tv_phone_extension.setText(bean.getJlCoachDtl().getExt());
		tv_cue_phone_extension.setText(bean.getJlCoachDtl().getExt() + ")");
		if (!(bean.getJlCoachDtl().getAbout() == null)
				&& !bean.getJlCoachDtl().getAbout().equals("")) {
			tv_coach_info.setText(bean.getJlCoachDtl().getAbout());

			String about = bean.getJlCoachDtl().getAbout();
			// The share summary takes the first 49 characters once the introduction is longer than
			// 50. An 80-character text gives 49 characters, and a 50-character text is kept whole.
			if (about.length() > 50) {
				mZhaiyao = about.substring(0, 49);
			} else {
				mZhaiyao = about;
			}

		} else {
			// Without an introduction, the summary becomes a hotline text with the coach's
			// extension appended, and tv_coach_info keeps whatever it showed before.
			mZhaiyao = "电话:400-1234-567转" + bean.getJlCoachDtl().getExt();
		}

		// A null lesson list leaves the section as it was, and only an empty list hides it.
		// clear() empties the list the adapter started with before setList gives it the server's
		// list.
		if (bean.getJLLessons() != null) {
			if (bean.getJLLessons().size() > 0) {
				ll_lesson.setVisibility(View.VISIBLE);
				listLessonData.clear();
				lessonAdapter.setList(bean.getJLLessons());
			} else {
				ll_lesson.setVisibility(View.GONE);
			}
		}
		// Photo teams follow the same rule as lessons: null changes nothing, empty hides the
		// block, and otherwise the adapter receives the server's list.
		if (bean.getJLTeams() != null) {
			if (bean.getJLTeams().size() > 0) {
				ll_coach_shows.setVisibility(View.VISIBLE);
				listCoachShowsData.clear();
				mCoachShowAdapter.setList(bean.getJLTeams());
			} else {
				ll_coach_shows.setVisibility(View.GONE);
			}
		}
		// Comments and questions are copied into the existing lists, so a notify is enough; the
		// like handler in onRecvData searches this same listCommentDatas for the liked id.
		if (bean.getJLComments() != null) {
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

	// 设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Edits this activity's window attributes; the more popup sets 0.5 while open and its
		// dismiss listener puts back 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Buttons inside the dialogs and popup registered this activity too, so one switch on the
		// view id serves them all; unlisted ids do nothing.
		switch (v.getId()) {

		case R.id.ll_zixun:
			// An empty stored token counts as logged out: LoginActivity opens with "flag" set to
			// true instead of the consult dialog.
			if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				zixunDialog.show();
			}
			break;
		case R.id.ll_phone:
			// Dialing needs both a loaded bean, which holds the coach's phone, and a granted
			// CALL_PHONE permission. If either is missing the tap does nothing, and no permission
			// is requested here.
			if (bean == null || ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				break;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + bean.getJlCoachDtl().getPhone()));
			startActivity(intent);
			break;
		case R.id.ctv_jianjie_check_all:
			// Opens the full introduction in LoadWebViewActivity, identifying the coach by "jlId"
			// and the page kind by "type".
			Intent webintent_rules = new Intent(this,
					LoadWebViewActivity.class);
			webintent_rules.putExtra("titleStr", "教练简介");
			webintent_rules.putExtra("type", "DriverTeacher");
			webintent_rules.putExtra("jlId", teacherId);
			startActivity(webintent_rules);

			break;
		case R.id.tv_check_all_coach_shows:
			Intent coachIntent = new Intent(CoachActivity1.this,
					TeacherPhotoSchoolPreviewActivity.class);
			// The all-shows link sends teacherId under the "schoolId" key and no "position",
			// unlike the grid item click below.
			coachIntent.putExtra("schoolId", teacherId);
			startActivity(coachIntent);
			break;
		case R.id.ctv_check_coment:
			Intent schoolIntent = new Intent(CoachActivity1.this,
					CoachComments.class);
			schoolIntent.putExtra("teacherId", teacherId);
			startActivity(schoolIntent);
			break;
		case R.id.ctv_check_ask_question:
			Intent schoolQuestionIntent = new Intent(CoachActivity1.this,
					CoachQustions.class);
			schoolQuestionIntent.putExtra("teacherId", teacherId);
			startActivity(schoolQuestionIntent);
			break;
		case R.id.tv_baoming_online:
			if(baomingDialog1!=null){
				baomingDialog1.show();
			}
			break;
		case R.id.btn_sign_submit:
			if (TextUtils.isEmpty(sign_edit_name.getText())) {
				ToastUtil.show(this, "姓名不能为空");
			} else if (TextUtils.isEmpty(sign_edit_phone.getText())) {
				ToastUtil.show(this, "手机号码不能为空");
			} else if (!StringUtils.isMobileNO(sign_edit_phone.getText()
					.toString())) {
				ToastUtil.show(this, "请输入正确的手机号码");
			} else {
				// 请求报名接口
				sendschoolSignzixunRquest(sign_edit_name.getText().toString(),
						sign_edit_phone.getText().toString());
			}
			break;
		// Complaint validation checks content, then phone presence, then phone format, in that
		// order. Clearing the fields and closing the dialog happen later in onRecvData.
		case R.id.btn_jubao_submit:
			if (TextUtils.isEmpty(edt_jubao_content.getText())) {
				ToastUtil.show(this, "投诉内容不能为空");
			} else if (TextUtils.isEmpty(edt_phone_content.getText())) {
				ToastUtil.show(this, "手机号码不能为空");
			} else if (!StringUtils.isMobileNO(edt_phone_content.getText()
					.toString())) {
				ToastUtil.show(this, "请输入正确的手机号码");
			} else {
				sendJubaoRquest(edt_jubao_content.getText().toString(),
						edt_phone_content.getText().toString());
			}
			break;
		case R.id.btn_phone_dial:

			// The hotline button dials the fixed number only when CALL_PHONE is granted; otherwise
			// the tap is ignored.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				Intent intent1 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4001234567"));
				startActivity(intent1);
			}
			break;
		case R.id.btn_zixun_submit:
			if (TextUtils.isEmpty(zixun_edit.getText())) {
				ToastUtil.show(this, "提交问题不能为空");
			} else {
				sendschoolzixunRquest(zixun_edit.getText().toString());
			}
			break;
		// The two WeChat entries differ only in the last argument to ThirdShareUtil.share, 0 here
		// and 1 for tv_friend. All share paths send the title, summary, image and link prepared in
		// initShare and ResetData.
		case R.id.tv_wechat:
			ThirdShareUtil.share(CoachActivity1.this,
					ThirdShareUtil.WX, mTitle,
					mZhaiyao, mImgUrl, mShareWebUrl,
					0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(CoachActivity1.this,
					ThirdShareUtil.WX, mTitle,
					mZhaiyao, mImgUrl, mShareWebUrl,
					1);
			break;
		case R.id.tv_qq:
			// The QQ share reports back through this IUiListener only because onActivityResult
			// forwards results to SnsQQ; success and error are only logged.
			SnsQQ.getInstance(this).shareToQQ(CoachActivity1.this, mTitle,
					mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {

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
			ThirdShareUtil.share(CoachActivity1.this,
					ThirdShareUtil.WB, mTitle,
					mZhaiyao, mImgUrl, mShareWebUrl,
					0);
			break;

		case R.id.title_back_iv:
			finish();
			break;
		case R.id.title_more_iv:
			// A new popup and content view are built on every tap, so the entry listeners below
			// are bound again each time the popup opens.
			View conentView = LayoutInflater.from(this).inflate(
					R.layout.more_popup_dialog, null);
			morePopWindow = new MorePopWindow(CoachActivity1.this, conentView);
			// 这里需要设置一个透明背景，否则无法消失
			morePopWindow.setBackgroundDrawable(new BitmapDrawable());
			// 弹出时背景变暗
			backgroundAlpha(0.5f);
			iv_zixun = (LinearLayout) conentView.findViewById(R.id.iv_zixun);
			iv_zixun.setOnClickListener(this);
			iv_jubao = (LinearLayout) conentView.findViewById(R.id.iv_jubao);
			iv_jubao.setOnClickListener(this);
			iv_share = (LinearLayout) conentView.findViewById(R.id.iv_share);
			iv_share.setOnClickListener(this);
			// 添加pop窗口关闭事件
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			morePopWindow.showPopupWindow(imgMore);
			break;
		// The popup's consult entry opens the phone dialog, behind the same token check as the
		// complaint entry.
		case R.id.iv_zixun:
			if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
				Intent normalintent = new Intent(this, LoginActivity.class);
				normalintent.putExtra("flag", true);
				startActivity(normalintent);
			} else {
				phoneDialog.show();
			}
			break;
		case R.id.iv_jubao:
			if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
				Intent jubaointent = new Intent(this, LoginActivity.class);
				jubaointent.putExtra("flag", true);
				startActivity(jubaointent);
			} else {
				jubaoDialog.show();
			}
			break;
		// Sharing from the popup takes the same route as tv_friend, with WeChat and a final
		// argument of 1.
		case R.id.iv_share:
			ThirdShareUtil.share(CoachActivity1.this,
					ThirdShareUtil.WX, mTitle,
					mZhaiyao, mImgUrl, mShareWebUrl,
					1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		// Forwards every activity result to SnsQQ so the listener passed to shareToQQ can learn
		// how the QQ share ended.
		SnsQQ.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 教练举报
	 */
	private void sendJubaoRquest(String content, String phone) {
		// Sends the complaint with the stored token; the reply returns to onRecvData under
		// JXJuBaoTYPE.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jlId", teacherId);
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("content", content);
		params.put("phone", phone);
		requestPost(Constant.BASE_URL_JL_IP + "JlComplaint/AddComplaint",
				params, JXJuBaoTYPE, true);
	}

	/**
	 * 获取教练详情
	 */
	private void sendSchoolDetailRquest() {
		// Requests the coach detail along with topCount "3"; the reply is parsed in onRecvData
		// under SCHOOLTYPE.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("topCount", "3");
		request(Constant.BASE_URL_JL_IP + "JlTeacher/GetTeacherDetail", params,
				SCHOOLTYPE, true);
	}

	/**
	 * 教练咨询
	 */
	private void sendschoolzixunRquest(String question) {
		// Posts the question with the stored token; onRecvData closes the consult dialog only when
		// "Success" is true.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jlId", teacherId);
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("question", question);
		requestPost(Constant.BASE_URL_JL_IP + "JlAsk/AddAsk", params, JXASKTYPE,
				true);
	}

	/**
	 * 我要报名
	 */
	private void sendschoolSignzixunRquest(String name, String phone) {
		// Unlike the consult, complaint and like requests, sign-up sends no token, so it works
		// without a login.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", teacherId);
		params.put("stuName", name);
		params.put("stuTel", phone);
		requestPost(Constant.BASE_URL_JL_IP + "JlRegister/Add", params,
				JXSIGNASKTYPE, true);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// The detail object sits under "Object". bean is replaced here, while the view update is
		// left to mHandle message 0 so ResetData runs on the handler's thread.
		if (type.equals(SCHOOLTYPE)) {
			LogUtil.i("twy", response.toString());

			bean = JsonUtil.getJlDetailInfo(response.optJSONObject("Object"));

			Log.e(TAG, "教练详情" + bean.toString());
			mHandle.sendEmptyMessage(0);
		} else if (type.equals(JXASKTYPE)) {
			// Only a true "Success" flag clears the question and closes the dialog; a failure is
			// only logged and leaves the dialog open with its text.
			if(response.optBoolean("Success")){
				ToastUtil.show(this, "咨询成功");
				zixun_edit.setText("");
				zixunDialog.dismiss();
			}else{
				LogUtil.e("####", "咨询失败" + response);
			}


		} else if (type.equals(JXSIGNASKTYPE)) {
			if(response.optBoolean("Success")){
				LogUtil.e("####", "报名成功" + response);
				ToastUtil.show(this, "报名成功");
				mEtUserName_bm.setText("");
                mEtUserPhone_bm.setText("");
				baomingDialog1.dismiss();
			}else {
				ToastUtil.show(this, "报名失败");
			}
		} else if (type.startsWith(DianZanTYPE)) {
			if(response.optBoolean("Success")){
				LogUtil.e("####", "点赞成功：" + response);
				// Applies the like to the comment whose id the type carries.
				int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
				// For example, the type "dianzantype42" yields id 42. Every listed comment with
				// that id gains one praise and is marked liked, and message 1 then refreshes the
				// adapter.
				for (CoachCommentBean comment : listCommentDatas) {
					if (comment.getCommentId() == likedId) {
						comment.setPraise(comment.getPraise() + 1);
						comment.isPrase = true;
					}
				}
				mHandle.sendEmptyMessage(1);
			}else{
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(this, "点赞失败");
			}

		} else if (type.equals(JXJuBaoTYPE)) {
			if(response.optBoolean("Success")){
				LogUtil.e("####", "##投诉结果##" + response.toString());
				ToastUtil.show(this, "投诉成功");
				edt_jubao_content.setText("");
				edt_phone_content.setText("");
			}else {
				ToastUtil.show(this, "投诉失败");
			}
			// The complaint dialog closes on both success and failure, but its fields are cleared
			// only on success.
			jubaoDialog.dismiss();
		}

	}

	/*********************** 初始化视图 ***********************/

	private void initJubaoView(View view) {
		// Binds the complaint inputs to fields that onClick and onRecvData read; the submit button
		// routes back through onClick by its id.
		btn_jubao_submit = (Button) view.findViewById(R.id.btn_jubao_submit);
		btn_jubao_submit.setOnClickListener(this);
		edt_jubao_content = (EditText) view
				.findViewById(R.id.edt_jubao_content);
		edt_jubao_content.addTextChangedListener(new TextWatcherUtil(this,
				edt_jubao_content, 250));
		edt_phone_content = (EditText) view
				.findViewById(R.id.edt_phone_content);
	}

	private void initZiXunView(View view) {
		// Binds the consult input that onClick validates and onRecvData clears after a successful
		// post.
		zixun_edit = (CustomEditText) view.findViewById(R.id.edt_tiwen_user);
		zixun_edit.addTextChangedListener(new TextWatcherUtil(this, zixun_edit,
				250));
		zixun_btn = (CustomButton) view.findViewById(R.id.btn_zixun_submit);
		zixun_btn.setOnClickListener(this);
	}

	private void initPhoneView(View view) {

		// Keeps the extension labels in fields because ResetData fills them only after the detail
		// reply arrives, long after this dialog is built.
		phone_btn = (CustomButton) view.findViewById(R.id.btn_phone_dial);
		tv_phone_extension = (CustomTextView) view
				.findViewById(R.id.tv_phone_extension);
		tv_cue_phone_extension = (CustomTextView) view
				.findViewById(R.id.tv_cue_phone_extension);
		phone_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View convertView, View v, int position, int which) {
		switch (which) {
		case R.id.tv_comment_zan:
			// A comment already marked isPrase is not sent again. Otherwise the like needs a login
			// token, like the other account actions.
			if (!listCommentDatas.get(position).isPrase) {
				if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
					Intent zanIntent = new Intent(this, LoginActivity.class);
					zanIntent.putExtra("flag", true);
					startActivity(zanIntent);
				} else {
					sendZanPost(listCommentDatas.get(position).getCommentId());
				}

			} else {
				ToastUtil.show(CoachActivity1.this, "已经点赞了...");
			}

			break;
		}
	}

	/**
	 * The parameter carries a comment id, not a row position. It is appended to DianZanTYPE so
	 * onRecvData can tell which comment the reply belongs to.
	 */
	private void sendZanPost(int position) {
		String token = (String) SPUtils.get(this, "token", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", position + "");
		params.put("isPraise", true + "");
		params.put("token", token);
		request(Constant.BASE_URL_JL_IP + "JlComment/Praise", params,
				DianZanTYPE + position, false);
	}

	/**
	 * 刷新详情数据、点赞结果及报名弹窗
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mHandle is created when the activity is constructed, so these cases run on that
			// thread. Case 0 follows a detail reply: ResetData fills the page, then the comment
			// and question blocks are shown only when their lists hold entries.
			switch (msg.what) {
			case 0:
				ResetData();
				if (listCommentDatas != null && listCommentDatas.size() > 0) {
					mLlComent.setVisibility(View.VISIBLE);
				} else {
					mLlComent.setVisibility(View.GONE);
				}
				if (listQuestionDatas != null && listQuestionDatas.size() > 0) {
					mLlQuestion.setVisibility(View.VISIBLE);
				} else {
					mLlQuestion.setVisibility(View.GONE);
				}

				break;
			case 1:
				mCommentAdapter.notifyDataSetChanged();
				break;

			case 4:
				if(baomingDialog1!=null){
					baomingDialog1.show();
				}
				break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the photo grid registers this listener; the tapped index goes along as "position",
		// which the all-shows link leaves out.
		switch (parent.getId()) {

		case R.id.grid_coach_shows:
			Intent schoolIntent = new Intent(CoachActivity1.this,
					TeacherPhotoSchoolPreviewActivity.class);
			schoolIntent.putExtra("schoolId", teacherId);
			schoolIntent.putExtra("position", position);
			startActivity(schoolIntent);
			break;
		default:
			break;
		}
	}
}
