/*
 * Shows the signed-in user's profile from the UserBean stored under "user_info" and lets each row
 * start an edit. Nickname, signature, mobile and username open their own screens; sex uses an
 * action sheet, birthday a date picker, and the avatar a camera or album sheet. Sex, birthday and
 * avatar changes are posted from here, each with a type tag that onRecvData matches to write the
 * new value back into the stored bean and redraw. refreshUserInfo copies storage to the views at
 * init and on every onRestart, so edits saved by the other screens show on return. findViews must
 * run before init, and init before setListener.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.MediaManager;
import com.cyvaro.utils.ReadImgToBinary;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.ActionSheet;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.cyvaro.views.selector_time.TimeSelector;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人设置
 */
public class SettingSelfActivity extends BaseActivity implements View.OnClickListener {

	private String							TAG				   = "SettingActivity";
	/**
	 * Type tags passed with each request and matched in onRecvData to tell which reply arrived; a
	 * tag used for a request but missing from onRecvData leaves its reply unhandled.
	 */
	private static final String				SEXTYPE			   = "sex_type";
	private static final String				BATHTYPE		   = "bath_type";
	private static final String				ExitType		   = "EXITTYPE";
	private static final String				ChangeHeadType	   = "CHANGEHEADTYPE";

	private static final String				IMAGE_UNSPECIFIED  = "image/*";
	private static final int				PHOTO_GRAPH		   = 1001;
	private static final int				PHOTO_ZOOM		   = 1002;
	/**
	 * Request code used by startPhotoZoom; the crop result comes back through onActivityResult and
	 * is handed to MediaManager.
	 */
	private static final int				PHOTO_RESOULT	   = 1003;
	private RelativeLayout					mRlUserHeadImageView;														// 头像
	private CircleImageView					mUserHead;																	// 图片

	private RelativeLayout					mRlNickname;																// 昵称
	private CustomTextView					mTvNickName;

	private RelativeLayout					mRlSex;																		// 性别
	private CustomTextView					mTvShowSex;

	private RelativeLayout					mRlBath;																// 生日
	private CustomTextView					mTvBath;

	private RelativeLayout					mRlPhone;																	// 手机
	private CustomTextView					mTvPhone;

	private RelativeLayout					mRlSignature;																// 个人寄语
	private CustomTextView					mTvSignature;

	private RelativeLayout					mRlUserName;																// 用户名
	private CustomTextView					mTvUserName;

	private RelativeLayout					mRlEmail;																	// 邮箱
	private CustomTextView					mTvEmail;

	private RelativeLayout					mRlQq;																		// qq
	private CustomTextView					mTvQq;

	private RelativeLayout					mRlWeixin;																	// 微信号
	private CustomTextView					mTvWeixin;

	private RelativeLayout					mRlXinlangWeibo;															// 新浪微博
	private CustomTextView					mTvXinlangWeibo;

	private CustomButton					mBtnExit;																	// 退出

	private UserBean						mUserInfo;

	/**
	 * Date chosen in the birthday picker, such as "1990-05-12". It is set just before
	 * sendBathRequest and read again in onRecvData to update the stored bean.
	 */
	private String							bath		   = null;

	/**
	 * Sex picked in the action sheet. It is sent by sendSexRequest and saved to the stored bean
	 * only after a successful reply; it starts at the same "保密" default that refreshUserInfo shows
	 * for an empty value.
	 */
	private String							sex			   = "保密";

	private View							reminderView;

	private Dialog							choosePhotoDialog;

	/** 设置邮箱的Dialog */
	private Dialog							setEmailDialog;

	private CustomButton					mBtnSure;

	/** 生日 弹出框 */
	private TimeSelector					mTimeSelector;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_self;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void onRestart() {
		// Child screens such as SetNicknameActivity save their changes to storage, so reloading
		// here shows them when the user comes back.
		super.onRestart();
		refreshUserInfo();
	}

	public void findViews() {
		// Passing this registers the activity for the title bar, which is why onClick handles
		// title_back_iv.
		TitleManager.showTitle(this, null, "个人设置", R.string.title_back, 0, this);
		mRlUserHeadImageView = (RelativeLayout) findViewById(R.id.rl_head_img);
		mUserHead = (CircleImageView) findViewById(R.id.iv_user_head1);

		mRlNickname = (RelativeLayout) findViewById(R.id.rl_nick_name);
		mTvNickName = (CustomTextView) findViewById(R.id.tv_show_nick_name);

		mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		mTvShowSex = (CustomTextView) findViewById(R.id.tv_show_sex);

		mRlBath = (RelativeLayout) findViewById(R.id.rl_bath);
		mTvBath = (CustomTextView) findViewById(R.id.tv_show_bath);

		mRlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		mTvPhone = (CustomTextView) findViewById(R.id.tv_show_phone);

		mRlSignature = (RelativeLayout) findViewById(R.id.rl_signature);
		mTvSignature = (CustomTextView) findViewById(R.id.tv_show_signature);

		mRlUserName = (RelativeLayout) findViewById(R.id.rl_user_name);
		mTvUserName = (CustomTextView) findViewById(R.id.tv_show_user_name);

		mRlEmail = (RelativeLayout) findViewById(R.id.rl_email);
		mTvEmail = (CustomTextView) findViewById(R.id.tv_show_email);
	}

