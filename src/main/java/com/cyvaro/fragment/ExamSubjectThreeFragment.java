/*
 * Shows the subject-three exam screen: a banner carousel, links to rules, light and voice practice
 * and a driving guide, four share buttons, and a grid of videos loaded from the server.
 * onActivityCreated runs findViews, init and setListener in that order. init builds an empty list
 * and adapter and sends one list request; onRecvData later refills that same list and posts
 * message 0 so mHandler redraws the grid. The carousel is started in initControl, shut down in
 * onStop and restarted in onStart, with carouselStopped recording its state.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.DownloadListActivity2;
import com.cyvaro.activity.DriverGuideActivity;
import com.cyvaro.activity.ExamLightActionActivity;
import com.cyvaro.activity.ExamVoiceActionActivity;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.VedioDetailActivity2;
import com.cyvaro.adapter.VideoAdapter;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.bean.VideoListBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.ScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExamSubjectThreeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private View view;
	private ScrollGridView mScrollGridView;
	private VideoAdapter mVideoAdapter2;
	private List<VideoListBean> newListDatas2;
	private List<VideoInfoBean> listDatas2;
	private static final String GETVIDEOLIST = "GETVIDEOLIST";
	private String CategoryId;
	private String subjectId;
	private Carousel carousel;
	private CustomTextView tv_download_all;
	private TextView tv_rules;
	private TextView tv_light;
	private TextView tv_voice;
	private TextView tv_guide;
	private int pageIndex;
	private int pageSize;
	private CustomTextView TvWechat;
    private CustomTextView TvFriend;
    private CustomTextView TvQQ;
    private CustomTextView TvSina;
    private boolean carouselStopped;
	
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case 0:
		        	mVideoAdapter2.notifyDataSetChanged();
		            break;
		        }
		    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exam_subthree, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must run first, because init sets the adapter on mScrollGridView and
		// setListener uses the tv_ fields, and both are assigned there.
		findViews();
		init();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_subject_three_rules:
			Intent webintent_rules = new Intent(fa, LoadWebViewActivity.class);
			webintent_rules.putExtra("titleStr", "科目三考规");
			webintent_rules.putExtra("path", "kg_kemusan.html");
			startActivity(webintent_rules);
			break;
			
		case R.id.tv_subject_three_light:
			fa.startActivity(new Intent(fa, ExamLightActionActivity.class));
			break;
			
		case R.id.tv_subject_three_voice:
			fa.startActivity(new Intent(fa, ExamVoiceActionActivity.class));
			break;
			
		case R.id.tv_subject_three_guide:
			Intent webintent_guide = new Intent(fa, DriverGuideActivity.class);
			webintent_guide.putExtra("tab", 3);
			startActivity(webintent_guide);
			break;
		case R.id.tv_three_download_all:
            Intent intent = new Intent(fa, DownloadListActivity2.class);
            // Passes the list as it stands at click time, so before the server reply arrives it is
            // empty; the ArrayList built in init satisfies the Serializable cast.
            intent.putExtra("VideoListInfo", (Serializable) listDatas2);
            startActivity(intent);
            break;
        case R.id.tv_wechat:
            // The last argument, 0 here and 1 for tv_friend, is the only thing that tells the two
            // WeChat buttons apart.
            ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX, 0);
            break;
        case R.id.tv_friend:
            ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX, 1);
            break;
        case R.id.tv_qq:
        	// The listener only logs the outcome; a cancelled share does nothing.
        	SnsQQ.getInstance(fa).shareToQQ(fa, new IUiListener() {
				@Override
				public void onCancel() {
				}
				@Override
				public void onError(UiError uiError) {
					LogUtil.e("####", "##分享失败##" + uiError.errorDetail);
				}
				@Override
				public void onComplete(Object response) {
					LogUtil.e("####", "##分享成功##" + response.toString());
				}
			});
            break;
        case R.id.tv_sina:
      	  ThirdShareUtil.shareDefualt(fa,ThirdShareUtil.WB);
            break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		
		// Only replies tagged GETVIDEOLIST, the tag sendRequest passes to request, are handled
		// here; any other type is ignored.
		if (type.equals(GETVIDEOLIST)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "查询科目三视频列表：" + response);
				final String object = response.optString("Object");
				newListDatas2 = new Gson().fromJson(object,new TypeToken<List<VideoListBean>>(){}.getType());
				// Clearing first makes each reply replace the grid contents instead of appending
				// to them; if Object parses to null or an empty list, the grid ends up empty but
				// is still refreshed.
				listDatas2.clear();
				// Each server record is copied field by field into the VideoInfoBean form that the
				// adapter and the download screen use; NewsId becomes a string by concatenation.
				if(newListDatas2 != null && newListDatas2.size() > 0){
					for(VideoListBean bean : newListDatas2){
						VideoInfoBean vBean = new VideoInfoBean();
						vBean.setId(bean.RowId);
						vBean.setName(bean.title);
						vBean.setImage(bean.img_url);
						vBean.setUrl(bean.video_src);
						vBean.setShare_url(bean.play_url);
						vBean.setNewsid(bean.NewsId + "");
						vBean.setVideoSize(bean.videsSize);
						vBean.setVideoTime(bean.timeLength);
						vBean.setContent(bean.zhaiyao);
						listDatas2.add(vBean);
					}
				}
				// The redraw goes through mHandler rather than calling the adapter here. When
				// Success is false the list keeps its previous items and nothing is redrawn.
				mHandler.sendEmptyMessage(0);
			}else {
			    LogUtil.e("####", "查询视频列表失败");
			}
		}
	}

	@Override
	public void findViews() {
		initControl();
		// The grid, the download button and the carousel are looked up through fa, while the links
		// and share buttons are looked up in this fragment's own view.
		mScrollGridView = (ScrollGridView) fa.findViewById(R.id.three_mVideoGridView);
		mScrollGridView.setOnItemClickListener(this);
		
		//防止gridView嵌套scrollview 滚动不流畅
		mScrollGridView.setFocusable(false);
		
		tv_download_all = (CustomTextView) fa.findViewById(R.id.tv_three_download_all); 
		tv_download_all.setOnClickListener(this);
		tv_rules = (TextView) view.findViewById(R.id.tv_subject_three_rules); 
		tv_light = (TextView) view.findViewById(R.id.tv_subject_three_light); 
		tv_voice = (TextView) view.findViewById(R.id.tv_subject_three_voice); 
		tv_guide = (TextView) view.findViewById(R.id.tv_subject_three_guide); 
		TvWechat = (CustomTextView)view.findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView)view.findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView)view.findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView)view.findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);
	}
	
	private void initControl(){
		carousel = (Carousel) fa.findViewById(R.id.crs3);
		// Tapping a banner only shows a toast, for example "id:5position2" for id 5 at position 2.
		carousel.setCallback(new Carousel.ClickCallback() {

			@Override
			public void perform(int id, int position) {
				Toast.makeText(fa, "id:" + id + "position" + position,
						Toast.LENGTH_LONG).show();
			}
		});
		carousel.startup(BaseApplication.mInstance.bannerList);
		// The flag is false after this first start, so the onStart that follows onActivityCreated
		// does not start the carousel a second time.
		carouselStopped = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only after onStop has shut the carousel down, so each startup is paired with
		// one shutdown.
		if (carouselStopped) {
			carousel.startup(BaseApplication.mInstance.bannerList);
			carouselStopped = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the carousel that initControl or onStart started.
		carousel.shutdown();
		carouselStopped = true;
	}

	@Override
	public void init() {
		pageIndex = 0;
		// With these values, sendRequest asks for page index 0 with up to 100 videos; no later
		// page is ever requested.
		pageSize = 100;
		listDatas2 = new ArrayList<VideoInfoBean>();
		// The adapter holds the same list instance that onRecvData clears and refills, so each
		// reply needs no new adapter.
		mVideoAdapter2 = new VideoAdapter(fa, listDatas2);
		mScrollGridView.setAdapter(mVideoAdapter2);
		sendRequest(pageSize,pageIndex);
	}

	private void sendRequest(int pageSize, int pageIndex) {
		HashMap<String, String> params = new HashMap<String, String>();
		// These parameters are local: subject 3, category 2, sorted ascending by column 1.
		params.put("subjectId", "3");
		params.put("CategoryId", String.valueOf(2));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("orderDirIsAsc", "true");
		params.put("orderColumnIndex", "1");
		request(Constant.BASE_URL_MK_IP + "api/News/List", params, GETVIDEOLIST,true,false);
	}

	@Override
	public void setListener() {
		tv_rules.setOnClickListener(this);
		tv_light.setOnClickListener(this);
		tv_voice.setOnClickListener(this);
		tv_guide.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fa, VedioDetailActivity2.class);
        // position indexes listDatas2 directly, which matches the grid because the adapter shows
        // that same list; the extra is the bean's toString() text, not the object itself.
        intent.putExtra("video_bean", listDatas2.get(position).toString());
        startActivity(intent);
	}
}
