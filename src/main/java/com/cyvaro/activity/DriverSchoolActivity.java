/*
 * Shows the detail page of one driving school. findViews parses the school that the launching
 * screen passed as JSON. init wires the adapters and the four dialogs and requests the school
 * detail. Each server reply comes back through onRecvData, tagged by request type, and the detail
 * reply reaches ResetData through mHandle to fill the header, lessons, shows, comments and
 * questions. All clicks from the page, the more popup and the dialogs go through one onClick
 * switch, which checks the stored token before asking, complaining or liking and otherwise opens
 * LoginActivity.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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

/**
 * 驾校详情
 */
public class DriverSchoolActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp, AdapterView.OnItemClickListener {
    private String TAG = DriverSchoolActivity.class.getSimpleName();

    private View question_view, comment_view;
    private Dialog phoneDialog, zixunDialog, baomingDialog, jubaoDialog;
    private Button btn_jubao_submit;
    private EditText edt_jubao_content, edt_phone_content;
    private View phoneView, zixunView, baomingView, jubaoView;
    private String schoolId; // 驾校ID
    private String branchId;// 网点ID
    private CustomButton cbt_comments, cbt_questions;
    private boolean flag = true; // 标记是评论还是咨询;
    /**
     * Share summary derived in ResetData from the school's about text; it stays null until the
     * detail reply arrives and is passed as is to every share call.
     */
    private String mZhaiyao;

    private NestScrollView scroll;
    private ListViewForScrollView lvQuestionsList, lvCommentsList; // 提问列表、评论列表view
    private List<CommentBean> listCommentDatas; // 评论数据集合
    private List<QuestionBean> listQuestionDatas; // 提问数据集合
    private CommentAdapter mCommentAdapter;
    private QuestionAdapter mQuestionAdapter;
    private LessonChargeAdapter lessonAdapter;// 课程收费列表
    private CoachShowsAdapter mCoachShowAdapter;
    private SchoolShowsAdapter mSchoolShowAdapter;
    private CustomTextView ctv_check_all;
    private CustomTextView ctv_jianjie_check_all;

    private CustomTextView tv_school_name;// 驾校名称
    private CustomTextView tv_school_score;// 评分
    private CustomTextView tv_school_ask;// 询问
    private CustomTextView tv_school_comment; // 评论
    private CustomTextView tv_school_commit; // 成功报名
    private CustomTextView tv_school_phone;// 驾校的咨询电话
    private CustomTextView tv_school_addr;// 驾校的总部地址
    private ImageView iv_school_img;// 驾校头部图片
    private LinearLayout ll_lesson; // 驾校课程
    private LinearLayout ll_school_shows, ll_coach_shows;
    private CustomTextView tv_school_info;
    private CustomTextView tv_check_coach, tv_check_school, tv_phone_extension, tv_cue_phone_extension;
    private ScrollGridView gridSchoolShows, gridCoachShows;//显示校园秀列表，显示教练秀列表
    private List<LessonChargeBean> listLessonData;
    private List<SchoolShowsBean> listSchoolShowsData;
    private List<CoachShowsBean> listCoachShowsData;
    private ListViewForScrollView lvLessonList;//驾校课程 列表

    private MorePopWindow morePopWindow;
    private LinearLayout iv_jubao, iv_share, iv_zixun, ll_top;
    private LinearLayout ll_zixun, ll_phone;// 底部咨询、电话按钮

