/*
 * Shows a paged list of guide news items below a carousel header, with four tabs that each map to
 * a news id kept in newId. onCreate wires the views and creates the adapter, then checks the tab
 * named by the Intent's "tab" extra. That check fires onCheckedChanged, which resets paging,
 * clears the list and sends the first request. Pull-down and pull-up call sendGuideRequst with the
 * current newId, and onRecvData appends each page to listNewsDatas, advances PageIndex and posts
 * to mHandler to refresh the adapter and end both pull states. A cursor image under the tabs
 * slides in quarters of the screen width, and its position is tracked in mCurrentCheckedRadioLeft.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.NewsAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 学车指南
 *
 */
public class DriverGuideActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	
    private PullToRefreshListView mNewsPullRefresh;
    private ListView mNewsListView;
    private NewsAdapter mNewsAdapter;
    /**
     * Backing list shared with mNewsAdapter; it is cleared in place and never replaced, so the
     * adapter keeps seeing it.
     */
    private List<GoodBean> listNewsDatas;
    /**
     * Holds the last page parsed in onRecvData; its size tells onPullUpToRefresh whether more
     * pages remain.
     */
    private List<GoodBean> newListNewsDatas;

    /**
     * Static, so every instance of this activity shares these values; init resets them.
     */
    private static int PageSize, PageIndex;
    /**
     * Count is the server total from the last response; nCount is PageIndex*PageSize, taken before
     * PageIndex is advanced.
     */
    private int Count, nCount;
    private TextView tv_empty_text;
    /**
     * Tag passed to request and matched in onRecvData to pick out guide-list responses.
     */
    private String GuideYPE = "GuideYPE";
    private View headView;
    private View emptyView;
    private Carousel c;
    /** 顶部tab相关变量*/
    private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView mImageView;
	/**
	 * X offset where the cursor now sits, used as the start of the next slide animation.
	 */
	private float mCurrentCheckedRadioLeft;
	/**tab对应的新闻id */
	private String newId = "83";
	private int tabIndex; // 要选中的tab序号，由Intent的"tab"传入
	/**
	 * Passed to request; it is cleared after the first successful response, so later requests pass
	 * false.
	 */
	private boolean isLoading = true;
	@Override
    protected int  getLayoutId() {
        return R.layout.activity_driver_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // init must run before setListener, because the first tab check there fires
        // onCheckedChanged, which uses mNewsAdapter and listNewsDatas.
        init();
        setListener();
    }
   
    @Override
    public void onClick(View v) {
              
    }

    public void findViews() {
        // 设置公共顶部
        TitleManager.showTitle(this, null, R.string.tv_guide_title,
                R.string.title_back, 0, this);
        LayoutInflater lif=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        mNewsPullRefresh = initPullRefresh(R.id.lv_driver_guide, this);
        mNewsListView = getListView(mNewsPullRefresh);
        // Inflated with the list as parent but not attached, so the header gets list layout
        // params; initControl sets up the carousel inside it.
        headView = lif.inflate(R.layout.layout_image_slider, mNewsListView,false);
        mNewsListView.addHeaderView(headView);
        mNewsListView.setOnItemClickListener(this);
        listNewsDatas = new ArrayList<GoodBean>();
        newListNewsDatas = new ArrayList<GoodBean>();
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
        mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
        mRadioButton4 = (RadioButton) findViewById(R.id.btn4);
        mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		//设置字体
		StringUtils.setRadioTypeface(FontType.XIYUAN, this, mRadioButton1);
		StringUtils.setRadioTypeface(FontType.XIYUAN, this, mRadioButton2);
		StringUtils.setRadioTypeface(FontType.XIYUAN, this, mRadioButton3);
		StringUtils.setRadioTypeface(FontType.XIYUAN, this, mRadioButton4);
    }
    

    void addEmptyView() {
        mNewsListView.setEmptyView(findViewById(R.id.ll_emptyview));
    }


    public void init() {
    	ViewGroup.LayoutParams para = mImageView.getLayoutParams();
    	//底部游标的宽度
		para.width = DeviceManager.getScreenWidth(this)/4;
		mImageView.setLayoutParams(para);
		
        initControl();

        mNewsAdapter = new NewsAdapter(DriverGuideActivity.this, listNewsDatas);
        mNewsListView.setAdapter(mNewsAdapter);
        // Paging on this screen starts at page 0.
        PageIndex = 0;
        PageSize = 10;
        // No request here: the initial check in setListener requests the checked tab.
    }

    /**
     * 初始化轮播控件
     */
    private void initControl() {
        c = (Carousel) headView.findViewById(R.id.crs);
        c.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                Toast.makeText(DriverGuideActivity.this, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        // Started here and again in onRestart; onStop shuts it down.
        c.startup(BaseApplication.mInstance.bannerList);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 刷新
                    mNewsAdapter.notifyDataSetChanged();
                    mNewsPullRefresh.onPullDownRefreshComplete();
                    mNewsPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mNewsPullRefresh.onPullUpRefreshComplete();
                    break;
            }
        }
    };

    private void sendGuideRequst(String newsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsId", newsId);
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("Type", "2");
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        // A first-page request turns pull-up loading back on, because onPullUpToRefresh disables
        // it once the last page is reached.
        if (PageIndex == 0) {
            mNewsPullRefresh.setHasMoreData(true);
            mNewsPullRefresh.setPullLoadEnabled(true);
        }

        request(Constant.BASE_URL_NEWS_IP + "api/News/List", params,
                GuideYPE, isLoading);
    }

    public void setListener() {
        //顶部tab选项卡监听
    	mRadioGroup.setOnCheckedChangeListener(this);
    	Intent intent = getIntent();
    	// Extra values 0 and 1 both select the first tab, and 2 to 4 select the second to fourth;
    	// any other value checks nothing, so no list request is sent.
    	tabIndex = intent.getIntExtra("tab", 0);
    	switch (tabIndex) {
    	case 0:
    		mRadioButton1.setChecked(true);
    		break;
    	case 1:
    		mRadioButton1.setChecked(true);
    		break;
    	case 2:
    		mRadioButton2.setChecked(true);
    		break;
    	case 3:
    		mRadioButton3.setChecked(true);
    		break;
    	case 4:
    		mRadioButton4.setChecked(true);
    		break;
    	}
    	mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
    }

	/**
	 * 获取当前RadioButton左边的位置
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		// Gives the checked tab's left edge in quarters of the screen width, so a 1080 px screen
		// gives 0, 270, 540 or 810; it returns 0 when no tab is checked.
		float currentCheckedRadioLeft = 0;
		if (mRadioButton1.isChecked()) {
			currentCheckedRadioLeft = 0;
		}else if (mRadioButton2.isChecked()) {
			currentCheckedRadioLeft = DeviceManager.getScreenWidth(this)/4;
		}else if (mRadioButton3.isChecked()) {
			currentCheckedRadioLeft = DeviceManager.getScreenWidth(this)*1/2;
		}else if (mRadioButton4.isChecked()) {
			currentCheckedRadioLeft = DeviceManager.getScreenWidth(this)*3/4;
		}
		return currentCheckedRadioLeft;
	}
    /**
     * Each branch follows the same steps: slide the cursor from its current offset to the tab's
     * offset, color the chosen tab, store its news id, reset to page 0, clear the list and request
     * the first page. Afterwards the strip scrolls so the tab before the chosen one sits at the
     * left edge; with btn3 at 540 on a 1080 px screen, it scrolls to 270.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        TranslateAnimation translateAnimation;
		AnimationSet animationSet = new AnimationSet(true);
		//每个tab页对应不同的新闻id
		if (checkedId == R.id.btn1) {
			//0,0,0,0为图片滑动的x1,x2,y1,y2表示  
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,0,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);//当前动画效果完成之后保持最后一帧的状态。
			animationSet.setDuration(100);

			mImageView.startAnimation(animationSet);//开始上面设置的动画  
			mRadioButton1.setTextColor(getButtonColor(R.color.common));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			newId = "83";
			PageIndex = 0;
			// Clearing and notifying before the request empties the list at once, instead of
			// showing the previous tab's items until the new page arrives.
			listNewsDatas.clear();
			mNewsAdapter.notifyDataSetChanged();
			sendGuideRequst(newId);
		}else if (checkedId == R.id.btn2) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					DeviceManager.getScreenWidth(this)/4,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);//当前动画效果完成之后保持最后一帧的状态。
			animationSet.setDuration(100);
			
			mImageView.startAnimation(animationSet);
			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.common));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			newId = "84";
			PageIndex = 0;
			listNewsDatas.clear();
			mNewsAdapter.notifyDataSetChanged();
			sendGuideRequst(newId);
		}else if (checkedId == R.id.btn3) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					DeviceManager.getScreenWidth(this)*1/2,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);//当前动画效果完成之后保持最后一帧的状态。
			animationSet.setDuration(100);
			
			mImageView.startAnimation(animationSet);
			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.common));
			mRadioButton4.setTextColor(getButtonColor(R.color.black));
			newId = "85";
			PageIndex = 0;
			listNewsDatas.clear();
			mNewsAdapter.notifyDataSetChanged();
			sendGuideRequst(newId);
		}else if (checkedId == R.id.btn4) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					DeviceManager.getScreenWidth(this)*3/4,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);//当前动画效果完成之后保持最后一帧的状态。
			animationSet.setDuration(100);
			
			mRadioButton1.setTextColor(getButtonColor(R.color.black));
			mRadioButton2.setTextColor(getButtonColor(R.color.black));
			mRadioButton3.setTextColor(getButtonColor(R.color.black));
			mRadioButton4.setTextColor(getButtonColor(R.color.common));
			mImageView.startAnimation(animationSet);
			newId = "86";
			PageIndex = 0;
			listNewsDatas.clear();
			mNewsAdapter.notifyDataSetChanged();
			sendGuideRequst(newId);
		}
		
		//获取当前选中tab的左边位置
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		//滚动到当前tab前一个tab的位置
		mHorizontalScrollView.smoothScrollTo((int)mCurrentCheckedRadioLeft-DeviceManager.getScreenWidth(this)/4, 0);
    }
    
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<BaseListView> refreshView) {
        // Pull-down restarts from page 0 with the current tab's newId.
        listNewsDatas.clear();
        PageIndex = 0;
        mNewsAdapter.notifyDataSetChanged();
        sendGuideRequst(newId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Loading stops only when the last page came back short and the pages taken have reached
        // Count. With Count 10, page 0 returns 10 items and nCount is 0, so another page is
        // requested; it returns 0 items with nCount 10, and the next pull-up disables loading.
        if (newListNewsDatas != null && newListNewsDatas.size() < PageSize && nCount >= Count) {
            mNewsPullRefresh.setHasMoreData(false);
            mNewsPullRefresh.setPullLoadEnabled(false);
        } else {
            sendGuideRequst(newId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The carousel header is at position 0 and its item data is null, so taps on it are
        // ignored here.
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("flag", "16");
        // The detail screen gets the item's toString form under "news_bean", with flag "16".
        intent.putExtra("news_bean", item.toString());
        startActivity(intent);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(GuideYPE)) {
            if (response.optBoolean("Success") == true) {
            	isLoading = false;
                Count = response.optInt("Count");
                // Taken before PageIndex advances, so it counts the items before this page: page 0
                // gives 0 and page 1 gives 10.
                nCount = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "查询学车指南：" + response);
                String object = response.optString("Object");
                newListNewsDatas = new Gson().fromJson(object,
                        new TypeToken<List<GoodBean>>() {
                        }.getType());
                // When parsing gives null, the empty view replaces the list and both pull states
                // end here directly, without the handler refresh.
                if (newListNewsDatas != null) {
                    listNewsDatas.addAll(newListNewsDatas);
                    mNewsPullRefresh.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    mNewsPullRefresh.setVisibility(View.GONE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
                    mNewsPullRefresh.onPullDownRefreshComplete();
                    mNewsPullRefresh.onPullUpRefreshComplete();
                }
            } else {
                LogUtil.e("####", "查询学车指南失败");
                // On failure the list is left as it is and only the pull states are ended.
                mNewsPullRefresh.onPullDownRefreshComplete();
                mNewsPullRefresh.onPullUpRefreshComplete();
            }
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Restarts the banner that onStop shut down.
        c.startup(BaseApplication.mInstance.bannerList);
    }

    @Override
    public void onStop() {
        super.onStop();
        c.shutdown();
    }
    
    private ColorStateList getButtonColor(int id) {
		// Returns a color state list, so setTextColor keeps any per-state colors the resource
		// defines.
		return getResources().getColorStateList(id);
	}
}
