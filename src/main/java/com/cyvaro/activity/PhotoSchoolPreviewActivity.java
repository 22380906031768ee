/*
 * Shows a driving school's photos as a full-screen, swipeable gallery with a page counter and a
 * title under each photo. init picks the source: photos passed in the intent are bound at once
 * with empty titles; otherwise it requests the school's show list, and onRecvData fills urls and
 * titles before binding. urls and titles grow together, one entry each per photo, and are both
 * read at index current, which the pager updates on every page change. Tapping a photo slides the
 * top and bottom bars out or back, with isUp tracking which.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.bean.ImagePath;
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
 * 驾校风采
 * 浏览大图处理类: the photos of the school given in "schoolId", fetched from the server, or the
 * photos passed in "photos" (ArrayList of ImagePath). "position" picks the first photo shown.
 */
@SuppressLint("NewApi")
public class PhotoSchoolPreviewActivity extends BasePhotoPreviewActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    //  顶部和底部的布局
    private RelativeLayout layoutTop, layoutBottom;
    private LinearLayout title_back_ll;
    // 标题
    private TextView tvPercent;
    // 在底部显示标题和页码
    private TextView tv_content_info, tv_right_info;
    // 显示大图的viewpager
    private ViewPager mViewPager;
    //是否向上移动
    protected boolean isUp;
    //图片地址和标题
    protected List<String> urls = new ArrayList<String>();
    /**
     * Runs parallel to urls: titles.get(i) is the caption of urls.get(i), so both lists must
     * always get one entry per photo.
     */
    protected List<String> titles = new ArrayList<String>();
    //当前图片的位置
    protected int current;

    /**
     * Tag that matches the photo list response in onRecvData.
     */
    private static final String RequestShowType = "school_shows";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        // Views must be found before init, which writes to tvPercent and may call bindData on the
        // pager straight away.
        findViews();
        init();
        setListener();
    }

    @Override
    public void findViews() {
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom_app);
        title_back_ll = (LinearLayout) findViewById(R.id.title_back_ll);
        tvPercent = (TextView) findViewById(R.id.tv_percent_app);
        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
        mViewPager.setOnPageChangeListener(this);
        tv_content_info = (TextView) findViewById(R.id.tv_content_info);
        tv_right_info = (TextView) findViewById(R.id.tv_right_info);
    }

    @Override
    public void init() {
        tvPercent.setText("驾校风采");
        //  选择的下标
        current = getIntent().getIntExtra("position", 0);
        // Fades this screen in; 0 leaves the previous screen with no exit animation.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        // Null when the caller passed no "photos" extra, which sends init down the server-request
        // branch.
        ArrayList<ImagePath> paths = (ArrayList<ImagePath>) getIntent().getSerializableExtra("photos");
        if (paths != null) {
            for (ImagePath path : paths) {
                urls.add(path.getPath());
                // Passed photos carry no caption; the empty string keeps titles the same length as
                // urls.
                titles.add("");
            }
            // No request is needed here, so the pager is bound at once.
            bindData();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("schoolId", getIntent().getStringExtra("schoolId"));
            // The reply comes back through onRecvData with the RequestShowType tag; nothing is
            // shown until then.
            request(Constant.BASE_URL_JX_IP + "api/JxSchoolEx2/GetShows", params, RequestShowType, true);
        }
    }

    @Override
    public void setListener() {
        title_back_ll.setOnClickListener(this);
    }

    // 绑定数据: set the adapter first, then jump to the selected photo.
    @Override
    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
        updatePercent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_ll) {
            finish();
        }
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The page count follows urls, so the pager must only be bound after urls is filled.
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A fresh PhotoPreview is built for each page and its image loaded from the URL at
            // that position.
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            container.addView(photoPreview);
            photoPreview.loadImage(urls.get(position));
            photoPreview.setOnClickListener(photoItemClickListener);
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoPreview that instantiateItem returned, which is also why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps current in step with swipes so the counter and caption follow the visible photo.
        current = position;
        updatePercent();
    }

    // The counter is 1-based: index 2 of 5 photos shows "3/5"; the bottom shows that photo's title.
    protected void updatePercent() {
        tv_right_info.setText((current + 1) + "/" + urls.size());
        // With no photos, titles.get(0) would fail, so the caption is left empty instead.
        tv_content_info.setText(urls.isEmpty() ? "" : titles.get(current));
    }

    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The first tap slides the bars out and the next tap brings them back.
            new AnimationUtil(getApplicationContext(), isUp ? R.anim.translate_down_current : R.anim.translate_up)
                    .setInterpolator(new LinearInterpolator()).setFillAfter(true)
                    .startAnimation(layoutTop);
            // The bottom bar slides the opposite way to the top bar, so both leave or return
            // together.
            new AnimationUtil(getApplicationContext(), isUp ? R.anim.translate_up_current : R.anim.translate_down)
                    .setInterpolator(new LinearInterpolator()).setFillAfter(true)
                    .startAnimation(layoutBottom);
            // Flipped after both animations start, so the next tap plays the reverse pair.
            isUp = !isUp;
        }
    };

    @Override
    public void onRecvData(String type, JSONObject response) {
        // Other response tags are ignored.
        if (type.equals(RequestShowType)) {
            // The photo list arrives as a JSON array string under "Object" and is parsed into
            // SchoolShowsBean items.
            List<SchoolShowsBean> photos = new Gson().fromJson(response.optString("Object"), new TypeToken<List<SchoolShowsBean>>() {
            }.getType());
            // A null parse leaves urls and titles empty.
            if (photos != null) {
                for (SchoolShowsBean bean : photos) {
                    urls.add(bean.getImg());
                    titles.add(bean.getTitle());
                }
            }
            // The pager is bound even when no photos came back, leaving it empty.
            bindData();
        }
    }
}
