/*
 * Shows the signed-in user's profile (nickname, signature, mobile, username, email, avatar) from
 * the object cached in shared preferences under "user_info", and sends taps on each row to its
 * editing screen. The avatar is changed through an action sheet that starts camera or album
 * capture through MediaManager. Results come back in onActivityResult and are forwarded to
 * MediaManager together with the handler. A what == 1 message's image path is then base64-encoded
 * and posted to the avatar endpoint. onRecvData shows the returned URL and saves it into the
 * cached profile, and the profile is re-read on every onRestart so changes made in child screens
 * appear on return.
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
import android.widget.TextView;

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
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "SettingActivity";
	private RelativeLayout mRlnickname; // 昵称
	private RelativeLayout mRlsignature; // 个性签名
	private RelativeLayout mRlmobile; // 手机号码
	private RelativeLayout mRluername; // 用户名
	private RelativeLayout mRlemail; // 邮箱
	private RelativeLayout mRlresetPwd; // 密码
	private CircleImageView mUserHead;
	/**
	 * Photo action sheet built with this activity as its listener, so its camera and album buttons
	 * arrive in onClick like the row taps.
	 */
	private Dialog kindDialog;
	/**
	 * Request tags passed with each request; onRecvData compares the returned type against them to
	 * tell a logout reply from an avatar-upload reply.
	 */
	private static final String ExitType = "EXITTYPE";
	private static final String ChangeHeadType = "CHANGEHEADTYPE";
	/**
	 * Cached profile, replaced by refreshUserInfo and by the username-row tap; the avatar reply
	 * mutates it and saves it back under "user_info".
	 */
	private UserBean mUserInfo;

	private TextView mTvShowNickname;
	private TextView mTvShowSignature;
	private TextView mTvShowMobile;
	private TextView mTvShowUsername;
	private TextView mTvShowEmail;
	private CustomButton mBtnSure;
	private Dialog setEmailDialog;
	/**
	 * Inflated once in init; the same view supplies mBtnSure and backs setEmailDialog.
	 */
	private View reminderView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	/**
	 * Order matters: findViews must run before init because init calls refreshUserInfo, which
	 * writes into the TextViews, and init must run before setListener because mBtnSure is only
	 * looked up inside init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	/**
	 * Child screens may have rewritten "user_info", so the profile is read again each time this
	 * screen comes back to the foreground.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshUserInfo();
	}

	public void findViews() {
		// The title bar gets this activity as listener, so the back icon arrives in onClick as
		// title_back_iv.
		TitleManager.showTitle(this, null, R.string.txt_set_title,
				R.string.title_back, 0, this);
		mUserHead = (CircleImageView) findViewById(R.id.iv_user_head);
		mRlnickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		mRlsignature = (RelativeLayout) findViewById(R.id.rl_signature);
		mRlmobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		mRluername = (RelativeLayout) findViewById(R.id.rl_username);
		mRlemail = (RelativeLayout) findViewById(R.id.rl_email);
		mRlresetPwd = (RelativeLayout) findViewById(R.id.rl_reset);
		mTvShowNickname = (TextView) findViewById(R.id.tv_show_nickname);
		mTvShowSignature = (TextView) findViewById(R.id.tv_show_signature);
		mTvShowMobile = (TextView) findViewById(R.id.tv_show_mobile);
		mTvShowUsername = (TextView) findViewById(R.id.tv_show_username);
		mTvShowEmail = (TextView) findViewById(R.id.tv_show_email);
	}

	public void init() {
		kindDialog = DialogUtil.getPhotoActionSheet(this, this);

		reminderView = View.inflate(this, R.layout.custom_email_reminder_dialog,
				null);
		
		setEmailDialog = DialogUtil.getDialog(this, reminderView);
		
		mBtnSure = (CustomButton) reminderView
				.findViewById(R.id.btn_reminder_sure);
		refreshUserInfo();
	}

	/**
	 * Reads the stored profile and fills every text field and the avatar; when nothing is stored
	 * the object is null and the views keep their previous content.
	 */
	private void refreshUserInfo() {
		mUserInfo = (UserBean) SPUtils.readObject(SettingActivity.this,
				"user_info");

		if (mUserInfo != null && !mUserInfo.equals("")) {
			String nickName = mUserInfo.getNick_name();
			String signature = mUserInfo.getContent();
			String mobile = mUserInfo.getMobile();
			String userName = mUserInfo.getUser_name();
			String email = mUserInfo.getEmail();
			String headpath = mUserInfo.getAvatar();

			LogUtil.e(TAG, "nickName:" + nickName);
			LogUtil.e(TAG, "signature:" + signature);
			LogUtil.e(TAG, "mobile:" + mobile);
			LogUtil.e(TAG, "userName:" + userName);
			LogUtil.e(TAG, "email:" + email);
			LogUtil.e(TAG, "headpath:" + headpath);

			mTvShowNickname.setText(nickName);
			mTvShowSignature.setText(signature);
			mTvShowMobile.setText(mobile);
			mTvShowUsername.setText(userName);
			mTvShowEmail.setText(email);
			ImageManager.getInstance().displayImage(headpath, mUserHead,
					ImageManager.getUserHeadOptions());
		}
	}

	public void setListener() {
		mRlnickname.setOnClickListener(this);
		mRlsignature.setOnClickListener(this);
		mRlmobile.setOnClickListener(this);
		mRluername.setOnClickListener(this);
		mRlemail.setOnClickListener(this);
		mRlresetPwd.setOnClickListener(this);
		mUserHead.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	}

	/**
	 * Single dispatcher for the profile rows, the action-sheet buttons, the email reminder's
	 * confirm button and the title back icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_head:
			kindDialog.show();
			break;
		// 修改昵称
		case R.id.rl_nickname:
			startActivity(new Intent(SettingActivity.this,
					SetNicknameActivity.class));
			break;
		// 修改个性签名
		case R.id.rl_signature:
			startActivity(new Intent(SettingActivity.this,
					SetSignatureActivity.class));
			break;
		// 绑定手机号码
		case R.id.rl_mobile:
			startActivity(new Intent(SettingActivity.this,
					SetMobileActivity.class));
			break;
		// 设置用户名
		case R.id.rl_username:
			// Reads the stored profile at tap time; with no stored profile the tap does nothing.
			mUserInfo = (UserBean) SPUtils.readObject(SettingActivity.this,
					"user_info");
			if (mUserInfo == null) {
				break;
			}
			// 当用户名为空时才能修改
			if (TextUtils.isEmpty(mUserInfo.getUser_name())) {
				startActivity(new Intent(SettingActivity.this,
						SetUsernameActivity.class));
			} else {
				// Reached when a username is already present; the editor opens only for a null or
				// empty username.
				ToastUtil.show(SettingActivity.this, "用户名已设置，不可更改！",
						1000);
			}
			break;
		// 绑定邮箱
		case R.id.rl_email:
			// The email row opens no screen; it only shows the reminder dialog, which
			// btn_reminder_sure dismisses.
			setEmailDialog.show();
			break;
		// 重置密码
		case R.id.rl_reset:
			startActivity(new Intent(SettingActivity.this,
					ResetPasswordActivity.class));
			break;

		case R.id.btn_reminder_sure:
			setEmailDialog.dismiss();
			break;
		case R.id.action_sheet_photo_camera_bt:
			// The sheet is dismissed once capture is started; the picked image returns through
			// onActivityResult.
			MediaManager.getPhotoFromCamera(this);
			kindDialog.dismiss();
			break;
		case R.id.action_sheet_photo_album_bt:
			MediaManager.getPhotoFromAlbum(this);
			kindDialog.dismiss();
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送退出登录请求接口
	 */
	private void sendExitRequest() {
		// Sends clientID "4" and the stored token, an empty string when none is saved, tagged
		// ExitType so onRecvData handles the reply.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		request(Constant.BASE_URL_USER_IP + "api/Login/LoginOut", params,
				ExitType, true);
	}

	/**
	 * Routes replies by the type tag given when the request was sent.
	 */
	@Override
	public void onRecvData(String type, JSONObject response) {

		// 退出登录接口返回结果
		if (type.equals(ExitType)) {

			if (response.optBoolean("Success")) {
				// 推出登录 清理个人信息
				if (mUserInfo != null && !mUserInfo.equals("")) {
					SPUtils.remove(this, "token");
					SPUtils.remove(this, "user_info");
					ToastUtil.show(this, "退出成功");
					startActivity(new Intent(SettingActivity.this,
							MainActivity.class));
				}
				finish();
			} else {
				// On failure the screen stays open and the stored login is kept.
				ToastUtil.show(this, "退出失败！");
			}
		} else if (type.equals(ChangeHeadType)) {// 更换图像
			LogUtil.e("####", "bitmap###response " + response);
			if (response.optBoolean("Success")) {
				LogUtil.d(TAG, "bitmap###response " + response);
				// A successful upload reply carries the new avatar URL in its Message field.
				String url = response.optString("Message");

				ImageManager.getInstance()
						.displayImage(url, mUserHead,
								ImageManager.getUserHeadOptions());
				// 更新SP中user_info信息
				mUserInfo.setAvatar(url);
				SPUtils.saveObject(this, "user_info", mUserInfo);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to MediaManager with the handler before the superclass sees
		// it.
		MediaManager.onActivityResult(SettingActivity.this, handler,
				requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the activity.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String urlPath = msg.obj.toString();
				LogUtil.e("#####", "图片地址###" + urlPath);

				// The file at the path is turned into base64 text, then sent with a PNG data-URI
				// prefix whatever the real image format.
				String imgString = ReadImgToBinary.imgToBase64(urlPath);
				LogUtil.d(TAG + "###", imgString);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("clientID", "4");
				String token = (String) SPUtils.get(SettingActivity.this,
						"token", "");
				params.put("token", token);
				params.put("base64", "data:image/png;base64," + imgString);
				// Posted with requestPost, unlike the logout call, and tagged ChangeHeadType so
				// the reply updates the avatar.
				requestPost(Constant.BASE_URL_USER_IP
						+ "api/User/UpdateHeadImg", params, ChangeHeadType,
						true);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 用于裁剪圖片
	 * 
	 * @param uri
	 *            照片URI
	 */
	public void startPhotoZoom(Uri uri) {

		// Opens the camera crop action for the given image with a 1:1 aspect, 300×300 output and
		// return-data set so the image comes back in the result; the request code is PHOTO_RESOULT
		// (1003).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		// 开启一个带有返回值的Activity，请求码为PHOTO_RESOULT
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	private static final String IMAGE_UNSPECIFIED = "image/*";

	// 请求Gallery程序
	private static final int PHOTO_ZOOM = 1002;

	// 照相机拍照得到的圖片
	private static final int PHOTO_GRAPH = 1001;

	// 请求裁剪完成的圖片
	private static final int PHOTO_RESOULT = 1003;

}
