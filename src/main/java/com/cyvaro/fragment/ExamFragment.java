/*
 * Hosts four exam-subject pages in a ViewPager kept in step with a row of four radio buttons. An
 * indicator image, one quarter of the screen wide, slides under the checked button.
 * onCheckedChanged moves the indicator, switches the page, recolours the buttons and scrolls the
 * tab strip. onPageSelected checks the matching button when the user swipes. A loading dialog is
 * shown while the "isReadToDB" preference is false. UnzipFinish later posts to handler, which
 * re-initialises the first and fourth subject pages and dismisses the dialog. Lifecycle order is
 * findViews, then init, then setListener, because each step uses views or the adapter set up by
 * the one before.
 */
package com.cyvaro.fragment;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvaro.activity.MainActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ExamFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioButton mRadioButton4;
    private ImageView mImageView;
    private View view;
    /**
     * Current page index.
     */
    private int currIndex;// 当前页卡编号
    private RadioGroup mRadioGroup;
    private ControlScrollViewPager mViewPager;
    /**
     * Where the indicator currently sits, in pixels. Each slide animation starts from this value.
     */
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
    /**
     * The scroll view is looked up in the host activity, not in this fragment's layout.
     */
    private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动控件
    private FragmentPagerAdapter mAdapter;
    private BaseFragment oneFragment, twoFragment, threeFragment, fourFragment;
    /**
     * Page fragments in tab order; the adapter reads from this list.
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();

    private Dialog mDialog;
    private final Timer timer = new Timer();
    private TimerTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "模考页面开始");
        view = inflater.inflate(R.layout.fragment_exam, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    @Override
    public void findViews() {
        mDialog = DialogUtil.getLoadingDialog(fa);
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the preference is false; it stays up until handler
        // receives a message.
        boolean isDbExist = (boolean) SPUtils.get(fa, "isReadToDB", false);
        if (!isDbExist) {
            Log.e("exam", "显示对话框");
            mDialog.show();
        }
        mRadioGroup = (RadioGroup) view.findViewById(R.id.exam_radioGroup);
        mRadioButton1 = (RadioButton) view.findViewById(R.id.btn_subject_one);
        mRadioButton2 = (RadioButton) view.findViewById(R.id.btn_subject_two);
        mRadioButton3 = (RadioButton) view.findViewById(R.id.btn_subject_three);
        mRadioButton4 = (RadioButton) view.findViewById(R.id.btn_subject_four);
        mImageView = (ImageView) view.findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) fa.findViewById(R.id.horizontalScrollView);
        mViewPager = (ControlScrollViewPager) view.findViewById(R.id.exam_contentPager);
        // 不设置的话,ViewPager会默认只加载左右各1的Fragment
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this fragment. It
     * ignores msg.what and acts on any message it receives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            RefreshFragment();
            if (mDialog != null) {
                mDialog.dismiss();
            }
            LogUtil.e("####", "模考解压完成");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (task != null) {
            task.cancel();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void init() {
        ViewGroup.LayoutParams para = mImageView.getLayoutParams();
        // For example, on a 1080-pixel-wide screen the indicator is 270 pixels wide, one tab's
        // width.
        para.width = DeviceManager.getScreenWidth(fa) / 4;
        mImageView.setLayoutParams(para);
        // Clearing first lets init run again without adding duplicate tabs. Existing page
        // fragments are reused rather than recreated.
        mTabs.clear();
        if (oneFragment == null)
            oneFragment = new ExamSubjectOneFragment();
        if (twoFragment == null)
            twoFragment = new ExamSubjectTwoFragment();
        if (threeFragment == null)
            threeFragment = new ExamSubjectThreeFragment();
        if (fourFragment == null)
            fourFragment = new ExamSubjectFourFragment();
        mTabs.add(oneFragment);
        mTabs.add(twoFragment);
        mTabs.add(threeFragment);
        mTabs.add(fourFragment);
        // Pages come from the child fragment manager, so they belong to this fragment rather than
        // to the activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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

    @Override
    public void setListener() {
        mViewPager.setAdapter(mAdapter);
        // The same listener was already set in findViews; setting it again here replaces it with
        // itself.
        mViewPager.setOnPageChangeListener(this);

        mRadioGroup.setOnCheckedChangeListener(this);

        // The group listener is already registered, so checking the first button here runs
        // onCheckedChanged if it was not already checked. The resulting left offset of 0 is then
        // recorded as the starting position.
        mRadioButton1.setChecked(true);
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

    }

    /**
     * 获取当前被选中RadioButton距离左侧的距离
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton1.isChecked()) {
            ((MainActivity) getActivity()).ExamFlag = 0;
            return 0;
        } else if (mRadioButton2.isChecked()) {
            ((MainActivity) getActivity()).ExamFlag = 1;
            return DeviceManager.getScreenWidth(fa) / 4;
        } else if (mRadioButton3.isChecked()) {
            ((MainActivity) getActivity()).ExamFlag = 2;
            return DeviceManager.getScreenWidth(fa) * 2/4;
        } else if (mRadioButton4.isChecked()) {
            ((MainActivity) getActivity()).ExamFlag = 3;
            return DeviceManager.getScreenWidth(fa) * 3/4;
        }
        return 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A view animation only moves the drawing, not the view itself. That is why each slide
        // starts from the tracked mCurrentCheckedRadioLeft, and fill-after keeps the indicator at
        // its end position.
        AnimationSet animationSet = new AnimationSet(true);
        if (checkedId == R.id.btn_subject_one) {
            TranslateAnimation translateAnimation;
            translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);

            // If this call came from onPageSelected, the pager is already on this page, so it does
            // not fire onPageSelected again. Checking an already-checked button does not fire this
            // listener either, so the two listeners do not loop.
            mViewPager.setCurrentItem(0, true);
            mRadioButton1.setTextColor(getButtonColor(R.color.common));
            mRadioButton2.setTextColor(getButtonColor(R.color.black));
            mRadioButton3.setTextColor(getButtonColor(R.color.black));
            mRadioButton4.setTextColor(getButtonColor(R.color.black));
            LogUtil.e("BaseFragment", "checkedid=" + checkedId);
        } else if(checkedId == R.id.btn_subject_two){
            TranslateAnimation translateAnimation;
            translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(fa) / 4, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mRadioButton1.setTextColor(getButtonColor(R.color.black));
            mRadioButton2.setTextColor(getButtonColor(R.color.common));
            mRadioButton3.setTextColor(getButtonColor(R.color.black));
            mRadioButton4.setTextColor(getButtonColor(R.color.black));
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(1, true);
            LogUtil.e("BaseFragment", "checkedid=" + checkedId);
        }else if(checkedId == R.id.btn_subject_three){
            TranslateAnimation translateAnimation;
            translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(fa) * 2 / 4, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(2, true);

            mRadioButton1.setTextColor(getButtonColor(R.color.black));
            mRadioButton2.setTextColor(getButtonColor(R.color.black));
            mRadioButton3.setTextColor(getButtonColor(R.color.common));
            mRadioButton4.setTextColor(getButtonColor(R.color.black));
            LogUtil.e("BaseFragment", "checkedid=" + checkedId);
        }else if(checkedId == R.id.btn_subject_four){
            TranslateAnimation translateAnimation;
            translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(fa) * 3 / 4, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);

            mViewPager.setCurrentItem(3, true);
            mRadioButton1.setTextColor(getButtonColor(R.color.black));
            mRadioButton2.setTextColor(getButtonColor(R.color.black));
            mRadioButton3.setTextColor(getButtonColor(R.color.black));
            mRadioButton4.setTextColor(getButtonColor(R.color.common));
            LogUtil.e("BaseFragment", "checkedid=" + checkedId);
        }
        // Recomputed only after the animation has been started, so the next animation begins where
        // this one ends.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        // Scrolls so the checked tab sits one tab-width from the left. For example, on a
        // 1080-pixel screen, tab three gives 540 - 270 = 270. Tab one gives -270, which
        // HorizontalScrollView clamps to 0.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - DeviceManager.getScreenWidth(fa) / 4, 0);
    }

    private ColorStateList getButtonColor(int id) {
        // Resolves a color resource as a state list, so it can be passed to setTextColor.
        return getResources().getColorStateList(id);
    }

    /**
     * Re-runs init on the first and fourth subject pages, and only when both have been created.
     */
    public void RefreshFragment() {
        if (oneFragment != null && fourFragment != null) {
            oneFragment.init();
            fourFragment.init();
        }
    }

    /**
     * Does no UI work directly; posting to handler moves the refresh and the dialog dismissal onto
     * the handler's thread. The what value of 1 is not checked by the handler.
     */
    public void UnzipFinish() {
        Log.e("exam", "关闭对话框");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.e("####", "##选择的页面##" + position);
        switch (position) {
            case 0:
                mRadioButton1.setChecked(true);
                break;
            case 1:
                mRadioButton2.setChecked(true);
                break;
            case 2:
                mRadioButton3.setChecked(true);
                break;
            case 3:
                mRadioButton4.setChecked(true);
                break;

            default:
                break;
        }
    }
}
