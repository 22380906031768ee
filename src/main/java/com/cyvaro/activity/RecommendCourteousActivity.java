/*
 * Runs the invite-friends screen, which works both signed in and signed out. onResume checks the
 * stored token. When signed in, it loads user_info and requests the invitation count, code and
 * reward coin, then builds mShareWebUrl from the reply. When signed out, it shows a login prompt
 * in the code field and requests only the reward coin. The share actions in onClick use mCoin and
 * mShareWebUrl from that reply, and every share or code action sends signed-out users to
 * LoginActivity instead. Face-to-face sharing renders mShareWebUrl as a QR code on a background
 * thread and shows it in a cached dialog.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollator.sns.tencent.SnsQQ;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.cyvaro.views.zxing.QRCodeUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 推荐有礼，登录和未登录都可以分享
 */
public class RecommendCourteousActivity extends BaseActivity {
	/**
	 * Request tags; onRecvData switches on them to tell the two replies apart.
	 */
	private static final String INVITATIONCOIN = "invitation_coin";
	private static final String INVITATIONCODE = "invitation_code";
	private CustomTextView mTvCount;
	private CustomTextView mTvInvitationCode;
	private CustomButton mBtnShare;
	private CustomTextView mTvContent;

	private UserBean mUserInfo;
	private String imageUri = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
	/**
	 * Set from the token on every resume and checked by each share entry point.
	 */
	private boolean isLogin;
	private String mInvitationCode;
	private Dialog mDialog;
	private Dialog mDialog1;
	private View mDialogView;
	private CustomTextView TvWechat, TvFriend, TvQQ, TvSina;
	/**
	 * Built only from the GetInvitationCode reply, so it stays null until a signed-in user's reply
	 * has arrived.
	 */
	private String mShareWebUrl;
	private String mCoin;
	private String mToken;
	private FrameLayout mFl_loading;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommend_courteous;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// An unsuccessful reply under either tag only shows its Message in a toast.
		if (response.optBoolean("Success")) {
			if (type.equals(INVITATIONCODE)) {
				mTvCount.setText(response.optJSONObject("Object").optString(
						"InvitationCount"));
				mInvitationCode = response.optJSONObject("Object").optString(
						"InvitationCode");
				mCoin = response.optJSONObject("Object").optString("Coin");
				String text = "好友使用你的邀请码注册，你和好友均可获得"
						+ mCoin + "易币，邀请好友越多获得易币越多，上不封顶噢，赶紧邀请好友一起赚易币~";
				mTvContent.setText(text);
				mTvInvitationCode.setText("邀请码：" + mInvitationCode);
				// 邀请好友次数超过100次，分享链接去掉邀请码
				if (Integer.parseInt(mTvCount.getText().toString()) >= 100) {
					mShareWebUrl = Constant.BASE_WEBVIEW_PATH
							+ "web/invite-detail.html?user_id="
							+ mUserInfo.getId() + "&invitationCode=";
				} else {
					mShareWebUrl = Constant.BASE_WEBVIEW_PATH
							+ "web/invite-detail.html?user_id="
							+ mUserInfo.getId() + "&invitationCode="
							+ mInvitationCode;
				}
			} else if (type.equals(INVITATIONCOIN)) {
				// Signed-out path: Object holds the reward coin directly. Only the description
				// text is updated; mCoin is left as it was.
				String text = "好友使用你的邀请码注册，你和好友均可获得"
						+ response.optString("Object")
						+ "易币，邀请好友越多获得易币越多，上不封顶噢，赶紧邀请好友一起赚易币~";
				mTvContent.setText(text);
			}
		} else {
			ToastUtil.show(this, response.optString("Message"));
		}
	}

	public void findViews() {
		mTvCount = (CustomTextView) findViewById(R.id.tv_tuijian_count);
		mTvInvitationCode = (CustomTextView) findViewById(R.id.tv_invitation_code);
		mBtnShare = (CustomButton) findViewById(R.id.btn_invitation_submit);
		mTvContent = (CustomTextView) findViewById(R.id.tv_content);
		findViewById(R.id.tv_face2face_share).setOnClickListener(this);
	}

	public void init() {
		// The share-icon listener passed here behaves like btn_invitation_submit: it opens the
		// share sheet when signed in and goes to login otherwise.
		TitleManager.showTitle(this, "邀请有礼", R.drawable.nav_backarrow, "返回",null, R.drawable.ic_share, "",
				new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						if (isLogin) {
							showDialog();
						} else {
							Intent intent = new Intent(
									RecommendCourteousActivity.this,
									LoginActivity.class);
							intent.putExtra("flag", true);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * 面对面分享
	 * 
	 * @param iv_code 显示二维码的控件
	 */
	private void createChineseQRCode(final ImageView iv_code) {
		// Each call writes a new file, since the name carries the current time in milliseconds.
		final String filePath = getFileRoot(RecommendCourteousActivity.this)
				+ File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 二维码图片较大时，生成图片、保存文件的时间可能较长，因此放在新线程中
				boolean success = QRCodeUtil.createQRImage(mShareWebUrl, 800,
						800, filePath, mUserInfo.getAvatar());
				// Setting the bitmap and hiding the loading overlay must happen on the UI thread.
				// When generation fails, neither happens and the overlay stays.
				if (success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_code.setImageBitmap(BitmapFactory
									.decodeFile(filePath));
							mFl_loading.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Prefers the app's external files directory when external storage is mounted and that
	 * directory is available, and falls back to internal app storage otherwise.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}

		return context.getFilesDir().getAbsolutePath();
	}

	public void setListener() {
		// Both views route to this activity's onClick, as do the share-sheet items wired in
		// showDialog and the face-to-face view wired in findViews.
		mBtnShare.setOnClickListener(this);
		mTvInvitationCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invitation_code:
			// This is the text refreshUserInfo sets when signed out, so tapping the code field
			// opens login only in that state.
			if ("暂无邀请码，请先登录".equals(mTvInvitationCode.getText().toString())) {
				Intent intent = new Intent(RecommendCourteousActivity.this,
						LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
			break;
		case R.id.btn_invitation_submit:
			if (isLogin) {
				showDialog();
			} else {
				Intent intent = new Intent(RecommendCourteousActivity.this,
						LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
			break;
		case R.id.tv_face2face_share:
			if (isLogin) {
				// The dialog, and with it the QR image, is built once per activity instance. Later
				// taps reshow it without regenerating, even if mShareWebUrl has changed since.
				if (mDialog == null) {
					mDialogView = View.inflate(this,
							R.layout.dialog_recommend_courteous, null);
					ImageView iv_close = (ImageView) mDialogView
							.findViewById(R.id.iv_close);
					ImageView iv_code = (ImageView) mDialogView
							.findViewById(R.id.iv_code);
					// Kept in a field so the background thread's UI callback can hide it once the
					// QR image is ready.
					mFl_loading = (FrameLayout) mDialogView.findViewById(R.id.fl_loading);
					// 生成二维码图片
					createChineseQRCode(iv_code);

					iv_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog = DialogUtil.getDialog(this, mDialogView);
					mDialog.show();
				} else {
					mDialog.show();
				}
			} else {
				Intent intent = new Intent(RecommendCourteousActivity.this,
						LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
			break;
		case R.id.tv_wechat:
			// tv_wechat and tv_friend share through the same WX target with identical content, and
			// differ only in the final argument, 0 versus 1.
			ThirdShareUtil.share(this, ThirdShareUtil.WX, "学车易送你"
					+ mCoin + "易币", "快来学车易易币商城，换等值精美礼品吧~",
					imageUri, mShareWebUrl, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, "学车易送你"
					+ mCoin + "易币", "快来学车易易币商城，换等值精美礼品吧~",
					imageUri, mShareWebUrl, 1);
			break;
		case R.id.tv_qq:

			// Results are only logged; cancelling does nothing.
			SnsQQ.getInstance(this).shareToQQ(
					this,
					"学车易送你" + mCoin
							+ "易币",
					"快来学车易易币商城，换等值精美礼品吧~", imageUri,
					mShareWebUrl, new IUiListener() {
						@Override
						public void onError(UiError error) {
							LogUtil.e("####", "##分享失败##"
									+ error.errorDetail);
						}

						@Override
						public void onComplete(Object response) {
							LogUtil.e("####",
									"##分享成功##" + response.toString());
						}

						@Override
						public void onCancel() {

						}
					});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.share(
					this,
					ThirdShareUtil.WB,
					"学车易送你" + mCoin + "易币",
					"快来学车易易币商城，换等值精美礼品吧~", imageUri,
					mShareWebUrl, 0);
			break;
		// Same call as tv_friend.
		case R.id.iv_share:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, "学车易送你"
					+ mCoin + "易币", "快来学车易易币商城，换等值精美礼品吧~",
					imageUri, mShareWebUrl, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// A missing or empty token means signed out.
		mToken = (String) SPUtils.get(getApplicationContext(), "token", "");
		if (mToken == null || mToken.equals("")) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		if (isLogin) {
			mUserInfo = (UserBean) SPUtils.readObject(getApplicationContext(),
					"user_info");
			// mUserInfo must be loaded before this request, since it supplies user_id and is later
			// used to build mShareWebUrl.
			sendInvitationRequest();// 获取邀请码数量
		} else {
			mTvInvitationCode.setText("暂无邀请码，请先登录");
			sendGetInvitationCoinRequest();
		}
	}

	/**
	 * 邀请有礼请求数据-获取邀请码和数量
	 */
	private void sendInvitationRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", mUserInfo.getId() + "");
		request(Constant.BASE_URL_NEWS_IP + "api/Invite/GetInvitationCode",
				params, INVITATIONCODE, true);
	}

	/**
	 * 邀请有礼请求数据-获取邀请奖励易币数
	 */
	private void sendGetInvitationCoinRequest() {
		request(Constant.BASE_URL_NEWS_IP + "api/Invite/GetInvitationCoin",
				null, INVITATIONCOIN, true);
	}

	/**
	 * Builds a fresh share sheet and dialog on each call; its four items send their clicks to
	 * onClick.
	 */
	private void showDialog() {
		View contentView = View.inflate(this, R.layout.layout_share2open, null);
		TvWechat = (CustomTextView) contentView.findViewById(R.id.tv_wechat);
		TvWechat.setOnClickListener(this);
		TvFriend = (CustomTextView) contentView.findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);
		TvQQ = (CustomTextView) contentView.findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);
		TvSina = (CustomTextView) contentView.findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);
		mDialog1 = getCommentDialog(contentView);
		mDialog1.show();
	}

	public Dialog getCommentDialog(View dialogview) {
		Dialog dialog = new Dialog(this, R.style.action_sheet);
		dialog.setContentView(dialogview);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes the sheet to the full screen width and anchors it to the bottom. Assigning flags
		// replaces any existing window flags with dim-behind alone.
		lp.width = getScreenWidth(); // 设置宽度
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setGravity(Gravity.BOTTOM);
		return dialog;
	}

	/**
	 * Reads the default display's width in pixels.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
