/*
 * Hosts three tab fragments (home, mock exam, "my") in a non-swiping pager driven by a radio
 * group. It keeps the title bar, the side drawer's user panel and the city shown in step with
 * stored preferences and application state. initView must run findViews, then init, then
 * setListener: views are looked up before the fragments and adapter are built, and the adapter
 * must exist before setListener attaches it. changeTab is the only method that moves the pager,
 * and it records CurrentFragmentID, which onResume, the title-bar click and the back key all read.
 * City data flows from BaseApplication into static fields, and a later change comes back through
 * refreshData and mHandler.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.fragment.BaseFragment;
import com.cyvaro.fragment.ExamFragment;
import com.cyvaro.fragment.HomeFragment;
import com.cyvaro.fragment.MyFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.PreferenceUtils;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.UpdateAppUtil;
import com.cyvaro.views.ControlScrollViewPager;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for page changes, clicks, home-fragment callbacks and radio
 * checks, so onClick must branch on view ids from the title, the drawer and both city dialogs.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, HomeFragment.MainCallBackListener, RadioGroup.OnCheckedChangeListener {

	private String TAG = "MainActivity";
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton5;
	private ControlScrollViewPager mViewPager;
	/**
	 * The order is home, exam, my; indexes 0, 1 and 2 here are the pager positions used by
	 * changeTab, CurrentFragmentID and mTabRadioButton.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private BaseFragment homeFragment;
	private MyFragment mMy;
	private LinearLayout mLlLeftBack;
	/**
	 * Indexed in the same order as mTabs, so callBack and changeTab expect an index from 0 to 2.
	 */
	private List<RadioButton> mTabRadioButton = new ArrayList<RadioButton>();
	/**
	 * Static, so the last city name shown survives a new instance of this activity; it is written
	 * in init and in mHandler.
	 */
	private static String addstr;
	public int ExamFlag = 0;
	private MyBroadcastReceiver receiver;
	private ImageView mIvLeft;
	private LocationBean location;
	private UserBean mUserInfo;
	private long mExitTime;
	private boolean isLogin;
	private String token;
	/**
	 * Filled from the location's code and region number in init and again in refreshData after a
	 * city change.
	 */
	private static String cityId;
	private static String RegionNO;
	private DrawerLayout mDrawerLayout;
	
	private View changeCityDialogView;// 修改城市Dialog试图
	private Dialog changeCityDialog;
	
	private View commitCityDialogView;// 上传城市Dialog试图
	private Dialog commitCityDialog;
	private TextView tv_city_content;
	private TextView tv_commit_city_content;
	private TextView btn_submit;
	private TextView btn_change;
	
	private CarBean mBean;
	private ExamFragment examFragment;
	/**
	 * Starts at 0 and is updated only by changeTab.
	 */
	private int CurrentFragmentID;
	private String locationStr;
	private static final String APP_UPDATE_TYPE = "AppUpdateType";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initView() {
		// With no car stored under "car_selected", car selection opens in mode 0, but the rest of
		// initView still runs behind it.
		CarBean bean = (CarBean) SPUtils.readObject(this, "car_selected");
		if (bean==null) {
			Log.e("mainactivity", "进入carselect");
			Intent intent = new Intent(this, CarSelectedActivity1.class);
			intent.putExtra("mode", 0);
			startActivity(intent);
		}
		if (!NetManager.isNetworkConnected(this)) {
			noNetDialog.show();
		}
		
		
		findViews();
		init();
		setListener();
      
		// Listens for the unzip-finished broadcast; onDestroy unregisters it, so the two calls
		// must stay paired.
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xcy.unzip.finish");
        registerReceiver(receiver, intentFilter);
		
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        String device_token = UmengRegistrar.getRegistrationId(this);
        LogUtil.i("ssss",mPushAgent.isEnabled()+"::::"+device_token);
        mPushAgent.setPushCheck(true);
	}

	public void findViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.menu_radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.menu_home);
		mRadioButton3 = (RadioButton) findViewById(R.id.menu_mock);
		mRadioButton5 = (RadioButton) findViewById(R.id.menu_my);
		mTabRadioButton.add(mRadioButton1);
		mTabRadioButton.add(mRadioButton3);
		mTabRadioButton.add(mRadioButton5);
		mViewPager = (ControlScrollViewPager) findViewById(R.id.contentPager);
		// Swiping is disabled, so the page changes only through changeTab; a limit of 3 keeps all
		// three fragments alive when they are off screen.
		mViewPager.setNoScroll(true);
		mViewPager.setOffscreenPageLimit(3);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		changeCityDialogView = View.inflate(this, R.layout.layout_change_city_dialog, null);
		commitCityDialogView = View.inflate(this, R.layout.layout_commit_city_dialog, null);
		changeCityDialog = DialogUtil.getCityDialog(this, changeCityDialogView);
		commitCityDialog = DialogUtil.getCityDialog(this, commitCityDialogView);
		tv_city_content = (TextView) changeCityDialogView.findViewById(R.id.tv_city_content);
		tv_commit_city_content = (TextView) commitCityDialog.findViewById(R.id.tv_city_content);
		btn_submit = (TextView) changeCityDialogView.findViewById(R.id.btn_submit);
		btn_change = (TextView) changeCityDialogView.findViewById(R.id.btn_change);
		mIvLeft = (ImageView) findViewById(R.id.iv_user_head);
		findViewById(R.id.title_back_ll).setVisibility(View.GONE);
	}

	public void init() {
		
		// 给viewpager添加不同是fragment
		homeFragment = new HomeFragment();
		((HomeFragment) homeFragment).setCallBackListener(this);
		mTabs.add(homeFragment);
		// An existing exam fragment is reused rather than replaced.
		if (examFragment==null) {
			examFragment = new ExamFragment();
		}
		mTabs.add(examFragment);
		
		
		mMy = new MyFragment();
		mTabs.add(mMy);

		// 绑定adapter
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mTabs.get(arg0);
			}
		};
		setEnableDrawerLayout(mDrawerLayout,this);
		//禁止侧滑菜单
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		location = BaseApplication.mInstance.getLocationInfo();
		// addstr is read before the null check, so a failed location puts null into tv_city.
		addstr = location.getName();
		tv_city.setText(addstr);
		// With no location name, the city picker opens only when online; offline, nothing more is
		// done here.
		if (location.getName() == null) {
			if (NetManager.isNetworkConnected(this)) {
				ToastUtil.show(this, "定位失败");
				Intent intent = new Intent(this, ChangeCityActivity.class);
				startActivity(intent);
			}
		} else {
			cityId = location.getCode();
			RegionNO = location.getRegionNO();
			// SET_CITY defaults to true, so the confirm dialog appears once, on the first start
			// that has a location, and the flag is then cleared.
			if (PreferenceUtils.getBoolean(this, "SET_CITY",true)) {
				changeCityDialog.show();
				tv_city_content.setText("系统定位城市："+location.getName()+"，请确认");
				PreferenceUtils.putBoolean(this, "SET_CITY",false);
			}
			LogUtil.e("####", "当前城市："+addstr+"||定位城市: "+BaseApplication.CurentCity);
			// If the application's current city differs from the stored one, MyDialogActivity
			// opens to deal with it.
			if (BaseApplication.CurentCity!=null&&!addstr.equals(BaseApplication.CurentCity)) {
				startActivity(new Intent(this,MyDialogActivity.class));
			}
		}
		
		CarBean bean = (CarBean) SPUtils.readObject(this, "car_selected");
		if (bean != null) {
			tv_car.setText(bean.getName());
		}
		refreshUserInfo();
		// The update check runs only on the start that came from the splash screen; clearing the
		// flag keeps later init calls from repeating it.
		if (BaseApplication.mInstance.isFromSplash) {
			sendAppUpdateRequest();
			BaseApplication.mInstance.isFromSplash =false;
		}
	}
	
	/**
	 * 当登录、城市选择、车型选择时标题都需要变化
	 */
	private void notityTitleChange() {
		// Each branch sets up the title for whichever tab is checked. Home shows the city as the
		// right text and passes this as the listener, so a click reaches onClick; the exam tab
		// defers to reSetTitleDefault.
		if (mRadioButton3.isChecked()) {
			reSetTitleDefault();
		} else if (mRadioButton1.isChecked()) {
			TitleManager.showTitle(this, "首页", 0, "", null, R.drawable.nav_map,
					addstr, this);
			mIvLeft.setVisibility(View.VISIBLE);
			
			if(mUserInfo!=null)
				ImageManager.getInstance().displayImage(
							mUserInfo.getAvatar(), mIvLeft,
							ImageManager.getUserHeadOptions());
			else
				mIvLeft.setImageResource(R.drawable.login_btn_default);
			mIvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(2);
				}
			});
		} else if (mRadioButton5.isChecked()) {
			TitleManager.showTitle(this, Integer.valueOf(R.string.tab_my), 0, "", null, 0, "",
					null);
			mIvLeft.setVisibility(View.GONE);
		}
	}
	/**
	 * The listeners are attached before mRadioButton3 is checked, so that check goes through
	 * onCheckedChanged and changeTab(1), and the exam tab opens first.
	 */
	public void setListener() {
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mRadioButton3.setChecked(true);
		
		notityTitleChange();
		btn_change.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Branches on the id of the clicked view.
		switch (v.getId()) {

		case R.id.btn_submit:
			changeCityDialog.dismiss();
			break;
		case R.id.iv_user_head:
			if (!isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, SettingActivity.class));
			}
			break;
			
		case R.id.btn_change:
			changeCityDialog.dismiss();
			Intent changeintent = new Intent(this, ChangeCityActivity.class);
			startActivity(changeintent);
			break;
			
		case R.id.btn_commit_change:
			commitCityDialog.dismiss();
			break;
			
		case R.id.btn_commit_submit:
			
			// Copies the application's current city, code and region into the location and saves
			// it under "location".
			location.setName(BaseApplication.CurentCity);
			location.setCode(BaseApplication.cityId);
			location.setRegionNO(BaseApplication.RegionNO);
			BaseApplication.mInstance.saveInfoToSp("location", location);
			commitCityDialog.dismiss();
			break;
		case R.id.title_next_tv:
			// The right title text shows the car name on the exam tab and the city elsewhere, so a
			// click opens car selection (mode 1) or the city picker to match.
			if(CurrentFragmentID ==1){
				Intent carintent = new Intent(this, CarSelectedActivity1.class);
				carintent.putExtra("mode", 1);
				startActivity(carintent);
			}else{
				Intent cityintent = new Intent(this, ChangeCityActivity.class);
				startActivity(cityintent);
			}
			
			
			break;
		case R.id.title_menu_iv:
			mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
			
			
			
		case R.id.tv_left_show_nickname:
			if (!isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.rl_left_locate:
			Intent cityintent = new Intent(this, ChangeCityActivity.class);
			startActivity(cityintent);
			break;
		case R.id.rl_left_qbank:
			Intent intent = new Intent(this, CarSelectedActivity1.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
			break;
		case R.id.rl_left_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_left_about:
			startActivity(new Intent(this, AboutUs1Activity.class));
			break;
		case R.id.rl_left_share:
			startActivity(new Intent(this, ShareAppActivity.class));
			break;
		case R.id.tv_left_setting:
			if (!isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, SettingActivity.class));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The car may have changed in another screen, so it is reread, and the exam tab and its
		// title are refreshed if they are showing.
		mBean = (CarBean) SPUtils.readObject(this, "car_selected");
		//当前为考试页时刷新
		if (CurrentFragmentID==1&&examFragment!=null) {
			examFragment.RefreshFragment();
			reSetTitleDefault();
		}
		//修改城市刷新
		if (BaseApplication.isCityRefresh) {
			refreshData();
			BaseApplication.mInstance.isDriverDiscountRefresh = false;
		}
		
		refreshUserInfo();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Cleared once the fragments, the home page among them, have seen it in their onResume.
		BaseApplication.isCityRefresh = false;
	}
	
	
	/**
	 * 设置标题默认文本
	 */
	public void reSetTitleDefault() {
		// Falls back to the fixed label "小车" when no car has been chosen.
		mBean = (CarBean) SPUtils.readObject(this, "car_selected");
		if (mBean!=null) {
			
			reSetTitle(R.string.tv_exam_one_moni, mBean.getName());
		}else {
			reSetTitle(R.string.tv_exam_one_moni, "小车");
		}
	}
	
	/**
	 * 设置标题专门为申请包赔 {@link ApplyCompensationActivity}
	 * @param subjectId
	 */
	public void reSetTitleForApplyCompensation(final int subjectId) {
		// The right title text opens ApplyCompensationActivity with the subject id and request
		// code 100.
		TitleManager.showTitle(this, Integer.valueOf(R.string.tv_exam_one_moni), 0, "", null, 0,
				"不过包赔", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								ApplyCompensationActivity.class);
						intent.putExtra("subject_id", subjectId);
						startActivityForResult(intent, 100);
					}
				});
		mIvLeft.setVisibility(View.VISIBLE);
		if(mUserInfo!=null)
			ImageManager.getInstance().displayImage(
					mUserInfo.getAvatar(), mIvLeft,
					ImageManager.getUserHeadOptions());
		mIvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(2);
			}
		});
	}

	private void refreshUserInfo() {
		// Login status comes only from whether "token" holds a non-empty string; the stored
		// user_info then supplies the nickname and avatar.
		token = (String) SPUtils.get(this, "token", "");
		if (token != null && !token.equals("")) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		LogUtil.e(TAG, "isLogin:"+isLogin);
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		if (isLogin) {
			tv_left_show_nickname.setText(mUserInfo.getNick_name());
			tv_left_show_nickname.setTextColor(DimenUtils
					.getColorStateList(this, R.color.Weak_color4));
			ImageManager.getInstance().displayImage(mUserInfo.getAvatar(), iv_user_img, ImageManager.getUserHeadOptions());
			ll_left_user_bg.setBackgroundColor(0xff2cb646);
		} else {
			tv_left_show_nickname.setText("立即登录云端同步");
			tv_left_show_nickname.setTextColor(DimenUtils
					.getColorStateList(this, R.color.Weak_color1));
			ll_left_user_bg.setBackgroundColor(0xfff0f0f0);
		}
	}
	/**
	 * 修改城市刷新
	 */
	private void refreshData() {
		// A null or empty "location" leaves the city unchanged. Otherwise the JSON is parsed with
		// Gson, the static ids are updated, and message 0 asks mHandler to redraw the city and
		// title.
		locationStr = BaseApplication.mInstance.getSpInfo("location");
		if(locationStr!=null&&!locationStr.equals("")){
			location= new Gson().fromJson(locationStr, LocationBean.class);
			cityId = location.getCode();
			RegionNO = location.getRegionNO();
			
			mHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * 设置标题默认文本
	 */
	public void reSetTitle(int middle_id, String right_name) {
		// The title text is fixed. this is passed as the click listener, so the right text reaches
		// onClick like the home title does.
		TitleManager.showTitle(this, "模考学习", 0, "", null, 0, right_name,
				this);
		mIvLeft.setVisibility(View.VISIBLE);
		
		if(mUserInfo!=null)
			ImageManager.getInstance().displayImage(
						mUserInfo.getAvatar(), mIvLeft,
						ImageManager.getUserHeadOptions());
		else
			mIvLeft.setImageResource(R.drawable.login_btn_default);
		mIvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(2);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's currently checked id and maps the three buttons to positions 0, 1 and
		// 2, then rebuilds the title.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.menu_home:
			changeTab(0);
			break;
		case R.id.menu_mock:
			changeTab(1);
			break;
		case R.id.menu_my:
			changeTab(2);
			break;
		}
		notityTitleChange();
	}

	/**
	 * 该方法负责切换tab，切换到第三个tab（"我的"）时滚动到顶部并刷新title
	 * 
	 * @param position
	 */
	private void changeTab(int position) {
		// Every tab is reset to the plain colour before the chosen one is highlighted, so the two
		// calls must stay in this order. Position 2 also scrolls MyFragment to the top. Checking
		// mRadioButton5 fires onCheckedChanged only when it was not already checked; that runs
		// changeTab(2) once more, finds the button checked, and stops.
		resetOtherTabs();
		ColorStateList csl = getResources().getColorStateList(R.color.common);
		mTabRadioButton.get(position).setTextColor(csl);
		mViewPager.setCurrentItem(position, false);
		CurrentFragmentID = position;
		if (position == 2) {
			mMy.scroll2Top();
			mRadioButton5.setChecked(true);
			notityTitleChange();
		}

	}

	/**
	 * 重置其他的TextView的颜色
	 */
	private void resetOtherTabs() {
		ColorStateList csl = getResources().getColorStateList(
				R.color.tv_tab_color);
		for (int i = 0; i < mTabRadioButton.size(); i++) {
			mTabRadioButton.get(i).setTextColor(csl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key keeps the default finish from running.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
				mDrawerLayout.closeDrawers();
			}else {
				// On the home tab, the first press shows a toast and stores the time, and a second
				// press within 2000 ms exits. For example, a press at 10000 ms sets mExitTime; a
				// press at 11500 ms gives a gap of 1500, which is not over 2000, so the app exits.
				if (CurrentFragmentID == 0 && System.currentTimeMillis() - mExitTime > 2000) {
					ToastUtil.show(this, "再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else if (CurrentFragmentID!=0){
					changeTab(0);
					mRadioButton1.setChecked(true);
					notityTitleChange();
				}else {
					BaseApplication.mInstance.exit();
				}
			}
			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void callBack(int id) {
		// Checking the radio button fires onCheckedChanged, which switches the tab.
		mTabRadioButton.get(id).setChecked(true);
		
	}
	public class MyBroadcastReceiver extends BroadcastReceiver {

		public static final String TAG = "MyBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A true "is_mine" extra jumps to the "my" tab; any other broadcast is passed on to
			// the exam fragment as unzip finished.
			boolean isMine = intent.getBooleanExtra("is_mine", false);
			if (isMine) {
				changeTab(2);
			} else {
				examFragment.UnzipFinish();
			}
		}
	}
	@Override
	public void onRecvData(String type, JSONObject response) {
		// Only the update response is handled. The version, URL, description and required flag are
		// stored in Constant before UpdateAppUtil compares the version; a missing key throws
		// JSONException, which is printed, and no check is made.
		if (type.equals(APP_UPDATE_TYPE)) {
			boolean isSuccess = response.optBoolean("Success");
			if (isSuccess) {
				LogUtil.e("####", "##获取版本更新##"+ response);
				JSONObject object = response.optJSONObject("Object");
				if(object!=null){
		           try {
						String VersionNO = object.getString("VersionNO");
						String SourceUrl = object.getString("SourceUrl");
						Constant.downloadUrl = SourceUrl;
						
						String Description = object.getString("Description");
						Constant.downloadDesc = Description;
						Constant.IsRequired = object.getBoolean("IsRequired");
						
						UpdateAppUtil update = new UpdateAppUtil(this);
						update.checkUpdate(Integer.parseInt(VersionNO));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			} else {
				LogUtil.e("####", "##获取版本更新失败##"+ "");
			}
		}
	}
	
	private void sendAppUpdateRequest() {
		// The request is sent with APPID "3"; its reply comes back to onRecvData under
		// APP_UPDATE_TYPE.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("APPID", "3");
		request(Constant.BASE_URL_MK_IP + "api/App/GetLastVersion", params,
				APP_UPDATE_TYPE, true);
	}
	
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can touch views; only message 0, from refreshData, is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addstr = location.getName();
				tv_city.setText(addstr);
				/**
				 * 通知title栏变化。
				 */
				notityTitleChange();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};
	
}