	public void init() {
		// The sheet is built with this as its listener, so its camera and album buttons arrive in
		// onClick.
		choosePhotoDialog = DialogUtil.getPhotoActionSheet(this, this);
		reminderView = View.inflate(this, R.layout.custom_email_reminder_dialog, null);
		setEmailDialog = DialogUtil.getDialog(this, reminderView);
		mBtnSure = (CustomButton) reminderView.findViewById(R.id.btn_reminder_sure);

		// 生日弹出框
		mTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {

			@Override
			public void handle(String time, String showTime) {
				// Cuts the time off at the last space; for a time such as "1990-05-12 00:00",
				// lastIndexOf(" ") is 10, leaving "1990-05-12".
				bath = time.substring(0, time.lastIndexOf(" "));
				sendBathRequest();
			}

		}, "1900-01-01 00:00", "2020-12-31 00:00");
		mTimeSelector.setIsLoop(true);
		mTimeSelector.setMode(TimeSelector.MODE.YMD);
		refreshUserInfo();
	}

	private void refreshUserInfo() {
		// With no stored bean, every view keeps what it showed before and mUserInfo becomes null,
		// which the phone and username handlers check.
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		if (mUserInfo != null) {
			String nickName = mUserInfo.getNick_name();
			String signature = mUserInfo.getContent();
			String mobile = mUserInfo.getMobile();
			String userName = mUserInfo.getUser_name();
			String email = mUserInfo.getEmail();
			String headpath = mUserInfo.getAvatar();
			// These locals shadow the sex and bath fields, so refreshing never changes the values
			// the pending requests use.
			String sex = TextUtils.isEmpty(mUserInfo.getSex()) ? "保密" : mUserInfo.getSex();
			// Keeps only the part before "T"; for example "1990-05-12T00:00:00" shows as
			// "1990-05-12".
			String bath = TextUtils.isEmpty(mUserInfo.getBirthday()) ? "" : mUserInfo.getBirthday().split("T")[0];

			LogUtil.e(TAG, "nickName:" + nickName);
			LogUtil.e(TAG, "signature:" + signature);
			LogUtil.e(TAG, "mobile:" + mobile);
			LogUtil.e(TAG, "userName:" + userName);
			LogUtil.e(TAG, "email:" + email);
			LogUtil.e(TAG, "headpath:" + headpath);

			mTvNickName.setText(nickName);
			mTvSignature.setText(signature);
			mTvPhone.setText(mobile);
			// The row stays shown while the username is empty: a tap there is the one way to set it.
			mTvUserName.setText(userName);
			mTvEmail.setText(email);
			mTvShowSex.setText(sex);
			mTvBath.setText(bath);

			LogUtil.i("sssss", headpath);
			ImageManager.getInstance().displayImage(headpath, mUserHead, ImageManager.getUserHeadOptions());
		}
	}

	public void setListener() {
		mRlSignature.setOnClickListener(this);
		mRlNickname.setOnClickListener(this);
		mRlPhone.setOnClickListener(this);
		mRlUserName.setOnClickListener(this);
		mRlEmail.setOnClickListener(this);
		mRlSex.setOnClickListener(this);
		mRlBath.setOnClickListener(this);
		mRlUserHeadImageView.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;

		case R.id.rl_signature:// 个人寄语
			startActivity(new Intent(SettingSelfActivity.this, SetSignatureActivity.class));
			break;
		case R.id.rl_email:// 邮箱
			setEmailDialog.show();
			break;
		case R.id.rl_head_img:
			choosePhotoDialog.show();
			break;
		case R.id.rl_nick_name:
			startActivity(new Intent(SettingSelfActivity.this, SetNicknameActivity.class));
			break;
		case R.id.rl_sex:
			// Go to Dialog.
			ActionSheet.createBuilder(SettingSelfActivity.this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("男", "女", "保密")
					.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet, int index) {
							switch (index) {
							case 0: // 男
								sex = "男";
								sendSexRequest();
								break;
							case 1: // 女
								sex = "女";
								sendSexRequest();
								break;
							case 2: // 保密
								sex = "保密";
								sendSexRequest();
								break;
							default:
								break;
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

						}
					}).show();
			break;
		case R.id.rl_bath:
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTime(new Date());
			// The picker opens at today's date, not at the birthday now shown.
			mTimeSelector.show(true, currentCalendar);
			break;
		case R.id.rl_phone:

			// This needs mUserInfo to be loaded; with no stored user the tap does nothing.
			// With no mobile, the "is_exsits_pwd" flag picks the screen. With no password it goes
			// to binding, otherwise to SetMobileActivity. Both get flag -1 when no mobile exists.
			if (mUserInfo == null) {
				break;
			}
			if (TextUtils.isEmpty(mUserInfo.getMobile())) {
				boolean isExstsPwd = (Boolean) SPUtils.get(this, "is_exsits_pwd", false);
				if (!isExstsPwd) { // 未设置密码
					Intent intent = new Intent(SettingSelfActivity.this, BindMobileActivity.class);
					intent.putExtra("flag", -1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SettingSelfActivity.this, SetMobileActivity.class);
					if (TextUtils.isEmpty(mUserInfo.getMobile())) {
						intent.putExtra("flag", -1);
					}
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(SettingSelfActivity.this, SetMobileActivity.class);
				startActivity(intent);
			}
			break; // 手机
		case R.id.rl_user_name:
			// Reads storage again instead of trusting mUserInfo, so a username set since the last
			// refresh is seen and the row does not reopen SetUsernameActivity.
			mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
			if (mUserInfo == null) {
				break;
			}
			if (TextUtils.isEmpty(mUserInfo.getUser_name())) {
				startActivity(new Intent(SettingSelfActivity.this, SetUsernameActivity.class));
			} else {
				ToastUtil.show(SettingSelfActivity.this, "用户名已设置，不可更改！", 1000);
			}
			break;

		case R.id.btn_reminder_sure:// 设置邮箱确定
			setEmailDialog.dismiss();
			break;
		case R.id.action_sheet_photo_camera_bt:
			MediaManager.getPhotoFromCamera(this);
			choosePhotoDialog.dismiss();
			break;
		case R.id.action_sheet_photo_album_bt:
			MediaManager.getPhotoFromAlbum(this);
			choosePhotoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Logs out with the stored token; the reply comes back to onRecvData tagged ExitType.
	 */
	private void sendExitRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		request(Constant.BASE_URL_USER_IP + "api/Login/LoginOut", params, ExitType, true);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Any reply without "Success" true is ignored, so a failed update leaves the stored bean
		// and the views unchanged.
		if (response.optBoolean("Success")) {
			if (type.equals(ExitType)) {
				// The token and user_info are cleared only while a bean is loaded, but the screen
				// finishes either way.
				if (mUserInfo != null && !mUserInfo.equals("")) {
					SPUtils.remove(SettingSelfActivity.this, "token");
					SPUtils.remove(SettingSelfActivity.this, "user_info");
					ToastUtil.show(SettingSelfActivity.this, "退出成功");
					startActivity(new Intent(SettingSelfActivity.this, MainActivity.class));
				}
				finish();
			} else if (type.equals(ChangeHeadType)) {
				LogUtil.d(TAG, "bitmap###response " + response);
				// The server returns the new avatar URL in "Message"; it is shown at once and
				// stored so later refreshes show the same image.
				String url = response.optString("Message");
				ImageManager.getInstance().displayImage(url, mUserHead, ImageManager.getUserHeadOptions());
				mUserInfo.setAvatar(url);
				SPUtils.saveObject(SettingSelfActivity.this, "user_info", mUserInfo);
			} else if (type.equals(SEXTYPE)) {
				// Reloads the bean before setting sex so that changes other screens stored
				// meanwhile are not overwritten by an older copy.
				mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
				if (mUserInfo != null && !mUserInfo.equals("")) {
					mUserInfo.setSex(sex);
					SPUtils.saveObject(SettingSelfActivity.this, "user_info", mUserInfo);
				}
				refreshUserInfo();
			} else if (type.equals(BATHTYPE)) {
				mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
				if (mUserInfo != null && !mUserInfo.equals("")) {
					mUserInfo.setBirthday(bath);
					SPUtils.saveObject(SettingSelfActivity.this, "user_info", mUserInfo);
				}
				refreshUserInfo();
			}
		}
	}

	/**
	 * Receives the picked image from MediaManager.onActivityResult, which is given this handler;
	 * what 1 carries the file path in obj.
	 */
	private final Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {

									switch (msg.what) {
									// 上传选取的头像图片
									case 1:
										String path = msg.obj.toString();
										LogUtil.e("#####", "图片地址###" + path);
										String imgString = ReadImgToBinary.imgToBase64(path);
										LogUtil.d(TAG + "###", imgString);

										HashMap<String, String> params = new HashMap<String, String>();
										params.put("clientID", "4");
										String token = (String) SPUtils.get(SettingSelfActivity.this, "token", "");
										params.put("token", token);
										// The image goes as a base64 data URI labelled PNG; the
										// reply is tagged ChangeHeadType so onRecvData stores the
										// returned URL.
										params.put("base64", "data:image/png;base64," + imgString);
										SettingSelfActivity.this.requestPost(Constant.BASE_URL_USER_IP + "api/User/UpdateHeadImg", params, ChangeHeadType, true);
										break;

									default:
										break;
									}
								}

							};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MediaManager gets every result first, including camera, album and crop codes, and
		// reports a finished image through the handler.
		MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// 宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	private void sendSexRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the value now in the sex field, so the field must be set before the call, as the
		// action-sheet cases do.
		params.put("newSex", sex);
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		requestPost(Constant.BASE_URL_USER_IP + "api/User/UpdateSex", params, SEXTYPE, true);
	}

	private void sendBathRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the date without a time part, as cut in the picker callback.
		params.put("newBirthday", bath);
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		requestPost(Constant.BASE_URL_USER_IP + "api/User/UpdateBirthday", params, BATHTYPE, true);
	}

}
