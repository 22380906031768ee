/*
 * Shows the videos passed in the starting intent and lets the user start, pause, play or delete
 * each one, or start and pause all of them with one button. init copies each video's saved
 * progress onto its bean and builds two lists: mAppInfos, which holds every video and is what the
 * adapter shows, and mNewAppInfos, which holds only the unfinished ones that the all-button acts
 * on. Downloads are requested through DownloadService intents. Progress comes back as local
 * broadcasts, which DownloadReceiver applies to the matching bean, and to the row's views when
 * that row is on screen. The receiver is registered only between onResume and onPause, and it
 * treats the broadcast position as an index into mAppInfos.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListViewAdapter;
import com.cyvaro.adapter.OnItemClickListener;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.DownloadService;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.Utils;
import com.cyvaro.views.TitleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频下载列表
 *
 */
public class DownloadListActivity extends BaseActivity implements OnItemClickListener<VideoInfoBean>{
	
	/**
	 * Static, so every instance shares this all-button toggle and it outlives a recreated
	 * activity; 0 means the next tap starts all, and 1 means it pauses all.
	 */
	private static int down_status=0;//0-没有下载，1-已经下载
	
	/**
	 * All videos in adapter order; broadcast positions and each bean's downIndex index into this
	 * list.
	 */
	private List<VideoInfoBean> mAppInfos;
	private ListView mListView;
	private ListViewAdapter mAdapter;
	private DownloadReceiver mReceiver;
	private ImageView iv_download_all;
	
	/**
	 * Unfinished videos only: a bean is removed when it reaches status 6 and added back when
	 * deleted. When empty, the all-button only shows a toast.
	 */
	private List<VideoInfoBean> mNewAppInfos;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_download_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_download_all:
			// Off Wi-Fi, a start-all goes through a confirm dialog, which sets down_status itself
			// and only on confirm; on Wi-Fi it starts at once, otherwise the tap pauses all.
			if (mNewAppInfos.size() > 0) {
				if (down_status == 0 && !NetManager.isWifiConnected(this)) {
					showNotWifiDialog(this);
				} else if (down_status == 0) {
					LogUtil.e("####", "##下载全部的列表##" + mNewAppInfos.toString());
					downloadAll(mNewAppInfos);
					down_status = 1;
				} else {
					pauseAll(mNewAppInfos);
					down_status = 0;
				}
			} else {
				ToastUtil.show(this, "视频已经全部下载完成");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String action, JSONObject jsonObj) {
		
	}
	