    private CustomTextView TvWechat, TvFriend, TvQQ, TvSina;// 分享按钮
    private ImageView iv_driver_school_photo, iv_driver_coach_photo;
    private ImageView imgMore;
    /**
     * mTitle and mImgUrl come from the passed-in bean in initShare, while mShareWebUrl is built in
     * onRecvData from the detail id and stays null until that reply.
     */
    private String mImgUrl, mTitle, mShareWebUrl, mWebUrl;
    private CustomEditText zixun_edit;// 用户问题输入框
    private CustomButton zixun_btn;// 提交询问按钮
    private CustomButton phone_btn;// 确定拨打电话按钮
    private CustomEditText sign_edit_name, sign_edit_phone;// 用户报名输入框
    private CustomButton sign_zixun_btn;// 提交报名按钮
    private List<SchoolBranchBean> newBranchDatas;// 网点资料
    private DriverSchoolBean schoolBean; // 驾校实体(从驾校列表传递过来)
    RatingBar mRatingBar;
    /**
     * strExtra holds the school JSON from the launch intent and strFrom names the screen that
     * launched this page; both are read once in findViews.
     */
    private String strExtra, strFrom;
    /**
     * Read once in init from BaseApplication; it supplies the coordinates sent with the detail
     * request.
     */
    private LocationBean location;
    /**
     * Parsed detail reply; null until the first SCHOOLTYPE response, which is why the address
     * click checks it before use.
     */
    private SchoolBean bean;
    /**
     * Inflated layout of the more popup; its ask, complaint and share buttons are looked up in
     * this view, not in the activity layout.
     */
    private View conentView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_driver_school;
    }

    /**
     * Order matters: findViews parses the intent and sets schoolId and the list views, init then
     * sends the detail request with that id and attaches adapters to those views, and initShare
     * reads schoolBean, which findViews created.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        findViews();
        init();
        setListener();
        initShare();
    }

    /**
     * Only the title and image can be set here from the list bean; the summary and web URL are
     * filled in later from the detail reply.
     */
    private void initShare() {
        mTitle = schoolBean.SName;
        mImgUrl = schoolBean.Img;
    }

    /**
     * Besides looking up views, this parses the launch intent into schoolBean and derives schoolId
     * and branchId, so it must run before anything that sends a request.
     */
    public void findViews() {
        // 获取传递过来的实体
        strExtra = getIntent().getStringExtra("driver_school_bean");
        strFrom = getIntent().getStringExtra("from");

        // Gson builds the bean from the JSON string stored under the extra driver_school_bean.
        schoolBean = new Gson().fromJson(strExtra, DriverSchoolBean.class);
        LogUtil.e("####", "##传递的驾校实体##" + schoolBean.toString());

        // Both accepted sources take the ids from the bean in the same way; any other value of
        // from leaves schoolId and branchId null.
        if (strFrom.equals("HomeFragment")) {
            schoolId = String.valueOf(schoolBean.SchoolId);
            branchId = String.valueOf(schoolBean.BranchId);
        } else if (strFrom.equals("DriveFragment")) {
            schoolId = String.valueOf(schoolBean.SchoolId);
            branchId = String.valueOf(schoolBean.BranchId);
        }


        scroll = (NestScrollView) findViewById(R.id.scroll_parent);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // Giving ll_top focus in touch mode puts the initial focus on this top layout instead of
        // on a focusable child further down the scroll view.
        ll_top.setFocusable(true);
        ll_top.setFocusableInTouchMode(true);
        ll_top.requestFocus();

        lvQuestionsList = (ListViewForScrollView) findViewById(R.id.lvQuestionsList);
        lvCommentsList = (ListViewForScrollView) findViewById(R.id.lvCommentsList);

        tv_school_name = (CustomTextView) findViewById(R.id.tv_school_name);
        tv_school_score = (CustomTextView) findViewById(R.id.tv_school_score);
        iv_school_img = (ImageView) findViewById(R.id.iv_school_img);
        tv_school_ask = (CustomTextView) findViewById(R.id.tv_ask_charge_num);
        tv_school_comment = (CustomTextView) findViewById(R.id.tv_comment_num);
        tv_school_commit = (CustomTextView) findViewById(R.id.tv_commit_num);
        tv_school_phone = (CustomTextView) findViewById(R.id.tv_school_phone);
        tv_school_addr = (CustomTextView) findViewById(R.id.tv_school_addr);
        ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson_layouyt);// 驾校课程
        lvLessonList = (ListViewForScrollView) findViewById(R.id.lv_school_lesson_charge);// 驾校课程收费列表

        ll_school_shows = (LinearLayout) findViewById(R.id.ll_school_shows_layout);
        gridSchoolShows = (ScrollGridView) findViewById(R.id.grid_school_shows);

        ll_coach_shows = (LinearLayout) findViewById(R.id.ll_coach_shows_layout);
        gridCoachShows = (ScrollGridView) findViewById(R.id.grid_coach_shows);

        tv_check_school = (CustomTextView) findViewById(R.id.tv_check_all_school_shows);// 校园秀 查看全部
        tv_check_coach = (CustomTextView) findViewById(R.id.tv_check_all_coach_shows);// 教练秀 查看全部

        // 查看更多 获取驾校的description 详细介绍
        ctv_jianjie_check_all = (CustomTextView) findViewById(R.id.ctv_jianjie_check_all);
        ctv_jianjie_check_all.setOnClickListener(this);

        // 咨询
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
        ll_zixun.setOnClickListener(this);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);

        // 更多服务按钮
        imgMore = (ImageView) findViewById(R.id.title_more_iv);

        // 全部评论或者全部咨询按钮
        ctv_check_all = (CustomTextView) findViewById(R.id.ctv_check_all);
        ctv_check_all.setOnClickListener(this);

        // 评论或者咨询按钮
        cbt_comments = (CustomButton) findViewById(R.id.cbt_comments);// 评论按钮
        cbt_comments.setOnClickListener(this);

        cbt_questions = (CustomButton) findViewById(R.id.cbt_questions);// 咨询按钮
        cbt_questions.setOnClickListener(this);
        question_view = findViewById(R.id.cbt_questions_view);
        comment_view = findViewById(R.id.cbt_comments_view);

        // 分享按钮
        TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView) findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);

        tv_school_info = (CustomTextView) findViewById(R.id.tv_school_info);

        /* more pop */
        conentView = LayoutInflater.from(this).inflate(
                R.layout.more_popup_dialog, null);
        // The popup is created once and reused; its dismiss listener sets the window alpha back to
        // 1, undoing the 0.5 dimming applied in onClick when the popup is opened.
        morePopWindow = new MorePopWindow(this, conentView);
        morePopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    // 在dismiss中恢复透明度
                    @Override

                    public void onDismiss() {

                        backgroundAlpha(1f);
                    }
                });

        // more pop 中的按钮
        iv_zixun = (LinearLayout) conentView.findViewById(R.id.iv_zixun);
        iv_zixun.setOnClickListener(this);
        iv_jubao = (LinearLayout) conentView.findViewById(R.id.iv_jubao);
        iv_jubao.setOnClickListener(this);
        iv_share = (LinearLayout) conentView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        mRatingBar = (RatingBar) findViewById(R.id.rb_school_star);
        // First rating comes from the list bean's CommentAvg; ResetData later replaces it with the
        // average from the detail reply.
        mRatingBar.setRating(schoolBean.CommentAvg);
    }

    /**
     * Changes the alpha of the whole activity window through its layout params: onClick passes 0.5
     * when opening the popup and the popup's dismiss listener passes 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    /**
     * Fires the detail request first, then builds the adapters and the four dialogs; the reply is
     * applied later through mHandle message 0, not inside this method.
     */
    public void init() {

        // sendSchoolDetailRquest reads latitude and longitude from this value, so the location
        // must already be available when init runs.
        location = BaseApplication.mInstance.getLocationInfo();
        sendSchoolDetailRquest();

        if (schoolBean != null) {
            // The activity itself is passed as the click listener for the title bar.
            TitleManager.showTitle(this, new int[]{3},
                    "驾校详情", R.string.title_back, 0, this);
        }

        // 初始化 多条评论 适配器
        listCommentDatas = new ArrayList<>();
        // CommentAdapter receives this activity as its ListItemClickHelp, which is how a tap on a
        // comment's like button reaches onClick(View, View, int, int).
        mCommentAdapter = new CommentAdapter(this, listCommentDatas, this);
        lvCommentsList.setAdapter(mCommentAdapter);

        // 初始化 多条咨询 适配器
        listQuestionDatas = new ArrayList<>();
        mQuestionAdapter = new QuestionAdapter(this, listQuestionDatas);
        lvQuestionsList.setAdapter(mQuestionAdapter);

        // 初始化 课程费用 适配器
        listLessonData = new ArrayList<>();
        // mHandle is a field initializer, so it already exists when it is handed to
        // LessonChargeAdapter; its message 4 opens the sign-up dialog.
        lessonAdapter = new LessonChargeAdapter(this, listLessonData, mHandle);
        lvLessonList.setAdapter(lessonAdapter);

        // 初始化校园秀 适配器
        listSchoolShowsData = new ArrayList<>();
        mSchoolShowAdapter = new SchoolShowsAdapter(this, listSchoolShowsData);
        gridSchoolShows.setAdapter(mSchoolShowAdapter);
        // Both grids report taps to onItemClick, which tells them apart by the parent's view id.
        gridSchoolShows.setOnItemClickListener(this);

        // 初始化教练秀 适配器
        listCoachShowsData = new ArrayList<>();
        mCoachShowAdapter = new CoachShowsAdapter(this, listCoachShowsData);
        gridCoachShows.setAdapter(mCoachShowAdapter);
        gridCoachShows.setOnItemClickListener(this);

        // 电话dialog
        phoneView = View.inflate(this, R.layout.custom_phone_dialog, null);
        initPhoneView(phoneView);
        phoneDialog = DialogUtil.getDialog(this, phoneView);

        // 咨询dialog
        zixunView = View.inflate(this, R.layout.custom_zixun_dialog, null);
        initZiXunView(zixunView);
        zixunDialog = DialogUtil.getDialog(this, zixunView);

        // 报名dialog
        baomingView = View
                .inflate(this, R.layout.custom_baoming_dialog, null);
        initSignUpView(baomingView);
        baomingDialog = DialogUtil.getDialog(this, baomingView);

        // 投诉dialog
        jubaoView = View.inflate(this, R.layout.custom_jubao_dialog, null);
        initJubaoView(jubaoView);
        jubaoDialog = DialogUtil.getDialog(this, jubaoView);

    }

    /**
     * Adds the remaining listeners for the two show links and the address; the other click
     * listeners are set in findViews and in the init helpers.
     */
    public void setListener() {

        // 跳转到全部校园秀
        tv_check_school.setOnClickListener(this);

        // 跳转到全部教练秀
        tv_check_coach.setOnClickListener(this);

        // 跳转到地图详情
        tv_school_addr.setOnClickListener(this);
    }

    /**
     * Applies the parsed detail in bean to the page. It is called only from mHandle message 0,
     * which onRecvData posts after assigning bean, so bean is non-null here. In the lesson, school
     * show and coach sections, a null list leaves the section as it was, an empty list hides it,
     * and a non-empty list shows it and hands the list to the adapter.
     */
    public void ResetData() {
        // 设置驾校详情信息
        if (bean.getJxSchoolDtl() != null) {
            // The name is taken from the passed-in list bean; every other header field comes from
            // the detail reply.
            tv_school_name.setText(schoolBean.SName);
            tv_school_score.setText("" + bean.getJxSchoolDtl().getCommentScoreAvg());
            mRatingBar.setRating((float) bean.getJxSchoolDtl().getCommentScoreAvg());
            ImageLoader.getInstance()
                    .displayImage(bean.getJxSchoolDtl().getImg(), iv_school_img,
                            ImageManager.getSchoolOptions());
            tv_school_ask.setText("询价:" + bean.getJxSchoolDtl().getInquireCount());
            tv_school_comment.setText("评论:" + bean.getJxSchoolDtl().getCommentCount());
            tv_school_commit.setText("成功报名:" + bean.getJxSchoolDtl().getRegisterCount());
            tv_school_phone.setText("电话:400-6666-191转" + bean.getJxSchoolDtl().getExt());
            // 点击跳转到地图详情页面
            tv_school_addr.setText("总部地址:" + bean.getJxSchoolDtl().getAddr());
            // 驾校简介
            tv_school_info.setMinLines(3);
            tv_school_info.setEllipsize(null);
            String about = bean.getJxSchoolDtl().getAbout();
            tv_school_info.setText(about);
            // Share summary: an about text of 80 characters becomes its first 49 characters
            // (indices 0 to 48), while a text of 50 characters or fewer is kept whole.
            if (about.length() > 50) {
                mZhaiyao = about.substring(0, 49);
            } else {
                mZhaiyao = about;
            }
            // 电话转了多少
            tv_phone_extension.setText(bean.getJxSchoolDtl().getExt());
            tv_cue_phone_extension.setText(bean.getJxSchoolDtl().getExt() + ")");
        }

        if (bean.getJxLessons() != null) {
            if (bean.getJxLessons().size() > 0) {
                ll_lesson.setVisibility(View.VISIBLE);
                // The activity's own list is cleared first, then the reply's list is handed to the
                // adapter through setList.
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
            if (bean.getJxTeams().size() > 0) {
                ll_coach_shows.setVisibility(View.VISIBLE);
                listCoachShowsData.clear();
                mCoachShowAdapter.setList(bean.getJxTeams());
            } else {
                ll_coach_shows.setVisibility(View.GONE);
            }
        }

        // 获取网点数据
        newBranchDatas = bean.getJxBranchs();
        if (newBranchDatas != null && newBranchDatas.size() > 0) {
            LogUtil.e("####", "##驾校网点##" + newBranchDatas.toString());

        }
        // 评论
        if (bean.getJxComments() != null) {
            LogUtil.e("####", "##驾校评论##" + bean.getJxComments().toString());
            // Comments and questions are copied into the same list instances the adapters were
            // built with in init, so notifyDataSetChanged is enough to redraw them.
            listCommentDatas.clear();
            listCommentDatas.addAll(bean.getJxComments());
            mCommentAdapter.notifyDataSetChanged();
        }
        // 询问
        if (bean.getJxAsks() != null) {
            LogUtil.e("####", "##驾校提问##" + bean.getJxAsks().toString());
            listQuestionDatas.clear();
            listQuestionDatas.addAll(bean.getJxAsks());
            mQuestionAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Single dispatcher for the page, title bar, more popup and dialog buttons, chosen by the
     * clicked view's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv://返回按钮
                finish();
                break;
            case R.id.title_more_iv://更多按钮
                morePopWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置背景颜色变暗
                backgroundAlpha(0.5f);
                morePopWindow.showPopupWindow(imgMore);
                break;
            case R.id.ctv_check_all:// 全部评论或全部提问
                // flag decides which full list opens; the tab buttons below set it, and it starts
                // true, so comments open by default.
                if (flag) {
                    Intent schoolIntent = new Intent(this,
                            DriverSchoolComments.class);
                    schoolIntent.putExtra("schoolId", schoolId);
                    startActivity(schoolIntent);
                } else {
                    Intent schoolQuestionIntent = new Intent(this,
                            DriverSchoolQustions.class);
                    schoolQuestionIntent.putExtra("schoolId", schoolId);
                    startActivity(schoolQuestionIntent);
                }
                break;

            // Opens the school photo page with only the school id; a tap on the grid itself also
            // passes the tapped position.
            case R.id.tv_check_all_school_shows:// 校园秀 全部
                Intent schoolIntent = new Intent(this,
                        PhotoSchoolPreviewActivity.class);
                schoolIntent.putExtra("schoolId", schoolId);
                startActivity(schoolIntent);
                break;
            case R.id.tv_check_all_coach_shows:// 教练秀 全部
                Intent coachIntent = new Intent(this,
                        SchoolDriverListActivity.class);
                coachIntent.putExtra("schoolId", schoolId);
                startActivity(coachIntent);
                break;

            case R.id.ctv_jianjie_check_all:// 驾校简介 查看全部
                Intent webintent_rules = new Intent(DriverSchoolActivity.this,
                        LoadWebViewActivity.class);
                webintent_rules.putExtra("titleStr", "驾校简介");
                webintent_rules.putExtra("type", "DriverSchool");
                webintent_rules.putExtra("jxId", schoolId);// 驾校的ID
                startActivity(webintent_rules);
                break;
            case R.id.cbt_comments:// 全部评论按钮
                // The tab buttons update flag and the tab visuals together, so ctv_check_all
                // always opens the list of the visible tab.
                flag = true;
                setComQueButtonBg(cbt_comments);
                break;
            case R.id.cbt_questions:// 全部提问按钮
                flag = false;
                setComQueButtonBg(cbt_questions);
                break;
            case R.id.tv_wechat:// 第三方分享到微信
                // WeChat chat and moments both use the WX channel and differ only in the last
                // argument, 0 or 1; before the detail reply, the summary and URL passed here are
                // still null.
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl,
                        0);
                break;
            case R.id.tv_friend:// 第三方分享到朋友圈
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl,
                        1);
                break;
            case R.id.tv_qq:// 第三方分享到qq
                // QQ sharing goes through SnsQQ; the result reaches this listener through the
                // forwarding done in onActivityResult.
                SnsQQ.getInstance(this).shareToQQ(this, mTitle, mZhaiyao,
                        mImgUrl, mShareWebUrl, new IUiListener() {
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
            case R.id.tv_sina://第三方分享到新浪微博
                ThirdShareUtil.share(this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl,
                        0);
                break;

            case R.id.ll_zixun:// 底部咨询
                // An empty stored token means the user is not logged in, so LoginActivity opens
                // with flag true instead of the dialog; the same check guards the popup entries
                // and liking.
                if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    zixunDialog.show();
                }

                break;
            case R.id.iv_zixun:// 更多页面的咨询
                if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    phoneDialog.show();
                }

                break;
            case R.id.iv_jubao:// 更多页面的投诉

                if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    jubaoDialog.show();
                }

                break;
            // The popup's share entry always goes to WeChat moments (WX channel, last argument 1).
            case R.id.iv_share:// 第三方分享到朋友圈
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl,
                        1);
                break;

            case R.id.ll_phone:// 拨打电话
                // The phone dialog opens without a login check, unlike the ask and complaint
                // entries.
                phoneDialog.show();
                break;
            case R.id.tv_school_addr:// 跳转到地图详情
                ToastUtil.show(this, "执行了");
                // Before the detail reply there is no bean, so a tap on the address does nothing
                // beyond the toast.
                if (bean == null) {
                    break;
                }
                SchoolDetailBean jxSchoolDtl = bean.getJxSchoolDtl();
                Intent intent1 = new Intent(this, MapDetailsActivity.class);
                intent1.putExtra("entity", jxSchoolDtl);
                startActivity(intent1);
                break;

            // 质询
            case R.id.btn_zixun_submit:
                // An empty question only shows a toast; the dialog stays open until onRecvData
                // reports success.
                if (TextUtils.isEmpty(zixun_edit.getText())) {
                    ToastUtil.show(this, "提交问题不能为空");
                } else {
                    sendschoolzixunRquest(zixun_edit.getText().toString());
                    LogUtil.e("####", "##提交字数##"
                            + zixun_edit.getText().toString().length());
                }

                break;
            case R.id.btn_phone_dial:
                // The call is placed only if CALL_PHONE is already granted; otherwise the tap does
                // nothing and no permission is requested here.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:4006666191")));
                }

                break;
            // 报名
            case R.id.btn_sign_submit:
                // Sign-up checks run in order: name present, phone present, then the phone format
                // through StringUtils.isMobileNO. The first failure shows its toast, and the
                // request is sent only when all three pass.
                if (TextUtils.isEmpty(sign_edit_name.getText())) {
                    ToastUtil.show(this, "姓名不能为空");
                } else if (TextUtils.isEmpty(sign_edit_phone.getText())) {
                    ToastUtil.show(this, "手机号码不能为空");
                } else if (!StringUtils.isMobileNO(sign_edit_phone.getText()
                        .toString())) {
                    ToastUtil.show(this, "请输入正确的手机号码");
                } else {
                    sendschoolSignzixunRquest(sign_edit_name.getText().toString(),
                            sign_edit_phone.getText().toString());
                }
                break;
            case R.id.btn_jubao_submit:// 投诉

                // Complaint input is checked in the same order as sign-up: content present, phone
                // present, then phone format.
                if (TextUtils.isEmpty(edt_jubao_content.getText())) {
                    ToastUtil.show(this, "投诉内容不能为空");
                } else if (TextUtils.isEmpty(edt_phone_content.getText())) {
                    ToastUtil.show(this, "手机号码不能为空");
                } else if (!StringUtils.isMobileNO(edt_phone_content.getText()
                        .toString())) {
                    ToastUtil.show(this, "请输入正确的手机号码");
                } else {
                    sendJubaoRquest(edt_jubao_content.getText().toString(), edt_phone_content.getText().toString());
                }
                break;


            case R.id.iv_driver_coach_photo:// 教练秀 页面查看教练秀大图
                Intent intent2 = new Intent(this, PhotoSchoolPreviewActivity.class);
                // Photo paths for the preview come from DataControl rather than from this page's
                // coach list.
                intent2.putExtra("photos", DataControl.getListCoachImagePath());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SnsQQ.onActivityResult(requestCode, resultCode, data);
    }

    // 驾校详情
    private String SCHOOLTYPE = "schooltype";

    /**
     * Sends schoolId, the latitude as pointX, the longitude as pointY and a fixed topCount; the
     * reply returns to onRecvData under SCHOOLTYPE.
     */
    private void sendSchoolDetailRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("pointX", "" + location.getLatitude());
        params.put("pointY", "" + location.getLongitude());
        params.put("topCount", "3");
        request(Constant.BASE_URL_JX_IP + "api/JxSchool/GetSchoolDetail", params, SCHOOLTYPE, true);
    }

    /**
     * 驾校询问
     */
    private String JXASKTYPE = "schoolzixuntype";

    /**
     * Posts the question with the school id as jxId and the stored token; the dialog is closed in
     * onRecvData only on success.
     */
    private void sendschoolzixunRquest(String question) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", schoolId);
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("question", question);

        requestPost(Constant.BASE_URL_JX_IP + "api/JxAsk/AddAsk", params,
                JXASKTYPE, true);
    }

    /**
     * 投诉
     */
    private String JXJuBaoTYPE = "JXJuBaoTYPE";

    /**
     * Posts the complaint text and contact phone with the school id as jxId and the stored token.
     */
    private void sendJubaoRquest(String content, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", schoolId);
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("content", content);
        params.put("phone", phone);

        requestPost(Constant.BASE_URL_JX_IP + "api/JxComplaint/AddComplaint", params,
                JXJuBaoTYPE, true);
    }

    /**
     * 驾校报名
     */
    private String JXSIGNASKTYPE = "schoolsignzixuntype";

    /**
     * Posts the student's name and phone under schoolId; unlike the ask and complaint requests, no
     * token is included.
     */
    private void sendschoolSignzixunRquest(String name, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("stuName", name);
        params.put("stuTel", phone);

        requestPost(Constant.BASE_URL_JX_IP + "api/JxRegister/Add", params,
                JXSIGNASKTYPE, true);
    }

    /**
     * Routes each reply by its type tag. Like replies are matched with startsWith because their
     * tag ends with the comment id; every other reply is matched by equals.
     */
    @Override
    public void onRecvData(String type, JSONObject response) {

        if (type.equals(SCHOOLTYPE)) {

            // The payload sits under the Object key; the share URL is BASE_JX_URL_PATH followed by
            // the detail id and is set only when the detail part is present.
            bean = JsonUtil.getSchoolDetailInfo(response.optJSONObject("Object"));
            if (bean.getJxSchoolDtl() != null) {
                mShareWebUrl = Constant.BASE_JX_URL_PATH + bean.getJxSchoolDtl().getId();
            }
            Log.e(TAG, "##查询驾校详情##" + response.toString());
            // Posting message 0 makes ResetData run later on mHandle's looper instead of inside
            // this callback.
            mHandle.sendEmptyMessage(0);
        } else if (type.equals(JXASKTYPE)) {
            // On success the question box is cleared and the dialog closed; on failure the failure
            // is only logged and the dialog stays open with its text.
            if (response.optBoolean("Success")) {
                ToastUtil.show(this, "咨询成功");
                zixun_edit.setText("");
                zixunDialog.dismiss();

            } else {
                LogUtil.e("####", "咨询失败" + response);
            }

        } else if (type.equals(JXSIGNASKTYPE)) {
            // A failed sign-up shows a toast and leaves the dialog open with the entered name and
            // phone.
            if (response.optBoolean("Success")) {
                ToastUtil.show(this, "报名成功");
                sign_edit_name.setText("");
                sign_edit_phone.setText("");
                baomingDialog.dismiss();

            } else {
                ToastUtil.show(this, "报名失败");

            }

        } else if (type.startsWith(DianZanTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                // The type carries the liked comment's id. Count and liked mark
                // are updated locally instead of reloading the comments.
                int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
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
            // The complaint fields are cleared only on success, but the dialog is dismissed in
            // both cases.
            if (response.optBoolean("Success")) {
                ToastUtil.show(this, "投诉成功");
                edt_jubao_content.setText("");
                edt_phone_content.setText("");
            } else {
                ToastUtil.show(this, "投诉失败");
            }
            jubaoDialog.dismiss();
        }

    }

    /**
     * Created by a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread building the activity and exists before onCreate. Message 0 applies
     * the detail, 1 redraws the comments after a like, and 4 opens the sign-up dialog. Within this
     * class only 0 and 1 are sent; the handler is also given to LessonChargeAdapter.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 驾校详情
                    ResetData();

                    break;
                case 1:// 刷新点赞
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

    /**
     * Looks up the question box and its submit button in the inflated ask dialog; TextWatcherUtil
     * is attached with the edit and 250, and the submit click lands in onClick.
     */
    private void initZiXunView(View view) {
        zixun_edit = (CustomEditText) view.findViewById(R.id.edt_tiwen_user);
        zixun_edit.addTextChangedListener(new TextWatcherUtil(this, zixun_edit,
                250));
        zixun_btn = (CustomButton) view.findViewById(R.id.btn_zixun_submit);
        zixun_btn.setOnClickListener(this);
    }

    /**
     * Keeps the two extension text views so that ResetData can fill them once the detail reply
     * arrives.
     */
    private void initPhoneView(View view) {
        phone_btn = (CustomButton) view.findViewById(R.id.btn_phone_dial);
        tv_phone_extension = (CustomTextView) view
                .findViewById(R.id.tv_phone_extension);
        tv_cue_phone_extension = (CustomTextView) view
                .findViewById(R.id.tv_cue_phone_extension);
        phone_btn.setOnClickListener(this);
    }

    /**
     * Looks up the sign-up name and phone boxes; the submit button's click is validated in onClick
     * before sendschoolSignzixunRquest runs.
     */
    private void initSignUpView(View view) {
        sign_edit_name = (CustomEditText) view.findViewById(R.id.edt_sign_user);

        sign_edit_phone = (CustomEditText) view.findViewById(R.id.edt_phone);
        sign_zixun_btn = (CustomButton) view.findViewById(R.id.btn_sign_submit);
        sign_zixun_btn.setOnClickListener(this);

    }

    /**
     * Only the complaint content gets a TextWatcherUtil; the phone box is checked only at submit
     * time in onClick.
     */
    private void initJubaoView(View view) {
        btn_jubao_submit = (Button) view.findViewById(R.id.btn_jubao_submit);
        btn_jubao_submit.setOnClickListener(this);
        edt_jubao_content = (EditText) view.findViewById(R.id.edt_jubao_content);
        edt_jubao_content.addTextChangedListener(new TextWatcherUtil(this, edt_jubao_content,
                250));
        edt_phone_content = (EditText) view.findViewById(R.id.edt_phone_content);
    }

    // 动态修改背景
    @SuppressWarnings("deprecation")
    private void setComQueButtonBg(Button btn) {
        switch (btn.getId()) {
            case R.id.cbt_comments:
                lvCommentsList.setVisibility(View.VISIBLE);
                lvQuestionsList.setVisibility(View.GONE);
                question_view.setVisibility(View.INVISIBLE);
                comment_view.setVisibility(View.VISIBLE);

                cbt_comments.setBackgroundResource(R.color.white);
                cbt_questions.setBackgroundResource(R.color.grey_130);
                ColorStateList csl1 = getResources().getColorStateList(
                        R.color.common);
                cbt_comments.setTextColor(csl1);
                ColorStateList csl2 = getResources().getColorStateList(
                        R.color.tv_common_color);
                cbt_questions.setTextColor(csl2);
                break;
            case R.id.cbt_questions:
                lvCommentsList.setVisibility(View.GONE);
                lvQuestionsList.setVisibility(View.VISIBLE);
                question_view.setVisibility(View.VISIBLE);
                comment_view.setVisibility(View.INVISIBLE);

                cbt_comments.setBackgroundResource(R.color.grey_130);
                cbt_questions.setBackgroundResource(R.color.white);
                ColorStateList csl3 = getResources().getColorStateList(
                        R.color.tv_common_color);
                cbt_comments.setTextColor(csl3);
                ColorStateList csl4 = getResources().getColorStateList(
                        R.color.common);
                cbt_questions.setTextColor(csl4);
                break;
        }

    }

    /**
     * 评论中带的点赞按钮
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        // Only the like button id is handled. A comment already marked liked just shows a toast, a
        // missing token opens LoginActivity, and otherwise the comment's id, not its list
        // position, is sent to sendZanPost.
        switch (which) {
            case R.id.tv_comment_zan:// 点赞

                if (!listCommentDatas.get(position).isPrase) {
                    if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    } else {
                        sendZanPost(listCommentDatas.get(position)
                                .getCommentId());
                    }

                } else {
                    ToastUtil.show(this, "已经点赞了...");
                }

                break;
            default:
                break;
        }

    }

    /**
     * 点赞
     */
    private String DianZanTYPE = "DIANZANTYPE";

    /**
     * Despite its name, the argument is the comment id: it is sent as commentId and appended to
     * the type tag. isPraise is always sent as true.
     */
    private void sendZanPost(int position) {
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", position + "");
        params.put("isPraise", "true");
        params.put("token", token);
        // Example: comment id 7 yields the tag DIANZANTYPE7, which onRecvData parses back to 7.
        request(Constant.BASE_URL_JX_IP + "api/JxComment/Praise", params, DianZanTYPE + position, true);
    }

    /**
     * onDestroy, onResume and onPause only call through to the superclass.
     */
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

    // 跳转到全部教练秀，校园秀
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the coach grid ignores the position and opens the full coach list, while a tap
        // on the school grid passes the tapped position along with the school id.
        switch (parent.getId()) {
            case R.id.grid_coach_shows:
                Intent coachIntent = new Intent(this, SchoolDriverListActivity.class);
                coachIntent.putExtra("schoolId", schoolId);
                startActivity(coachIntent);
                break;
            case R.id.grid_school_shows:
                Intent schoolIntent = new Intent(this,
                        PhotoSchoolPreviewActivity.class);
                schoolIntent.putExtra("schoolId", schoolId);
                schoolIntent.putExtra("position", position);
                startActivity(schoolIntent);
                break;

        }

    }

}
