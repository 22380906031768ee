/*
 * Shows a coach's showcase photos full-screen in a swipeable pager. On create it reads the id and
 * start position from the intent and requests the photo list. The reply replaces photos and posts
 * a message whose handler binds the pager adapter and jumps to the start position. Each page
 * change updates the caption from the photo's title and the counter as position plus one over the
 * total. Tapping a photo slides the top and bottom bars out or back in, with isUp tracking which
 * way they went.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.bean.SchoolShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.AnimationUtil;
import com.cyvaro.utils.Constant;
import com.cyvaro.views.BasePhotoPreviewActivity;
import com.cyvaro.views.PhotoPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 教练员的教学风采
 *列表展示
 * 浏览大图处理类
 *
 */
@SuppressLint("NewApi")
public class TeacherPhotoSchoolPreviewActivity extends BasePhotoPreviewActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    //  顶部和底部的布局
    private RelativeLayout layoutTop, layoutBottom;
    private LinearLayout title_back_ll;
    // 显示图片的个数
    private TextView tvPercent;
    // 在底部显示标题的
    private TextView tv_content_info, tv_right_info;
    // 显示大图的viewpager
    private ViewPager mViewPager;
    //是否向上移动
    protected boolean isUp;
    //图片集合
    protected List<SchoolShowsBean> photos = new ArrayList<SchoolShowsBean>();
    //当前图片的位置
    protected int current;
    //图片对象
    private ImageView imageView;
    /**
     * Holds only the most recently created page, because instantiateItem overwrites it for every
     * page.
     */
    private PhotoPreview photoPreview;

    /**
     *教练员id
     */
    private String schoolId;
    /**
     * Request tag that onRecvData matches to recognise the show-list reply.
     */
    private String RequestShowType = "requesttype";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        findViews();
        init();
        setListener();
    }

    @Override
    public void findViews() {
        //  顶部和底部的布局
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom_app);
        title_back_ll = (LinearLayout) findViewById(R.id.title_back_ll);
        tvPercent = (TextView) findViewById(R.id.tv_percent_app);
        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
        // Registered before any adapter exists; page events only start after bindData sets one.
        mViewPager.setOnPageChangeListener(this);
        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_content_info = (TextView) findViewById(R.id.tv_content_info);
        tv_right_info = (TextView) findViewById(R.id.tv_right_info);
    }

    @Override
    public void init() {
        // Sent as the teacherId parameter in sendJxShowsRequest.
        schoolId = getIntent().getStringExtra("schoolId");
        //  选择的下标
        current = getIntent().getIntExtra("position", 0);
        //  设置动画
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        // The request goes out only after schoolId and current are read, since the request and the
        // later bindData use them.
        sendJxShowsRequest();
    }

    @Override
    public void setListener() {
        title_back_ll.setOnClickListener(this);
    }

    //  初始化界面数据，上一个界面传过来的数据
    protected void init(Bundle extras) {
        // Returns without touching the pager unless the bundle has a photos key; otherwise it
        // binds using the position extra, which defaults to 0.
        if (extras == null || !extras.containsKey("photos"))
            return;// 如果没有数据返回
        //  获取当前位置所在的图片下标
        current = extras.getInt("position", 0);
        // 更新显示图片的个数
        updatePercent(extras);
        bindData();
    }

    // 绑定数据
    @Override
    protected void bindData() {
        // Sets the adapter again each time so the pager picks up the photos list that onRecvData
        // replaced, then moves to current.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ll:
                finish();
                break;
            default:
                break;
        }
    }

    //  对应Viewpage的数据装载
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Creates a fresh preview for each page; the caption is set from the pager's current
            // item, not from position, because neighbouring pages are built before they are shown.
            photoPreview = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(photoPreview);
            photoPreview.loadImage(photos.get(position).getImg());
            photoPreview.setOnClickListener(photoItemClickListener);
            photoPreview.setOnLongClickListener(photoItemLongClickListener);
            tv_content_info.setText(photos.get(mViewPager.getCurrentItem()).getTitle());
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page view so that pages far from the current one are not kept in the
            // container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the view objects themselves, as returned by instantiateItem.
            return view == object;
        }

    };

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps current in step with swipes so the counter and any rebind use the page on screen.
        current = position;
        tv_content_info.setText(photos.get(position).getTitle());
        updatePercent(getIntent().getExtras());
    }

    protected void updatePercent(Bundle extras) {
        // Shows a one-based counter: current 2 with seven photos gives 3/7. The extras argument is
        // not read.
        tv_right_info.setText((current + 1) + "/" + photos.size());
        tvPercent.setText("教练风采");
    }

    /* 长按事件 */
    private View.OnLongClickListener photoItemLongClickListener = new View.OnLongClickListener() {

        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

    };

    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // isUp records which way the bars last moved; setFillAfter keeps each bar at the end
            // position of its animation, so the next tap starts from there.
            if (!isUp) {
                new AnimationUtil(getApplicationContext(), R.anim.translate_up)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true)
                        .startAnimation(layoutTop);
                new AnimationUtil(getApplicationContext(),
                        R.anim.translate_down).setInterpolator(new LinearInterpolator())
                        .setFillAfter(true).startAnimation(layoutBottom);
                isUp = true;
            } else {
                new AnimationUtil(getApplicationContext(),
                        R.anim.translate_down_current)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true)
                        .startAnimation(layoutTop);
                new AnimationUtil(getApplicationContext(),
                        R.anim.translate_up_current)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true)
                        .startAnimation(layoutBottom);
                isUp = false;
            }
        }
    };

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and can
     * update the pager and text views.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 加载图片并更新页码
                    bindData();
                    tv_right_info.setText((current + 1) + "/" + photos.size());
                    tvPercent.setText("教练风采");
                    break;
            }
        }
    };

    @Override
    public void onRecvData(String type, JSONObject response) {
        Log.e("photo", response.toString());

        if (type.equals(RequestShowType)) {
            // Replaces the list rather than adding to it, which is why the handler calls bindData
            // to set the adapter again.
            photos = new Gson().fromJson(response.optString("Object"), new TypeToken<List<SchoolShowsBean>>() {
            }.getType());
            handle.sendEmptyMessage(0);
        }
    }

    public void sendJxShowsRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherId", schoolId);
        // The reply comes back through onRecvData tagged with RequestShowType.
        request(Constant.BASE_URL_JL_IP + "JlTeacherEx2/GetShows", params, RequestShowType, true);
    }
}