	public void findViews(){
		TitleManager.showTitle(this, null, "科目二全部视频", "返回", null, this);
		mListView = (ListView) findViewById(R.id.lv_download);
		iv_download_all=(ImageView) findViewById(R.id.iv_download_all);
		// The activity is the listener, so taps are routed to onClick above.
		iv_download_all.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	public void init(){
		// Precondition: the starting intent must carry a serializable List of VideoInfoBean under
		// this key.
		mAppInfos = (List<VideoInfoBean>) getIntent().getSerializableExtra("VideoListInfo");

		LogUtil.e("####","##传递视频列表##"+mAppInfos.toString());
		mNewAppInfos = new ArrayList<VideoInfoBean>();
		File localVideoPath = new File(Constant.SD_PATH);
		// mkdir creates only the last path level, so the parent of Constant.SD_PATH must already
		// exist.
		if (!localVideoPath.exists()) {
			localVideoPath.mkdir();
		}
		mAdapter = new ListViewAdapter();
		mAdapter.setOnItemClickListener(this);
		
		// Copies the saved state onto each bean: a record with isStatus() true becomes status 6
		// and leaves mNewAppInfos, any other record becomes status 4, and a video with no record
		// keeps its incoming status.
		for (int i = 0; i < mAppInfos.size(); i++) {
			VideoInfoBean appInfo = mAppInfos.get(i);

			DownloadInfo info = DownloadManager.getInstance().getDownloadProgress(appInfo.getUrl());
			// Keeps the list index so that downloadAll sends the same position a tap on that row
			// would.
			appInfo.setDownIndex(i);
			mNewAppInfos.add(appInfo);

			if(info != null){
				appInfo.setProgress(info.getProgress());
				appInfo.setDownloadPerSize(Utils.getDownloadPerSize(info.getFinished(), info.getLength()));
				if (info.isStatus()) {
					appInfo.setStatus(6);
					LogUtil.e("####", appInfo.getUrl()+"已完成");
					mNewAppInfos.remove(appInfo);
				} else {
					appInfo.setStatus(4);
				}
			}
		}
		mListView.setAdapter(mAdapter);
		// The adapter gets the full list, finished videos included, and mNewAppInfos is not shown.
		mAdapter.setData(mAppInfos);
	}
	
	public void setListener(){
		
	}

	@Override
	public void onItemClick(View view, final int position, final VideoInfoBean appInfo) {

		// Status 3 or 1 pauses, status 6 plays the local file, and any other status starts the
		// download, asking first when off Wi-Fi.
		if(appInfo.getStatus() == 3 || appInfo.getStatus() == 1){
			pause(appInfo.getUrl());
			
		}else if(appInfo.getStatus() == 6){
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("localPath", appInfo.getLocalpath());
			intent.putExtra("title", appInfo.getName());
			startActivity(intent);
		}else{
			
			if (!NetManager.isWifiConnected(this)) {
				showNotWifiDialog(this,position,appInfo);
			} else {
				download(position, appInfo.getUrl(), appInfo);
			}
		}
	}

	@Override
	public void delVideoClick(int position, VideoInfoBean videoInfoBean) {
		// Removes the manager's record and the local file, resets the bean to status 0 and
		// progress 0, then adds it back for download-all; the contains check prevents a duplicate
		// entry.
		DownloadManager.getInstance().delDownLoad(videoInfoBean.getUrl());
		File f=new File(videoInfoBean.getLocalpath());
		if(f.exists())
			f.delete();
		videoInfoBean.setProgress(0);
		videoInfoBean.setStatus(0);
		if (!mNewAppInfos.contains(videoInfoBean)) {
			mNewAppInfos.add(videoInfoBean);
		}
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registered on each resume and dropped on pause, so broadcasts sent while the activity is
		// paused are not applied to these beans.
		register();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		unRegister();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private boolean isCurrentListViewItemVisible(int position){
		// These positions count partly visible rows as visible.
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		return position >= first && position <= last;
	}
	
	private ListViewAdapter.ViewHolder getViewHolder(int position){
		// Only on-screen rows have child views, so the child index is relative; e.g. position 7
		// with first visible 5 is child 2. Callers check visibility first.
		int itemIndex = position - mListView.getFirstVisiblePosition();
		View view = mListView.getChildAt(itemIndex);
		return (ListViewAdapter.ViewHolder)view.getTag();
	}
	
	private void register() {
		mReceiver = new DownloadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// This must match the action the sender uses, and onReceive checks the same string again.
		intentFilter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		}
	}
	
	private void download(int positon,String tag,VideoInfoBean appinfo) {
		DownloadService.intentDownload(this, positon,tag,appinfo);
	}
	
	private void cancelDownload(String tag) {
		DownloadService.intentCancel(this, tag);
	}
	
	/**
	 * 下载全部视频
	 */
	private void downloadAll(List<VideoInfoBean> videoInfos) {
		// The loop only sends intents, so the button is disabled only while they are queued.
		iv_download_all.setEnabled(false);
		for(int i=0;i<videoInfos.size();i++){
			// Each video is sent with its stored downIndex, so broadcasts map back to the right
			// row.
			DownloadService.intentDownload(this,videoInfos.get(i).getDownIndex(),videoInfos.get(i).getUrl(),videoInfos.get(i));
		}
		iv_download_all.setEnabled(true);
	}
	
	private void pause(String tag) {
		DownloadService.intentPause(this, tag);
	}
	
	/**
	 * 暂停全部视频
	 */
	private void pauseAll(List<VideoInfoBean> videoInfos) {
		iv_download_all.setEnabled(false);
		for(int i=0;i<videoInfos.size();i++){
			// Downloads are identified by URL, the same tag used to start them.
			DownloadService.intentPause(this, videoInfos.get(i).getUrl());
		}
		iv_download_all.setEnabled(true);
	}
	/**
	 * Dialog提示不在wifi下 是否继续下载
	 * @param context
	 */
	public void showNotWifiDialog(Context context) {
		Dialog dialog = DialogUtil.getWarnNotWifiDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button starts all and sets down_status; cancel leaves both
				// unchanged.
				if (v.getId() == R.id.btn_not_wifi_sure) {
					downloadAll(mNewAppInfos);
					down_status = 1;
				} else if (v.getId() == R.id.btn_not_wifi_cancel) {
				}
			}
		});
		dialog.show();
		// The back key and outside touches cannot dismiss the dialog.
		dialog.setCancelable(false);
	}
	
	public void showNotWifiDialog(Context context,final int position,final VideoInfoBean appInfo) {
		Dialog dialog = DialogUtil.getWarnNotWifiDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_not_wifi_sure) {
					// Confirm starts this one item with the row position captured when the dialog
					// was built.
					download(position, appInfo.getUrl(), appInfo);
				} else if (v.getId() == R.id.btn_not_wifi_cancel) {
				}
			}
		});
		dialog.show();
		dialog.setCancelable(false);
	}
	
	class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null || !action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
				return;
			}
			int positon = intent.getIntExtra("extra_position", -1);
			VideoInfoBean tmpInfo = (VideoInfoBean) intent.getSerializableExtra("extra_app_info");
			// Ignores broadcasts with no bean, or with position -1, which is the default when the
			// extra is absent.
			if (tmpInfo != null && positon != -1) {
				// Updates the list's own bean rather than the received copy, because the adapter
				// displays mAppInfos.
				VideoInfoBean appInfo = mAppInfos.get(positon);
				// 按广播中的下载状态更新列表项
				int status=tmpInfo.getStatus();
				// Statuses 1 and 4 change only the text and button; 3 also copies progress and
				// size; 6 also leaves mNewAppInfos and swaps the bar for the completion layout; 5
				// clears the size. Other statuses are ignored.
				if (status == 1) {
					appInfo.setStatus(1);
					// The bean is always updated, but row views are touched only when the row is
					// on screen.
					if(isCurrentListViewItemVisible(positon)){
						ListViewAdapter.ViewHolder holder = getViewHolder(positon);
						holder.tvStatus.setText(appInfo.getStatusText());
						holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
					}
				} else if (status == 3) {
					appInfo.setStatus(3);
					appInfo.setProgress(tmpInfo.getProgress());
					appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
					if(isCurrentListViewItemVisible(positon)){
						ListViewAdapter.ViewHolder holder = getViewHolder(positon);
						holder.tvDownloadPerSize.setText(appInfo.getDownloadPerSize());
						holder.progressBar.setProgress(appInfo.getProgress());
						holder.tvStatus.setText(appInfo.getStatusText());
						holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
					}
				} else if(status == 6){
					// Removed here so a later download-all or pause-all skips this finished video.
					mNewAppInfos.remove(appInfo);//下载完成去掉
					appInfo.setStatus(6);
					appInfo.setProgress(tmpInfo.getProgress());
					appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
				
					if(isCurrentListViewItemVisible(positon)){
						ListViewAdapter.ViewHolder holder = getViewHolder(positon);
						holder.tvStatus.setText(appInfo.getStatusText());
						holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
						holder.tvDownloadPerSize.setText(appInfo.getDownloadPerSize());
						holder.progressBar.setVisibility(View.GONE);
						holder.llComplate.setVisibility(View.VISIBLE);
					}
					
				} else if(status==4){
					appInfo.setStatus(4);
					if(isCurrentListViewItemVisible(positon)){
						ListViewAdapter.ViewHolder holder = getViewHolder(positon);
						holder.tvStatus.setText(appInfo.getStatusText());
						holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
					}
				}else if(status==5){
					appInfo.setStatus(5);
					appInfo.setDownloadPerSize("");
					if(isCurrentListViewItemVisible(positon)){
						ListViewAdapter.ViewHolder holder = getViewHolder(positon);
						holder.tvStatus.setText(appInfo.getStatusText());
						holder.tvDownloadPerSize.setText("");
						holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
					}
				}
			}
		}

	}
}
