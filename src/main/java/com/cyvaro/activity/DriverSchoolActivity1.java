/*
 * Shows one driving school's detail screen. It decodes a JSON DriverSchoolBean from the launching
 * intent, draws a first header from it, then asks the server for the full detail and redraws when
 * the reply arrives. Each outgoing request carries a string type tag, and onRecvData branches on
 * that tag to handle the detail, question, sign-up, complaint and like replies. The detail reply
 * is parsed in the callback and handed to ResetData through mHandle, which fills the lessons, both
 * photo grids and up to three comments and three questions. onCreate must run findViews before
 * init, because the detail request needs schoolId and ResetData writes into dialog views that init
 * inflates.
 */
package com.cyvaro.activity;

import android.Manifest;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.CoachShowsAdapter;
import com.cyvaro.adapter.CommentAdapter;
import com.cyvaro.adapter.LessonChargeAdapter;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.QuestionAdapter;
import com.cyvaro.adapter.SchoolShowsAdapter;
import com.cyvaro.bean.CoachShowsBean;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.bean.LessonChargeBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.bean.SchoolBean;
import com.cyvaro.bean.SchoolBranchBean;
import com.cyvaro.bean.SchoolBranchListBean;
import com.cyvaro.bean.SchoolDetailBean;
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
import com.cyvaro.views.NestScrollView;
import com.cyvaro.views.ScrollGridView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DriverSchoolActivity1 extends BaseActivity implements OnClickListener, ListItemClickHelp, AdapterView.OnItemClickListener {

    /**
     * The views that findViews looks up right after super.onCreate all come from this layout,
     * apart from the popup and dialog views that are inflated separately.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_driver_school1;
    }

    private String TAG = DriverSchoolActivity1.class.getSimpleName();
    private ImageView imgMore;
    private LinearLayout iv_zixun, iv_jubao, iv_share;
    private LocationBean location;
    private NestScrollView scroll;
    private View phoneView, zixunView, baomingView, jubaoView;
    private Dialog phoneDialog, zixunDialog, baomingDialog, jubaoDialog;
    private View conentView, comment_view, question_view;
    private CustomTextView tv_school_name, tv_school_score, tv_school_addr, tv_phone_extension, tv_cue_phone_extension, tv_school_info,
            tv_check_school, tv_check_coach, mTvCheckComment, mTvCheckAskQuestion;
    private ImageView iv_school_img, iv_driver_school_photo, iv_driver_coach_photo;
    private ScrollGridView gridSchoolShows, gridCoachShows;
    private MorePopWindow morePopWindow;
    private boolean flag = true;
    /**
     * Parsed detail reply, null until the SCHOOLTYPE reply has arrived, which is why both map
     * click cases test it before reading from it.
     */
    private SchoolBean bean;
    private CustomTextView TvWechat;
    private CustomTextView TvFriend;
    private CustomTextView TvQQ;
    private CustomTextView TvSina;
    private CustomButton phone_btn;
    private List<LessonChargeBean> listLessonData;
    private ListViewForScrollView lvLessonList;
    private LessonChargeAdapter lessonAdapter;
    private LinearLayout ll_lesson, ll_school_shows, ll_coach_shows, ll_top;
    private ListView mLvStuComents, mLvAskQuestion;
    private LinearLayout mLlComment, mLlAckQuestion, mLlPhone;
    private CustomTextView mTvSchoolDistance, mTvSchoolPrice, mTvAllPostion;
    private CustomTextView ctv_jianjie_check_all, ctv_check_all, ctv_baoming;
    private CustomTextView mTvBaomingOnline;
    private List<SchoolShowsBean> listSchoolShowsData;
    private List<CoachShowsBean> listCoachShowsData;
    private SchoolShowsAdapter mSchoolShowAdapter;
    private CoachShowsAdapter mCoachShowAdapter;
    private CustomButton zixun_btn;
    private CustomEditText zixun_edit, sign_edit_name, sign_edit_phone;
    private CustomButton sign_zixun_btn;
    private CustomEditText mEtUserName_bm, mEtUserPhone_bm;

    /**
     * Created once in init and given to their adapters; ResetData and the like handler change
     * these lists in place and then call notifyDataSetChanged.
     */
    private List<CommentBean> listCommentDatas;
    private List<QuestionBean> listQuestionDatas;
    private List<SchoolBranchBean> newBranchDatas;
    private CommentAdapter mCommentAdapter;
    private QuestionAdapter mQuestionAdapter;

    /**
     * Type tags passed with each request and compared in onRecvData; DianZanTYPE is used as a
     * prefix with a comment id appended, so it is matched with startsWith rather than equals.
     */
    private String SCHOOLTYPE = "schooltype";
    private String JXASKTYPE = "schoolzixuntype";
    private String JXJuBaoTYPE = "JXJuBaoTYPE";
    private String JXSIGNASKTYPE = "schoolsignzixuntype";
    private String DianZanTYPE = "DIANZANTYPE";
    private String strExtra, strFrom;

    /**
     * Summary bean decoded from the "driver_school_bean" extra; it supplies name, price, distance,
     * badges and branch id, while the detail reply in bean supplies the rest of the page.
     */
    private DriverSchoolBean schoolBean;
    /**
     * Set in findViews only when "from" is HomeFragment or DriveFragment; every request and most
     * navigation extras below carry it.
     */
    private String schoolId;
    private String branchId;
    private String mTitle;
    private String mZhaiyao;
    private String mImgUrl;
    private String mWebUrl;
    /**
     * Built from the detail id in onRecvData, so share actions that run before the detail reply
     * pass null here.
     */
    private String mShareWebUrl;
    private Button btn_jubao_submit;
    private EditText edt_jubao_content, edt_phone_content;


    /**
     * 头部的RatingBar
     */
    RatingBar mRatingBar;

    /**
     * The call order matters: findViews decodes schoolBean and schoolId, init uses schoolId for
     * the detail request and builds the dialogs, setListener wires views found earlier, and
     * initShare reads schoolBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
        initShare();
    }

    /**
     * 初始化分享编辑
     */
    private void initShare() {

        // Title and image come from the intent bean, so they are ready before any network reply;
        // the summary and link are only filled later by ResetData and onRecvData.
        mTitle = schoolBean.SName;
        mImgUrl = schoolBean.Img;
    }

    public void findViews() {
        mTvAllPostion = (CustomTextView) findViewById(R.id.tv_all_postion);
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mTvBaomingOnline = (CustomTextView) findViewById(R.id.tv_baoming_online);
        mLvStuComents = (ListView) findViewById(R.id.lv_student_coments);
        mLvAskQuestion = (ListView) findViewById(R.id.lv_ask_question);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mLlAckQuestion = (LinearLayout) findViewById(R.id.ll_ask_question);
        mTvCheckAskQuestion = (CustomTextView) findViewById(R.id.ctv_check_ask_question);
        mTvCheckComment = (CustomTextView) findViewById(R.id.ctv_check_coment);

        // The school arrives as a JSON string in this extra and is decoded with Gson into
        // schoolBean just below.
        strExtra = getIntent().getStringExtra("driver_school_bean");
        strFrom = getIntent().getStringExtra("from");
        schoolBean = new Gson().fromJson(strExtra, DriverSchoolBean.class);
        LogUtil.e("####", "##传递的驾校实体##" + schoolBean.toString());
        // Both known sources set the ids the same way; any other "from" value leaves schoolId and
        // branchId null.
        if (strFrom.equals("HomeFragment")) {
            schoolId = String.valueOf(schoolBean.SchoolId);
            branchId = String.valueOf(schoolBean.BranchId);
        } else if (strFrom.equals("DriveFragment")) {
            schoolId = String.valueOf(schoolBean.SchoolId);
            branchId = String.valueOf(schoolBean.BranchId);
        }
        scroll = (NestScrollView) findViewById(R.id.scroll_parent);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // ll_top is made focusable and takes focus so that it, rather than a view further down the
        // scroll content, holds focus when the screen opens.
        ll_top.setFocusable(true);
        ll_top.setFocusableInTouchMode(true);
        ll_top.requestFocus();

        tv_school_name = (CustomTextView) findViewById(R.id.tv_school_name);
        tv_school_score = (CustomTextView) findViewById(R.id.tv_school_score);

        iv_school_img = (ImageView) findViewById(R.id.iv_school_img);

        tv_school_addr = (CustomTextView) findViewById(R.id.tv_school_addr);
        ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson_layouyt);
        lvLessonList = (ListViewForScrollView) findViewById(R.id.lv_school_lesson_charge);

        ll_school_shows = (LinearLayout)findViewById(R.id.ll_school_shows_layout);

        gridSchoolShows = (ScrollGridView)findViewById(R.id.grid_school_shows);

        ll_coach_shows = (LinearLayout)findViewById(R.id.ll_coach_shows_layout);

        gridCoachShows = (ScrollGridView)findViewById(R.id.grid_coach_shows);

        tv_check_school = (CustomTextView)findViewById(R.id.tv_check_all_school_shows);
        tv_check_coach = (CustomTextView) findViewById(R.id.tv_check_all_coach_shows);
        ctv_jianjie_check_all = (CustomTextView) findViewById(R.id.ctv_jianjie_check_all);
        ctv_jianjie_check_all.setOnClickListener(this);
        imgMore = (ImageView) findViewById(R.id.title_more_iv);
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

        tv_school_info = (CustomTextView) findViewById(R.id.tv_school_info);
        // The popup content is inflated here so its three entries can get this activity as click
        // listener; dismissing the popup undoes the dimming applied in onClick.
        conentView = LayoutInflater.from(this).inflate(R.layout.more_popup_dialog, null);
        morePopWindow = new MorePopWindow(this, conentView);
        morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);//something here is for restore bg to be full brightness
            }
        });
        iv_zixun = (LinearLayout) conentView.findViewById(R.id.iv_zixun);
        iv_zixun.setOnClickListener(this);
        iv_jubao = (LinearLayout) conentView.findViewById(R.id.iv_jubao);
        iv_jubao.setOnClickListener(this);
        iv_share = (LinearLayout) conentView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        mRatingBar = (RatingBar) findViewById(R.id.rb_school_star);
        // First rating from the intent bean; ResetData later replaces it with the detail's
        // CommentScoreAvg.
        mRatingBar.setRating(schoolBean.CommentAvg);

        mTvSchoolDistance = (CustomTextView) findViewById(R.id.tv_school_distance);
        mTvSchoolPrice = (CustomTextView) findViewById(R.id.tv_school_price);
        mTvCommentCount = (CustomTextView) findViewById(R.id.tv_school_comment_count);
        // For example a CommentCount of 12 shows "(12条评价)".
        mTvCommentCount.setText("("+schoolBean.CommentCount+"条评价)");

        ImageView vipimg = (ImageView)findViewById(R.id.iv_vip);
        ImageView certificationimg = (ImageView)findViewById(R.id.iv_certification);
        ImageView excellentimg = (ImageView)findViewById(R.id.iv_excellent);

        // Each of the three badges is shown only when its flag on schoolBean is true and set to
        // GONE otherwise, so it takes no space.
        if (schoolBean.IsCertification){
            certificationimg.setVisibility(View.VISIBLE);
        }else {
            certificationimg.setVisibility(View.GONE);
        }
        if (schoolBean.IsExcellent){
            excellentimg.setVisibility(View.VISIBLE);
        }else {
            excellentimg.setVisibility(View.GONE);
        }
        if (schoolBean.IsVip){
            vipimg.setVisibility(View.VISIBLE);
        }else {
            vipimg.setVisibility(View.GONE);
        }

    }

    private CustomTextView mTvCommentCount;

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window by writing alpha into its layout params; 0.5f is set when
        // the more popup opens and 1f when it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void init() {
        // Location is read first because the detail request below puts its coordinates into the
        // query.
        location = BaseApplication.mInstance.getLocationInfo();
        sendSchoolDetailRquest();

        TitleManager.showTitle(this, null, "驾校详情", R.string.title_back, 0, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加驾校评论列表信息
        listCommentDatas = new ArrayList<CommentBean>();
        mCommentAdapter = new CommentAdapter(this, listCommentDatas, this);
        mLvStuComents.setAdapter(mCommentAdapter);

        // The list was created empty just above, so this takes the GONE branch and the section
        // stays hidden until ResetData copies comments in.
        if (listCommentDatas != null && listCommentDatas.size() > 0) {
            mLlComment.setVisibility(View.VISIBLE);
        } else {
            mLlComment.setVisibility(View.GONE);
        }
        //驾校提问
        listQuestionDatas = new ArrayList<QuestionBean>();
        mQuestionAdapter = new QuestionAdapter(this, listQuestionDatas);
        mLvAskQuestion.setAdapter(mQuestionAdapter);

        // Same as for comments: the fresh list is empty, so the question section starts hidden.
        if (listQuestionDatas != null && listQuestionDatas.size() > 0) {
            mLlAckQuestion.setVisibility(View.VISIBLE);
        } else {
            mLlAckQuestion.setVisibility(View.GONE);
        }
        listLessonData= new ArrayList<LessonChargeBean>();
        // The lesson adapter also receives mHandle, whose case 4 opens the sign-up dialog.
        lessonAdapter = new LessonChargeAdapter(this, listLessonData, mHandle);
        lvLessonList.setAdapter(lessonAdapter);

        listSchoolShowsData = new ArrayList<SchoolShowsBean>();
        mSchoolShowAdapter = new SchoolShowsAdapter(this, listSchoolShowsData);
        gridSchoolShows.setAdapter(mSchoolShowAdapter);
        // Both grids share this activity as item listener; onItemClick tells them apart by the
        // parent's id.
        gridSchoolShows.setOnItemClickListener(this);

        listCoachShowsData = new ArrayList<CoachShowsBean>();
        mCoachShowAdapter = new CoachShowsAdapter(this, listCoachShowsData);
        gridCoachShows.setAdapter(mCoachShowAdapter);
        gridCoachShows.setOnItemClickListener(this);

        // Each dialog view is inflated and wired before a Dialog wraps it; initPhoneView also
        // stores tv_phone_extension and tv_cue_phone_extension, which ResetData writes to.
        phoneView = View.inflate(this, R.layout.custom_phone_dialog, null);
        initPhoneView(phoneView);
        phoneDialog = DialogUtil.getDialog(this, phoneView);
        zixunView = View.inflate(this, R.layout.custom_zixun_dialog, null);
        initZiXunView(zixunView);
        zixunDialog = DialogUtil.getDialog(this, zixunView);

        baomingView = View.inflate(this, R.layout.layout_baoming_zixun, null);
        initSignUpView(baomingView);
        // The sign-up dialog is built with getCommentDialog, while the phone, question and
        // complaint dialogs use getDialog.
        baomingDialog = DialogUtil.getCommentDialog(this, baomingView);
        jubaoView = View.inflate(this, R.layout.custom_jubao_dialog, null);
        initJubaoView(jubaoView);
        jubaoDialog = DialogUtil.getDialog(this, jubaoView);

    }


    /**
     * Wires clicks for views found in findViews; the popup entries and dialog buttons get their
     * listeners where they are inflated, and the more icon is made visible here.
     */
    public void setListener() {
        tv_check_school.setOnClickListener(this);
        tv_check_coach.setOnClickListener(this);
        mTvAllPostion.setOnClickListener(this);
        tv_school_addr.setOnClickListener(this);
        mTvBaomingOnline.setOnClickListener(this);
        mLlPhone.setOnClickListener(this);
        mTvCheckAskQuestion.setOnClickListener(this);
        mTvCheckComment.setOnClickListener(this);
        // 标题栏的更多按钮：咨询、举报、分享
        imgMore.setVisibility(View.VISIBLE);
        imgMore.setOnClickListener(this);
    }


    /**
     * Created during construction on the main thread, so its messages run there: 0 redraws from
     * bean, 1 refreshes comment rows after a like, 4 opens the sign-up dialog, and any other value
     * is ignored.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ResetData();
                    break;
                case 1:
                    mCommentAdapter.notifyDataSetChanged();
                    break;
                case 4: // 报名
                    if (baomingDialog != null) {
                        baomingDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Redraws the page from both sources. For lessons and both photo grids a null list in the
     * reply leaves the section as it was and an empty list hides it, while comments and questions
     * are hidden in either case.
     */
    public void ResetData() {
        if (bean.getJxSchoolDtl() != null) {
            // A positive BranchId shows that branch's own Name and hides the all-positions link;
            // otherwise the school name SName is shown together with the link.
            if (schoolBean.BranchId>0){
                tv_school_name.setText(schoolBean.Name);
                mTvAllPostion.setVisibility(View.GONE);
            }else {
                tv_school_name.setText(schoolBean.SName);
                mTvAllPostion.setVisibility(View.VISIBLE);
            }
            tv_school_score.setText("" + bean.getJxSchoolDtl().getCommentScoreAvg());
            if (!TextUtils.isEmpty(schoolBean.Distance)) {
                // Distance is a string, cut to four characters with a trailing dot dropped:
                // "12.345" gives "12.3", and "123.45" gives "123." and then "123". Zero, negative
                // or empty values show "(>1km)".
                if (new Double(schoolBean.Distance) > 0) {
                    // 最多显示4个字符
                    String distance = schoolBean.Distance.length() > 4
                            ? schoolBean.Distance.substring(0, 4) : schoolBean.Distance;
                    if (distance.endsWith(".")) {
                        distance = distance.substring(0, distance.length() - 1);
                    }
                    mTvSchoolDistance.setText("(" + distance + "km)");
                } else {
                    mTvSchoolDistance.setText("(>1km)");
                }
            } else {
                mTvSchoolDistance.setText("(>1km)");
            }

            // A Price of 0 shows "未报价"; any other value is shown between "￥" and "起".
            if (schoolBean.Price == 0) {
                mTvSchoolPrice.setText("未报价");
            } else {
                mTvSchoolPrice.setText("￥" + schoolBean.Price + "起");
            }

            mRatingBar.setRating((float) bean.getJxSchoolDtl().getCommentScoreAvg());
            ImageLoader.getInstance().displayImage(bean.getJxSchoolDtl().getImg(),
                    iv_school_img, ImageManager.getSchoolOptions());
            tv_school_addr.setText(bean.getJxSchoolDtl().getAddr());
            tv_school_info.setMinLines(3);
            tv_school_info.setEllipsize(null);
            String about = bean.getJxSchoolDtl().getAbout();
            tv_school_info.setText(about);
            // The intro doubles as the share summary: text longer than 50 characters is cut by
            // substring(0, 49), so 120 characters give 49, and 50 or fewer are used whole.
            if (about.length() > 50) {
                mZhaiyao = about.substring(0, 49);
            } else {
                mZhaiyao = about;
            }

            // These views belong to the phone dialog built in init; the second copy has a closing
            // parenthesis appended to the extension.
            tv_phone_extension.setText(bean.getJxSchoolDtl().getExt());
            tv_cue_phone_extension.setText(bean.getJxSchoolDtl().getExt() + ")");
        }

        if (bean.getJxLessons() != null) {
            if (bean.getJxLessons().size() > 0) {
                ll_lesson.setVisibility(View.VISIBLE);
                // The list given to the adapter in init is emptied before setList hands over the
                // reply's list; the two grids below follow the same steps.
                listLessonData.clear();
                lessonAdapter.setList(bean.getJxLessons());
            } else {
                ll_lesson.setVisibility(View.GONE);
            }
        }

        if (bean.getJxShows() != null) {
            if (bean.getJxShows().size() > 0) {
                ll_school_shows.setVisibility(View.VISIBLE);
                listSchoolShowsData.clear();
                mSchoolShowAdapter.setList(bean.getJxShows());
            } else {
                ll_school_shows.setVisibility(View.GONE);
            }
        }

        if (bean.getJxTeams() != null) {
            if (bean.getJxTeams().size()>0){
                ll_coach_shows.setVisibility(View.VISIBLE);
                listCoachShowsData.clear();
                mCoachShowAdapter.setList(bean.getJxTeams());
            }else {
                ll_coach_shows.setVisibility(View.GONE);
            }
        }
        // Branches are only stored and logged here; the all-positions click reads them from bean
        // again.
        newBranchDatas=bean.getJxBranchs();
        if(newBranchDatas!=null && newBranchDatas.size()>0){
            LogUtil.e("####","##驾校网点##"+newBranchDatas.toString());
        }
        //显示评论
        if (bean.getJxComments() != null && bean.getJxComments().size() > 0) {
            mLlComment.setVisibility(View.VISIBLE);
            LogUtil.e("####", "##驾校评论##" + bean.getJxComments().toString());
            listCommentDatas.clear();
            int i = 0;
            for (i = 0; i < bean.getJxComments().size(); i++) {
                listCommentDatas.add(bean.getJxComments().get(i));
                // The break comes after the add, so at most three entries are copied (indexes 0, 1
                // and 2). For example, five comments from the server give three rows here.
                if (i >= 2) {
                    break;
                }
            }
            mCommentAdapter.notifyDataSetChanged();
        } else {
            mLlComment.setVisibility(View.GONE);
        }
        //显示提问
        if (bean.getJxAsks() != null && bean.getJxAsks().size() > 0) {
            // Questions follow the same rule as comments above: at most the first three are copied
            // into the list.
            mLlAckQuestion.setVisibility(View.VISIBLE);
            LogUtil.e("####", "##驾校提问##" + bean.getJxAsks().toString());
            listQuestionDatas.clear();
            int i = 0;
            for (i = 0; i < bean.getJxAsks().size(); i++) {
                listQuestionDatas.add(bean.getJxAsks().get(i));
                if (i >= 2) {
                    break;
                }
            }
            mQuestionAdapter.notifyDataSetChanged();
        } else {
            mLlAckQuestion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // One handler for every view registered with this activity, branching on view id; cases
        // that open other screens pass schoolId as an extra.
        switch (v.getId()) {

            case R.id.tv_school_addr:
                // Both map cases do nothing until the detail reply has set bean; flag "1" sends
                // only the school detail.
                if (bean == null) {
                    break;
                }
                Intent intent1 = new Intent(this, MapDetailsActivity.class);
                SchoolDetailBean jxSchoolDtl = bean.getJxSchoolDtl();
                intent1.putExtra("entity", jxSchoolDtl);
                intent1.putExtra("flag", "1");
                startActivity(intent1);
                break;

            case R.id.ll_phone:
                phoneDialog.show();
                break;

            case R.id.ctv_jianjie_check_all:
                Intent webintent_rules = new Intent(this, LoadWebViewActivity.class);
                webintent_rules.putExtra("titleStr", "驾校简介");
                webintent_rules.putExtra("type", "DriverSchool");
                webintent_rules.putExtra("jxId", schoolId);
                startActivity(webintent_rules);
                break;
            case R.id.tv_check_all_coach_shows:
                Intent coachIntent = new Intent(this, SchoolDriverListActivity.class);
                coachIntent.putExtra("schoolId", schoolId);
                startActivity(coachIntent);
                break;
            case R.id.tv_all_postion:
                if (bean == null) {
                    break;
                }
                // Flag "2" also sends the branch list, wrapped in a SchoolBranchListBean so the
                // whole list travels as one extra.
                SchoolBranchListBean jxBranchs = new SchoolBranchListBean();
                jxBranchs.setJxBranchs(bean.getJxBranchs());
                Intent intent11 = new Intent(this, MapDetailsActivity.class);
                intent11.putExtra("jx_branchs_entity", jxBranchs);
                intent11.putExtra("entity", bean.getJxSchoolDtl());
                intent11.putExtra("flag", "2");
                startActivity(intent11);
                break;

            case R.id.ctv_check_coment:
                Intent schoolIntent1 = new Intent(this, DriverSchoolComments.class);
                schoolIntent1.putExtra("schoolId", schoolId);
                startActivity(schoolIntent1);
                break;

            case R.id.ctv_check_ask_question:
                Intent schoolQuestionIntent = new Intent(this, DriverSchoolQustions.class);
                schoolQuestionIntent.putExtra("schoolId", schoolId);
                startActivity(schoolQuestionIntent);
                break;

            case R.id.tv_baoming_online:
                if (baomingDialog != null) {
                    baomingDialog.show();
                }
                break;

            case R.id.tv_check_all_school_shows:
                Intent schoolIntent = new Intent(this, PhotoSchoolPreviewActivity.class);
                schoolIntent.putExtra("schoolId", schoolId);
                startActivity(schoolIntent);
                break;

            case R.id.btn_sign_submit:
                if (TextUtils.isEmpty(sign_edit_name.getText())) {
                    ToastUtil.show(this, "姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(sign_edit_phone.getText())) {
                    ToastUtil.show(this, "手机号码不能为空");
                    return;
                }
                if (!StringUtils.isMobileNO(sign_edit_phone.getText().toString())) {
                    ToastUtil.show(this, "请输入正确的手机号码");
                    return;
                } else {
                    sendschoolSignzixunRquest(sign_edit_name.getText().toString(), sign_edit_phone.getText().toString());

                }
                break;

            case R.id.btn_jubao_submit:
                // The complaint is sent only after content, phone presence and
                // StringUtils.isMobileNO all pass; each failure shows a toast and returns without
                // sending, and the dialog is closed in onRecvData.
                if (TextUtils.isEmpty(edt_jubao_content.getText())) {
                    ToastUtil.show(this, "投诉内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(edt_phone_content.getText())) {
                    ToastUtil.show(this, "手机号码不能为空");
                    return;
                }
                if (!StringUtils.isMobileNO(edt_phone_content.getText().toString())) {
                    ToastUtil.show(this, "请输入正确的手机号码");
                    return;
                } else {
                    sendJubaoRquest(edt_jubao_content.getText().toString(), edt_phone_content.getText().toString());

                }
                break;

            case R.id.btn_phone_dial:
                // 检查该权限是否已经获取
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent localIntent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + "4000000000"));
                    startActivity(localIntent);
                }
                break;

            case R.id.btn_zixun_submit:
                // Empty text is rejected; the question dialog is cleared and closed only after a
                // successful reply in onRecvData.
                if (TextUtils.isEmpty(zixun_edit.getText())) {
                    ToastUtil.show(this, "提交问题不能为空");
                    return;
                } else {
                    sendschoolzixunRquest(zixun_edit.getText().toString());
                    LogUtil.e("####", "##提交字数##" + zixun_edit.getText().toString().length());
                }
                break;

            case R.id.iv_driver_coach_photo:
                Intent intent2 = new Intent(this, PhotoSchoolPreviewActivity.class);
                intent2.putExtra("photos", DataControl.getListCoachImagePath());
                startActivity(intent2);
                break;

            case R.id.tv_wechat:
                // tv_wechat and tv_friend both use the ThirdShareUtil.WX target and differ only in
                // the last argument, 0 or 1; iv_share in the popup repeats the 1 variant.
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
                break;
            case R.id.tv_qq:
                // The QQ share reports through this listener: errors and completions are only
                // logged, and a cancel does nothing.
                SnsQQ.getInstance(this).shareToQQ(this,
                        mTitle, mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(UiError uiError) {
                                LogUtil.e("####", "##分享失败##" + uiError.errorDetail);
                            }

                            @Override
                            public void onComplete(Object o) {
                                LogUtil.e("####", "##分享成功##" + o.toString());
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
                // The background drawable is set each time before the popup is shown, and the
                // window is dimmed to half; the dismiss listener from findViews restores it.
                morePopWindow.setBackgroundDrawable(new BitmapDrawable());
                backgroundAlpha(0.5f);
                morePopWindow.showPopupWindow(imgMore);
                break;
            case R.id.iv_zixun:
                //主页咨询
                if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);

                } else {
                    phoneDialog.show();
                }
                break;
            case R.id.iv_jubao:
                //主页举报
                if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    jubaoDialog.show();
                }
                break;
            case R.id.iv_share:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
                break;
        }
    }

    /**
     * Hands every result to SnsQQ so the QQ share listener above can receive its callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回调方式
        SnsQQ.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Latitude goes into pointX and longitude into pointY, with topCount fixed at "100"; the reply
     * comes back under the SCHOOLTYPE tag.
     */
    private void sendSchoolDetailRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("pointX", "" + location.getLatitude());
        params.put("pointY", "" + location.getLongitude());
        params.put("topCount", "100");
        request(Constant.BASE_URL_JX_IP + "api/JxSchool/GetSchoolDetail", params, SCHOOLTYPE, true);
    }

    /**
     * Posts the question together with the saved token under JXASKTYPE; an empty token is sent as
     * is.
     */
    private void sendschoolzixunRquest(String question) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", schoolId);
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("question", question);
        requestPost(Constant.BASE_URL_JX_IP + "api/JxAsk/AddAsk", params, JXASKTYPE, true);
    }

    /**
     * Posts complaint text and phone with the saved token; the JXJuBaoTYPE reply clears the fields
     * on success.
     */
    private void sendJubaoRquest(String content, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", schoolId);
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("content", content);
        params.put("phone", phone);
        requestPost(Constant.BASE_URL_JX_IP + "api/JxComplaint/AddComplaint", params, JXJuBaoTYPE, true);
    }

    /**
     * Sign-up sends no token, only name and phone, and is reached from the sign-up dialog's own
     * submit listener.
     */
    private void sendschoolSignzixunRquest(String name, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("stuName", name);
        params.put("stuTel", phone);
        requestPost(Constant.BASE_URL_JX_IP + "api/JxRegister/Add", params, JXSIGNASKTYPE, true);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(SCHOOLTYPE)) {
            // JsonUtil reads the "Object" field of the reply; the share link is BASE_JX_URL_PATH
            // followed by the detail id, set only when a detail object is present.
            bean = JsonUtil.getSchoolDetailInfo(response.optJSONObject("Object"));
            if (bean.getJxSchoolDtl() != null) {
                mShareWebUrl = Constant.BASE_JX_URL_PATH + bean.getJxSchoolDtl().getId();
            }
            Log.e(TAG, "##查询驾校详情##" + response.toString());
            // Drawing is posted as message 0 instead of being done inline, so ResetData runs on
            // mHandle's thread.
            mHandle.sendEmptyMessage(0);
        } else if (type.equals(JXASKTYPE)) {
            if (response.optBoolean("Success")) {
                ToastUtil.show(this, "咨询成功");
                zixun_edit.setText("");
                zixunDialog.dismiss();
            } else {
                LogUtil.e("####", "咨询失败" + response);
            }
            return;
        } else if (type.equals(JXSIGNASKTYPE)) {
            // On success both fields are cleared and the dialog dismissed; a failure only shows a
            // toast. The dialog's submit listener has already dismissed it right after sending.
            if (response.optBoolean("Success")) {
                ToastUtil.show(this, "报名成功");
                mEtUserName_bm.setText("");
                mEtUserPhone_bm.setText("");
                baomingDialog.dismiss();
            } else {
                ToastUtil.show(this, "报名失败");
            }
            return;
        } else if (type.startsWith(DianZanTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                // The type carries the liked comment's id. The local count is raised by
                // one and isPrase is set, so a second tap only shows a toast.
                int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
                // Every row whose id matches is updated; if the liked comment is not among the
                // shown rows, nothing changes but the adapter is still refreshed.
                for (CommentBean comment : listCommentDatas) {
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
            LogUtil.e("####", "##投诉结果##" + response.toString());
            if (response.optBoolean("Success")) {
                ToastUtil.show(DriverSchoolActivity1.this, "投诉成功");
                edt_jubao_content.setText("");
                edt_phone_content.setText("");
            } else {
                ToastUtil.show(DriverSchoolActivity1.this, "投诉失败");
            }
            // Dismissed whether or not the complaint succeeded; the fields are cleared only on
            // success.
            jubaoDialog.dismiss();
        }
    }

    /**
     * The question field gets a TextWatcherUtil built with 250, as the complaint field does, and
     * the submit button routes to the btn_zixun_submit case in onClick.
     */
    private void initZiXunView(View view) {
        zixun_edit = (CustomEditText) view.findViewById(R.id.edt_tiwen_user);
        zixun_edit.addTextChangedListener(new TextWatcherUtil(this, zixun_edit, 250));
        zixun_btn = (CustomButton) view.findViewById(R.id.btn_zixun_submit);
        zixun_btn.setOnClickListener(this);
    }

    /**
     * The dial button routes to onClick, and the two extension views are kept in fields so that
     * ResetData can fill them.
     */
    private void initPhoneView(View v) {
        phone_btn = (CustomButton) v.findViewById(R.id.btn_phone_dial);
        tv_phone_extension = (CustomTextView) v.findViewById(R.id.tv_phone_extension);
        tv_cue_phone_extension = (CustomTextView) v.findViewById(R.id.tv_cue_phone_extension);
        phone_btn.setOnClickListener(this);
    }

    /**
     * The sign-up dialog uses its own anonymous listeners instead of this activity's onClick:
     * cancel only dismisses, and submit checks name, phone presence and phone format, then sends
     * and dismisses at once without waiting for the reply.
     */
    private void initSignUpView(View view) {
        CustomTextView tvCancel = (CustomTextView) view.findViewById(R.id.tv_cancel);
        CustomTextView tvSubmit = (CustomTextView) view.findViewById(R.id.tv_submit);
        mEtUserName_bm = (CustomEditText) view.findViewById(R.id.edt_sign_user);
        mEtUserPhone_bm = (CustomEditText) view.findViewById(R.id.edt_phone);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                baomingDialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEtUserName_bm.getText())) {
                    ToastUtil.show(DriverSchoolActivity1.this, "姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEtUserPhone_bm.getText())) {
                    ToastUtil.show(DriverSchoolActivity1.this, "手机号码不能为空");
                    return;
                }
                if (!StringUtils.isMobileNO(mEtUserPhone_bm.getText().toString())) {
                    ToastUtil.show(DriverSchoolActivity1.this, "请输入正确的手机号码");
                    return;
                } else {
                    sendschoolSignzixunRquest(mEtUserName_bm.getText().toString(), mEtUserPhone_bm.getText().toString());
                    baomingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Wires the complaint dialog: its submit button routes to onClick, which validates both fields
     * read here before sending.
     */
    private void initJubaoView(View view) {
        btn_jubao_submit = (Button) view.findViewById(R.id.btn_jubao_submit);
        btn_jubao_submit.setOnClickListener(this);
        edt_jubao_content = (EditText) view.findViewById(R.id.edt_jubao_content);
        edt_jubao_content.addTextChangedListener(new TextWatcherUtil(this, edt_jubao_content, 250));
        edt_phone_content = (EditText) view.findViewById(R.id.edt_phone_content);
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        switch (which) {
            case R.id.tv_comment_zan:
                if(listCommentDatas.get(position).isPrase){
                    ToastUtil.show(this, "已经点赞了...");
                }else{
                    if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    } else {
                        // The comment id is sent and comes back in the response type.
                        sendZanPost(listCommentDatas.get(position).getCommentId());
                    }
                }
                break;
        }
    }

    private void sendZanPost(int position) {
        // Callers pass the comment id, so id 42 sends commentId "42" under the tag
        // "DIANZANTYPE42", and onRecvData strips the prefix to find the row again.
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", "" + position);
        params.put("isPraise", "true");
        params.put("token", token);
        request(Constant.BASE_URL_JX_IP + "api/JxComment/Praise", params, DianZanTYPE + position, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()){
            case R.id.grid_coach_shows:
                Intent coachIntent = new Intent(this, SchoolDriverListActivity.class);
                coachIntent.putExtra("schoolId", schoolId);
                startActivity(coachIntent);
                break;
            case R.id.grid_school_shows:
                Intent schoolIntent = new Intent(this, PhotoSchoolPreviewActivity.class);
                schoolIntent.putExtra("schoolId", schoolId);
                schoolIntent.putExtra("position",position);
                startActivity(schoolIntent);
                break;
        }
    }
}
