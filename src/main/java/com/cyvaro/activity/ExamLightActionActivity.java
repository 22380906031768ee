/*
 * Plays light-operation voice prompts from a grid, and each tap sends a command intent with the
 * item position to SoundService. currentId and isPlaying track the item in play: tapping that item
 * again pauses or resumes it, and tapping another starts that one. A broadcast receiver resets
 * this state when the service announces the end of playback, and onStop stops the service and
 * clears the state.
 */
package com.cyvaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ExamLightGridAdapter;
import com.cyvaro.mb.R;
import com.cyvaro.service.SoundBean;
import com.cyvaro.service.SoundService;
import com.cyvaro.utils.DataControl;
import com.cyvaro.views.TitleManager;

import java.util.List;

import org.json.JSONObject;

/**
 * <灯光操作>
 *
 *
 */
public class ExamLightActionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private ExamLightGridAdapter mAdapter;
	/**
	 * Grid items from DataControl; a grid position indexes this list and is the id sent to the
	 * service.
	 */
	private List<SoundBean> listDatas;
	private MyBroadCastReceiver receiver;
	private boolean isPlaying;
	/**
	 * Position last tapped, or -1 after playback ends or the screen stops; it starts at 0, so a
	 * first tap on item 0 goes to continuePlay.
	 */
	private int currentId;

	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam_action_light;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_ll:
			// Stops the sound before the screen closes.
			finishPlay();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		
	}

	public void findViews() {
		TitleManager.showTitleByBack(this, null, "灯光操作", R.string.title_back, 0, this);
		gridView=(GridView) findViewById(R.id.grid_exam_action_light);
		gridView.setOnItemClickListener(this);
		// Registered here and in onRestart and unregistered in onStop, so each visible period has
		// exactly one registration.
		receiver=new MyBroadCastReceiver();
		//动态注册广播接收器
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.xcy.music.finish");
		registerReceiver(receiver, intentFilter);
	}

	public void init() {
		listDatas=DataControl.getLightAction();
		mAdapter =new ExamLightGridAdapter(this,listDatas);
		gridView.setAdapter(mAdapter);
	}

	public void setListener() {
		
	}

	/**
	 * Sends "play" for a newly chosen item; the adapter gets the position with 0 while playing and
	 * with 1 when paused or stopped.
	 */
	private void startPlay(int position) {
		SoundBean bean=listDatas.get(position);
		Intent intent=new Intent(this,SoundService.class);
		intent.putExtra("play", "play");
		intent.putExtra("id", position);
		startService(intent);
		mAdapter.changePosition(position,0);
		isPlaying=true;
	}
	
	private void continuePlay(int position) {
		SoundBean bean=listDatas.get(position);
		Intent intent=new Intent(this,SoundService.class);
		intent.putExtra("play", "playing");
		intent.putExtra("id", position);
		startService(intent);
		mAdapter.changePosition(position,0);
		isPlaying=true;
	}
	
	private void pausePlay(int position) {
		SoundBean bean=listDatas.get(position);
		Intent intent=new Intent(this,SoundService.class);
		intent.putExtra("play", "pause");
		intent.putExtra("id", position);
		startService(intent);
		mAdapter.changePosition(position,1);
		isPlaying=false;
	}
	
	/**
	 * Stopping the service ends playback, so no command extra is needed.
	 */
	private void finishPlay() {
		Intent intent=new Intent(this,SoundService.class);
		stopService(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the same item toggles pause and resume by isPlaying, while another item starts
		// fresh.
		if (position==currentId) {
			if (isPlaying) {
				pausePlay(position);
			} else {
				continuePlay(position);
			}
		} else {
			startPlay(position);
		}
		currentId=position;
	}
	
	public class MyBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// When playback finishes, the item is marked idle and currentId becomes -1 so that the
			// next tap calls startPlay.
			mAdapter.changePosition(currentId,1);
			isPlaying=false;
			currentId=-1;
		}
	}

	// 返回界面时重新注册在onStop中注销的广播接收器
	@Override
	protected void onRestart() {
		super.onRestart();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.xcy.music.finish");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters to match the registration; onRestart registers again when the screen
		// returns.
		unregisterReceiver(receiver);
		finishPlay();
		// Only a playing item needs its grid state reset.
		if (isPlaying) {
			mAdapter.changePosition(currentId,1);
		}
		isPlaying=false;
		currentId=-1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
