/*
 * Shows a seven-tab news screen in which a RadioGroup of seven buttons drives a ViewPager of seven
 * fragments, while an underline image one seventh of the screen wide slides under the checked
 * button. onCreate calls findViews to bind the views and configure the title and pager, then init
 * to size the underline and build the fragments and adapter, then setListener. setListener
 * registers the group listener, checks the first button and only then attaches the adapter. Each
 * check change animates the underline from the stored offset of the previous button to the new
 * one, switches the page without animation, recolours the buttons and scrolls the tab strip.
 */
package com.cyvaro.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.cyvaro.BaseActivity;
import com.cyvaro.fragment.DriverAgreementFragment;
import com.cyvaro.fragment.DriverHeadLinesFragment;
import com.cyvaro.fragment.DriverInformationFragment;
import com.cyvaro.fragment.DriverPhotoFragment;
import com.cyvaro.fragment.DriverPolicyFragment;
import com.cyvaro.fragment.DriverStraightFragment;
import com.cyvaro.fragment.DriverVideoFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.views.ControlScrollViewPager;
import com.cyvaro.views.CustomRadioButton;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学车资讯页面
 * 
 */
public class LearnCarNewsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RadioGroup mRadioGroup;
	private CustomRadioButton mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4, mRadioButton5, mRadioButton6,
			mRadioButton7;
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private ControlScrollViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Fragment order matches buttons btn1 to btn7 and page indices 0 to 6.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();// Tab页面列表
	/**
	 * Pixel offset of the checked button's tab slot. The next underline animation starts from it,
	 * and it is updated after each check change.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

	@Override
	protected int getLayoutId() {
		return R.layout.activity_learn_news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViews();
		init();
		setListener();
	}


	public void findViews() {
		TitleManager.showTitle(this, null, R.string.tv_news_title, R.string.title_back, 0, this);// 设置标题栏信息

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);


		mRadioButton1 = (CustomRadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (CustomRadioButton) findViewById(R.id.btn2);
		mRadioButton3 = (CustomRadioButton) findViewById(R.id.btn3);
		mRadioButton4 = (CustomRadioButton) findViewById(R.id.btn4);
		mRadioButton5 = (CustomRadioButton) findViewById(R.id.btn5);
		mRadioButton6 = (CustomRadioButton) findViewById(R.id.btn6);
		mRadioButton7 = (CustomRadioButton) findViewById(R.id.btn7);

		mImageView = (ImageView) findViewById(R.id.img1);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		mViewPager = (ControlScrollViewPager) findViewById(R.id.contentPager);
		// Pages are changed only through setCurrentItem in onCheckedChanged; setNoScroll(true) is
		// set on this custom pager.
		mViewPager.setNoScroll(true);
		// A limit of 7 covers all seven pages, so once a fragment's view is created the pager
		// keeps it instead of destroying off-screen pages.
		mViewPager.setOffscreenPageLimit(7);
	}

	public void init() {
		/**
		 * 设定imgView宽度为屏的1/7
		 */
		ViewGroup.LayoutParams para;
		para = mImageView.getLayoutParams();
		// Integer division: a 1080 px screen gives a 154 px underline, the same slot width that
		// the offsets below use.
		para.width = DeviceManager.getScreenWidth(this) / 7;
		mImageView.setLayoutParams(para);

		initTab();// 初始化Tab数据
	}

	private void initTab() {
		mTabs.add(new DriverHeadLinesFragment());
		mTabs.add(new DriverInformationFragment());
		mTabs.add(new DriverPolicyFragment());
		mTabs.add(new DriverPhotoFragment());
		mTabs.add(new DriverVideoFragment());
		mTabs.add(new DriverStraightFragment());
		mTabs.add(new DriverAgreementFragment());

		// 新建适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
	}

	public void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);

		// Because the listener is registered first, this check runs onCheckedChanged for btn1.
		// That colours the buttons and animates the underline from 0 to 0, so the stored offset
		// starts at 0.
		mRadioButton1.setChecked(true);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 获取当前被选中的RadioButton距离左侧的距离

		mViewPager.setAdapter(mAdapter);
		// Every page-change callback registered here is empty; the radio buttons alone choose the
		// page.
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 获取当前被选中的RadioButton距离左侧的距离
	 * 
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		// Returns the left offset of the checked button's slot, from 0 for btn1 up to six sevenths
		// of the screen for btn7, and 0 when none is checked. Buttons 2 to 4 divide before
		// multiplying while 5 to 7 multiply first, so a 1080 px screen gives 0, 154, 308, 462,
		// 617, 771 and 925.
		if (mRadioButton1.isChecked()) {
			return 0f;
		} else if (mRadioButton2.isChecked()) {
			return DeviceManager.getScreenWidth(this) / 7;
		} else if (mRadioButton3.isChecked()) {
			return DeviceManager.getScreenWidth(this) / 7 * 2;
		} else if (mRadioButton4.isChecked()) {
			return DeviceManager.getScreenWidth(this) / 7 * 3;
		} else if (mRadioButton5.isChecked()) {
			return DeviceManager.getScreenWidth(this) * 4 / 7;
		} else if (mRadioButton6.isChecked()) {
			return DeviceManager.getScreenWidth(this) * 5 / 7;
		} else if (mRadioButton7.isChecked()) {
			return DeviceManager.getScreenWidth(this) * 6 / 7;
		} else {
			return 0f;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every branch builds a 100 ms horizontal TranslateAnimation with fill-after. The
		// underline is drawn at the end position while its layout position stays at the left edge,
		// which is why both ends of each move are absolute offsets from 0.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		// Each branch follows the same pattern; only the target offset, the page index and the
		// highlighted button differ. The targets match getCurrentCheckedRadioLeft, e.g. btn3 goes
		// to 308 on a 1080 px screen.
		if (checkedId == R.id.btn1) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			// Passing false switches the page without a scroll animation. The page index is the
			// button number minus one.
			mViewPager.setCurrentItem(0, false);

			// The checked button gets R.color.common and the other six get black, so each branch
			// highlights one button.
			mRadioButton1.setTextColor(getButtonColor(R.color.common));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));

		} else if (checkedId == R.id.btn2) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) / 7, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.common));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));
		} else if (checkedId == R.id.btn3) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) / 7*2, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.common));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));

		} else if (checkedId == R.id.btn4) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) / 7*3, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(3, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.common));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));

		} else if (checkedId == R.id.btn5) {

			// btn5 to btn7 multiply before dividing, as getCurrentCheckedRadioLeft does, so the
			// animation's end point and the stored offset agree.
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) *4/7, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(4, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.common));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));

		} else if (checkedId == R.id.btn6) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) *5/7, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(5, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.common));
			mRadioButton7.setTextColor(getButtonColor(R.color.black));
		} else if (checkedId == R.id.btn7) {

			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) *6/7, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(6, false);

			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			mRadioButton5.setTextColor(getButtonColor(R.color.black));
			mRadioButton6.setTextColor(getButtonColor(R.color.black));
			mRadioButton7.setTextColor(getButtonColor(R.color.common));
		}

		// This must come after the branch, because the animation above used the old value as its
		// start and the new value becomes the start of the next change. The strip then scrolls to
		// this offset minus one slot: btn4 on a 1080 px screen scrolls to 462 - 154 = 308, and
		// btn1 gives a target of -154.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

		/**
		 * 滚动HorizontalScrollView，使当前选中的RadioButton左侧保留一个Tab的宽度
		 */
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - DeviceManager.getScreenWidth(this) / 7, 0);

	}

	/**
	 * Looks up a colour state list by resource id; every button text colour above comes from here.
	 */
	private ColorStateList getButtonColor(int res) {
		return getResources().getColorStateList(res);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
